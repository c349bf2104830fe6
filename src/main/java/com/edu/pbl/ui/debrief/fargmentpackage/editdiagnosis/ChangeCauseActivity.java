/*
 * Collects the reason for changing a diagnosis and submits it through DiagnosisUtil.changeCause
 * with the class, group (teamId) and scenario IDs taken from the Intent. The text box is prefilled
 * with the first entry of onlyOneReasonList when that list is non-empty. Tapping "完成" checks the
 * text, disables the button and sends the request. Success returns RESULT_OK and closes the
 * screen; each failure re-enables the button.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DiagnosisUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.IflyUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.UserUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Description:诊断修改原因
 */

public class ChangeCauseActivity extends BaseActivity implements View.OnClickListener {

    private EditText editReason;
    private IflyView myIflyView;
    private ScrollView svView;
    private int teamId;
    private int medicalCaseScenarioID;
    private int medicalClassID;
    private ArrayList<String>  onlyOneReasonList = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_diagnosis_cause;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTheme("white", "诊断更改原因", true);

        teamId = getIntent().getIntExtra("teamId", 0);
        medicalClassID = getIntent().getIntExtra("medicalClassID", 0);
        medicalCaseScenarioID = getIntent().getIntExtra("medicalCaseScenarioID", 0);
        onlyOneReasonList = getIntent().getStringArrayListExtra("onlyOneReasonList");
        editReason = (EditText) findViewById(R.id.editReason);
        // Only the first entry is used; a null or empty list leaves the box blank.
        if (onlyOneReasonList != null &&onlyOneReasonList.size()>0){
            editReason.setText(onlyOneReasonList.get(0));
        }
        btn_bar.setText("完成");
        btn_bar.setTextColor(getResources().getColorStateList(R.color.red_text));

        btn_bar.setOnClickListener(this);

        // The voice-input helper listens both to root layout changes and to IflyView actions.
        myIflyView = (IflyView) findViewById(R.id.myIflyView);
        svView = (ScrollView) findViewById(R.id.svView);
        IflyUtil iflyUtil = new IflyUtil(this, myIflyView, svView);
        RelativeLayout rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
        rlRoot.addOnLayoutChangeListener(iflyUtil);
        myIflyView.setOnIflyActionListener(iflyUtil);

    }


    //完成//修改诊断原因
    private void changeCause(String changeReasons) {

        showProgress(ProgressDialog.ProgressType.submitting);
        DiagnosisUtil.changeCause(medicalClassID, teamId, medicalCaseScenarioID, changeReasons, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object object, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(ChangeCauseActivity.this,
                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        btn_bar.setEnabled(true);
                    } else {
                        JSONObject response = (JSONObject) object;
                        if (response.getBoolean("success")) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(ChangeCauseActivity.this, response);
                            btn_bar.setEnabled(true);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(ChangeCauseActivity.this,
                            "服务器繁忙", "请重试", "好"), null);
                    btn_bar.setEnabled(true);
                }
                closeProgress();
            }
        });
    }

    @Override
    public void onClick(View view) {
        String changeReasons = editReason.getText().toString();
        int length = UserUtil.getChineseLength(changeReasons);

        if (length <= 1000) {
            if (!changeReasons.equals("")) {
                btn_bar.setEnabled(false);
                changeCause(changeReasons);
            } else {
                showToast(getResources().getString(R.string.fill_reasons_diagnosis));
            }
        } else {
            PromptUtil.tipsDialog(new DialogModel(this,
                    "Oops！您提交的内容太长了！", "请精简内容后提交", "好"), null);
        }
    }
}
