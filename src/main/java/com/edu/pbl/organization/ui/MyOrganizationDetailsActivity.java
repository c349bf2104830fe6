/*
 * Shows the current organization's details and lets the user leave it. Each time the screen
 * resumes, it fetches the organization and copies the response into string fields and views. Those
 * fields (organization name, image URL, manager name and uuid) are later reused as intent extras
 * and as arguments to the leave request, so they hold whatever the last successful fetch set, or
 * empty strings before one. The student app confirms leaving directly. Otherwise the server is
 * first asked whether a manager must be assigned, which may lead to a member lookup that either
 * sends the user to add a manager or asks them to confirm the exit.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.glide.GlideUtils;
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

/**
 * Every server call here reports back through an IWebAPIResponse callback. A non-null exception, a
 * non-success payload, or any exception thrown while parsing each ends in a dialog, and the screen
 * is left as it was.
 */
public class MyOrganizationDetailsActivity extends BaseActivity {

    private LinearLayout layoutOrganizationMember;
    private Button btnLeaveOrganization;
    private ImageView ivOrganizateImage;
    private ImageView ivIsCertifiedImage;
    private TextView tvInfor, tvIsCertified, tvSchoolName, tvNumber, tvRegions, tvManager;
    /**
     * Initialised to empty strings so that a click before the first fetch finishes sends empty
     * extras instead of null ones.
     */
    private String organizationName = "", organizationImgUrl = "", organizationStatus = "", location = "", universityName = "", userCount = "";
    /**
     * Only the values 0 to 3 are handled when binding. Any other value leaves the certification
     * icon and text as they were.
     */
    private int approveStatus;
    private ImageView ivOrganizationMembers;
    private TextView tvCertifiedState;
    /**
     * Set from the organization fetch and passed on unchanged to the member screens and to the
     * leave request.
     */
    private String managerName = "", managerUuid = "";

    @Override
    protected int setLayoutId() {
        // Layout resource handed to the base activity.
        return R.layout.activity_my_organization_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "当前组织", true);
        // LAYOUT_FULLSCREEN lets the content draw under the status bar, and LIGHT_STATUS_BAR gives
        // dark status bar icons to suit the white toolbar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        layoutOrganizationMember = findViewById(R.id.layoutOrganizationMember);
        btnLeaveOrganization = findViewById(R.id.btnLeaveOrganization);
        ivOrganizateImage = findViewById(R.id.ivOrganizateImage);
        ivIsCertifiedImage = findViewById(R.id.ivIsCertifiedImage);
        tvInfor = findViewById(R.id.tvInfor);
        tvIsCertified = findViewById(R.id.tvIsCertified);
        tvSchoolName = findViewById(R.id.tvSchoolName);
        tvNumber = findViewById(R.id.tvNumber);
        tvRegions = findViewById(R.id.tvRegions);
        tvManager = findViewById(R.id.tvManager);
        tvCertifiedState = findViewById(R.id.tvCertifiedState);
        // Must exist before any member-list callback runs, because that callback clears the list
        // unconditionally.
        mDatas = new ArrayList<>();
        layoutOrganizationMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras come from the last organization fetch. Before one completes they are
                // empty strings.
                Intent intent = new Intent(MyOrganizationDetailsActivity.this, OrganizationMembersActivity.class);
                intent.putExtra("managerUuid", managerUuid);
                intent.putExtra("managerName", managerName);
                intent.putExtra("organizationName", organizationName);
                intent.putExtra("organImgUrl", organizationImgUrl);
                startActivity(intent);
            }
        });

        btnLeaveOrganization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the student app, leaving needs only a confirmation, with no check for a
                // remaining manager.
                if (DataUtils.isStudentApp(MyOrganizationDetailsActivity.this)) {
                    String confirm = getResources().getString(R.string.quit);
                    String cancel = getResources().getString(R.string.cancel);
                    PromptUtil.alertsDialog(new DialogModel(MyOrganizationDetailsActivity.this, "退出组织后将无法接收组织内的课程，是否退出组织", "", confirm, cancel, 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            backToVisitorOrganization(managerName,organizationName,managerUuid);
                        }
                    });
                } else {
                    /*退出当前组织，判断当前用户是否是唯一的管理员*/
                    isNeedAssignOrganizationManager();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, not only on create, so the count and manager reflect changes
        // made in screens opened from here.
        getOrganizationInfo(SharedPreferencesUtils.getOrganizationUuid());
    }

    private void getOrganizationInfo(String organizationUuid) {

        OrganizationUtil.getOrganizationInfo(MyOrganizationDetailsActivity.this, organizationUuid, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception e) {
                try {
                    if (e != null) {
                        DialogModel dialogModel = new DialogModel(MyOrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dialogModel, null);
                        return;
                    }

                    // A response that is not a JSONObject throws ClassCastException here, which
                    // the catch below turns into the busy dialog.
                    JSONObject jsonObject = (JSONObject) response;
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Each element overwrites the same fields and views, so with several
                        // elements the last one wins. An empty array changes nothing on screen.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            // org.json's getString and getInt throw when a key is missing. One
                            // absent field aborts the rest of the binding and shows the busy
                            // dialog.
                            organizationName = data.getString("organizationName");
                            organizationImgUrl = data.getString("organizationImgUrl");
                            organizationStatus = data.getString("organizationStatus");
                            approveStatus = data.getInt("approveStatus");
                            location = data.getString("location");
                            universityName = data.getString("universityName");
                            userCount = data.getString("userCount");
                            managerName = data.getString("managerName");
                            managerUuid = data.getString("managerUuid");
                            GlideUtils.loadCircleImage(mContext, organizationImgUrl, ivOrganizateImage);
                            tvInfor.setText(organizationName);
                            // Status 2 is shown as certified. Statuses 0, 1 and 3 share the
                            // uncertified look, and only status 1 also decides whether
                            // tvCertifiedState is visible, shown just for admins. For 0 and 3 that
                            // view keeps its previous visibility.
                            if (approveStatus == 2) {
                                ivIsCertifiedImage.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_certified));
                                tvIsCertified.setText("已认证");
                                tvIsCertified.setTextColor(getResources().getColor(R.color.Orange));
                            } else if (approveStatus == 1) {
                                ivIsCertifiedImage.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_uncertified));
                                tvIsCertified.setText("未认证");
                                tvIsCertified.setTextColor(getResources().getColor(R.color.warmGreyTwo50));
                                if (DataUtils.isAdmin()) {
                                    tvCertifiedState.setVisibility(View.VISIBLE);
                                } else {
                                    tvCertifiedState.setVisibility(View.GONE);
                                }
                            } else if (approveStatus == 0) {
                                ivIsCertifiedImage.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_uncertified));
                                tvIsCertified.setText("未认证");
                                tvIsCertified.setTextColor(getResources().getColor(R.color.warmGreyTwo50));
                            } else if (approveStatus == 3) {
                                ivIsCertifiedImage.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_uncertified));
                                tvIsCertified.setText("未认证");
                                tvIsCertified.setTextColor(getResources().getColor(R.color.warmGreyTwo50));
                            }

                            // For example, a userCount of "12" is displayed as "12人".
                            tvNumber.setText(userCount + "人");
                            tvSchoolName.setText(universityName);
                            tvRegions.setText(location);
                            tvManager.setText(managerName);
                        }
                    } else {
                        ApiErrorTipUtils.apiErrorTipDialog(MyOrganizationDetailsActivity.this, jsonObject);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogModel dialogModel = new DialogModel(MyOrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }

            }
        });


    }

    /**
     * Sends the leave request with the given user name, organization name and manager uuid.
     * Callers pass the manager fields held from the last fetch.
     */
    private void backToVisitorOrganization(String userName, String organName, String organManagerUuid) {
        OrganizationUtil.backToVisitorOrganization(userName, organName, organManagerUuid, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception e) {
                try {
                    if (e != null) {
                        DialogModel dialogModel = new DialogModel(MyOrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dialogModel, null);
                        return;
                    }

                    JSONObject jsonObject = (JSONObject) response;
                    if (jsonObject.getBoolean("success")) {
                        // Switch back to the default visitor organization
                        SharedPreferencesUtils.saveOrganizationUuid("6331069728d54e4f86bd89b0337f8d50");
                        Global.ORGANIZATION_NAME = "";

                        // Only admins have their stored role rewritten to 1. Other users keep the
                        // role they had.
                        if (DataUtils.isAdmin()) {
                            SharedPreferencesUtils.saveRole(1);
                        }

                        Intent intent = new Intent(MyOrganizationDetailsActivity.this, MyOrganizationActivity.class);
                        // CLEAR_TOP finishes every activity above an existing
                        // MyOrganizationActivity in the task, this screen included, instead of
                        // stacking a new copy on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        ApiErrorTipUtils.apiErrorTipDialog(MyOrganizationDetailsActivity.this, jsonObject);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogModel dialogModel = new DialogModel(MyOrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }

            }
        });
    }

    /**
     * Members whose role is 1 from the most recent member fetch. The list is sent whole as an
     * extra to the add-manager screen through putExtra's Serializable overload.
     */
    private ArrayList<OrganizationMemberModel> mDatas;

    /**
     * Runs only after the server has said a manager must be assigned. It decides which warning to
     * show from how many members have role 1.
     */
    private void getOrganizationMemberList() {

        OrganizationUtil.getOrganizationMember(MyOrganizationDetailsActivity.this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception e) {
                try {
                    if (e != null) {
                        DialogModel dialogModel = new DialogModel(MyOrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dialogModel, null);
                        return;
                    }
                    JSONObject jsonObject = (JSONObject) response;
                    // Cleared before the success check, so a failed response leaves the list empty
                    // rather than holding stale members.
                    mDatas.clear();
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String employeeID = JsonUtil.getString(object, "employeeID");
                            String name = JsonUtil.getString(object, "name");
                            int role = JsonUtil.getInt(object, "role");
                            String phone = JsonUtil.getString(object, "phone");
                            String gender = JsonUtil.getString(object, "gender");
                            String userUuid = JsonUtil.getString(object, "userUUID");
                            String imageUrl = JsonUtil.getString(object, "imageUrl");
                            // Members with other roles are skipped. For example, three members
                            // with roles 1, 2 and 1 give two entries, which leads to the
                            // add-manager prompt.
                            if (role == 1) {
                                OrganizationMemberModel persons = new OrganizationMemberModel(employeeID, name, role, phone, userUuid, imageUrl, gender);
                                mDatas.add(persons);
                            }
                        }

                        // A non-empty list means there are candidates to promote, so the user is
                        // asked to add a manager before leaving. An empty list means no one with
                        // role 1 was found, so the user is warned that they are the only teacher
                        // but may still leave.
                        if (mDatas.size() > 0) {

                            String confirm = getResources().getString(R.string.add_manager);
                            String cancel = getResources().getString(R.string.cancel);
                            PromptUtil.alertsDialog(new DialogModel(MyOrganizationDetailsActivity.this, "您是当前组织的唯一管理员，请先添加组织管理员后再退出组织", "", confirm, cancel, 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    Intent intent = new Intent(MyOrganizationDetailsActivity.this, AddOrganzationManagerActivity.class);
                                    intent.putExtra("organName", organizationName);
                                    intent.putExtra("managerName", managerName);
                                    intent.putExtra("managerUuid", managerUuid);
                                    // The candidate list is passed by value in the intent, so the
                                    // add-manager screen sees a snapshot taken at the time of this
                                    // click.
                                    intent.putExtra("mDatas", mDatas);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            String confirm = getResources().getString(R.string.quit);
                            String cancel = getResources().getString(R.string.cancel);
                            PromptUtil.alertsDialog(new DialogModel(MyOrganizationDetailsActivity.this, "您是组织内唯一老师，退出后组织内成员将无法正常上课，是否退出", "", confirm, cancel, 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    // Confirming here leaves without assigning a manager. The
                                    // request uses the same held manager fields as the other exit
                                    // paths.
                                    backToVisitorOrganization(managerName, organizationName, managerUuid);
                                }
                            });
                        }

                    } else {
                        ApiErrorTipUtils.apiErrorTipDialog(MyOrganizationDetailsActivity.this, jsonObject);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogModel dialogModel = new DialogModel(MyOrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }

            }
        });
    }

    /**
     * Asks the server whether leaving requires another manager first. The answer is read from the
     * isNeeded flag of the first element in data.
     */
    private void isNeedAssignOrganizationManager() {

        OrganizationUtil.isNeedAssignOrganizationManager(MyOrganizationDetailsActivity.this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception e) {
                try {
                    if (e != null) {
                        DialogModel dialogModel = new DialogModel(MyOrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dialogModel, null);
                        return;
                    }
                    JSONObject jsonObject = (JSONObject) response;
                    if (jsonObject.getBoolean("success")) {

                        JSONArray data = jsonObject.getJSONArray("data");
                        // An empty data array makes this call throw, which the catch reports as
                        // the busy dialog.
                        JSONObject object = data.getJSONObject(0);
                        boolean isNeed = object.getBoolean("isNeeded");
                        // True goes on to the member lookup. False skips it and asks only for a
                        // plain confirmation before leaving.
                        if (isNeed) {
                            getOrganizationMemberList();
                        } else {
                            String confirm = getResources().getString(R.string.quit);
                            String cancel = getResources().getString(R.string.cancel);
                            PromptUtil.alertsDialog(new DialogModel(MyOrganizationDetailsActivity.this, "退出组织后将无法接收组织内的课程，是否退出组织", "", confirm, cancel, 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    backToVisitorOrganization(managerName, organizationName, managerUuid);
                                }
                            });
                        }
                    } else {
                        ApiErrorTipUtils.apiErrorTipDialog(MyOrganizationDetailsActivity.this, jsonObject);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogModel dialogModel = new DialogModel(MyOrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }

            }
        });
    }


}
