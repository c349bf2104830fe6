/*
 * Shows one organization's details and lets the user apply to join it. onCreate starts two
 * separate requests. getApplyInfo collects the user's pending applications (applyStatus "0") into
 * listInvite, and getOrganizationInfo fills the fields and views from the organization record.
 * Tapping the apply button reads listInvite: a non-empty list only shows a notice, while an empty
 * one sends a join request built from the fields that getOrganizationInfo stored. The pageFlag
 * extra decides whether going back opens LandingActivity, and it is passed on to the submit
 * screen.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.OrganizationUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 组织详情界面
 *
 */
public class OrganizationDetailsActivity extends BaseActivity {

    /**
     * Organization fields are overwritten from each element of the info response; organizationName
     * and organizationManagerUuid later feed the join request.
     */
    private String organizationName = "";
    private String organizationImgUrl = "";
    private String organizationParentUuid = "";
    private String organizationLevel = "";
    private String organizationCreatetime = "";
    private String organizationStatus = "";
    /**
     * Certification state read from the info response; in getOrganizationInfo it only drives the
     * badge icon and label.
     */
    private int approveStatus;
    private String location = "";
    private String universityName = "";
    private String userCount = "";
    /**
     * Read from the launching intent, 0 when absent; only the value 1 makes back navigation open
     * LandingActivity, and it is forwarded unchanged to ApplyToJoinOrganizationSubmitActivity.
     */
    private int pageFlag;
    private String managerName = "";
    /**
     * Set from the intent in onCreate, compared with the stored organization uuid to detect
     * existing membership, and sent with the join request.
     */
    private String organizationUuid;
    private String managerUuid = "";
    //组织管理员Uuid
    private String organizationManagerUuid;

    private TextView tvSchoolName;
    private TextView tvManager;
    private TextView tvRegion;
    private TextView tvIsCertified;
    private TextView tvOrgaName;
    private TextView tvNumber;
    private Button btnApplyToJoin;
    private ImageView ivOrganizateImage;
    private ImageView ivIsCertifiedImage;

    /**
     * Pending applications of the current user. getApplyInfo assigns a fresh list before its
     * request goes out, so the click handler never sees null, but the list stays empty until the
     * response arrives.
     */
    private List<OrganizationListModel> listInvite;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_organization_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "详情", true);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);         // 布局延伸到状态栏，状态栏使用黑色字体

        pageFlag = getIntent().getIntExtra("pageFlag", 0);

        btnApplyToJoin = (Button) findViewById(R.id.btnApplyToJoin);
        ivOrganizateImage = (ImageView) findViewById(R.id.ivOrganizateImage);
        ivIsCertifiedImage = (ImageView) findViewById(R.id.ivIsCertifiedImage);
        tvSchoolName = (TextView) findViewById(R.id.tvSchoolName);
        tvManager = (TextView) findViewById(R.id.tvManager);
        tvRegion = (TextView) findViewById(R.id.tvRegion);
        tvIsCertified = (TextView) findViewById(R.id.tvIsCertified);
        tvOrgaName = (TextView) findViewById(R.id.tvOrgaName);
        tvNumber = (TextView) findViewById(R.id.tvNumber);

        //获取组织的申请信息
        getApplyInfo();

        btnApplyToJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A pending application blocks a second one: with at least one entry the user only
                // gets a notice. If the button is tapped before getApplyInfo answers, the list is
                // still empty and the join request is sent.
                if (listInvite.size() > 0) {
                    DialogModel dialogModel = new DialogModel(OrganizationDetailsActivity.this, getResources().getString(R.string.reject_organization_reinvite), "",
                            getResources().getString(R.string.know), "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                } else {
                    doApplyForJoinOrganizationApi();
                }
            }
        });
        // The intent must carry this extra, since equals is called on it directly below.
        organizationUuid = getIntent().getStringExtra("organizationUuid");

        // Current members get a disabled button, so neither the notice nor the join request can be
        // reached from it.
        if (organizationUuid.equals(SharedPreferencesUtils.getOrganizationUuid())) {
            btnApplyToJoin.setBackground(getResources().getDrawable(R.drawable.redopacitybutton));
            btnApplyToJoin.setText("已是该组织成员");
            btnApplyToJoin.setEnabled(false);
        }
        getOrganizationInfo(organizationUuid);

        // Toolbar taps go through onBackPressed, so the pageFlag check applies to them as well.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // With pageFlag 1, LandingActivity is started first; every path then finishes this
        // activity.
        if (pageFlag == 1) {
            Intent intent = new Intent(OrganizationDetailsActivity.this, LandingActivity.class);
            setAnimBeforeStartActivity(1);
            startActivity(intent);
        }
        finish();
    }

    /**
     * 加入组织-发送申请
     */
    private void doApplyForJoinOrganizationApi() {
        // The name and manager uuid come from getOrganizationInfo's response, so the request
        // carries whatever that call last stored.
        OrganizationListModel organizationListModel = new OrganizationListModel();
        organizationListModel.setOrganizationName(organizationName);
        organizationListModel.setOrganizationManagerUuid(organizationManagerUuid);
        organizationListModel.setOrganizationUuid(organizationUuid);

        this.showProgress();
        OrganizationUtil.applyForJoinOrganization(this, organizationListModel, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception exception) {
                try {
                    // A transport failure is split by connectivity: without a network the no-net
                    // dialog asks the user to check it, otherwise a generic busy dialog is shown.
                    if (exception != null) {
                        if (!DataUtils.isNetConnected()) {
                            String getZhErrorCode_title = OrganizationDetailsActivity.this.getString(R.string.no_net);
                            String getZhErrorCode_btnText = OrganizationDetailsActivity.this.getString(R.string.check_net);

                            PromptUtil.tipsDialog(new DialogModel(OrganizationDetailsActivity.this,
                                    getZhErrorCode_title, getZhErrorCode_btnText, "好"), null);
                        } else {
                            PromptUtil.tipsDialog(new DialogModel(OrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        JSONObject res = (JSONObject) response;
                        // getBoolean throws when success is missing or not a boolean. That lands
                        // in the catch block below, which shows the busy dialog.
                        if (res.getBoolean("success")) {
                            Intent intent = new Intent(OrganizationDetailsActivity.this, ApplyToJoinOrganizationSubmitActivity.class);
                            intent.putExtra("pageFlag", pageFlag);
                            // On success the flow continues in the submit screen with the same
                            // pageFlag, and this activity is not finished.
                            startActivity(intent);
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(OrganizationDetailsActivity.this, res);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());

                    PromptUtil.tipsDialog(new DialogModel(OrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Runs after both the try and the catch paths, so the progress shown above is
                // closed whatever the outcome.
                closeProgress();
            }
        });
    }

    /**
     * 获取指定组织的详情信息
     */

    private void getOrganizationInfo(String organizationUuid) {
        this.showProgress();
        OrganizationUtil.getOrganizationInfo(this, organizationUuid, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception exception) {
                try {
                    if (exception != null) {
                        PromptUtil.tipsDialog(new DialogModel(OrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject res = (JSONObject) response;
                        if (res.getBoolean("success")) {
                            JSONArray jsonArray = res.getJSONArray("data");
                            // Every element overwrites the same fields and views, so with several
                            // entries the last one is what the screen shows. An empty array leaves
                            // the initial field values and the layout untouched.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);
                                // getString and getInt throw on a missing key, which skips the
                                // rest of the loop and falls into the catch dialog; fields and
                                // views already set before that point keep their new values.
                                organizationName = temp.getString("organizationName");
                                // Also written to the static Global.ORGANIZATION_NAME, so it
                                // outlives this activity.
                                Global.ORGANIZATION_NAME = organizationName;
                                organizationImgUrl = temp.getString("organizationImgUrl");
                                organizationParentUuid = temp.getString("organizationParentUuid");
                                organizationLevel = temp.getString("organizationLevel");
                                organizationStatus = temp.getString("organizationStatus");
                                organizationCreatetime = temp.getString("organizationCreatetime");
                                approveStatus = temp.getInt("approveStatus");
                                location = temp.getString("location");
                                universityName = temp.getString("universityName");
                                userCount = temp.getString("userCount");
                                managerName = temp.getString("managerName");
                                managerUuid = temp.getString("managerUuid");

                                GlideUtils.loadCircleImage(mContext, organizationImgUrl, ivOrganizateImage);

                                // Statuses 0, 1 and 3 share the uncertified icon and label, and
                                // only 2 recolours the text. Any other value leaves both badge
                                // views as the layout defines them.
                                if (approveStatus == 2) {
                                    //已认证
                                    ivIsCertifiedImage.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_certified));
                                    tvIsCertified.setText("已认证");
                                    tvIsCertified.setTextColor(getResources().getColor(R.color.Orange));
                                } else if (approveStatus == 1) {
                                    ivIsCertifiedImage.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_uncertified));
                                    tvIsCertified.setText("未认证");
                                } else if (approveStatus == 0) {
                                    //未认证
                                    ivIsCertifiedImage.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_uncertified));
                                    tvIsCertified.setText("未认证");
                                } else if (approveStatus == 3) {
                                    ivIsCertifiedImage.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_uncertified));
                                    tvIsCertified.setText("未认证");
                                }
                                tvSchoolName.setText(universityName);
                                tvRegion.setText(location);
                                tvOrgaName.setText(organizationName);

                                // This copy is the value doApplyForJoinOrganizationApi sends as
                                // the organization manager.
                                organizationManagerUuid = managerUuid;

                                // userCount is kept as the raw string, so a value of "25" is shown
                                // as "25人".
                                tvNumber.setText(userCount + "人");
                                tvManager.setText(managerName);
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(OrganizationDetailsActivity.this, res);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());

                    PromptUtil.tipsDialog(new DialogModel(OrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                closeProgress();
            }
        });
    }

    /**
     * 获取组织的申请信息
     */
    private void getApplyInfo() {
        // A new list is made on every call, before the request is sent, so entries from an earlier
        // call are dropped.
        listInvite = new LinkedList<OrganizationListModel>();
        this.showProgress();
        // The request takes no organization uuid, and the loop below keeps entries whatever their
        // organizationUuid. A pending application to any organization therefore fills listInvite.
        OrganizationUtil.getApplyInfo(this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception exception) {
                try {
                    if (exception != null) {
                        PromptUtil.tipsDialog(new DialogModel(OrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject res = (JSONObject) response;
                        if (res.getBoolean("success")) {

                            JSONArray jsonArray = res.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);
                                String uuid = JsonUtil.getString(temp, "uuid");
                                String applyUserUuid = JsonUtil.getString(temp, "applyUserUuid");
                                String applyName = JsonUtil.getString(temp, "applyName");
                                String roleName = JsonUtil.getString(temp, "roleName");
                                String phone = JsonUtil.getString(temp, "phone");
                                String belongedOrganizationTopUuid = JsonUtil.getString(temp, "belongedOrganizationTopUuid");
                                String belongedOrganizationTopName = JsonUtil.getString(temp, "belongedOrganizationTopName");
                                String organizationUuid = JsonUtil.getString(temp, "organizationUuid");
                                String organizationName = JsonUtil.getString(temp, "organizationName");
                                String organizationImgUrl = JsonUtil.getString(temp, "organizationImgUrl");
                                String applyStatus = JsonUtil.getString(temp, "applyStatus");
                                String applyTime = JsonUtil.getString(temp, "applyTime");
                                String approveTime = JsonUtil.getString(temp, "approveTime");

                                OrganizationListModel item = new OrganizationListModel(uuid, applyUserUuid, applyName, roleName, phone, belongedOrganizationTopUuid, belongedOrganizationTopName, organizationUuid, organizationName, organizationImgUrl, applyStatus, applyTime, approveTime, 1);
                                // Only entries with applyStatus "0" are kept. Each is inserted at
                                // the front, so the list ends in reverse response order: pending
                                // entries A then B become [B, A].
                                if (applyStatus.equals("0")) {
                                    listInvite.add(0, item);
                                }
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(OrganizationDetailsActivity.this, res);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());

                    PromptUtil.tipsDialog(new DialogModel(OrganizationDetailsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Each of the three requests pairs its own showProgress with a closeProgress in
                // its callback; onCreate starts two of them back to back.
                closeProgress();
            }
        });
    }

}
