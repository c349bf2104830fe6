/*
 * Settings screen with three actions: opening account security, choosing a preferred course model,
 * and logging out. The current model comes from SharedPreferencesUtils.getBiasType(), where 2
 * marks the base model and 1 the clinical model, and decides which option gets the red border and
 * checked box. Tapping a model's image or checkbox sends the choice to the server and updates the
 * views and the stored value only on success. Tapping the surrounding layout instead opens
 * MedicalModelActivity for that model. The model section is hidden in the student app, and logout
 * asks for confirmation before calling the server and then LoginUtils.Logout.
 */
package com.edu.pbl.ui.personalinformation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.GuidanceUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.LoginUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layoutSecurityAccountBg;
    private TextView tvLogout;
    private LinearLayout layoutModelBg;
    /**
     * The preferred model read in onCreate: 2 is base, 1 is clinical, and any other value leaves
     * both options unselected.
     */
    private int biasType = 0;
    private ImageView ivModelBaseImg, ivModelBaseChoose, ivModelClinicalImg, ivModelClinicalChoose;
    private LinearLayout llModelBaseBg, llModelClinicalBg;
    /**
     * Created in onCreate and used both to read and clear the guide key and to place the guide
     * pop-up.
     */
    private GuidanceUtil util;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTheme("white", "设置", true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        util = new GuidanceUtil(SettingActivity.this);

        layoutSecurityAccountBg = (RelativeLayout) findViewById(R.id.rl_setting_account_security_bg);
        layoutSecurityAccountBg.setOnClickListener(this);

        layoutModelBg = (LinearLayout) findViewById(R.id.ll_setting_model_bg);
        // The student app hides the whole model section; its views are still looked up and given
        // listeners below, they just are not visible.
        if (DataUtils.isStudentApp(this)) {
            //学生端隐藏偏好课程模式
            layoutModelBg.setVisibility(View.GONE);
        } else {
            layoutModelBg.setVisibility(View.VISIBLE);
        }

        tvLogout = (TextView) findViewById(R.id.tv_setting_logout);
        tvLogout.setOnClickListener(this);

        // Read once here; later choices update the views and the stored preference but not this
        // field.
        biasType = SharedPreferencesUtils.getBiasType();
        ivModelBaseImg = (ImageView) findViewById(R.id.iv_setting_model_base_img);
        ivModelBaseImg.setOnClickListener(this);
        llModelBaseBg = (LinearLayout) findViewById(R.id.ll_setting_model_base_bg);
        llModelBaseBg.setOnClickListener(this);
        ivModelBaseChoose = (ImageView) findViewById(R.id.iv_setting_model_base_choose);
        ivModelBaseChoose.setOnClickListener(this);

        ivModelClinicalImg = (ImageView) findViewById(R.id.iv_setting_model_clinical_img);
        ivModelClinicalImg.setOnClickListener(this);
        llModelClinicalBg = (LinearLayout) findViewById(R.id.ll_setting_model_clinical_bg);
        llModelClinicalBg.setOnClickListener(this);
        ivModelClinicalChoose = (ImageView) findViewById(R.id.iv_setting_model_clinical_choose);
        ivModelClinicalChoose.setOnClickListener(this);

        // 2: base model, 1: clinical model
        if (biasType == 2) {
            ivModelBaseImg.setBackgroundResource(R.drawable.model_img_red_border);
            ivModelBaseChoose.setImageResource(R.drawable.icon_checkbox_checked);
        } else if (biasType == 1) {
            ivModelClinicalImg.setBackgroundResource(R.drawable.model_img_red_border);
            ivModelClinicalChoose.setImageResource(R.drawable.icon_checkbox_checked);
        } else {
            ivModelBaseImg.setBackgroundResource(R.drawable.model_img_grey_border);
            ivModelBaseChoose.setImageResource(R.drawable.checkbox_n);
            ivModelClinicalImg.setBackgroundResource(R.drawable.model_img_grey_border);
            ivModelClinicalChoose.setImageResource(R.drawable.checkbox_n);
        }

        // The guide is shown only while the key reads true and the app is not the student build.
        // The key is set to false before the pop-up is queued, so later visits skip this branch as
        // long as isKey reports that false.
        if (Boolean.valueOf(util.isKey("Settting2.0")) && !DataUtils.isStudentApp(mContext)) {
            util.setKey("Settting2.0",false);
            setDrawable(R.drawable.teacher_setting);
        }
    }

    /**
     * Posting to the row's queue runs setPop after the work already waiting on the main thread,
     * such as the first layout pass. That lets the pop-up be placed against
     * R.id.rl_setting_account_security_bg.
     */
    private void setDrawable(final int drawable) {
        layoutSecurityAccountBg.post(new Runnable() {
            @Override
            public void run() {
                util.setPop(R.id.rl_setting_account_security_bg,drawable);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A model's image and its checkbox both select that model through a server call. Its
        // background layout opens the detail page instead. Both paths use the same codes, 2 for
        // base and 1 for clinical.
        switch (view.getId()) {
            case R.id.rl_setting_account_security_bg:
                accountSecurityClickListener();
                break;
            case R.id.iv_setting_model_base_img:
            case R.id.iv_setting_model_base_choose:
                modelChooseClickListener(2);
                break;
            case R.id.iv_setting_model_clinical_img:
            case R.id.iv_setting_model_clinical_choose:
                modelChooseClickListener(1);
                break;
            case R.id.ll_setting_model_base_bg:
                modelDetailClickListener(2);
                break;
            case R.id.ll_setting_model_clinical_bg:
                modelDetailClickListener(1);
                break;
            case R.id.tv_setting_logout:
                logoutClickListener();
                break;
        }

    }

    /**
     * The views and the stored preference change only after the server returns success; on an
     * error or a failure response the previous selection stays on screen. Example: choosing 1
     * gives the clinical image the red border and checked box, turns the base pair grey and
     * unchecked, then saves 1.
     */
    private void modelChooseClickListener(final int modelType) {
        showProgress();
        UserUtil.setBias(this, modelType, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(SettingActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        Log.d("Exception", "error: " + error.getMessage());
                    } else {
                        JSONObject jsonObject = (JSONObject) result;
                        if (jsonObject.getBoolean("success")) {
                            if (modelType == 2) {
                                ivModelBaseImg.setBackgroundResource(R.drawable.model_img_red_border);
                                ivModelBaseChoose.setImageResource(R.drawable.icon_checkbox_checked);
                                ivModelClinicalImg.setBackgroundResource(R.drawable.model_img_grey_border);
                                ivModelClinicalChoose.setImageResource(R.drawable.checkbox_n);
                            } else if (modelType == 1) {
                                ivModelClinicalImg.setBackgroundResource(R.drawable.model_img_red_border);
                                ivModelClinicalChoose.setImageResource(R.drawable.icon_checkbox_checked);
                                ivModelBaseImg.setBackgroundResource(R.drawable.model_img_grey_border);
                                ivModelBaseChoose.setImageResource(R.drawable.checkbox_n);
                            } else {
                                // Any value other than 1 or 2 shows both options unselected,
                                // matching the default in onCreate.
                                ivModelBaseImg.setBackgroundResource(R.drawable.model_img_grey_border);
                                ivModelBaseChoose.setImageResource(R.drawable.checkbox_n);
                                ivModelClinicalImg.setBackgroundResource(R.drawable.model_img_grey_border);
                                ivModelClinicalChoose.setImageResource(R.drawable.checkbox_n);
                            }
                            // Saved after the views are updated, so the stored value and what the
                            // user sees agree.
                            SharedPreferencesUtils.saveBiasType(modelType);
                            showToast("偏好课程模式设置成功！");
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(SettingActivity.this, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(SettingActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
                // Runs after every branch, including the catch, so the progress dialog is
                // dismissed in each case.
                closeProgress();
            }
        });
    }

    /**
     * Passes the same 1/2 code as the "modelType" extra; nothing is sent to the server here.
     */
    private void modelDetailClickListener(int modelType) {
        Intent intent = new Intent(SettingActivity.this, MedicalModelActivity.class);
        intent.putExtra("modelType", modelType);
        this.startActivity(intent);
    }

    private void logoutClickListener() {
        // Only the confirm button gets a listener here, and that listener starts the server
        // logout.
        PromptUtil.alertsDialog(new DialogModel(this, "提示", "确认要退出吗？",
                "确认", "取消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // The employee id is read when the user confirms, not when the dialog opens.
                logout(SharedPreferencesUtils.getEmployeeId());
            }
        });
    }

    /**
     * No progress dialog is shown for this request. LoginUtils.Logout is called only when the
     * server reports success; on an error or a failure response only a dialog is shown.
     */
    private void logout(String employeeId) {
        UserUtil.logout(this, employeeId, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(SettingActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        Log.d("Exception", "error: " + error.getMessage());
                    } else {
                        JSONObject jsonObject = (JSONObject) result;
                        if (jsonObject.getBoolean("success")) {
                            LoginUtils.Logout(SettingActivity.this);
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(SettingActivity.this, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(SettingActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
            }
        });
    }

    private void accountSecurityClickListener() {
        // Opens the account security screen; this activity stays underneath it.
        startActivity(new Intent(SettingActivity.this, AccountSecurityActivity.class));
    }
}
