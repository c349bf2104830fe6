/*
 * Shows one organization invitation passed in through Intent extras and lets the user accept it
 * (reply type 1) or reject it (reply type 3) through OrganizationUtil.replyInvite. Rejecting only
 * needs a confirmation dialog. Accepting depends on role: a non-admin replies at once or after a
 * confirmation, while an admin first asks the server whether a manager must be named. If one must,
 * the member list is fetched and the user may be sent to AddOrganzationManagerActivity with
 * request code 33, and a RESULT_OK from it sends the accept. A successful accept stores the
 * invited organization's uuid and name as the current ones before the screen closes.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.organization.model.OrganizationListModel;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.OrganizationUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizationInvitationDetailsActivity extends BaseActivity {

    /**
     * These invitation fields start as "" but are overwritten in onCreate by getStringExtra, which
     * yields null for a missing extra. The reply callbacks read them later, so they describe the
     * shown invitation for the activity's whole lifetime.
     */
    String organizationUuid = "";
    String organizationName = "";
    String organizationImgUrl = "";
    String inviteUuid = "";
    /**
     * Never shown on screen; it is only copied unchanged into the reply model in doReplyInviteApi.
     */
    String refusal = "";
    /**
     * Shown as received, with no parsing or formatting; the seven-day validity in the message text
     * is fixed and not computed from this value.
     */
    String time = "";
    private Button btnAgreeInvitation;
    private Button btnRejectInvitation;
    private TextView tvInfo;
    private TextView tvTime;
    private ImageView ivOrganizateImage;
    private TextView tvInvitionMessage;
    /**
     * Holds only the members with role 1 from the most recent member-list response. It is refilled
     * on each response and handed to the manager picker as the "mDatas" extra.
     */
    private ArrayList<OrganizationMemberModel> mDatas;
    /**
     * managerName and managerUuid are not used on this screen; they are only forwarded to
     * AddOrganzationManagerActivity.
     */
    private String managerName = "";
    private String managerUuid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "组织邀请", true);
        // Uses dark status-bar icons and lets the layout extend under the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        mDatas = new ArrayList<>();
        managerName = getIntent().getStringExtra("managerName");
        managerUuid = getIntent().getStringExtra("managerUuid");

        btnAgreeInvitation = (Button) findViewById(R.id.btnAgreeInvitation);
        btnRejectInvitation = (Button) findViewById(R.id.btnRejectInvitation);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvTime = (TextView) findViewById(R.id.tvTime);
        ivOrganizateImage = (ImageView) findViewById(R.id.ivOrganizateImage);
        tvInvitionMessage = (TextView) findViewById(R.id.tvInvitionMessage);

        Intent intent = getIntent();
        organizationUuid = intent.getStringExtra("organizationUuid");
        organizationName = intent.getStringExtra("organizationName");
        organizationImgUrl = intent.getStringExtra("organizationImgUrl");
        inviteUuid = intent.getStringExtra("inviteUuid");
        refusal = intent.getStringExtra("refusal");
        time = intent.getStringExtra("time");

        tvInfo.setText(organizationName);
        // Html.fromHtml renders the organization name in bold inside quotation marks, followed by
        // plain invitation text.
        tvInvitionMessage.setText(Html.fromHtml("<b>“" + organizationName + "”</b>的组织管理员对您发出加入邀请，邀请有效期为7天。"));
        tvTime.setText(time);
        GlideUtils.loadCircleImage(mContext, organizationImgUrl, ivOrganizateImage);

        btnAgreeInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Admins always go through the server check before any reply is sent; non-admins
                // never trigger it.
                if (DataUtils.isAdmin()) {//管理员
                    isNeedAssignOrganizationManager();
                } else {//非管理员
                    // 当前所在组织为该固定组织时直接加入，无需确认
                    if (SharedPreferencesUtils.getOrganizationUuid().equals("6331069728d54e4f86bd89b0337f8d50")) {
                        doReplyInviteApi(1);
                    } else {
                        // Only the yes listener is supplied, so choosing cancel sends nothing and
                        // the invitation stays open on screen.
                        PromptUtil.alertsDialog(new DialogModel(OrganizationInvitationDetailsActivity.this, "是否确定接受新组织邀请，加入新组织后将自动退出当前组织", "",
                                        "立即加入", getResources().getString(R.string.cancel),
                                        14, R.color.warmGrey),
                                new PopupAlertDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        doReplyInviteApi(1);
                                    }
                                });
                    }
                }
            }
        });

        btnRejectInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The organization name is built into the prompt so the user sees which invitation
                // is being refused; only confirming sends type 3.
                PromptUtil.alertsDialog(new DialogModel(OrganizationInvitationDetailsActivity.this, "确定拒绝" + organizationName + "的组织邀请", "",
                                "拒绝邀请", getResources().getString(R.string.cancel),
                                14, R.color.warmGrey),
                        new PopupAlertDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                doReplyInviteApi(3);
                            }
                        });
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new manager is named (AddOrganzationManagerActivity): the accept goes on.
        if (requestCode == 33 && resultCode == RESULT_OK) {
            doReplyInviteApi(1);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_organization_invitation_details;
    }

    /**
     * 回复组织邀请（1 接受，3 拒绝）
     */
    private void doReplyInviteApi(int type) {
        // A fresh model is built on every call from the activity's fields; only the type argument
        // tells accept from reject.
        OrganizationListModel organizationListModel = new OrganizationListModel();
        organizationListModel.setOrganizationUuid(organizationUuid);
        organizationListModel.setOrganizationName(organizationName);
        organizationListModel.setInviteuuid(inviteUuid);
        organizationListModel.setRefusal(refusal);
        // Each path of the callback below reaches closeProgress, either after the if/else or
        // inside the catch.
        showProgress();
        OrganizationUtil.replyInvite(this, organizationListModel, type, new IWebAPIResponse() {
            @Override
            public void didComplete(Object value, Exception ex) {
                try {
                    if (ex != null) {
                        // Connectivity is checked when the callback runs. This decides whether the
                        // user sees the no-network tip or the generic server-busy retry tip.
                        if (!DataUtils.isNetConnected()) {
                            String message = getString(R.string.no_net);
                            String checkinfo = getString(R.string.check_net);
                            PromptUtil.tipsDialog(new DialogModel(OrganizationInvitationDetailsActivity.this, message, checkinfo, "好"), null);
                        } else
                            PromptUtil.tipsDialog(new DialogModel(OrganizationInvitationDetailsActivity.this, "服务器繁忙", "请重试", "好"), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) value;
                        // A response without a boolean "success" throws here and ends in the catch
                        // block's busy dialog.
                        if (jsonObject.getBoolean("success")) {
                            if (type == 1) {
                                //判断是否为管理员
                                if (DataUtils.isAdmin()) {
                                    SharedPreferencesUtils.saveRole(1);
                                }
                                // Switching the stored uuid and Global.ORGANIZATION_NAME makes
                                // later reads treat the invited organization as the current one.
                                SharedPreferencesUtils.saveOrganizationUuid(organizationUuid);
                                Global.ORGANIZATION_NAME = organizationName;
                            }

                            if (type == 1) {
                                showToast("加入组织成功");
                            }
                            if (type == 3) {
                                showToast("已拒该组织邀请");
                            }
                            // The screen closes only after a successful reply; on a server error
                            // it stays open so the user can try again.
                            finish();
                        } else {
                            // When the server reports failure, the response body is passed to
                            // ApiErrorTipUtils to build the error tip.
                            ApiErrorTipUtils.apiErrorTipDialog(OrganizationInvitationDetailsActivity.this, jsonObject);
                        }
                    }
                    closeProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                    closeProgress();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(OrganizationInvitationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    /**
     * 判断是否要指定管理员
     */
    private void isNeedAssignOrganizationManager() {
        // Unlike the other two requests, this one shows no progress indicator.
        OrganizationUtil.isNeedAssignOrganizationManager(this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object value, Exception ex) {
                try {
                    if (ex != null) {
                        PromptUtil.tipsDialog(new DialogModel(OrganizationInvitationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) value;
                        if (jsonObject.getBoolean("success")) {
                            // Only the first element of "data" is read; an empty array throws and
                            // falls into the catch block's busy dialog.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            JSONObject result = jsonArray.getJSONObject(0);
                            // If a manager must be named, the flow continues in
                            // getOrganizationMemberList. Otherwise a confirmation dialog leads
                            // straight to the accept.
                            if (result.getBoolean("isNeeded")) {
                                getOrganizationMemberList();
                            } else {
                                String exitInvitation = getResources().getString(R.string.cancel);
                                PromptUtil.alertsDialog(new DialogModel(OrganizationInvitationDetailsActivity.this, "是否确定接受新组织邀请，加入新组织后将自动退出当前组织", "",
                                                "立即加入", exitInvitation,
                                                14, R.color.warmGrey),
                                        new PopupAlertDialog.onYesOnclickListener() {
                                            @Override
                                            public void onYesClick() {
                                                doReplyInviteApi(1);
                                            }
                                        });
                            }

                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(OrganizationInvitationDetailsActivity.this, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(OrganizationInvitationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    /**
     * 获取组织成员 列表
     */
    private void getOrganizationMemberList() {
        showProgress();
        OrganizationUtil.getOrganizationMember(this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object value, Exception ex) {
                try {
                    if (ex != null) {
                        PromptUtil.tipsDialog(new DialogModel(OrganizationInvitationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) value;

                        // The list is emptied before "success" is checked, so a failed response
                        // also leaves mDatas empty.
                        mDatas.clear();
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String employeeID = JsonUtil.getString(jsonObject1, "employeeID");
                                String name = JsonUtil.getString(jsonObject1, "name");
                                int role = JsonUtil.getInt(jsonObject1, "role");
                                String phone = JsonUtil.getString(jsonObject1, "phone");
                                String gender = JsonUtil.getString(jsonObject1, "gender");
                                String uuid = JsonUtil.getString(jsonObject1, "userUUID");
                                String pictureUrl = JsonUtil.getString(jsonObject1, "imageUrl");
                                // Members whose role is not 1 are skipped, so the manager picker
                                // only receives role-1 members.
                                if (role == 1) {
                                    OrganizationMemberModel organizationMemberModel = new OrganizationMemberModel(employeeID, name, role, phone, uuid, pictureUrl, gender);
                                    mDatas.add(organizationMemberModel);
                                }
                            }
                            // With at least one role-1 member, the user is offered the manager
                            // picker. With none, a different message is shown and confirming
                            // accepts directly.
                            if (mDatas.size() > 0) {
                                String message = getResources().getString(R.string.add_manager_message);
                                String exitOrganization = getResources().getString(R.string.add_manager);
                                String exitInvitation = getResources().getString(R.string.cancel);
                                PromptUtil.alertsDialog(new DialogModel(OrganizationInvitationDetailsActivity.this, message, "",
                                                exitOrganization, exitInvitation,
                                                14, R.color.warmGrey),
                                        new PopupAlertDialog.onYesOnclickListener() {
                                            @Override
                                            public void onYesClick() {
                                                Intent intent = new Intent(OrganizationInvitationDetailsActivity.this, AddOrganzationManagerActivity.class);
                                                intent.putExtra("managerName", managerName);
                                                intent.putExtra("managerUuid", managerUuid);
                                                intent.putExtra("mDatas", mDatas);
                                                // The result comes back in onActivityResult, which
                                                // sends the accept only on RESULT_OK.
                                                startActivityForResult(intent, 33);
                                            }
                                        });
                            } else {
                                String message = getResources().getString(R.string.quit_message);
                                String exitInvitation = getResources().getString(R.string.cancel);
                                PromptUtil.alertsDialog(new DialogModel(OrganizationInvitationDetailsActivity.this, message, "",
                                                "立即加入", exitInvitation,
                                                14, R.color.warmGrey),
                                        new PopupAlertDialog.onYesOnclickListener() {
                                            @Override
                                            public void onYesClick() {
                                                doReplyInviteApi(1);
                                            }
                                        });
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(OrganizationInvitationDetailsActivity.this, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(OrganizationInvitationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // This call sits after the try/catch, so the progress indicator opened in this
                // method closes on success, server error and exception alike.
                closeProgress();
            }
        });


    }
}
