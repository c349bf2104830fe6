/*
 * Collects a self-reflection text and submits it to the server as an evaluation update. onCreate
 * reads the type, team, class ID and any earlier description from the intent, prefills the text
 * box, and wires the submit button to addEvaluateApi. That method checks the trimmed text, builds
 * an EvaluateRequest holding one self-check entry for the current employee, and posts it through
 * EvaluateUtil.updateEvaluate. On success the activity returns RESULT_OK with the same type to its
 * caller and finishes.
 */
package com.edu.pbl.ui.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.request.EvaluateRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.EvaluateUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.IflyUtil;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReflectionActivity extends BaseActivity  {
    private Toolbar toolbar;
    private TextView btn_bar;

    private IflyView myIflyView;
    private ScrollView svView;

    private int teamId;
    private int medicalClassId;
    private EditText edtContent;
    private String description;
    private int type;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_reflection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(uiOptions);

        setToolbarTheme("other", "自我反思", true);
        RelativeLayout baseBar = findViewById(R.id.reflectionBar);
        // Both bar views are looked up inside reflectionBar, so the lookup is scoped to that bar's
        // layout.
        toolbar = baseBar.findViewById(R.id.toolbar);
        btn_bar = baseBar.findViewById(R.id.btn_bar);

        myIflyView = findViewById(R.id.myIflyView);
        svView = findViewById(R.id.svView);
        /** 讯飞语音交互 */
        IflyUtil iflyUtil = new IflyUtil(this,myIflyView,svView);
        RelativeLayout relativeLayout = findViewById(R.id.rlRoot);
        relativeLayout.addOnLayoutChangeListener(iflyUtil);
        myIflyView.setOnIflyActionListener(iflyUtil);

        btn_bar.setText("提交");
        btn_bar.setTextColor(getResources().getColorStateList(R.color.red_text));
        // Must run before the setText below, because description is only filled here.
        getBundle();
        edtContent = findViewById(R.id.etReflection);
        edtContent.setText(description);
        if (description != null && !"".equals(description)) {
            // Skipped for null or empty text, so setSelection is never given a length taken from a
            // null string.
            edtContent.setSelection(description.length());
        }

        setListener();
    }

    private void getBundle() {
        Intent intent = getIntent();
        // Missing int extras default to -1 and are later sent as strings, so a missing teamId goes
        // out as "-1".
        type = intent.getIntExtra("type", -1);
        teamId = intent.getIntExtra("teamId", -1);
        medicalClassId = intent.getIntExtra("medicalClassID", -1);
        description = intent.getStringExtra("description");
    }

    private void setListener() {
        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the type field that getBundle set, read at click time.
                addEvaluateApi(type);
            }
        });
    }

    /**
     * 提交反思
     *
     * @param type
     */
    private void addEvaluateApi(int type) {
        // This trimmed local shadows the field, so whitespace-only input becomes empty and is
        // rejected below.
        String description = edtContent.getText().toString().trim();
        /** 不允许提交空内容的反思 */
        if (TextUtils.isEmpty(description)) {
            showToast("反思内容不能为空");
            return;
        }

        // 反思最多2000字
        if(UserUtil.getChineseLength(description) > 2000){
            PromptUtil.tipsDialog(
                    new DialogModel(mContext, getResources().getString(R.string.alert_reflect_content), getResources().getString(R.string.alert_reflect_submit), "好"), null);
            return;
        }

        EvaluateRequest requestModel = new EvaluateRequest();
        requestModel.setAction("updateEvaluation");
        // IDs become strings by concatenation, so 35 is sent as "35".
        requestModel.setMedicalClassID(medicalClassId + "");
        requestModel.setMedicalClassGroupID(teamId + "");
        requestModel.setEmployeeID(SharedPreferencesUtils.getEmployeeId());
        // The list holds exactly one self-check entry, which carries the same action and employee
        // ID as the outer request plus the reflection text.
        List<EvaluateRequest.EvaluationSelfCheck> selfCheckList = new ArrayList<>();
        EvaluateRequest.EvaluationSelfCheck selfCheck = new EvaluateRequest.EvaluationSelfCheck();
        selfCheck.setAction("updateEvaluation");
        selfCheck.setEmployeeID(SharedPreferencesUtils.getEmployeeId());
        selfCheck.setDescription(description);
        selfCheckList.add(selfCheck);
        requestModel.setEvaluationSelfcheck(selfCheckList);

        showProgress(ProgressDialog.ProgressType.submitting);
        // The type read from the intent is passed alongside the request, and the submitting
        // progress shown just above stays up until the callback ends.
        EvaluateUtil.updateEvaluate(requestModel, type, mContext, new IWebAPIResponse() {
            @Override
            public void didComplete(Object apiResponse, Exception exception) {
                try {
                    if (exception != null) {//发生錯誤
                        PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好"), null);
                    } else { // WebAPI返回数据
                        JSONObject jsonObject = (JSONObject) apiResponse;
                        boolean success = jsonObject.getBoolean("success");
                        if (success) { // WebAPI返回成功
                            showToast("提交成功");
                            Intent intent=new Intent();
                            intent.putExtra("type",type);
                            // -1 equals Activity.RESULT_OK; the type is echoed back so the
                            // launching activity receives which reflection was submitted.
                            setResult(-1,intent);
                            finish();
                        } else {
                            // On a server-side failure the screen stays open with the text kept,
                            // and the error dialog is given a fallback message.
                            ApiErrorTipUtils.apiErrorTipDialog(mContext,jsonObject,"提交失败");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtils.e("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好"), null);
                }
                // Dismisses the submitting progress on every path, including caught exceptions.
                closeProgress();
            }
        });
    }

}
