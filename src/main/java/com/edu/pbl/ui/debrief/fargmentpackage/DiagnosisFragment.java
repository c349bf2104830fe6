/*
 * Shows a team's diagnosis for one case scenario in three sections: ranked diagnoses, a problem
 * analysis with attached files, and the first diagnosis-change reason. getMyGroupDiagnosis fetches
 * the data and parses the response into the shared fields sortList, analysisList, description and
 * changesList, then rebuilds each RecyclerView adapter over those lists. Pull-to-refresh calls
 * that fetch again, and so does returning from any of the three edit screens. Every outcome of the
 * fetch ends with stop so the refresh header is released. The edit entry points are shown or
 * hidden by user role, course progress and the reviewcheck extra, and their click listeners are
 * attached only when reviewcheck is 0.
 */
package com.edu.pbl.ui.debrief.fargmentpackage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.request.DownLoadFileRequest;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.ui.debrief.DebriefActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.AnalysisProblemsActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.ChangeCauseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.EditDiagnosisActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.EditDiagnosisModel;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.homework.answer.PhotosActivity;
import com.edu.pbl.ui.widget.PreviewFilePopwindow;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.DiagnosisUtil;
import com.edu.pbl.utility.DownLoadImageTask;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UMConstant;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiagnosisFragment extends Fragment {
    /**
     * Request code shared by all three edit screens; onActivityResult refetches whenever a result
     * with this code comes back.
     */
    private static final int editDiagnosisTag = 1;
    /**
     * Compared with the current employee id to decide whether this user may see the edit controls.
     */
    private String managerId;
    private int teamId;
    private int MedicalClassID;
    private RecyclerView sortDiagnosticList;
    private BaseQuickAdapter<EditDiagnosisModel> sortDiagnosticAdapter;
    /**
     * Backing list of the ranked-diagnosis adapter; it is cleared and refilled on each fetch and
     * passed to the edit screens.
     */
    private List<EditDiagnosisModel> sortList = new ArrayList<>();
    private RecyclerView changesDiagnoseList;
    private RecyclerView analysisProblemsImgList;
    private BaseQuickAdapter<String> changesDiagnoseAdapter;
    private BaseQuickAdapter<QuestionAnswerFileBean> analysisProblemsImgAdapter;
    /**
     * Analysis files from the last fetch, bound to the grid; image items get their name and path
     * overwritten when a row is bound.
     */
    private ArrayList<QuestionAnswerFileBean> analysisList = new ArrayList<>();
    /**
     * Holds every change reason from the response, although only the first one is displayed.
     */
    private List<String> changesList = new ArrayList<>();
    private LinearLayout diagnosisNext;
    private SpringView mySpringView;
    private LinearLayout analysisProblemsNext;
    private TextView analysisProblemsText;
    private TextView changesDiagnoseText;
    private TextView sortDiagnosticText;
    /**
     * Set to 0 when the response carries data and 11 when the data array is empty; it is forwarded
     * unchanged to EditDiagnosisActivity.
     */
    private int checkNum = 0;
    private int medicalCaseScenarioID = 0;
    /**
     * Read from the launching intent: 2 forces read-only mode, and 0 enables the click listeners.
     */
    private int reviewcheck;
    private PreviewFilePopwindow previewPop; // 预览
    /**
     * Compared with medicalCaseScenarioID to decide whether editing is still open.
     */
    private int progress = 0;
    private boolean isCourseEnd = false;
    private LinearLayout llReasonEdit;

    /**
     * Analysis text from the last fetch; it stays null until a response with analysis data arrives
     * and is forwarded as-is in the intents.
     */
    private String description;
    /**
     * Holds at most one entry, the first element of changesList; it is the change adapter's data
     * and is also handed to the edit screens.
     */
    private ArrayList<String> onlyOneReasonList=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_diagnosis, container, false);
        // The cast assumes the host is DebriefActivity; any other host throws ClassCastException
        // here.
        DebriefActivity activity = (DebriefActivity) getActivity();
        managerId = activity.getManagerId();
        teamId = activity.getTeamId();
        medicalCaseScenarioID = activity.getMedicalCaseScenarioID();
        // A missing extra defaults to 0, which is the mode where the edit listeners get attached.
        reviewcheck = getActivity().getIntent().getIntExtra("reviewcheck", 0);
        MedicalClassID = getActivity().getIntent().getIntExtra("medicalClassID", 0);
        progress = activity.getProgress();
        isCourseEnd = activity.isCourseEnd();
        sortDiagnosticList = view.findViewById(R.id.sortDiagnosticList);
        changesDiagnoseList = view.findViewById(R.id.changesDiagnoseList);
        analysisProblemsImgList = view.findViewById(R.id.analysisProblemsImgList);
        diagnosisNext = view.findViewById(R.id.diagnosisNext);
        mySpringView = view.findViewById(R.id.mySpringView);
        analysisProblemsNext = view.findViewById(R.id.analysisProblemsNext);
        llReasonEdit = view.findViewById(R.id.ll_diagnose_reason_bg);
        analysisProblemsText = view.findViewById(R.id.analysisProblemsText);
        changesDiagnoseText = view.findViewById(R.id.changesDiagnoseText);
        sortDiagnosticText = view.findViewById(R.id.sortDiagnosticText);
        // The SpringView needs a header before pull-to-refresh can call the listener below.
        mySpringView.setHeader(new DefaultHeader(getContext()));

        // With no positive team id there is nothing to query, so all three lists stay empty.
        if (teamId > 0) {
            getMyGroupDiagnosis();
        }
        // 学生端且当前用户为管理者
        if (DataUtils.isStudentApp(getActivity()) && SharedPreferencesUtils.getEmployeeId().equals(managerId)&&reviewcheck!=2) {
            //进度未到且课程未完结时可编辑
            if (progress <= medicalCaseScenarioID && !isCourseEnd) {
                // For example, progress 3 with scenario 3 on an open course is editable, while
                // progress 4 or an ended course hides the controls.
                diagnosisEditable(true);
            } else {
                diagnosisEditable(false);
            }

        }
        mySpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A refresh without a team still calls stop so the header does not stay in its
                // refreshing state.
                if (teamId > 0) {
                    getMyGroupDiagnosis();
                } else {
                    stop();
                }
            }

            @Override
            public void onLoadmore() {

            }
        });
        // Only reviewcheck 0 wires the three entry points; any other value leaves them without
        // listeners.
        if (reviewcheck == 0) {
            diagnosisNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), EditDiagnosisActivity.class);
                    intent.putExtra("teamId", teamId);
                    intent.putExtra("medicalClassID", MedicalClassID);
                    intent.putExtra("analysisList", analysisList);
                    // The cast selects the Serializable overload of putExtra; ArrayList implements
                    // Serializable.
                    intent.putExtra("sortList", (Serializable) sortList);
                    intent.putExtra("description", description);
                    intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
                    intent.putExtra("checkNum", checkNum);
                    // Passes the same one-element list that the change-reason adapter displays.
                    intent.putExtra("onlyOneReasonList", onlyOneReasonList);// 原因只有一条
                    // The result goes to onActivityResult, which reloads the data without checking
                    // resultCode.
                    startActivityForResult(intent,editDiagnosisTag);
                }
            });
            analysisProblemsNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), AnalysisProblemsActivity.class);
                    // Both lists start empty on each click and are sent only to fill the extras.
                    ArrayList<QuestionAnswerFileBean> editList = new ArrayList<>();
                    ArrayList<String> deleteEditList = new ArrayList<>();
                    intent.putExtra("teamId", teamId);
                    intent.putExtra("medicalClassID", MedicalClassID);
                    intent.putExtra("analysisList", analysisList);
                    intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
                    intent.putExtra("sortList", (Serializable) sortList);
                    intent.putExtra("description", description);
                    intent.putExtra("analysisList", analysisList);

                    intent.putExtra("editList", (Serializable) editList);
                    intent.putExtra("deleteEditList", (Serializable) deleteEditList);
                    intent.putExtra("check", true);
                    startActivityForResult(intent,editDiagnosisTag);
                }
            });
            llReasonEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ChangeCauseActivity.class);
                    intent.putExtra("teamId", teamId);
                    intent.putExtra("medicalClassID", MedicalClassID);
                    intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
                    intent.putExtra("onlyOneReasonList", onlyOneReasonList);
                    startActivityForResult(intent,editDiagnosisTag);
                }
            });
        } else if (reviewcheck == 2) {
            // Review mode hides the edit controls for every role, since the role check above skips
            // reviewcheck 2.
            diagnosisEditable(false);
        }
        return view;
    }

    /**
     * Toggles all three edit entry points together; GONE also removes them from the layout, not
     * just from view.
     */
    public void diagnosisEditable(boolean flag) {
        if (flag) {
            diagnosisNext.setVisibility(View.VISIBLE);
            analysisProblemsNext.setVisibility(View.VISIBLE);
            llReasonEdit.setVisibility(View.VISIBLE);
        } else {
            diagnosisNext.setVisibility(View.GONE);
            analysisProblemsNext.setVisibility(View.GONE);
            llReasonEdit.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化排序诊断RecyclerView
     */
    private void initSortDiagnosticAdapter() {
        // Rebuilt on every fetch over the shared sortList, so it always shows the latest parsed
        // diagnoses.
        sortDiagnosticAdapter = new BaseQuickAdapter<EditDiagnosisModel>(getContext(), R.layout.layout_sort_diagnostic_list, sortList) {
            @Override
            protected void convert(BaseViewHolder holder, EditDiagnosisModel item, int position) {
                TextView diagnosisNumber = holder.getView(R.id.diagnosisNumber);
                TextView diagnosisText = holder.getView(R.id.diagnosisText);
                // Rows are numbered by list position starting at 1, so the third row shows "3"
                // whatever its showOrder is.
                diagnosisNumber.setText(position + 1 + "");
                diagnosisText.setText(item.getName());
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        sortDiagnosticList.setLayoutManager(linearLayoutManager);
        sortDiagnosticList.setAdapter(sortDiagnosticAdapter);
    }

    /**
     * 初始化分析问题图片适配器
     */
    private void initAnalysisProblemsImgAdapter() {
        analysisProblemsImgAdapter = new BaseQuickAdapter<QuestionAnswerFileBean>(getContext(), R.layout.layout_analysis_problems_img, analysisList) {
            @Override
            protected void convert(BaseViewHolder holder, final QuestionAnswerFileBean item, int position) {
                final ImageView analysisProblemsImg = holder.getView(R.id.analysisProblemsImg);
                TextView text = holder.getView(R.id.text);
                String name = item.getName();
                // Image files get a cached thumbnail, and other files get a type icon with their
                // name.
                if (DataUtils.isImage(item.getType())) {

                    String md5 = item.getMd5();
                    if (md5 == null) {
                        md5 = "";
                    }
                    // For example, ID "7" with a null md5 gives
                    // "ImgqueryDiagnosisAnalysisFile7_.png"; a different md5 gives a different
                    // cache name.
                    name = "ImgqueryDiagnosisAnalysisFile" + item.getID() + "_" + md5 + ".png";
                    DownLoadFileRequest downLoadFileRequest = new DownLoadFileRequest();
                    downLoadFileRequest.setAction("queryDiagnosisAnalysisFile");
                    downLoadFileRequest.setID(item.getID());
                    DownLoadImageTask downLoadImageTask = new DownLoadImageTask(mContext, analysisProblemsImg);
                    // The task receives the cache name, a request for this file's ID, and the
                    // target view.
                    downLoadImageTask.checkLocalImg(name, downLoadFileRequest, analysisProblemsImg);
                    FilePathModel filePathModel = new FilePathModel();
                    String path = filePathModel.getImagePath() + "/" + name;

                    // This overwrites the shared item's name with the cache name; the click
                    // handler finds the item by matching that name against getImageList.
                    item.setName(name);
                    item.setPath(path);
                } else {
                    // The text view is filled only in this branch; image rows leave it as
                    // inflated.
                    analysisProblemsImg.setImageResource(DataUtils.getFileResources(item.getType()));
                    text.setText(DataUtils.getNullText(item.getName()));
                }

                analysisProblemsImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only items whose type is exactly "1" open PhotosActivity; clicks on
                        // other items do nothing.
                        if (item.getType().equals("1")) {
                            ArrayList<QuestionAnswerFileBean> images = getImageList(analysisList);
                            int currentIndex = -1;
                            // The loop has no break, so the last matching name wins; if nothing
                            // matches, -1 is passed as the index.
                            for (int i = 0; i < images.size(); i++) {
                                if (item.getName().equals(images.get(i).getName())) {
                                    currentIndex = i;
                                }
                            }
                            PhotosActivity.start(getActivity(), currentIndex, 2, images);
                        }

                    }
                });

            }
        };
        // Five columns, so the sixth file starts a second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        analysisProblemsImgList.setLayoutManager(gridLayoutManager);
        analysisProblemsImgList.setAdapter(analysisProblemsImgAdapter);
        //刷新适配器
        analysisProblemsImgAdapter.notifyDataSetChanged();
    }

    /**
     * Builds new beans for the image entries only, copying name and type and rebuilding the path
     * with the same formula the adapter uses; the ID and md5 are not copied.
     */
    private ArrayList<QuestionAnswerFileBean> getImageList(List<QuestionAnswerFileBean> list) {
        ArrayList<QuestionAnswerFileBean> onlyImageList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (DataUtils.isImage(list.get(i).getType())) {
                QuestionAnswerFileBean bean = new QuestionAnswerFileBean();
                String md5 = list.get(i).getMd5();
                if (md5 == null) {
                    md5 = "";
                }
                String name = "ImgqueryDiagnosisAnalysisFile" + list.get(i).getID() + "_" + md5 + ".png";
                bean.setName(list.get(i).getName());
                bean.setType(list.get(i).getType());
                bean.setPath(new FilePathModel().getImagePath() + "/" + name);
                onlyImageList.add(bean);
            }
        }
        return onlyImageList;
    }

    /**
     * 初始化更改诊断适配器
     */
    private void initChangesDiagnoseAdapter() {
        // The list is cleared first so that repeated fetches do not pile up entries in the list
        // the adapter and intents share.
        onlyOneReasonList.clear();
        if (changesList!=null&&changesList.size()>0){
            onlyOneReasonList.add(changesList.get(0));
        }
        changesDiagnoseAdapter = new BaseQuickAdapter<String>(getContext(), R.layout.layout_changes_diagnose, onlyOneReasonList) {
            @Override
            protected void convert(BaseViewHolder holder, String item, int position) {
                TextView changesDiagnoseText = holder.getView(R.id.changesDiagnoseText);
                // An empty reason shows the placeholder "(未填写)" instead of a blank row.
                if (!item.equals("")) {
                    changesDiagnoseText.setText(item);
                } else {
                    changesDiagnoseText.setText("(未填写)");
                }
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        changesDiagnoseList.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off so the list scrolls with the enclosing SpringView
        // content.
        changesDiagnoseList.setNestedScrollingEnabled(false);
        changesDiagnoseList.setAdapter(changesDiagnoseAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // These analytics calls are paired with the one in onPause so the fragment's view time is
        // bracketed.
        UMConstant.onEventAnalytics(getActivity(), "DIAGNOSIS_VIEW");
        UMConstant.onFragmentAnalytics("诊断页面", true);
    }
    @Override
    public void onPause() {
        super.onPause();
        UMConstant.onFragmentAnalytics("诊断页面", false);
    }

    private void getMyGroupDiagnosis() {
        // The numeric fields are turned into strings by concatenation, so 0 becomes "0".
        String MedicalClassID = this.MedicalClassID + "";
        String teamID = this.teamId + "";
        String medicalCaseScenarioID = this.medicalCaseScenarioID + "";
        DiagnosisUtil.getMyGroupDiagnosis(MedicalClassID, teamID, medicalCaseScenarioID, getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                try {
                    if (error != null) {
                        // A transport error shows a retry dialog and leaves the lists as they
                        // were.
                        PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好",
                                "", 14, R.color.warmGrey), null);
                        stop();
                    } else {
                        JSONObject responseObj = (JSONObject) response;
                        boolean success = responseObj.getBoolean("success");
                        if (success) {
                            JSONArray jsonArray = responseObj.getJSONArray("data");
                            // Only the first element of data is read; an empty array sets checkNum
                            // to 11 instead.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // 排序诊断
                                JSONArray jsonDiagnosisContent = jsonArray.getJSONObject(0).getJSONArray("diagnosisContent");
                                sortList.clear();
                                for (int i = 0; i < jsonDiagnosisContent.length(); i++) {
                                    String diagnosisId = jsonDiagnosisContent.getJSONObject(i).getString("ID");
                                    String name = jsonDiagnosisContent.getJSONObject(i).getString("name");
                                    // showOrder arrives as a string and is stored plus one, so "0"
                                    // becomes order 1; a non-numeric value throws
                                    // NumberFormatException, which the catch below handles.
                                    int showOrder = Integer.valueOf(jsonDiagnosisContent.getJSONObject(i).getString("showOrder"));
                                    EditDiagnosisModel editDiagnosisModel = new EditDiagnosisModel(diagnosisId, showOrder + 1, name);
                                    editDiagnosisModel.setVindicateDiagnosisID(jsonDiagnosisContent.getJSONObject(i).getString("vindicateDiagnosisId"));
                                    sortList.add(editDiagnosisModel);
                                }
                                if (sortList.size() > 0) {
                                    sortDiagnosticText.setVisibility(View.GONE);
                                }
                                // The adapter is recreated each time instead of being notified of
                                // the change.
                                initSortDiagnosticAdapter();
                                // 问题分析
                                JSONArray diagnosisAnalysis = jsonArray.getJSONObject(0).getJSONArray("diagnosisAnalysis");
                                // When this section is empty, the previous description, text and
                                // analysisList are kept unchanged.
                                if (diagnosisAnalysis != null && diagnosisAnalysis.length() > 0) {
                                    description = diagnosisAnalysis.getJSONObject(0).getString("description");
                                    // An empty description shows the placeholder text.
                                    if (description.equals("")) {
                                        analysisProblemsText.setText("(未填写)");
                                    } else {
                                        analysisProblemsText.setText(description);
                                    }
                                    JSONArray diagnosisAnalysisFile = diagnosisAnalysis.getJSONObject(0).getJSONArray("diagnosisAnalysisFile");
                                    analysisList.clear();
                                    for (int i = 0; i < diagnosisAnalysisFile.length(); i++) {
                                        QuestionAnswerFileBean analysisFile = new QuestionAnswerFileBean();
                                        String fileId = diagnosisAnalysisFile.getJSONObject(i).getString("ID");
                                        String file = diagnosisAnalysisFile.getJSONObject(i).getString("file");
                                        String name = diagnosisAnalysisFile.getJSONObject(i).getString("name");
                                        String type = diagnosisAnalysisFile.getJSONObject(i).getString("type");
                                        String md5 = diagnosisAnalysisFile.getJSONObject(i).getString("md5");
                                        analysisFile.setID(fileId);
                                        analysisFile.setFile(file);
                                        analysisFile.setName(name);
                                        analysisFile.setType(type);
                                        analysisFile.setMd5(md5);
                                        analysisList.add(analysisFile);
                                    }
                                    if (analysisList.size() > 0) {
                                        // The text turns black only when at least one file is
                                        // attached.
                                        analysisProblemsText.setTextColor(getResources().getColor(R.color.black));
                                    }
                                    initAnalysisProblemsImgAdapter();
                                }
                                // 更改诊断
                                JSONArray diagnosisChangeReason = jsonArray.getJSONObject(0).getJSONArray("diagnosisChangeReason");
                                // Each entry's reason string is collected, but the view later
                                // shows only the first.
                                changesList.clear();
                                for (int i = 0; i < diagnosisChangeReason.length(); i++) {
                                    String reason = diagnosisChangeReason.getJSONObject(i).getString("reason");
                                    changesList.add(reason);
                                }
                                if (changesList.size() > 0) {
                                    changesDiagnoseText.setVisibility(View.GONE);
                                }
                                initChangesDiagnoseAdapter();
                                // The marker is reset because this response did contain data.
                                checkNum = 0;
                            }else {
                                checkNum=11;
                            }
                            // The header is released on success whether or not data was present.
                            stop();
                        } else {
                            // success false shows the server's error through the shared tip
                            // dialog.
                            ApiErrorTipUtils.apiErrorTipDialog(getActivity(), responseObj);
                            stop();
                        }
                    }
                } catch (Exception ex) {
                    // Any parse failure ends here, such as a missing key, a wrong type or a bad
                    // number, and it shows the generic retry dialog.
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
                    stop();
                }
            }
        });
    }

    private void stop() {
        // Finishes the SpringView refresh; every path of getMyGroupDiagnosis and the no-team
        // refresh call it.
        mySpringView.onFinishFreshAndLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return with this code reloads the data, even when the edit screen was cancelled.
        if (requestCode==editDiagnosisTag){
            getMyGroupDiagnosis();
        }
    }
}
