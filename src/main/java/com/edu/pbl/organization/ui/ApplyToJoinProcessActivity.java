/*
 * Shows an organization whose join request is still pending and lets the user withdraw it.
 * onCreate fills the header from Intent extras alone, with no server fetch. The button opens a
 * confirmation dialog, and confirming sends the withdraw request with the name, uuid and invite
 * uuid read in onCreate. On success the activity closes; otherwise it shows an error dialog and
 * stays.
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
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.organization.model.OrganizationListModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.OrganizationUtil;
import com.edu.pbl.utility.PromptUtil;

import org.json.JSONObject;

/**
 * 申请加入组织中
 */
public class ApplyToJoinProcessActivity extends BaseActivity {
    String inviteUuid = "";
    String organizationUuid = "";
    String organizationName = "";
    String organizationImgUrl = "";
    private Button btnBackMyOrganization;
    private TextView tvInfo;
    private ImageView ivOrganizateImage;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_apply_to_join_process;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "申请加入中的组织", true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        btnBackMyOrganization = (Button) findViewById(R.id.btnBackMyOrganization);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        ivOrganizateImage = (ImageView) findViewById(R.id.ivOrganizateImage);
        Intent intent = getIntent();
        // getStringExtra returns null for any extra the caller omits, which replaces the
        // empty-string defaults above.
        inviteUuid = intent.getStringExtra("inviteUuid");
        organizationUuid = intent.getStringExtra("organizationUuid");
        organizationName = intent.getStringExtra("organizationName");
        organizationImgUrl = intent.getStringExtra("organizationImgUrl");
        tvInfo.setText(organizationName);
        // The organization image is loaded as a circle straight from the URL passed in the Intent.
        GlideUtils.loadCircleImage(mContext, organizationImgUrl, ivOrganizateImage);
        btnBackMyOrganization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the user confirms in this dialog; only the yes listener is
                // supplied, and it triggers the withdraw request.
                PromptUtil.alertsDialog(new DialogModel(ApplyToJoinProcessActivity.this, "确定终止加入" + organizationName + "组织的申请", "", "终止申请", getResources().getString(R.string.cancel), 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        doQuitJoinOrganizationApi();
                    }
                });

            }
        });
    }

    /**
     * Packs the three identifiers into an OrganizationListModel for quitJoinOrganization.
     * closeProgress runs after the try/catch, so the dialog is dismissed whether the request
     * fails, is rejected or cannot be parsed.
     */
    private void doQuitJoinOrganizationApi() {
        OrganizationListModel moder = new OrganizationListModel();
        moder.setOrganizationName(organizationName);
        moder.setOrganizationUuid(organizationUuid);
        moder.setInviteuuid(inviteUuid);
        showProgress();
        OrganizationUtil.quitJoinOrganization(ApplyToJoinProcessActivity.this, moder, new IWebAPIResponse() {
            @Override
            public void didComplete(Object obj, Exception error) {
                try {
                    if (error != null) {
                        // A transport error shows the no-network dialog when the device is offline
                        // and the server-busy retry dialog otherwise.
                        if (!DataUtils.isNetConnected()) {
                            String checkNetTitle = getString(R.string.no_net);
                            String checkNetDetail = getString(R.string.check_net);
                            PromptUtil.tipsDialog(new DialogModel(ApplyToJoinProcessActivity.this, checkNetTitle, checkNetDetail, "好"), null);
                        } else {
                            PromptUtil.tipsDialog(new DialogModel(ApplyToJoinProcessActivity.this, "服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        JSONObject jsonResponse = (JSONObject) obj;
                        if (jsonResponse.getBoolean("success")) {
                            // On success the activity finishes without setting a result code,
                            // returning to whichever screen opened it.
                            finish();
                        } else {
                            // A false success flag is shown through ApiErrorTipUtils and the
                            // screen stays open, so the user can try again.
                            ApiErrorTipUtils.apiErrorTipDialog(ApplyToJoinProcessActivity.this, jsonResponse);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    // Parsing failures, such as a missing "success" key, end here with the
                    // server-busy dialog.
                    PromptUtil.tipsDialog(new DialogModel(ApplyToJoinProcessActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                closeProgress();
            }
        });

    }
}
