/*
 * Shows the detail of one organization message passed in the intent extra "model", and lets the
 * user delete it. onCreate reads the serialized OrganizationMessageModel and reformats its
 * timestamp. It then chooses the avatar from the log type and apply status, and builds the message
 * text from the apply status with the organization name from Global. The toolbar button asks for
 * confirmation and then calls deleteOrganizationMessage, which closes the screen when the server
 * reports success.
 */
package com.edu.pbl.organization.ui;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.organization.model.OrganizationMessageModel;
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

public class OrganizationMessageDetailsAgreeActivity extends BaseActivity {
    /**
     * Display values copied from the model in onCreate.
     */
    String userName = "";
    String time = "";
    private TextView tvUserInfo, tvMessage, tvMessageTime;
    private ImageView ivUserImage;
    private OrganizationMessageModel messageModel;
    private ImageView ivMessageStatu;
    private TextView btn_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String white = "white";
        String title = "消息详情";
        Boolean isTitle = true;
        setToolbarTheme(white, title, isTitle);
        //设置布局内容与状态栏分离
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        btn_bar = findViewById(R.id.btn_bar);
        btn_bar.setBackground(getResources().getDrawable(R.drawable.common_icon_delt_n));
        ivMessageStatu = findViewById(R.id.ivMessageStatu);
        ivUserImage = findViewById(R.id.ivUserImage);
        tvUserInfo = findViewById(R.id.tvUserInfo);
        tvMessage = findViewById(R.id.tvMessage);
        tvMessageTime = findViewById(R.id.tvMessageTime);
        // Every later step in onCreate reads from this deserialized model.
        messageModel = (OrganizationMessageModel) getIntent().getSerializableExtra("model");

        // A null user name is shown as empty text.
        userName = (messageModel.getUserName() == null ? "" : messageModel.getUserName());
        time = messageModel.getTimestamp();
        // The timestamp must match the year-month-day hour:minute:second pattern. It is parsed and
        // then shown in Global.DATE_FORMAT_DATABASE's format.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            date = sDateFormat.parse(time);
            tvMessageTime.setText(Global.DATE_FORMAT_DATABASE.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tvUserInfo.setText(userName);
        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogModel dialogModel = new DialogModel(mContext, "确认删除消息？", "", "删除", "取消", 14, R.color.warmGrey);
                // Only the yes choice of the confirmation dialog sends the delete request. The log
                // uuid and type identify the message on the server.
                PromptUtil.alertsDialog(dialogModel, new PopupAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        deleteOrganizationMessage(messageModel.getLogUuid(), messageModel.getLogType());
                    }
                });
            }
        });
        // Log type "1" is a certification message per the note below. With status "4" or "5" it
        // shows a fixed success or failure icon. Every other combination loads the image URL as a
        // circle through GlideUtils.
        if (messageModel.getLogType().equals("1") && messageModel.getApplyStatus().equals("4")) {
            ivUserImage.setBackground(getResources().getDrawable(R.drawable.messagelist_iamge_authentication_success));
        } else if (messageModel.getLogType().equals("1") && messageModel.getApplyStatus().equals("5")) {
            ivUserImage.setBackground(getResources().getDrawable(R.drawable.messagelist_iamge_authentication_fail));
        } else {

            GlideUtils.loadCircleImage(mContext, messageModel.getImageUrl(), ivUserImage);
        }
        // The apply status picks the text. For statuses "1" to "3" with log type "0" (invitation),
        // the request text stays and a stamp image is shown; other log types hide the stamp and
        // describe the outcome. For example, status "3" with log type "1" hides ivMessageStatu and
        // shows the refusal sentence.
        switch (messageModel.getApplyStatus()) {
            case "0":
                ivMessageStatu.setVisibility(View.GONE);
                tvMessage.setText(Html.fromHtml("申请加入<b>“" + Global.ORGANIZATION_NAME + "”</b>组织,请对申请进行审核。"));
                break;
            case "1":
                if (messageModel.getLogType().equals("0")) {
                    ivMessageStatu.setBackground(getResources().getDrawable(R.drawable.image_agree));
                    tvMessage.setText(Html.fromHtml("申请加入<b>“" + Global.ORGANIZATION_NAME + "”</b>组织,请对申请进行审核。"));
                } else {
                    ivMessageStatu.setVisibility(View.GONE);
                    tvMessage.setText(Html.fromHtml("加入了<b>“" + Global.ORGANIZATION_NAME + "”</b>组织，已经成为了组织成员"));
                }
                break;
            case "2":
                if (messageModel.getLogType().equals("0")) {
                    ivMessageStatu.setBackground(getResources().getDrawable(R.drawable.image_overdue));
                    tvMessage.setText(Html.fromHtml("申请加入<b>“" + Global.ORGANIZATION_NAME + "”</b>组织,请对申请进行审核。"));
                } else {
                    ivMessageStatu.setVisibility(View.GONE);
                    tvMessage.setText(Html.fromHtml("<b>“" + Global.ORGANIZATION_NAME + "”</b>组织，邀请已失效。"));
                }
                break;
            case "3":
                if (messageModel.getLogType().equals("0")) {
                    ivMessageStatu.setBackground(getResources().getDrawable(R.drawable.image_refuse));
                    tvMessage.setText(Html.fromHtml("申请加入<b>“" + Global.ORGANIZATION_NAME + "”</b>组织,请对申请进行审核。"));
                } else {
                    ivMessageStatu.setVisibility(View.GONE);
                    tvMessage.setText(Html.fromHtml("拒绝了<b>“" + Global.ORGANIZATION_NAME + "”</b>组织加入邀请。"));
                }
                break;
            case "4":
                // Statuses "4" and "5" leave ivMessageStatu as the layout defines it.
                tvMessage.setText(Html.fromHtml("您提交了<b>“" + Global.ORGANIZATION_NAME + "”</b>组织认证申请，已经通过审核，并且获得了加“V”认证标识，可以去”我的组织”查看。"));
                break;
            case "5":
                tvMessage.setText(Html.fromHtml("您提交了<b>“" + Global.ORGANIZATION_NAME + "”</b>组织认证申请，未通过审核，请核对所提交的信息是否正确。"));
                break;
            // Status "7" and any unlisted status prefix the note to the organization name. Only
            // "7" also hides the status image.
            case "7":
                ivMessageStatu.setVisibility(View.GONE);
                // Html.fromHtml renders the b tags as bold, and any markup inside the note is
                // interpreted as well.
                tvMessage.setText(Html.fromHtml(messageModel.getNote() + "<b>“" + Global.ORGANIZATION_NAME + "”</b>。"));

                break;
            default:
                tvMessage.setText(Html.fromHtml(messageModel.getNote() + "<b>“" + Global.ORGANIZATION_NAME + "”</b>。"));

                break;
        }
        //申请状态: 0:申请 1:加入 2:过期 3:拒绝
        //如果收到的是组织邀请消息 默认不显示标签
        //求情认证消息类型 0组织邀请消息1求情认证

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Sends the delete request through OrganizationUtil. Its error handling matches the reply call
     * in the list screen: a no-network dialog when DataUtils reports no connection, a busy-server
     * dialog otherwise, and ApiErrorTipUtils when success is false.
     */
    private void deleteOrganizationMessage(String logUuid, String logType) {
        showProgress();

        OrganizationUtil.deleteOrganizationMessage(logUuid, logType, OrganizationMessageDetailsAgreeActivity.this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                try {
                    if (error != null) {
                        if (!DataUtils.isNetConnected()) {
                            String msgTitle = getString(R.string.no_net);
                            String msgContent = getString(R.string.check_net);
                            String mRightButton = "好";
                            DialogModel netDialogModel = new DialogModel(OrganizationMessageDetailsAgreeActivity.this, msgTitle, msgContent, mRightButton);
                            PromptUtil.tipsDialog(netDialogModel, null);
                        } else {
                            String msgTitle = "服务器繁忙";
                            String msgContent = "请重试";
                            String mRightButton = "好";
                            DialogModel dialogModel = new DialogModel(OrganizationMessageDetailsAgreeActivity.this, msgTitle, msgContent, mRightButton);
                            PromptUtil.tipsDialog(dialogModel, null);
                        }
                    } else {
                        JSONObject result = ((JSONObject) response);
                        boolean success;
                        success = result.getBoolean("success");
                        if (success) {
                            // On success the screen closes, and the list activity drops the
                            // message when its onResume reloads.
                            finish();
                            showToast("删除消息成功");
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(OrganizationMessageDetailsAgreeActivity.this, result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    String msgTitle = "服务器繁忙";
                    String msgContent = "请重试";
                    String mRightButton = "好";
                    int contentTextSize = 14;
                    int contentTextColor = R.color.warmGrey;
                    DialogModel dialogModel = new DialogModel(OrganizationMessageDetailsAgreeActivity.this, msgTitle, msgContent, mRightButton, "", contentTextSize, contentTextColor);
                    PromptUtil.tipsDialog(dialogModel, null);
                }
                // Runs after the try or catch finishes, so progress is closed whether the delete
                // succeeded, failed or threw.
                closeProgress();


            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_organization_message_details;
    }
}
