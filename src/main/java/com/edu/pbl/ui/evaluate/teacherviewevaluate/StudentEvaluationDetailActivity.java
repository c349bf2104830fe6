/*
 * Shows a teacher the grades each team member received, grouped by rating item. On creation it
 * reads the team, class, employee and member list from the intent and fetches the rating items.
 * Only after those load does it query the group's evaluations, because building the detail rows
 * needs evaluationContent filled first. The results fill evaluationDetail with one member list per
 * rating item, in the same order. Both lists go by reference to EvaluationListAdapter, which shows
 * them in an ExpandableListView whose groups open expanded and ignore clicks.
 */
package com.edu.pbl.ui.evaluate.teacherviewevaluate;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.evaluate.marking.MarkingModle;
import com.edu.pbl.ui.evaluate.teacherviewevaluate.evaluationlistadapter.EvaluationDetailModel;
import com.edu.pbl.ui.evaluate.teacherviewevaluate.evaluationlistadapter.EvaluationListAdapter;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.EvaluateUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.PromptUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentEvaluationDetailActivity extends BaseActivity{

    private Context mContext;
    private ExpandableListView evaluateListView;
    private EvaluationListAdapter evaluationListAdapter = null;
    //评分信息
    private ArrayList<MarkingModle> evaluationContent = new ArrayList<>();
    /**
     * One inner list per rating item, at the same index as in evaluationContent, so the adapter
     * can pair group and children by position.
     */
    private ArrayList<ArrayList<EvaluationDetailModel>> evaluationDetail = new ArrayList<>();
    /**
     * Reassigned for every rating item while a response is parsed, so each group owns a separate
     * list.
     */
    ArrayList<EvaluationDetailModel> evaluationItem = new ArrayList<>();
    /**
     * Replaced in onCreate by the intent's list, which sets both the child rows and their order
     * under every rating item.
     */
    private List<MedicalClassTeamMembers> membersList = new ArrayList<>();

    private int teamId;
    private String employeeID;
    private int medicalClassId;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_student_evaluation_detail;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "", true);
        View decorView = getWindow().getDecorView();
        // Lets the layout extend under the status bar and switches the status bar icons to dark
        // for the white toolbar.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        mContext = this;
        evaluateListView = findViewById(R.id.evaluation_listView);
        // Missing int extras fall back to -1, which is passed on unchanged to the evaluation
        // query.
        teamId = getIntent().getIntExtra("teamId", -1);
        employeeID = getIntent().getStringExtra("employeeID");
        medicalClassId = getIntent().getIntExtra("medicalClassID", -1);
        membersList = (List<MedicalClassTeamMembers>) getIntent().getSerializableExtra("memberList");
        // Starts the two-request chain; the evaluation query is issued from inside this call's
        // success path.
        getTeacherRatingContent();
    }

    /**
     * Called only after evaluationDetail has been built, because the adapter reads both lists as
     * soon as it is attached.
     */
    private void initAdapter() {
        evaluationListAdapter = new EvaluationListAdapter(evaluationContent, evaluationDetail, mContext);
        evaluateListView.setAdapter(evaluationListAdapter);
        // 设置父item的图表不显示
        evaluateListView.setGroupIndicator(null);
        // Returning true consumes every group click, so tapping a header cannot collapse the
        // groups expanded below.
        evaluateListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Child clicks are consumed too and trigger nothing, so the rows are display-only.
        evaluateListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return true;
            }
        });
        // 默认展开
        int length = evaluateListView.getCount();
        // The length is read once, while every group is still collapsed, so getCount equals the
        // number of groups; expanding inside the loop does not change the bound.
        for (int i = 0; i < length; i++) {
            // With no detail lists built, no group is expanded, so the adapter is never asked for
            // the children of a missing inner list.
            if (evaluationDetail.size() > 0) {
                evaluateListView.expandGroup(i);
            }
        }
    }
    /**
     * Builds evaluationDetail from the first element of the response data: for each rating item,
     * and for each member in order, it finds that member's name and the grade the member received,
     * then attaches the adapter.
     */
    private void queryMyGroupStudentEvaluation() {
        EvaluateUtil.queryMyGroupStudentEvaluation(teamId, medicalClassId, employeeID, mContext, new IWebAPIResponse() {
            @Override
            public void didComplete(Object returnObject, Exception executeException) {
                try {
                    if (executeException != null) {
                        // The message depends on connectivity: no network gets the check-network
                        // dialog, otherwise a server-busy prompt.
                        if (!DataUtils.isNetConnected()) {
                            PromptUtil.tipsDialog(new DialogModel(mContext, getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                        } else {
                            PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        JSONObject result = (JSONObject) returnObject;
                        if (result.getBoolean("success")) {
                            // Only the first element is read; its keys are rating item ids as
                            // strings, each mapping to an array of entries with
                            // evaluationEmployeeID and value.
                            JSONObject data = result.getJSONArray("data").getJSONObject(0);
                            for (int position = 0; position < evaluationContent.size(); position++) {
                                evaluationItem = new ArrayList<>();
                                for (int i = 0; i < membersList.size(); i++) {
                                    String emloyeeId = membersList.get(i).getEmployeeID();
                                    String userName = "";
                                    // The whole member list is scanned, so the last member with a
                                    // matching id supplies the name; an exception here, such as a
                                    // null id, leaves the name blank.
                                    for (int j = 0; j < membersList.size(); j++) {
                                        try {
                                            if (membersList.get(j).getEmployeeID().equals(emloyeeId)){
                                                userName = membersList.get(j).employeeName;
                                            }
                                        }catch (Exception e){
                                            userName = "";
                                        }
                                    }
                                    Iterator<String> it = data.keys();
                                    String grade = "";
                                    while (it.hasNext()) {
                                        String key = it.next();
                                        // Every key is parsed as an int. A non-numeric key throws,
                                        // which skips to the outer catch and discards the whole
                                        // response.
                                        if (evaluationContent.get(position).getId() == Integer.parseInt(key)) {
                                            JSONArray jsonArray = data.getJSONArray(key);
                                            // Entries are read in order. A matching
                                            // evaluationEmployeeID sets the grade, and an entry
                                            // without that field resets it to "". With entries
                                            // [match "8", entry without the field], the member
                                            // ends with "".
                                            for (int p = 0; p < jsonArray.length(); p++) {
                                                if (jsonArray.getJSONObject(p).has("evaluationEmployeeID")){
                                                    String value = jsonArray.getJSONObject(p).getString("evaluationEmployeeID");
                                                    if (value.equals(emloyeeId)){
                                                        grade = jsonArray.getJSONObject(p).getString("value");
                                                    }
                                                }else {
                                                    grade = "";
                                                }
                                            }
                                        }
                                    }
                                    // A child is added even when no grade was found; the adapter
                                    // then shows an empty score and zero stars.
                                    evaluationItem.add(new EvaluationDetailModel(emloyeeId, grade,userName));
                                }
                                // Appended once per rating item, keeping evaluationDetail's index
                                // aligned with evaluationContent.
                                evaluationDetail.add(evaluationItem);
                            }
                            // Each successful response creates and attaches a new adapter over the
                            // same shared lists.
                            initAdapter();
                            evaluationListAdapter.notifyDataSetChanged();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙",  "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Runs after every outcome of this request, closing the progress dialog opened in
                // getTeacherRatingContent.
                closeProgress();
            }
        });
    }
    // 获取评分项内容
    private void getTeacherRatingContent() {
        // The dialog shown here stays open across both requests. Failure paths in this method
        // close it; on success the evaluation query closes it.
        showProgress(ProgressDialog.ProgressType.loading);
        EvaluateUtil.getTeacherRatingContent(mContext, new IWebAPIResponse() {
            @Override
            public void didComplete(Object returnObject, Exception executeException) {
                try {
                    if (executeException != null) {
                        PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        closeProgress();
                    } else {
                        // Cleared before parsing, so a repeated call does not append the same
                        // rating items twice.
                        evaluationContent.clear();
                        JSONObject result = (JSONObject) returnObject;
                        if (result.getBoolean("success")) {
                            JSONArray data = result.getJSONArray("data");
                            Log.i("1---data---1", data.toString());
                            if (data != null) {
                                for (int position = 0; position < data.length(); position++) {
                                    MarkingModle markingModle = new MarkingModle();
                                    // Each rating item keeps only its "ID", used to match the
                                    // evaluation keys, and its "name", shown as the group header.
                                    markingModle.setId(JsonUtil.getInt(data.getJSONObject(position), "ID"));
                                    markingModle.setContent(JsonUtil.getString(data.getJSONObject(position), "name"));
                                    evaluationContent.add(markingModle);
                                }
                            }
                            // The progress dialog is left open on purpose; the follow-up request
                            // closes it when it finishes.
                            queryMyGroupStudentEvaluation();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, result);
                            closeProgress();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    closeProgress();
                }

            }
        });
    }
}
