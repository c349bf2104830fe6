/*
 * Collects a free-text reason for changing a diagnosis, then submits it in a single request
 * together with the diagnosis edits, deletions and analysis-file changes passed in through the
 * launching Intent. onCreate reads those extras and wires the toolbar button, which checks the
 * reason and then calls updateDiagnosis. updateDiagnosis builds the payload through getJSONObject,
 * which merges the arrays from getDiagnosisContent, getDiagnosisAnalysis and
 * getDiagnosisChangeReason. On success the activity returns RESULT_OK and finishes; on each
 * failure path the button is re-enabled so the user can retry.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DiagnosisUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.IflyUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisCauseActivity extends BaseActivity implements View.OnClickListener {
    private String description;
    private ArrayList<QuestionAnswerFileBean> deleteList;
    private int teamId, medicalClassID, medicalCaseScenarioID;
    private ArrayList<QuestionAnswerFileBean> addList;
    /**
     * The initial empty list is replaced in onCreate by the Intent extra, which may be null, so
     * getDiagnosisContent checks it for null before iterating.
     */
    private List<EditDiagnosisModel> editList,deleteEditList=new ArrayList<>();
    private ArrayList<String> onlyOneReasonList=new ArrayList<>();
    private EditText editReason;
    private IflyView myIflyView;
    private ScrollView svView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "诊断更改原因", true);
        description = getIntent().getStringExtra("description");
        teamId = getIntent().getIntExtra("teamId", 0);
        medicalClassID = getIntent().getIntExtra("medicalClassID", 0);
        // getDiagnosisAnalysis iterates deleteList and addList without null checks, so the
        // launcher must supply both extras.
        deleteList = (ArrayList<QuestionAnswerFileBean>) getIntent().getSerializableExtra("deleteList");
        addList = (ArrayList<QuestionAnswerFileBean>) getIntent().getSerializableExtra("addList");
        editList = (List<EditDiagnosisModel>) getIntent().getSerializableExtra("editList");
        deleteEditList = (List<EditDiagnosisModel>) getIntent().getSerializableExtra("deleteEditList");
        // Missing int extras default to 0, and that 0 is then sent as the ID in the request.
        medicalCaseScenarioID = getIntent().getIntExtra("medicalCaseScenarioID", 0);
        onlyOneReasonList= getIntent().getStringArrayListExtra("onlyOneReasonList");
        editReason = findViewById(R.id.editReason);
        // Only the first entry of the list is used, to prefill the reason field.
        if (onlyOneReasonList!=null && onlyOneReasonList.size()>0){
            editReason.setText(onlyOneReasonList.get(0));
        }
        btn_bar.setText("完成");
        btn_bar.setTextColor(getResources().getColorStateList(R.color.red_text));
        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason=editReason.getText().toString();
                // The 1000 limit is measured by UserUtil.getChineseLength rather than
                // String.length. Length is checked before emptiness, so an over-long reason shows
                // the dialog, not the empty-reason toast.
                if (UserUtil.getChineseLength(reason)<=1000){
                    if (!reason.equals("")) {
                        // The button is disabled before the request so a second tap cannot submit
                        // twice; updateDiagnosis re-enables it on every error branch, but not on
                        // success, because the activity then finishes.
                        btn_bar.setEnabled(false);
                        updateDiagnosis();
                    }else {
                        showToast(getResources().getString(R.string.fill_reasons_diagnosis));
                    }
                }else {
                    PromptUtil.tipsDialog(new DialogModel(DiagnosisCauseActivity.this,"Oops！您提交的内容太长了！",
                            "请精简内容后提交","好"),null);
                }

            }
        });

        myIflyView = findViewById(R.id.myIflyView);
        svView = findViewById(R.id.svView);
        // The same IflyUtil instance serves as both the root layout-change listener and the
        // IflyView action listener, so both kinds of event go to one object that holds the view
        // and the scroll view.
        IflyUtil iflyUtil = new IflyUtil(this, myIflyView, svView);
        RelativeLayout rlRoot = findViewById(R.id.rlRoot);
        rlRoot.addOnLayoutChangeListener(iflyUtil);
        myIflyView.setOnIflyActionListener(iflyUtil);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_diagnosis_cause;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Any JSONException is only printed. Because the three arrays are built before any put, a
     * failure there returns an empty object that is still submitted.
     */
    private JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray =getDiagnosisContent();
            JSONArray jsonArray1=getDiagnosisAnalysis();
            JSONArray jsonArray2=getDiagnosisChangeReason();
            // The numeric IDs are sent as strings by appending "".
            jsonObject.put("medicalClassID", medicalClassID + "");
            jsonObject.put("medicalClassGroupID", teamId + "");
            jsonObject.put("medicalCaseScenarioId", medicalCaseScenarioID + "");
            jsonObject.put("name", "诊断名称");
            jsonObject.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            jsonObject.put("diagnosisContent", jsonArray);
            jsonObject.put("diagnosisAnalysis", jsonArray1);
            jsonObject.put("diagnosisChangeReason", jsonArray2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 诊断详情
     */
    private JSONArray getDiagnosisContent() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // Deletions are added to the array before the adds and updates.
        if (deleteEditList!=null) {
            for (int i = 0; i < deleteEditList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "deleteByID");
                jsonObject.put("ID", deleteEditList.get(i).getId());
                jsonArray.put(jsonObject);
            }
        }
        if (editList != null) {
            for (int i = 0; i < editList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                String id=editList.get(i).getId();
                // An empty id marks a row not yet stored, so it is sent as "add" with no ID; any
                // other id is sent as "update" with that ID.
                if (id.equals("")){
                    jsonObject.put("action", "add");
                }else {
                    jsonObject.put("action", "update");
                    jsonObject.put("ID", id);
                }
                jsonObject.put("vindicateDiagnosisID", editList.get(i).getVindicateDiagnosisID());
                jsonObject.put("name", editList.get(i).getName());
                // showOrder is the row's index in editList, so the list order becomes the display
                // order; for example, the third row is sent as "2".
                jsonObject.put("showOrder", "" + i);
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * 问题分析
     */
    private JSONArray getDiagnosisAnalysis() throws JSONException {
        JSONArray jsonArray=new JSONArray();
        // The analysis is sent as a one-element array whose single updateAnalysis entry nests all
        // file deletions and additions.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "updateAnalysis");
        jsonObject.put("description",description);
        JSONArray analysisFile = new JSONArray();
        for (int i = 0; i < deleteList.size(); i++) {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("action", "deleteByID");
            jsonObject1.put("ID", deleteList.get(i).getID());
            analysisFile.put(jsonObject1);
        }
        for (int i = 0; i < addList.size(); i++) {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("action", "add");
            // Added files carry an empty showOrder; only diagnosis rows get numbered positions.
            jsonObject1.put("showOrder", "");
            jsonObject1.put("file", addList.get(i).getFile());
            jsonObject1.put("name", addList.get(i).getName());
            jsonObject1.put("type", addList.get(i).getType());
            analysisFile.put(jsonObject1);
        }
        jsonObject.put("diagnosisAnalysisFile", analysisFile);
        jsonArray.put(jsonObject);
        return jsonArray;
    }

    /**
     * 诊断更改的理由
     */
    private JSONArray getDiagnosisChangeReason() throws JSONException {
        JSONArray jsonArray=new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "add");
        // The reason is read again from the field while the payload is built, on the same click
        // that validated it, so it is the text that passed the checks.
        jsonObject.put("reason", editReason.getText().toString());
        jsonArray.put(jsonObject);
        return jsonArray;
    }

    //更新诊断列表信息
    private void updateDiagnosis() {
        // The payload is built before the progress dialog is shown.
        JSONObject jsonObject = getJSONObject();
        showProgress(ProgressDialog.ProgressType.submitting);
        DiagnosisUtil.updateDiagnosis(jsonObject, DiagnosisCauseActivity.this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object responseObject, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(DiagnosisCauseActivity.this, "服务器繁忙", "请重试",
                                "好", "", 14, R.color.warmGrey), null);
                        btn_bar.setEnabled(true);
                    } else {
                        JSONObject response = (JSONObject) responseObject;
                        // If "success" is missing, getBoolean throws, and the catch below shows
                        // the same busy dialog and re-enables the button.
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            // The result Intent carries no extras; the caller relies only on
                            // RESULT_OK.
                            Intent intent = new Intent(DiagnosisCauseActivity.this, AnalysisProblemsActivity.class);
                            setResult(Activity.RESULT_OK,intent);
                            DiagnosisCauseActivity.this.finish();

                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(DiagnosisCauseActivity.this, response);
                            btn_bar.setEnabled(true);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(DiagnosisCauseActivity.this, "服务器繁忙", "请重试",
                            "好"), null);
                    btn_bar.setEnabled(true);
                }
                // closeProgress runs after every branch, including the catch, because nothing is
                // rethrown.
                closeProgress();
            }
        });
    }
}
