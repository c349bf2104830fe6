/*
 * Shows one request to join an organization and lets the viewer approve it, reject it with a typed
 * reason, or delete the message. The model comes from the launching intent. onCreate fills the
 * header views, builds the reject popup through setRefusalPop, and wires the approve and delete
 * buttons. Approve and the popup's confirm both go through doReplyApplyApi with status "1" or "3".
 * On success that hands the updated model to OrganizationMessageDetailsAgreeActivity and closes
 * this screen. Delete asks for confirmation, then calls deleteOrganizationMessage and closes on
 * success; both requests show progress until their callback ends.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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

public class OrganizationMessageDetailsDisagreeActivity extends BaseActivity {

    private View view;
    private PopupWindow popupWindow;
    private TextView tvBack;
    private TextView tvSure;
    private TextView tvUserInfo;
    private TextView tvMessage;
    private TextView tvMessageTime;
    private EditText etRejectReason;
    /**
     * Reject reason typed in the popup. It stays null until the popup is confirmed, and it is also
     * what the approve button sends, so text from an earlier reject that failed goes out with a
     * later approval.
     */
    private String reason=null;
    private OrganizationMessageModel messageModel;
    private Button btnAgreeInvitation;
    private Button btnRejectInvitation;
    private ImageView ivUserImg;
    /**
     * Display name from the model; it is never null after onCreate, because a null name becomes an
     * empty string.
     */
    String userName="";
    /**
     * Raw timestamp from the model, parsed in onCreate with the pattern yyyy-MM-dd HH:mm:ss.
     */
    String time="";
    private TextView btn_bar;    //菜单按钮

    @Override
    protected int setLayoutId() {
        return R.layout.activity_organization_message_details_disagree;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white","消息详情",true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        btn_bar = findViewById(R.id.btn_bar);
        Drawable drawable=getResources().getDrawable(R.drawable.common_icon_delt_n);
        btn_bar.setBackground(drawable);
        btnAgreeInvitation = (Button) findViewById(R.id.btnAgreeInvitation);
        btnRejectInvitation = (Button) findViewById(R.id.btnRejectInvitation);
        ivUserImg = findViewById(R.id.ivUserImg);

        // The popup content is inflated here, before setRefusalPop runs, because setRefusalPop
        // builds the PopupWindow around this view and looks up its buttons and text field inside
        // it.
        view = getLayoutInflater().inflate(R.layout.layout_pop_textview, null);

        tvUserInfo = findViewById(R.id.tvUserInfo);
        tvMessage = findViewById(R.id.tvMessage);
        tvMessageTime = findViewById(R.id.tvMessageTime);

        // The launching intent must carry a serializable extra under "model". Every later step
        // reads from it, so without it onCreate fails at the next line.
        messageModel = (OrganizationMessageModel) getIntent().getSerializableExtra("model");
        userName = messageModel.getUserName()==null ? "" : messageModel.getUserName();
        time = messageModel.getTimestamp();
        // Only text matching this pattern is reformatted with the app's shared date format. On a
        // ParseException the stack trace is printed and the time view keeps whatever the layout
        // gives it.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formatter.parse(time);
            tvMessageTime.setText(Global.DATE_FORMAT_DATABASE.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tvUserInfo.setText(userName);
        // The organization name is quoted and bolded through Html.fromHtml, and it is taken from
        // the static Global value, not from the message model.
        tvMessage.setText(Html.fromHtml("申请加入<b>“" + Global.ORGANIZATION_NAME + "”</b>组织,请对申请进行审核。"));

        // Must run after btnRejectInvitation has been found, since it attaches the reject click
        // listener to that button.
        setRefusalPop();
        btnAgreeInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //审批同意（1）
                doReplyApplyApi(messageModel,Global.ORGANIZATION_NAME,reason,"1");
            }
        });
        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除组织消息
                PromptUtil.alertsDialog(new DialogModel(mContext, "确认删除消息？", "", "删除", "取消",14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        // Deletion is keyed by the message's log UUID and log type, and it only
                        // starts after the user confirms the dialog.
                        deleteOrganizationMessage(messageModel.getLogUuid(), messageModel.getLogType());
                    }
                });
            }
        });
        //Glide
        GlideUtils.loadCircleImage(mContext, messageModel.getImageUrl(), ivUserImg);
    }

    /**
     * Builds the full-screen reject popup once and wires its flow. The reject button opens it and
     * lowers the window alpha, Back just closes it, and Sure reads the reason, closes it and sends
     * status "3". The dismiss listener then sets the alpha back.
     */
    private void setRefusalPop() {
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        tvBack = view.findViewById(R.id.tvBack);
        tvSure = view.findViewById(R.id.tvSure);
        etRejectReason = view.findViewById(R.id.etRejectReason);
        // A non-null background lets back presses and outside touches dismiss the popup, which in
        // turn runs the dismiss listener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        btnRejectInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(false);
                popupWindow.showAtLocation((View) findViewById(R.id.btnRejectInvitation), Gravity.CENTER, 0, 0);
                //使背景颜色变深
                WindowManager.LayoutParams lp = OrganizationMessageDetailsDisagreeActivity.this.getWindow().getAttributes();
                // Halving the window alpha makes the activity behind the popup look darker while
                // the popup is shown.
                lp.alpha = 0.5f;
                OrganizationMessageDetailsDisagreeActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                OrganizationMessageDetailsDisagreeActivity.this.getWindow().setAttributes(lp);
            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //审批拒绝（3）
                reason=etRejectReason.getText().toString();
                // Dismissing first triggers the dismiss listener, so the window alpha is back at 1
                // before the progress indicator appears.
                popupWindow.dismiss();
                doReplyApplyApi(messageModel,Global.ORGANIZATION_NAME,reason,"3");
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = OrganizationMessageDetailsDisagreeActivity.this.getWindow().getAttributes();
                // Both popup buttons and any other dismissal end here, so the alpha lowered by the
                // reject click is set back to 1 on every close.
                lp.alpha = 1f;
                OrganizationMessageDetailsDisagreeActivity.this.getWindow().setAttributes(lp);

            }
        });

    }

    /**
     * 申请回复
     */
    private void doReplyApplyApi(OrganizationMessageModel organizationMessageModel, String organizationName, String reason, String applyStatus) {
        // Progress stays on until the callback below finishes. closeProgress sits after the
        // try/catch, so it runs whether the request failed, the server refused or parsing threw.
        showProgress();
        OrganizationUtil.replyApply(this, organizationMessageModel, organizationName,reason,applyStatus,new IWebAPIResponse() {
            @Override
            public void didComplete(Object responseData, Exception error) {
                try {
                    //没有返回任何数据
                    if (error != null) {
                        // A failed request is split by connectivity: with no network the
                        // no-network dialog is shown, otherwise a generic server-busy dialog.
                        if (!DataUtils.isNetConnected()) {
                            //没有网络
                            String title = getString(R.string.no_net);
                            String msg = getString(R.string.check_net);
                            DialogModel dialogModel = new DialogModel(OrganizationMessageDetailsDisagreeActivity.this, title, msg, "好");
                            PromptUtil.tipsDialog(dialogModel, null);
                        } else {
                            DialogModel dialogModel = new DialogModel(OrganizationMessageDetailsDisagreeActivity.this, "服务器繁忙", "请重试", "好");
                            PromptUtil.tipsDialog(dialogModel, null);
                        }
                    } else {//请求成功
                        JSONObject dataObj = (JSONObject) responseData;
                        // A response without a boolean success field throws here and lands in the
                        // catch, which shows the server-busy dialog.
                        boolean success = dataObj.getBoolean("success");
                        if (success) {
                            // Approval and rejection take the same path and differ only in the
                            // status stored on the model. The updated model is passed to the agree
                            // screen, and finishing removes this screen from the back stack.
                            if (applyStatus.equals("1")) {
                                Intent intent = new Intent(OrganizationMessageDetailsDisagreeActivity.this, OrganizationMessageDetailsAgreeActivity.class);
                                messageModel.setApplyStatus("1");
                                intent.putExtra("model", messageModel);
                                startActivity(intent);
                                finish();
                            } if (applyStatus.equals("3")) {
                                Intent intent = new Intent(OrganizationMessageDetailsDisagreeActivity.this, OrganizationMessageDetailsAgreeActivity.class);
                                messageModel.setApplyStatus("3");
                                intent.putExtra("model", messageModel);
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            //提示错误
                            ApiErrorTipUtils.apiErrorTipDialog(OrganizationMessageDetailsDisagreeActivity.this, dataObj);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogModel dialogModel = new DialogModel(OrganizationMessageDetailsDisagreeActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }
                closeProgress();
            }
        });
    }


    /**
     * 删除组织消息
     */
    private void deleteOrganizationMessage(String logUuid, String logType) {
        showProgress();
        // Uses the same error handling as doReplyApplyApi; on success the screen finishes and a
        // toast confirms the deletion.
        OrganizationUtil.deleteOrganizationMessage(logUuid, logType,this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object responseData, Exception error) {
                try {
                    //没有返回任何数据
                    if (error != null) {
                        if (!DataUtils.isNetConnected()) {
                            //没有网络
                            String title = getString(R.string.no_net);
                            String msg = getString(R.string.check_net);
                            DialogModel dialogModel = new DialogModel(OrganizationMessageDetailsDisagreeActivity.this, title, msg, "好");
                            PromptUtil.tipsDialog(dialogModel, null);
                        } else {
                            DialogModel dialogModel = new DialogModel(OrganizationMessageDetailsDisagreeActivity.this, "服务器繁忙", "请重试", "好");
                            PromptUtil.tipsDialog(dialogModel, null);
                        }
                    } else {//请求成功
                        JSONObject dataObj = (JSONObject) responseData;
                        boolean success = dataObj.getBoolean("success");
                        if (success) {
                            finish();
                            showToast("删除消息成功");

                        } else {
                            //提示错误
                            ApiErrorTipUtils.apiErrorTipDialog(OrganizationMessageDetailsDisagreeActivity.this, dataObj);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogModel dialogModel = new DialogModel(OrganizationMessageDetailsDisagreeActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }
                closeProgress();
            }
        });
    }
}
