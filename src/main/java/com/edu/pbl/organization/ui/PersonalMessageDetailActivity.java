/*
 * Shows one personal message passed in through the launching Intent and lets the user delete it.
 * onCreate reads the Intent extras, fills the time, text and logo views, and wires the toolbar
 * button to a confirmation dialog. Confirming calls deletePersonalMessage with the message's
 * logUuid. That method shows a progress indicator, sends the delete request through
 * OrganizationUtil, and in its callback either closes the screen or shows an error dialog before
 * hiding the progress indicator.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.OrganizationUtil;
import com.edu.pbl.utility.PromptUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 描述：个人消息详情页
 */
public class PersonalMessageDetailActivity extends BaseActivity {
    /**
     * Shows either the bundled public-class icon or the sender image loaded from the url extra.
     */
    private ImageView ivLogoMessage;
    private TextView tvPersonMessages;
    private TextView tvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "消息详情", true);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
        // btn_bar is an inherited field; on this screen its background is set to a delete icon.
        btn_bar = (TextView) findViewById(R.id.btn_bar);
        btn_bar.setBackground(getResources().getDrawable(R.drawable.common_icon_delt_n));
        ivLogoMessage = (ImageView) findViewById(R.id.ivLogoMessage);
        tvPersonMessages = (TextView) findViewById(R.id.tvPersonMessages);
        tvTime = (TextView) findViewById(R.id.tvTime);
        //个人消息处理


        Intent intent = getIntent();
        final String logUuid = intent.getStringExtra("logUuid");
        final String url = intent.getStringExtra("url");
        String message = intent.getStringExtra("message");
        String type = intent.getStringExtra("type");
        // Each "%" in the message text becomes a line break, so "a%b" is shown on two lines.
        message=message.replace("%", "\n");
        String createTime = intent.getStringExtra("createTime");
        // createTime must match this pattern; the parsed Date is then reformatted with
        // Global.DATE_FORMAT_DATABASE for display.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // If parsing throws a ParseException, tvTime is left unset and the rest of the screen
            // still fills in.
            date = format.parse(createTime);
            tvTime.setText(Global.DATE_FORMAT_DATABASE.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        tvPersonMessages.setText(message);

        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion starts only when the user presses the confirm button of this dialog;
                // this code registers no action for cancel.
                PromptUtil.alertsDialog(new DialogModel(mContext, "确认删除消息？", "", "删除", "取消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        deletePersonalMessage(logUuid);
                    }
                });
            }
        });
        // A type of "publicclass" uses the bundled icon; any other type loads the url extra as a
        // circular image through GlideUtils.
        if(type.equals("publicclass")){
            ivLogoMessage.setImageResource(R.mipmap.icon_publicclass);
        }else{
            GlideUtils.loadCircleImage(mContext, url, ivLogoMessage);
        }
    }

    /**
     * 删除个人消息
     */
    private void deletePersonalMessage(String logUuid) {
        showProgress();
        OrganizationUtil.deletePersonMessage(this, logUuid, new IWebAPIResponse() {
            @Override
            public void didComplete(Object object, Exception error) {
                try {
                    // A failed request picks its dialog by connectivity: with no network the user
                    // gets the check-network tip, otherwise a server-busy retry tip.
                    if (error != null) {
                        if (!DataUtils.isNetConnected()) {
                            String errorMsgTitle = getString(R.string.no_net);
                            String errorMsgCotent = getString(R.string.check_net);
                            DialogModel msg = new DialogModel(PersonalMessageDetailActivity.this, errorMsgTitle, errorMsgCotent, "好");
                            PromptUtil.tipsDialog(msg, null);
                        } else {
                            PromptUtil.tipsDialog(new DialogModel(PersonalMessageDetailActivity.this, "服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        JSONObject jsonObject = (JSONObject) object;
                        // getBoolean throws if "success" is missing, so that case ends in the
                        // catch block's server-busy dialog.
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            // On success the screen closes and a toast confirms the deletion;
                            // otherwise ApiErrorTipUtils builds the dialog from the response.
                            finish();
                            showToast("删除消息成功");
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(PersonalMessageDetailActivity.this, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(PersonalMessageDetailActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // This call sits after the try/catch, so the progress indicator is dismissed on
                // the network-error, success, failure and caught-exception paths alike.
                closeProgress();
            }
        });
    }

    @Override
    protected int setLayoutId() {
        // Supplies the layout resource for this screen.
        return R.layout.activity_personal_message_detail;
    }
}
