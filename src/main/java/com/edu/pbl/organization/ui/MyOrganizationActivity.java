/*
 * Shows the signed-in user's organization screen. From it the user can create or join an
 * organization, open members, messages and certification, invite people, and share an invite QR
 * code through WeChat or DingTalk. Each onResume picks the visible layout, then runs a fixed chain
 * of web calls: organization info, then pending apply records, then pending invites, then unread
 * messages. One progress dialog opens at the start and closes at the end or at the first failure.
 * The chain fills listInvite, the apply flag and the organization fields that click handlers and
 * the QR popup read later.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.organization.adapter.OrganizationListAdapter;
import com.edu.pbl.organization.model.OrganizationListModel;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.organization.view.FullyLinearLayoutManager;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.GuidanceUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.OrganizationUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SeverInfoUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.WeiXinDingDingUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zxing.lib.activity.CodeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in fields filled by asynchronous callbacks. Handlers that read those fields
 * before the first onResume chain finishes see their empty-string defaults.
 */
public class MyOrganizationActivity extends BaseActivity {

    private TextView tvCreateOrganizarion;
    private TextView tvColour;
    private TextView tvColours;
    private TextView tvApplyForJoinOrganization;
    private RelativeLayout layoutNoHaveOrganization;
    private RelativeLayout layoutHaveOrganizations;
    private TextView tvViewOrganizationDetails;
    private LinearLayout layoutMyOrganization;
    private TextView tvApplyForCertificate;
    private LinearLayout llOrganizationMembers;
    private TextView tvOrganName;
    private ImageView ivOrganizationImage;
    private ImageView ivIsCertifiedImage;
    private ImageView ivAddPeople;
    private TextView tvIsCertified;
    private TextView tvCount;
    private ImageView ivMessageNoRead;
    private LinearLayout applyLayout;
    private RecyclerView rvlayoutNOOrganMessageList;
    private ImageView ivNews;
    /**
     * The organization fields below are overwritten by each successful getOrganizationInfo call.
     * They start as empty strings, and those empty strings are what the members screen and the QR
     * popup receive if no call has succeeded yet.
     */
    private String organizationName = "";
    private String organizationImgUrl = "";
    private String organizationParentUuid = "";
    private String organizationLevel = "";
    private String organizationCreatetime = "";
    private String organizationStatus = "";
    /**
     * Certification state from the server. getOrganizationInfo gives the values 2, 1, 0 and 3
     * their own button look; any other value leaves the views as they were.
     */
    private int approveStatus;
    /**
     * Members with role 1, rebuilt by getOrganizationMemberList and passed whole to the
     * add-manager screen.
     */
    private ArrayList<OrganizationMemberModel> mDatas;
    private String location = "";
    private String universityName = "";
    private GuidanceUtil util;
    private IWXAPI api;
    /**
     * Current share popup. It is null until the first successful QR upload, and viewSaveToImage is
     * only reached from buttons inside a shown popup.
     */
    private PopupWindow qrCodePop;
    private ImageView ivQrcode;
    private IDDShareApi iddShareApi;
    private String managerName = "";
    private String managerUuid = "";
    private OrganizationListAdapter adapter;
    /**
     * This is the same list object the adapter was built with, so rows change by mutating it in
     * place and calling notifyDataSetChanged. Assigning a new list here would leave the adapter on
     * the old one. Pending apply records go to the front and pending invites to the back.
     */
    private List<OrganizationListModel> listInvite;
    private RelativeLayout mamgerLayout;
    private String userCount = "";
    private OrganizationListModel applyInfo = new OrganizationListModel();
    /**
     * True when getApplyInfo found at least one apply record with status "0". The join button then
     * shows a notice instead of starting another application. It is reset to false at the start of
     * each getApplyInfo call.
     */
    boolean apply = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "我的组织", true);
        // Lays content out under the status bar and switches the status-bar icons to the dark
        // style, so they show on the white toolbar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置statusBar的颜色

        // Both share SDK app ids are looked up by the running package name.
        String DingAppId = WeiXinDingDingUtil.getDingId(getPackageName());
        String WeiXinAppId = WeiXinDingDingUtil.getWeiXinId(getPackageName());
        // The WeChat api is registered with its app id here, before util.wxImg sends through it in
        // viewSaveToImage.
        api = WXAPIFactory.createWXAPI(this, WeiXinAppId, true);
        api.registerApp(WeiXinAppId);
        //init DingDing api
        iddShareApi = DDShareApiFactory.createDDShareApi(this, DingAppId, true);

        // Helper that performs the actual WeChat and DingTalk image sends.
        util = new GuidanceUtil(this);

        tvCreateOrganizarion = (TextView) findViewById(R.id.tvCreateOrganizarion);
        tvColour = (TextView) findViewById(R.id.tvColour);
        tvColours = (TextView) findViewById(R.id.tvColours);
        tvApplyForJoinOrganization = (TextView) findViewById(R.id.tvApplyForJoinOrganization);
        layoutNoHaveOrganization = (RelativeLayout) findViewById(R.id.layoutNoHaveOrganization);
        layoutHaveOrganizations = (RelativeLayout) findViewById(R.id.layoutHaveOrganizations);
        tvViewOrganizationDetails = (TextView) findViewById(R.id.tvViewOrganizationDetails);
        layoutMyOrganization = (LinearLayout) findViewById(R.id.layoutMyOrganization);
        tvApplyForCertificate = (TextView) findViewById(R.id.tvApplyForCertificate);
        llOrganizationMembers = (LinearLayout) findViewById(R.id.llOrganizationMembers);
        tvOrganName = (TextView) findViewById(R.id.tvOrganName);
        ivOrganizationImage = (ImageView) findViewById(R.id.ivOrganizationImage);
        ivIsCertifiedImage = (ImageView) findViewById(R.id.ivIsCertifiedImage);
        ivAddPeople = (ImageView) findViewById(R.id.ivAddPeople);
        tvIsCertified = (TextView) findViewById(R.id.tvIsCertified);
        tvCount = (TextView) findViewById(R.id.tvCount);
        ivMessageNoRead = (ImageView) findViewById(R.id.ivMessageNoRead);
        applyLayout = (LinearLayout) findViewById(R.id.applyLayout);
        ivNews = (ImageView) findViewById(R.id.ivNews);
        mamgerLayout = (RelativeLayout) findViewById(R.id.mamgerLayout);
        ivQrcode = (ImageView) findViewById(R.id.ivQrcode);
        // Starts empty and is filled only when the manager check reports that a new manager is
        // needed.
        mDatas = new ArrayList<>();
        tvCreateOrganizarion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored uuid is compared with a fixed literal. On a match the create screen
                // opens at once. Otherwise the server is first asked whether the user must hand
                // over the manager role, with type 11 marking the create path.
                if (SharedPreferencesUtils.getOrganizationUuid().equals("6331069728d54e4f86bd89b0337f8d50")) {
                    Intent intent = new Intent(MyOrganizationActivity.this, CreateOrganizationActivity.class);
                    startActivity(intent);
                } else {
                    isNeedAssignOrganizationManager(11);
                }
            }
        });
        tvApplyForJoinOrganization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a pending application the user only sees a notice. Otherwise the student
                // app goes straight to the organization list, and other apps first run the manager
                // check with type 44, the join path.
                if (!apply) {
                    if (!DataUtils.isStudentApp(MyOrganizationActivity.this)) {
                        isNeedAssignOrganizationManager(44);
                    } else {
                        Intent intent = new Intent(MyOrganizationActivity.this, OrganizationListsActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // The dialog gets a null listener, so it only informs and closes.
                    String sure = getResources().getString(R.string.reject_organization_reinvite);
                    String cancel = "知道了";
                    PromptUtil.tipsDialog(new DialogModel(MyOrganizationActivity.this,
                            sure, "", cancel), null);
                }
            }
        });

        tvViewOrganizationDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrganizationActivity.this, MyOrganizationDetailsActivity.class);
                startActivity(intent);
            }
        });

        tvApplyForCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrganizationActivity.this, CertificationOrganizationActivity.class);
                // The name is read from the on-screen text view, which getOrganizationInfo fills.
                intent.putExtra("organizationName", tvOrganName.getText().toString());
                startActivity(intent);
            }
        });

        llOrganizationMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrganizationActivity.this, OrganizationMembersActivity.class);
                // Manager and organization values come from the last successful
                // getOrganizationInfo; before that they are empty strings.
                intent.putExtra("managerName", managerName);
                intent.putExtra("managerUuid", managerUuid);
                intent.putExtra("organizationName", organizationName);
                intent.putExtra("organImgUrl", organizationImgUrl);
                startActivity(intent);
            }
        });

        // Opens the message screen. When the user returns, onResume reruns the chain, so the
        // unread dot is recomputed.
        ivNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrganizationActivity.this, OrganizationMessageActivity.class);
                intent.putExtra("organName", tvOrganName.getText().toString());
                startActivity(intent);
            }
        });

        // The invite screen receives the displayed name and the logo URL from the last info load.
        ivAddPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrganizationActivity.this, InviteMemberIntoOrganizationActivity.class);
                intent.putExtra("organName", tvOrganName.getText().toString());
                intent.putExtra("organImgUrl", organizationImgUrl);
                startActivity(intent);
            }
        });

        ivQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap uploads a new QR record and, on success, builds a fresh popup.
                initPop();
            }
        });
        // The whole organization block opens the same details screen as tvViewOrganizationDetails.
        layoutMyOrganization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrganizationActivity.this, MyOrganizationDetailsActivity.class);
                startActivity(intent);
            }
        });
        // This must run before onResume, which clears listInvite and would otherwise hit a null
        // list. onCreate always precedes onResume, so calling it last here is enough.
        initview();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_organization;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout choice is synchronous and repeats on every resume. A stored organization uuid
        // changed while another screen was on top is therefore reflected as soon as this one comes
        // back.
        if (SharedPreferencesUtils.getOrganizationUuid().equals("6331069728d54e4f86bd89b0337f8d50")) {
            layoutNoHaveOrganization.setVisibility(View.VISIBLE);
            layoutHaveOrganizations.setVisibility(View.GONE);
            tvColour.setVisibility(View.GONE);
            tvColours.setVisibility(View.VISIBLE);
        } else {
            layoutHaveOrganizations.setVisibility(View.VISIBLE);
            layoutNoHaveOrganization.setVisibility(View.GONE);
            tvColour.setVisibility(View.VISIBLE);
            tvColours.setVisibility(View.GONE);
        }
        // Admins see the manager area and the certificate button. getOrganizationInfo may hide
        // that button again when approveStatus is 2.
        if (DataUtils.isAdmin()) {
            mamgerLayout.setVisibility(View.VISIBLE);
            tvApplyForCertificate.setVisibility(View.VISIBLE);
        } else {
            mamgerLayout.setVisibility(View.GONE);
            tvApplyForCertificate.setVisibility(View.GONE);
        }
        // The student app hides the create entry, and this method never makes it visible again.
        if (DataUtils.isStudentApp(this)) {
            tvCreateOrganizarion.setVisibility(View.GONE);
        }
        // Reset before the chain refills the list, so apply and invite rows are not duplicated
        // across resumes. The unread dot is cleared too, and only getOrganizationMessage sets it
        // again.
        listInvite.clear();
        ivMessageNoRead.setImageDrawable(null);
        // Starts the load chain: info, apply records, invites, messages.
        getOrganizationInfo(SharedPreferencesUtils.getOrganizationUuid());
    }

    /**
     * First link of the resume chain. It opens the loading dialog that later links close. On
     * success it hands over to getApplyInfo; on any error it closes the dialog and the chain
     * stops.
     */
    private void getOrganizationInfo(String organizationUuid) {
        showProgress(ProgressDialog.ProgressType.loading);
        OrganizationUtil.getOrganizationInfo(this, organizationUuid, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception e) {
                try {
                    if (e != null) {
                        closeProgress();
                        PromptUtil.tipsDialog(new DialogModel(MyOrganizationActivity.this,
                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        // getBoolean, getJSONArray, getString and getInt throw JSONException on a
                        // missing or mistyped key. That lands in the catch below, which closes the
                        // dialog and shows the busy prompt.
                        JSONObject jsonObject = (JSONObject) result;
                        // A response with success false stops the chain with the API's own error
                        // dialog.
                        if (jsonObject.getBoolean("success")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Every element overwrites the same fields, so with several entries
                            // the last one is what stays in the fields and on screen. An empty
                            // array leaves them unchanged and still continues to getApplyInfo.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject bean = data.getJSONObject(i);
                                organizationName = bean.getString("organizationName");
                                // Also stored globally, because initPop reads it as orgTopName for
                                // the QR payload.
                                Global.ORGANIZATION_NAME = organizationName;
                                organizationImgUrl = bean.getString("organizationImgUrl");
                                organizationParentUuid = bean.getString("organizationParentUuid");
                                organizationLevel = bean.getString("organizationLevel");
                                organizationStatus = bean.getString("organizationStatus");
                                organizationCreatetime = bean.getString("organizationCreatetime");
                                approveStatus = bean.getInt("approveStatus");
                                location = bean.getString("location");
                                universityName = bean.getString("universityName");
                                userCount = bean.getString("userCount");
                                managerName = bean.getString("managerName");
                                managerUuid = bean.getString("managerUuid");

                                //设置组织logo
                                GlideUtils.loadCircleImage(mContext, organizationImgUrl, ivOrganizationImage);
                                tvOrganName.setText(organizationName);

                                // Status 2 hides the certificate button, whatever onResume decided
                                // from the admin check.
                                if (approveStatus == 2) {
                                    ivIsCertifiedImage.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_certified));
                                    tvIsCertified.setText("已认证");
                                    tvIsCertified.setTextColor(getResources().getColor(R.color.Orange));
                                    tvApplyForCertificate.setVisibility(View.GONE);
                                } else if (approveStatus == 1) {
                                    ivIsCertifiedImage.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_uncertified));
                                    tvIsCertified.setText("未认证");

                                    tvApplyForCertificate.setText("认证审核中...");
                                    tvApplyForCertificate.setClickable(false);
                                    tvApplyForCertificate.setBackground(null);
                                    tvApplyForCertificate.setTextColor(getResources().getColor(R.color.orange_btn));
                                } else if (approveStatus == 0) {
                                    tvApplyForCertificate.setClickable(true);
                                    ivIsCertifiedImage.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_uncertified));
                                    tvIsCertified.setText("未认证");
                                    tvApplyForCertificate.setText("申请认证");
                                    //根据drawable中的id设置该textview的背景。
                                    tvApplyForCertificate.setBackground(getResources().getDrawable(R.drawable.btn_applyforcertification));
                                    tvApplyForCertificate.setTextColor(getResources().getColor(R.color.white_text));

                                } else if (approveStatus == 3) {
                                    tvApplyForCertificate.setClickable(true);
                                    ivIsCertifiedImage.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_v_uncertified));
                                    tvIsCertified.setText("未认证");
                                    tvApplyForCertificate.setText("申请认证");
                                    //根据drawable中的id设置该textview的背景。
                                    tvApplyForCertificate.setBackground(getResources().getDrawable(R.drawable.btn_applyforcertification));
                                    tvApplyForCertificate.setTextColor(getResources().getColor(R.color.white_text));
                                }
                                // userCount is the raw server string, so "12" shows as 12人.
                                tvCount.setText(userCount + "人");

                            }
                            // Called once after the loop, keeping the progress dialog open for the
                            // next link.
                            getApplyInfo();
                        } else {
                            closeProgress();
                            ApiErrorTipUtils.apiErrorTipDialog(MyOrganizationActivity.this, jsonObject);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    closeProgress();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(MyOrganizationActivity.this,
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    /**
     * Binds the shared listInvite to the recycler. Nested scrolling is turned off so the recycler
     * does not join nested scroll dispatch with its parent.
     */
    private void initview() {
        listInvite = new LinkedList<>();
        rvlayoutNOOrganMessageList = (RecyclerView) findViewById(R.id.rvlayoutNOOrganMessageList);
        adapter = new OrganizationListAdapter(this, listInvite);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvlayoutNOOrganMessageList.setLayoutManager(linearLayoutManager);
        rvlayoutNOOrganMessageList.setNestedScrollingEnabled(false);
        rvlayoutNOOrganMessageList.setAdapter(adapter);
    }


    /**
     * 获取组织邀请信息
     *
     * @param queryKey
     */
    private void getInviteInfo(String queryKey) {
        OrganizationUtil.getInviteInfo(queryKey, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception e) {
                try {
                    if (e != null) {
                        closeProgress();
                        PromptUtil.tipsDialog(new DialogModel(MyOrganizationActivity.this,
                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) result;
                        if (jsonObject.getBoolean("success")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                String uuid = JsonUtil.getString(object, "uuid");
                                String inviteUserUuid = JsonUtil.getString(object, "inviteUserUuid");
                                String inviteUserName = JsonUtil.getString(object, "inviteUserName");
                                String inviteUserImageUrl = JsonUtil.getString(object, "inviteUserImageUrl");
                                String inviteUserSex = JsonUtil.getString(object, "inviteUserSex");
                                String inviteUserPhone = JsonUtil.getString(object, "inviteUserPhone");
                                String organizationUuid = JsonUtil.getString(object, "organizationUuid");
                                String organizationName = JsonUtil.getString(object, "organizationName");
                                String organizationImgUrl = JsonUtil.getString(object, "organizationImgUrl");
                                String sponsorUserUuid = JsonUtil.getString(object, "sponsorUserUuid");
                                String sponsorUserName = JsonUtil.getString(object, "sponsorUserName");
                                String inviteStatus = JsonUtil.getString(object, "inviteStatus");
                                String inviteTime = JsonUtil.getString(object, "inviteTime");
                                String confirmTime = JsonUtil.getString(object, "confirmTime");
                                String refusal = JsonUtil.getString(object, "refusal");
                                OrganizationListModel listModel = new OrganizationListModel(organizationUuid, organizationName, organizationImgUrl, uuid,
                                        inviteUserUuid, inviteUserName, inviteUserImageUrl, inviteUserSex, inviteUserPhone, sponsorUserUuid, sponsorUserName,
                                        inviteStatus, inviteTime, confirmTime, refusal);
                                // Only invites with status "0" are listed; any other status is
                                // parsed and then dropped.
                                if (inviteStatus.equals("0")) {
                                    listInvite.add(listModel);
                                }
                            }

                            adapter.notifyDataSetChanged();
                            // The panel counts apply records too, so it appears when either kind
                            // is pending. Example: one pending apply and no pending invites gives
                            // size 1 and a visible panel.
                            if (listInvite.size() > 0) {
                                applyLayout.setVisibility(View.VISIBLE);
                            } else {
                                applyLayout.setVisibility(View.GONE);
                            }
                            // Chained here so the progress dialog stays open until the messages
                            // are read.
                            getOrganizationMessage();
                        } else {
                            closeProgress();
                            ApiErrorTipUtils.apiErrorTipDialog(MyOrganizationActivity.this, jsonObject);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    closeProgress();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(MyOrganizationActivity.this,
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    //获取组织申请记录
    private void getApplyInfo() {
        apply = false;
        OrganizationUtil.getApplyInfo(this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception e) {
                try {
                    if (e != null) {
                        closeProgress();
                        PromptUtil.tipsDialog(new DialogModel(MyOrganizationActivity.this,
                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) result;
                        if (jsonObject.getBoolean("success")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                String uuid = JsonUtil.getString(object, "uuid");
                                String applyUserUuid = JsonUtil.getString(object, "applyUserUuid");
                                String applyName = JsonUtil.getString(object, "applyName");
                                String roleName = JsonUtil.getString(object, "roleName");
                                String phone = JsonUtil.getString(object, "phone");
                                String belongedOrganizationTopUuid = JsonUtil.getString(object, "belongedOrganizationTopUuid");
                                String belongedOrganizationTopName = JsonUtil.getString(object, "belongedOrganizationTopName");
                                String organizationUuid = JsonUtil.getString(object, "organizationUuid");
                                String organizationName = JsonUtil.getString(object, "organizationName");
                                String organizationImgUrl = JsonUtil.getString(object, "organizationImgUrl");
                                String applyStatus = JsonUtil.getString(object, "applyStatus");
                                String applyTime = JsonUtil.getString(object, "applyTime");
                                String approveTime = JsonUtil.getString(object, "approveTime");
                                OrganizationListModel listModel = new OrganizationListModel(uuid, applyUserUuid, applyName, roleName, phone, belongedOrganizationTopUuid,
                                        belongedOrganizationTopName, organizationUuid, organizationName, organizationImgUrl, applyStatus, applyTime, approveTime, 1);
                                // Each pending record is inserted at the front, so several of them
                                // end up in reverse response order. Example: A, B and C all with
                                // status "0" give C, B, A, and the invites follow later.
                                if (applyStatus.equals("0")) {
                                    listInvite.add(0, listModel);
                                    apply = true;
                                }
                            }
                            //第二步再获取组织邀请记录
                            if (SharedPreferencesUtils.getTelephone() != null && !SharedPreferencesUtils.getTelephone().equals("")) {
                                getInviteInfo("userPhone");
                            } else {
                                getInviteInfo("userUuid");
                            }
                        } else {
                            closeProgress();
                            ApiErrorTipUtils.apiErrorTipDialog(MyOrganizationActivity.this, jsonObject);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    closeProgress();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(MyOrganizationActivity.this,
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    /**
     * 判断是否需要指定组织管理人员
     */
    private void isNeedAssignOrganizationManager(final int type) {
        showProgress(ProgressDialog.ProgressType.loading);
        OrganizationUtil.isNeedAssignOrganizationManager(this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception e) {
                try {
                    if (e != null) {

                        closeProgress();
                        PromptUtil.tipsDialog(new DialogModel(MyOrganizationActivity.this,
                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) result;
                        if (jsonObject.getBoolean("success")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Only the first element is read. An empty data array throws
                            // JSONException and ends in the busy dialog.
                            JSONObject object = data.getJSONObject(0);
                            boolean isNeeded = object.getBoolean("isNeeded");
                            // When a new manager is needed, the progress dialog stays open and
                            // getOrganizationMemberList closes it.
                            if (isNeeded) {//需要指定新的管理员
                                getOrganizationMemberList(type);
                            } else {
                                closeProgress();
                                // Any type other than 11 or 44 closes the dialog and does nothing
                                // else.
                                if (type == 44) {
                                    Intent intent = new Intent(MyOrganizationActivity.this, OrganizationListsActivity.class);
                                    startActivity(intent);
                                } else if (type == 11) {
                                    String sure = getResources().getString(R.string.create_organization);
                                    String cancel = getResources().getString(R.string.create);
                                    // Confirming opens the create screen; the listener handles
                                    // only that button.
                                    PromptUtil.alertsDialog(new DialogModel(MyOrganizationActivity.this,
                                            sure, "", cancel,"取消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick() {
                                            Intent intent = new Intent(MyOrganizationActivity.this, CreateOrganizationActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                        } else {
                            closeProgress();
                            ApiErrorTipUtils.apiErrorTipDialog(MyOrganizationActivity.this, jsonObject);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    closeProgress();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(MyOrganizationActivity.this,
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    /**
     * 获取组织成员信息
     */

    private void getOrganizationMemberList(final int type) {
        OrganizationUtil.getOrganizationMember(this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception e) {
                try {
                    if (e != null) {
                        closeProgress();
                        PromptUtil.tipsDialog(new DialogModel(MyOrganizationActivity.this,
                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) result;
                        // Cleared before the success check, so a failed response also leaves
                        // mDatas empty.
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
                                String userUUID = JsonUtil.getString(object, "userUUID");//用户Uuid
                                String imageUrl = JsonUtil.getString(object, "imageUrl");
                                // Example: roles 1, 2, 1 give two entries and the prompt. Roles 2,
                                // 2 give none, so type 44 opens the list directly.
                                if (role == 1) {
                                    OrganizationMemberModel member = new OrganizationMemberModel(employeeID, name, role, phone, userUUID, imageUrl, gender);
                                    mDatas.add(member);
                                }
                            }
                            closeProgress();
                            if (mDatas.size() > 0) {
                                String content = "";
                                // content stays empty for any type other than 11 or 44.
                                if (type == 11) {
                                    content = "你是当前组织的唯一管理员，请先添加组织管理员后再创建新组织";
                                } else if (type == 44) {
                                    content = "您是当前组织的唯一管理员，请先添加组织管理员后再申请加入新组织";
                                }
                                String sure = getResources().getString(R.string.cancel);
                                PromptUtil.alertsDialog(new DialogModel(MyOrganizationActivity.this,
                                        content, "", "添加管理员",sure, 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        //跳转选择管理人员
                                        Intent intent = new Intent(MyOrganizationActivity.this, AddOrganzationManagerActivity.class);
                                        intent.putExtra("managerName", managerName);
                                        intent.putExtra("managerUuid", managerUuid);
                                        // The list is sent as a Serializable ArrayList extra,
                                        // together with the manager values and type.
                                        intent.putExtra("mDatas", mDatas);
                                        intent.putExtra("type", type);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                if (type == 11) {
                                    String sure = getResources().getString(R.string.create_organization);
                                    String cancel = getResources().getString(R.string.create);
                                    String cancels = getResources().getString(R.string.cancel);
                                    PromptUtil.alertsDialog(new DialogModel(MyOrganizationActivity.this,
                                            sure, "", cancel, cancels, 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick() {
                                            Intent intent = new Intent(MyOrganizationActivity.this, CreateOrganizationActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    Intent intent = new Intent(MyOrganizationActivity.this, OrganizationListsActivity.class);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            closeProgress();
                            ApiErrorTipUtils.apiErrorTipDialog(MyOrganizationActivity.this, jsonObject);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    closeProgress();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(MyOrganizationActivity.this,
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }


    /**
     * Only delegates to the base class; no request codes are handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Last link of the resume chain. It shows the red unread dot if any message has isRead "0",
     * then closes the progress dialog.
     */
    private void getOrganizationMessage() {
        OrganizationUtil.getOrganizationMessage(this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception e) {
                try {
                    if (e != null) {
                        closeProgress();
                        PromptUtil.tipsDialog(new DialogModel(MyOrganizationActivity.this,
                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) result;
                        if (jsonObject.getBoolean("success")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Scans in order and stops at the first unread message. Example:
                            // isRead 1, 0, 1 clears the dot on the first entry, sets it on the
                            // second and breaks. If all are read the dot ends cleared; an empty
                            // array leaves it as onResume cleared it.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                boolean isUnread = object.getString("isRead").equals("0");
                                if (isUnread) {
                                    ivMessageNoRead.setImageResource(R.drawable.littleredcircle);
                                    break;
                                }
                                ivMessageNoRead.setImageDrawable(null);
                            }
                            closeProgress();
                        } else {
                            closeProgress();
                            ApiErrorTipUtils.apiErrorTipDialog(MyOrganizationActivity.this, jsonObject);
                        }
                    }
                } catch (Exception ex) {
                    closeProgress();
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(MyOrganizationActivity.this,
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }


    /**
     * 初始化二维码弹窗
     * 上传所需要的二维码数据
     */
    private void initPop() {
        JSONObject object = new JSONObject();
        try {
            object.put("action", "inviteUser");
            object.put("sponsorUserUuid", SharedPreferencesUtils.getUUID());
            object.put("sponsorUserName", SharedPreferencesUtils.getName());
            object.put("orgTopUuid", SharedPreferencesUtils.getOrganizationUuid());
            // Takes the name written by the last successful getOrganizationInfo.
            object.put("orgTopName", Global.ORGANIZATION_NAME);
            // Formatted as year-month-day hour:minute:second in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            object.put("time", sdf.format(new Date()));
            object.put("userImageUrl", SharedPreferencesUtils.getImageUrl()); // 用户头像

            MedicalClassUtil.addQrCodeData(this, "Organization", object.toString(), SharedPreferencesUtils.getOrganizationUuid(), new IWebAPIResponse() {
                @Override
                public void didComplete(Object result, Exception e) {
                    try {
                        if (e == null) {
                            JSONObject jsonObject = (JSONObject) result;
                            if (jsonObject.getBoolean("success")) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                // Only the first data element's ID is used. An empty array throws
                                // JSONException, which is printed, and no popup appears.
                                JSONObject bean = data.getJSONObject(0);
                                String id = bean.getString("ID");
                                showSharePopupWindow(id);
                            }
                        } else {
                            PromptUtil.tipsDialog(new DialogModel(MyOrganizationActivity.this,
                                    "服务器繁忙", "", "好", "", 14, R.color.warmGrey), null);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Runs after every outcome, including a caught JSONException.
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享弹窗显示
     *
     * @param id
     */
    private void showSharePopupWindow(String id) {
        View view = getLayoutInflater().inflate(R.layout.layout_viewqrcode, null);

        // Each call makes a new PopupWindow and replaces qrCodePop, which the outside tap and
        // viewSaveToImage then dismiss.
        qrCodePop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set because, on older platform versions, a PopupWindow only
        // dismisses on outside touch when it has one.
        qrCodePop.setBackgroundDrawable(new BitmapDrawable());
        qrCodePop.setFocusable(true);
        qrCodePop.setTouchable(true);
        qrCodePop.setOutsideTouchable(true);
        // The QR encodes the server base URL plus the invite path and the returned id, drawn at
        // 400 by 400 pixels.
        Bitmap qrBitmap = CodeUtils.createImage(SeverInfoUtil.getBaseUrl(this) + "/console/#/Invite?id=" + id, 400, 400, null);
        ImageView imgQRRcode = (ImageView) view.findViewById(R.id.imgQRcode);
        imgQRRcode.setImageBitmap(qrBitmap);

        //设置组织logo
        ImageView ivorgLogo = (ImageView) view.findViewById(R.id.orgLogo);
        GlideUtils.loadCircleImage(mContext, organizationImgUrl, ivorgLogo);
        //设置组织名称
        TextView tvorgName = (TextView) view.findViewById(R.id.orgName);
        tvorgName.setText(organizationName);

        //  pop外围监听
        RelativeLayout linear = (RelativeLayout) view.findViewById(R.id.linear);
        // Tapping the popup's root layout closes it.
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrCodePop.dismiss();
            }
        });

        //分享
        final LinearLayout qrcodeView = (LinearLayout) view.findViewById(R.id.qrcodeView);
        //微信分享按钮监听
        LinearLayout sharedByWechat = (LinearLayout) view.findViewById(R.id.sharedByWechat);
        // qrcodeView is captured final so both share listeners can pass the same card to
        // viewSaveToImage.
        sharedByWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewSaveToImage("WeiXin", qrcodeView);
            }
        });

        //钉钉分享按钮监听
        LinearLayout sharedByDingding = (LinearLayout) view.findViewById(R.id.sharedByDingding);
        sharedByDingding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewSaveToImage("Ding", qrcodeView);
            }
        });
        // ivQrcode serves only as the anchor for the window token; Gravity.CENTER with zero
        // offsets centers the popup.
        qrCodePop.showAtLocation((View) findViewById(R.id.ivQrcode), Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window behind the popup; the dismiss listener below sets alpha back to
        // 1.
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        qrCodePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

    }

    //将二维码视图转成图片并分享
    private void viewSaveToImage(String module, LinearLayout view) {
        // Renders the QR card to a bitmap, sends it through the chosen channel, then closes the
        // popup. module is "WeiXin" or "Ding"; any other value sends nothing but still closes the
        // popup.
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);

        // 把一个View转换成图片
        Bitmap bitmap = loadBitmapFromView(view);

        switch (module) {
            case "WeiXin":
                util.wxImg(api, bitmap);
                break;

            case "Ding":
                // DingTalk sending happens only when checkDing returns true.
                if (util.checkDing(iddShareApi)) {
                    util.sendByteImage(iddShareApi, bitmap);
                }
                break;
        }

        // The drawing cache is released after the send, so the next capture starts fresh.
        view.destroyDrawingCache();
        view.setGravity(Gravity.CENTER);
        // Dismissing also triggers the listener that restores the window alpha.
        qrCodePop.dismiss();

    }


    /**
     * Draws a view into a new, white-filled ARGB_8888 bitmap of the view's current size. Each
     * pixel takes 4 bytes, so a 600 by 800 view needs 1,920,000 bytes. A view with width or height
     * 0 makes Bitmap.createBitmap throw IllegalArgumentException.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);

        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */

        v.layout(0, 0, w, h);
        // The preceding layout call places the view at the canvas origin with its current size, so
        // its content is drawn from the bitmap's top-left corner.
        v.draw(c);

        return bmp;
    }
}
