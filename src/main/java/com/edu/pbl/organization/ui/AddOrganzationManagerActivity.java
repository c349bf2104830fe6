/*
 * Lets the user pick one organization member as the organization's manager and submit that choice.
 * onCreate reads the candidate members from the launching Intent and starts a request for the
 * organization's name and image for the header. It then builds a single-choice list whose current
 * selection lives in signUuid and name. The confirm button sends that selection with
 * organizationName to the assign request. On success the activity returns RESULT_OK and closes;
 * otherwise it shows an error dialog and stays open.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.OrganizationUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指定organization管理员  
 */
public class AddOrganzationManagerActivity extends BaseActivity {
    private TextView tvInfo;
    private ImageView ivOrganizateImage;
    private RecyclerView teacherList;
    private BaseQuickAdapter<OrganizationMemberModel> adapter;
    /**
     * The adapter's own backing list, filled in onCreate from the serializable extra before
     * initView binds it.
     */
    private List<OrganizationMemberModel> mDatas;
    /**
     * Uuid and name of the checked member. initView defaults both to the first list entry and
     * every row click overwrites both together, so they always describe the same member.
     */
    private String signUuid = "";
    private String name = "";
    /**
     * Read from the launching Intent; getStringExtra gives null when the caller omits the extra,
     * replacing the empty default.
     */
    String managerName = "";
    String managerUuid = "";
    /**
     * Set by getOrganizationInfo when its response is handled and sent with the assign request;
     * until that response arrives it is still the empty string.
     */
    private String organizationName = "";
    private String organizationImgUrl = "";
    int type = 0;
    int position = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_organzation_manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lays content out behind the status bar and asks for dark status-bar icons, the same as
        // the other screens in this package.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setToolbarTheme("other", "添加组织管理员", true);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.add_manager_bar);
        // The toolbar's right-hand button is relabelled and recoloured to act as the confirm
        // action.
        btn_bar = (TextView) layout.findViewById(R.id.btn_bar);
        btn_bar.setText("确认");
        btn_bar.setTextColor(getResources().getColorStateList(R.color.red_text));
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        ivOrganizateImage = (ImageView) findViewById(R.id.ivOrganizateImage);


        Intent intent = getIntent();
        managerName = intent.getStringExtra("managerName");
        managerUuid = intent.getStringExtra("managerUuid");
        type = intent.getIntExtra("type", 0);
        position = intent.getIntExtra("position", 0);
        mDatas = new LinkedList<>();

        // The organization uuid comes from saved preferences, not the Intent. The request is
        // asynchronous, so the header fills in later while the list below is built straight away.
        getOrganizationInfo(SharedPreferencesUtils.getOrganizationUuid());
        // The caller must pass the candidates as an ArrayList under "mDatas"; size() is called on
        // it directly, so the extra has to be present. The loop copies the entries into this
        // activity's LinkedList.
        ArrayList<OrganizationMemberModel> data = (ArrayList<OrganizationMemberModel>) getIntent().getSerializableExtra("mDatas");
        for (int i = 0; i < data.size(); i++) {
            mDatas.add(data.get(i));
        }
        // Must run after mDatas is filled, because initView reads mDatas.get(0) to set the default
        // selection.
        initView();
        // Confirm submits whichever member is checked at the moment of the click.
        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAssignOrganizationManagerApi();
            }
        });

    }

    private void initView() {
        teacherList = (RecyclerView) findViewById(R.id.teacherList);
        // Rows bind against mDatas, but the selection is held outside the rows in signUuid, so
        // rebinding all rows is enough to move the check mark.
        adapter = new BaseQuickAdapter<OrganizationMemberModel>(this, R.layout.layout_organization_managerlist, mDatas) {
            @Override
            protected void convert(final BaseViewHolder helper, final OrganizationMemberModel item, int position) {

                LinearLayout layoutMember = helper.getView(R.id.layoutMember);
                ImageView ivTeacherImg = helper.getView(R.id.ivTeacherImg);
                TextView ivTeacherMemberName = helper.getView(R.id.tvTeacherMemberName);
                ImageView ivIsSelected = helper.getView(R.id.ivIsSelected);
                // Reset to unchecked first because row views are recycled; otherwise a reused view
                // could keep the check mark of the member it showed before.
                ivIsSelected.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_n));

                if (signUuid.equals(item.getUserUUID())) {
                    ivIsSelected.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_selt));

                }
                ivTeacherMemberName.setText(item.getName());
                GlideUtils.loadCircleImage(mContext, item.getImageUrl(), ivTeacherImg);
                layoutMember.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row makes it the selection, and notifyDataSetChanged rebinds
                        // every row so that only one check shows. Example: with members A, B and C
                        // and A checked, tapping C stores C's uuid; after rebinding only C's row
                        // matches signUuid.
                        signUuid = item.getUserUUID();
                        name = item.getName();
                        notifyDataSetChanged();
                    }
                });

            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        teacherList.setLayoutManager(layoutManager);
        teacherList.setNestedScrollingEnabled(false);
        teacherList.setAdapter(adapter);


        // Preselects the first member so confirm always has a choice. The list must hold at least
        // one member, since get(0) on an empty list throws IndexOutOfBoundsException.
        signUuid = mDatas.get(0).getUserUUID();
        name = mDatas.get(0).getName();

        // Rebinds the rows now that signUuid is set, so the first row appears checked.
        adapter.notifyDataSetChanged();
    }


    /**
     * Builds a model that carries only the selected uuid and name and sends it with
     * organizationName. closeProgress runs after the try/catch, so the progress dialog closes on
     * every outcome, including exceptions while parsing.
     */
    private void doAssignOrganizationManagerApi() {
        OrganizationMemberModel moder = new OrganizationMemberModel();
        moder.setUserUUID(signUuid);
        moder.setName(name);
        showProgress();
        OrganizationUtil.assignOrganizationManager(AddOrganzationManagerActivity.this, moder, organizationName, new IWebAPIResponse() {
            @Override
            public void didComplete(Object obj, Exception error) {
                try {
                    if (error != null) {
                        // A transport error shows a no-network dialog when the device is offline
                        // and a server-busy retry dialog otherwise.
                        if (!DataUtils.isNetConnected()) {
                            String checkNetTitle = getString(R.string.no_net);
                            String checkNetDetail = getString(R.string.check_net);
                            PromptUtil.tipsDialog(new DialogModel(AddOrganzationManagerActivity.this, checkNetTitle, checkNetDetail, "好"), null);
                        } else {
                            PromptUtil.tipsDialog(new DialogModel(AddOrganzationManagerActivity.this, "服务器繁忙", "请重试", "好"), null);
                        }

                    } else {
                        JSONObject jsonResponse = (JSONObject) obj;
                        // Success hands RESULT_OK to the caller and closes the screen. A false
                        // success flag goes to ApiErrorTipUtils and the screen stays open for a
                        // retry. A missing "success" key throws JSONException, which the catch
                        // turns into the server-busy dialog.
                        if (jsonResponse.getBoolean("success")) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(AddOrganzationManagerActivity.this, jsonResponse);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(AddOrganzationManagerActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);

                }
                closeProgress();
            }
        });

    }

    /**
     * Loads the organization's name and image for the header. It records the name in
     * organizationName and in Global.ORGANIZATION_NAME. Unlike the assign callback, this one calls
     * closeProgress separately in each branch.
     */
    private void getOrganizationInfo(String organizationUuid) {
        showProgress(ProgressDialog.ProgressType.loading);
        OrganizationUtil.getOrganizationInfo(this, organizationUuid, new IWebAPIResponse() {
            @Override
            public void didComplete(Object obj, Exception error) {
                try {
                    if (error != null) {
                        closeProgress();
                        PromptUtil.tipsDialog(new DialogModel(AddOrganzationManagerActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonResponse = (JSONObject) obj;
                        if (jsonResponse.getBoolean("success")) {
                            closeProgress();
                            JSONArray jsonArrayInfo = jsonResponse.getJSONArray("data");
                            // Each array entry overwrites the fields and the header, so with
                            // several entries the last one is what stays shown and what is later
                            // sent with the assign request. An empty array leaves everything
                            // unchanged.
                            for (int i = 0; i < jsonArrayInfo.length(); i++) {
                                JSONObject object = jsonArrayInfo.getJSONObject(i);
                                organizationName = object.getString("organizationName");
                                Global.ORGANIZATION_NAME = organizationName;
                                organizationImgUrl = object.getString("organizationImgUrl");
                                // A null or empty image URL falls back to the default logo, set as
                                // the view's background, instead of a load through Glide.
                                if (organizationImgUrl != null && !organizationImgUrl.equals("")) {
                                    Glide.with(AddOrganzationManagerActivity.this).load(organizationImgUrl).into(ivOrganizateImage);
                                } else {
                                    ivOrganizateImage.setBackground(getResources().getDrawable(R.drawable.organizationlist_images_defaultlogo));
                                }
                                tvInfo.setText(organizationName);
                            }
                        } else {
                            closeProgress();
                            ApiErrorTipUtils.apiErrorTipDialog(AddOrganzationManagerActivity.this, jsonResponse);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    closeProgress();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(AddOrganzationManagerActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });

    }
}
