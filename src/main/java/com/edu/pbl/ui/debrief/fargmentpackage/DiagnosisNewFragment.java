/*
 * Shows one team's diagnosis debrief: the ranked diagnosis list, the analysis text with its
 * attached files, and the first recorded reason for changing the diagnosis. onCreateView reads ids
 * and state from the hosting DebriefNewActivity and the launching intent, and fetches data when
 * teamId is positive. It also decides whether the three edit entry points are shown. The fetch
 * callback rebuilds sortList, analysisList and changesList, recreates the matching adapters, and
 * calls stop() on each outcome to end pull-to-refresh. Each edit entry opens an activity with the
 * same request code, and any return from one reloads the data.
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
import com.edu.pbl.ui.debrief.DebriefNewActivity;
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

public class DiagnosisNewFragment extends Fragment {

    /**
     * Shared by all three edit screens, so onActivityResult cannot tell which one returned and
     * reloads everything for any of them.
     */
    private static final int editDiagnosisTag = 1;//修正诊断跳转标记

    //修正后的排序
    private List<EditDiagnosisModel> sortList = new ArrayList<>();
    //分析问题文件
    private ArrayList<QuestionAnswerFileBean> analysisList = new ArrayList<>();
    //改变诊断的原因列表
    private List<String> changesList = new ArrayList<>();
    /**
     * Set to 0 when the server returns at least one data row and to 11 when the data array is
     * empty. It is only forwarded to EditDiagnosisActivity.
     */
    private int checkNum = 0;

    /**
     * Analysis text from the first diagnosisAnalysis entry. It stays null until a response
     * contains one, and is forwarded unchanged to the edit screens.
     */
    private String description;
    private String managerId;
    private int teamId;
    /**
     * Compared with progress in onCreateView to decide whether editing is allowed, and sent with
     * every fetch and edit intent.
     */
    private int medicalCaseScenarioID = 0;
    //屏幕进度
    private int progress = 0;
    //案例是否结束
    private boolean isCourseEnd = false;
    //审阅控制
    private int reviewcheck;
    /**
     * Read from the launching intent with default 0. It is sent to the server as a decimal string,
     * so a missing extra becomes "0".
     */
    private int MedicalClassID;

    /**
     * The fragment assumes DebriefNewActivity as its host; the cast in onCreateView throws
     * ClassCastException under any other activity.
     */
    private DebriefNewActivity parent;


    private RecyclerView sortDiagnosticList;
    private RecyclerView changesDiagnoseList;
    private RecyclerView analysisProblemsImgList;
    private LinearLayout diagnosisNext;
    private LinearLayout analysisProblemsNext;
    private LinearLayout llReasonEdit;
    private TextView analysisProblemsText;
    private TextView changesDiagnoseText;
    private TextView sortDiagnosticText;


    /**
     * Pull-to-refresh container. Every path through the fetch callback ends with stop() so the
     * header does not keep spinning.
     */
    private SpringView mySpringView;

    //诊断排序
    private BaseQuickAdapter<EditDiagnosisModel> sortDiagnosticAdapter;
    //改变诊断的原因
    private BaseQuickAdapter<String> changesDiagnoseAdapter;
    //讨论问题图片
    private BaseQuickAdapter<QuestionAnswerFileBean> analysisProblemsImgAdapter;
    private PreviewFilePopwindow previewPop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_diagnosis, container, false);
        // Must run before the reads below, which all take their values from the host activity.
        parent = (DebriefNewActivity) getActivity();
        managerId = parent.getManagerId();
        teamId = parent.getTeamId();
        medicalCaseScenarioID = parent.getMedicalCaseScenarioID();
        //审阅标识
        reviewcheck = getActivity().getIntent().getIntExtra("reviewcheck", 0);
        MedicalClassID = getActivity().getIntent().getIntExtra("medicalClassID", 0);
        //得到界面进度
        progress = parent.getProgress();
        isCourseEnd = parent.isCourseEnd();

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

        mySpringView.setHeader(new DefaultHeader(getContext()));
        // With a non-positive teamId nothing is fetched, so the lists stay empty and no adapter is
        // ever attached to the three RecyclerViews.
        if (teamId > 0) {
            getMyGroupDiagnosis();
        }
        //判断是否有修改权限
        if (DataUtils.isStudentApp(getActivity())) {
            // Visibility is only decided here for the student app, when the current employee is
            // the team's manager and reviewcheck is not 2. Example: progress 2, scenario 3, course
            // running shows the entries; progress 4 hides them. Other users keep the layout's
            // default visibility.
            if (SharedPreferencesUtils.getEmployeeId().equals(managerId)) {
                if (reviewcheck != 2) {
                    //设置修正诊断可编辑
                    if (progress <= this.medicalCaseScenarioID && !isCourseEnd) {
                        diagnosisEditable(true);
                    } else {
                        diagnosisEditable(false);
                    }
                }
            }
        }

        // A pull with no team only ends the refresh animation, because there is nothing to fetch.
        mySpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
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


        // Click listeners are attached only when reviewcheck is 0. A value of 2 hides the entries,
        // and any other value leaves them without listeners.
        if (reviewcheck == 0) {

            /*
             * 修正诊断
             * */
            diagnosisNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the currently loaded state so the editor starts from it. sortList is
                    // declared as List and is cast to Serializable for putExtra. onlyOneReasonList
                    // holds at most the first change reason.
                    Intent intent = new Intent(getContext(), EditDiagnosisActivity.class);
                    intent.putExtra("teamId", teamId);
                    intent.putExtra("medicalClassID", MedicalClassID);
                    intent.putExtra("analysisList", analysisList);
                    intent.putExtra("sortList", (Serializable) sortList);
                    intent.putExtra("description", description);
                    intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
                    intent.putExtra("checkNum", checkNum);
                    intent.putExtra("onlyOneReasonList", onlyOneReasonList);
                    startActivityForResult(intent, editDiagnosisTag);


                }
            });
            analysisProblemsNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // editList and deleteEditList start empty for each launch, and "check" is
                    // always true from this entry.
                    Intent intent = new Intent(getContext(), AnalysisProblemsActivity.class);
                    ArrayList<QuestionAnswerFileBean> editList = new ArrayList<>();
                    ArrayList<QuestionAnswerFileBean> deleteEditList = new ArrayList<>();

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
                    startActivityForResult(intent, editDiagnosisTag);


                }
            });
            llReasonEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The reason editor only needs the ids and the single reason shown here, not
                    // the diagnosis or analysis data.
                    Intent intent = new Intent(getContext(), ChangeCauseActivity.class);

                    intent.putExtra("teamId", teamId);
                    intent.putExtra("medicalClassID", MedicalClassID);
                    intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
                    intent.putExtra("onlyOneReasonList", onlyOneReasonList);
                    startActivityForResult(intent, editDiagnosisTag);


                }
            });

        } else if (reviewcheck == 2) {
            //设置修正诊断不可编辑
            diagnosisEditable(false);
        }
        return view;
    }

    /**
     * Toggles all three edit entry points together; GONE also removes them from the layout rather
     * than only hiding them.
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
     * 初始化诊断排序adapter
     */
    private void initSortDiagnosticAdapter() {

        // Bound directly to sortList, and rebuilt on every successful fetch after sortList has
        // been refilled.
        sortDiagnosticAdapter = new BaseQuickAdapter<EditDiagnosisModel>(getContext(), R.layout.layout_sort_diagnostic_list, sortList) {
            @Override
            protected void convert(BaseViewHolder helper, EditDiagnosisModel item, int position) {
                TextView diagnosisNumber = helper.getView(R.id.diagnosisNumber);
                TextView diagnosisText = helper.getView(R.id.diagnosisText);
                // The number comes from the adapter position, not from showOrder. The int addition
                // runs before the string concatenation, so position 2 shows "3", not "21".
                diagnosisNumber.setText(position + 1 + "");
                diagnosisText.setText(item.getName());

            }
        };
        //创建默认的线性LayoutManager
        LinearLayoutManager mRecyclerviewLayoutManager = new LinearLayoutManager(getContext());


        //竖直方向
        mRecyclerviewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sortDiagnosticList.setLayoutManager(mRecyclerviewLayoutManager);
        sortDiagnosticList.setAdapter(sortDiagnosticAdapter);

    }

    /**
     * 初始化分析问题文件
     */
    private void initAnalysisProblemsImgAdapter() {

        // Image items get a thumbnail from a locally cached file or a download. Other types get a
        // type icon plus their name.
        analysisProblemsImgAdapter = new BaseQuickAdapter<QuestionAnswerFileBean>(getContext(), R.layout.layout_analysis_problems_img, analysisList) {
            @Override
            protected void convert(BaseViewHolder helper, QuestionAnswerFileBean item, int position) {

                ImageView analysisProblemsImg = helper.getView(R.id.analysisProblemsImg);
                TextView image = helper.getView(R.id.text);
                if (DataUtils.isImage(item.getType())) {

                    String md5 = item.getMd5();
                    // A missing md5 is treated as empty, so the cache name is built the same way
                    // here and in getImageList.
                    if (md5 == null) {
                        md5 = "";
                    }
                    // The cache name combines file ID and md5. For example, ID "7" and md5 "ab"
                    // give "ImgqueryDiagnosisAnalysisFile7_ab.png", so a changed md5 yields a new
                    // file name.
                    String fileName = "ImgqueryDiagnosisAnalysisFile" + item.getID() + "_" + md5 + ".png";
                    DownLoadFileRequest downLoadRequest = new DownLoadFileRequest();
                    downLoadRequest.setAction("queryDiagnosisAnalysisFile");
                    downLoadRequest.setID(item.getID());
                    //下载图片初始化
                    DownLoadImageTask downLoadImageTask = new DownLoadImageTask(mContext, analysisProblemsImg);
                    // Hands the cache name and a download request for this file's ID to
                    // DownLoadImageTask, which fills analysisProblemsImg.
                    downLoadImageTask.checkLocalImg(fileName, downLoadRequest, analysisProblemsImg);
                    String path = new FilePathModel().getImagePath() + "/" + fileName;

                    // Overwrites the bound item's name and path with the cache name and local
                    // path. getImageList copies names from these same objects, so the click
                    // handler below compares matching names.
                    item.setName(fileName);
                    item.setPath(path);


                } else {

                    int fileResources = DataUtils.getFileResources(item.getType());
                    analysisProblemsImg.setImageResource(fileResources);
                    image.setText(DataUtils.getNullText(item.getName()));

                }
                analysisProblemsImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only items whose type is exactly "1" open the photo viewer; clicks on
                        // other items do nothing.
                        if (item.getType().equals("1")) {

                            ArrayList<QuestionAnswerFileBean> imgList = getImageList(analysisList);
                            // Stays -1 when no image has this name. If several share a name, the
                            // last match wins.
                            int currentTag = -1;
                            for (int i = 0; i < imgList.size(); i++) {
                                if (item.getName().equals(imgList.get(i).getName())) {
                                    currentTag = i;
                                }
                            }
                            // The viewer receives the filtered image list, so the index refers to
                            // images only, not to analysisList.
                            PhotosActivity.start(getActivity(), currentTag, 2, imgList);
                        }
                    }
                });
            }
        };
        //创建网格LayoutManager，每行5列
        GridLayoutManager mRecyclerviewLayoutManager = new GridLayoutManager(getContext(), 5);


        //竖直方向
        mRecyclerviewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A 5-column grid: for example, 7 files fill one full row and two cells of the next.
        analysisProblemsImgList.setLayoutManager(mRecyclerviewLayoutManager);
        analysisProblemsImgList.setAdapter(analysisProblemsImgAdapter);
        analysisProblemsImgAdapter.notifyDataSetChanged();

    }

    /*
     * 筛选出图片
     * */

    private ArrayList<QuestionAnswerFileBean> getImageList(List<QuestionAnswerFileBean> list) {
        // Builds fresh beans holding only name, type and the local cache path, derived exactly as
        // in the adapter. ID and md5 are not copied. The input list is left unchanged.
        ArrayList<QuestionAnswerFileBean> queryBriefingFileList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {

            if (DataUtils.isImage(list.get(i).getType())) {
                QuestionAnswerFileBean questionAnswerFileBean = new QuestionAnswerFileBean();
                //图片
                String md5 = list.get(i).getMd5();
                if (md5 == null) {
                    md5 = "";
                }
                String fileName = "ImgqueryDiagnosisAnalysisFile" + list.get(i).getID() + "_" + md5 + ".png";
                questionAnswerFileBean.setName(list.get(i).getName());
                questionAnswerFileBean.setType(list.get(i).getType());
                questionAnswerFileBean.setPath(new FilePathModel().getImagePath() + "/" + fileName);
                queryBriefingFileList.add(questionAnswerFileBean);
            }
        }

        return queryBriefingFileList;
    }

    //目前只显示第一条原因并可以修改
    private ArrayList<String> onlyOneReasonList = new ArrayList<String>();

    /**
     * 初始化改变诊断的原因
     */
    private void initChangesDiagnoseAdapter() {
        // The same list object is reused and passed to the edit intents, so it is cleared and
        // refilled rather than replaced. An empty changesList leaves it empty and the adapter
        // shows no rows.
        onlyOneReasonList.clear();
        if (changesList != null && changesList.size() > 0) {
            onlyOneReasonList.add(changesList.get(0));
        }

        changesDiagnoseAdapter = new BaseQuickAdapter<String>(getContext(), R.layout.layout_changes_diagnose, onlyOneReasonList) {
            @Override
            protected void convert(BaseViewHolder helper, String item, int position) {
                TextView changesDiagnoseText = helper.getView(R.id.changesDiagnoseText);
                // An empty reason still gets a row, showing the "(未填写)" placeholder instead of
                // blank text.
                if (!item.equals("")) {
                    changesDiagnoseText.setText(item);
                } else {
                    changesDiagnoseText.setText("(未填写)");
                }
            }
        };
        //创建默认的线性LayoutManager
        LinearLayoutManager mRecyclerviewLayoutManager = new LinearLayoutManager(getContext());
        //竖直方向
        mRecyclerviewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        changesDiagnoseList.setLayoutManager(mRecyclerviewLayoutManager);
        //禁用嵌套滑动
        changesDiagnoseList.setNestedScrollingEnabled(false);
        // The adapter is recreated on each fetch, so the view always shows the reason list as it
        // stood after the latest load.
        changesDiagnoseList.setAdapter(changesDiagnoseAdapter);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a view event on every resume, paired with the page-start and page-end calls in
        // onResume and onPause.
        UMConstant.onEventAnalytics(getActivity(), "DIAGNOSIS_VIEW");
        UMConstant.onFragmentAnalytics("诊断页面", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page tracking opened in onResume.
        UMConstant.onFragmentAnalytics("诊断页面", false);
    }

    /*
     * 获取最新的诊断信息
     * */
    private void getMyGroupDiagnosis() {

        // The ids are sent as strings built by concatenation. The callback updates views directly,
        // so it relies on the fragment's views still existing when it runs.
        DiagnosisUtil.getMyGroupDiagnosis(MedicalClassID + "", teamId + "", medicalCaseScenarioID + "", getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object object, Exception e) {
                try {
                    if (e != null) {
                        // A transport error shows a retry dialog and leaves the previously loaded
                        // lists untouched.
                        PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        stop();
                    } else {
                        JSONObject json = (JSONObject) object;
                        boolean success = json.getBoolean("success");
                        if (success) {
                            JSONArray jsonArray = json.getJSONArray("data");
                            // Only the first element of data is used. An empty array skips all
                            // list updates and just sets checkNum to 11.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject jsonA = jsonArray.getJSONObject(0);

                                //修正诊断排序
                                JSONArray sort = jsonA.getJSONArray("diagnosisContent");
                                sortList.clear();
                                for (int i = 0; i < sort.length(); i++) {
                                    JSONObject jsonObject = sort.getJSONObject(i);
                                    String id = sort.getJSONObject(i).getString("ID");
                                    String name = sort.getJSONObject(i).getString("name");
                                    // showOrder arrives as a string and is stored plus one: "0"
                                    // becomes 1. A non-numeric value throws NumberFormatException,
                                    // which the outer catch turns into the retry dialog.
                                    int showOrder = Integer.valueOf(sort.getJSONObject(i).getString("showOrder"));

                                    EditDiagnosisModel model = new EditDiagnosisModel(id, showOrder + 1, name);
                                    String temp = jsonObject.getString("vindicateDiagnosisId");
                                    model.setVindicateDiagnosisID(temp);
                                    sortList.add(model);
                                }
                                // The empty-state hint is hidden once rows exist but is never made
                                // visible again here, even if a later fetch returns none.
                                if (sortList.size() > 0) {
                                    sortDiagnosticText.setVisibility(View.GONE);
                                }
                                initSortDiagnosticAdapter();
                                //讨论问题
                                JSONArray analysis = jsonA.getJSONArray("diagnosisAnalysis");
                                // When the analysis array is empty, description and analysisList
                                // keep their previous values and the file adapter is not rebuilt.
                                if (analysis != null && analysis.length() > 0) {
                                    JSONObject analysisO = analysis.getJSONObject(0);
                                    description = analysis.getJSONObject(0).getString("description");

                                    if (description.equals("")) {
                                        analysisProblemsText.setText("(未填写)");
                                    } else {
                                        analysisProblemsText.setText(description);
                                    }
                                    JSONArray files = analysisO.getJSONArray("diagnosisAnalysisFile");
                                    // Cleared only inside this branch, so the files from an
                                    // earlier load survive a response without analysis entries.
                                    analysisList.clear();
                                    for (int i = 0; i < files.length(); i++) {
                                        QuestionAnswerFileBean questionAnswerFileBean = new QuestionAnswerFileBean();
                                        String id = files.getJSONObject(i).getString("ID");
                                        String name = files.getJSONObject(i).getString("file");
                                        String file = files.getJSONObject(i).getString("name");
                                        String type = files.getJSONObject(i).getString("type");
                                        String md5 = files.getJSONObject(i).getString("md5");
                                        questionAnswerFileBean.setID(id);
                                        questionAnswerFileBean.setFile(file);
                                        questionAnswerFileBean.setName(name);
                                        questionAnswerFileBean.setType(type);
                                        questionAnswerFileBean.setMd5(md5);
                                        analysisList.add(questionAnswerFileBean);

                                    }
                                    // The text turns black when files are attached; otherwise it
                                    // keeps its layout color.
                                    if (analysisList.size() > 0) {
                                        analysisProblemsText.setTextColor(getResources().getColor(R.color.black));
                                    }
                                    initAnalysisProblemsImgAdapter();

                                }

                                //更改诊断
                                JSONArray reason = jsonA.getJSONArray("diagnosisChangeReason");
                                // Replaced completely on each load that has data rows. A missing
                                // "diagnosisChangeReason" key throws and lands in the catch below.
                                changesList.clear();
                                for (int i = 0; i < reason.length(); i++) {
                                    String changesReason = reason.getJSONObject(i).getString("reason");
                                    changesList.add(changesReason);
                                }
                                if (changesList.size() > 0) {
                                    changesDiagnoseText.setVisibility(View.GONE);
                                }
                                initChangesDiagnoseAdapter();

                                // Reset to 0 here, so a successful load always clears an earlier
                                // 11.
                                checkNum = 0;
                            } else {
                                checkNum = 11;
                            }

                            stop();
                        } else {
                            // success false shows the server's error through ApiErrorTipUtils and
                            // changes no state.
                            ApiErrorTipUtils.apiErrorTipDialog(getActivity(), json);
                            stop();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
                    stop();
                }


            }
        });


    }

    /**
     * Ends both refresh and load-more on the SpringView. It is safe to call when no refresh is
     * running, as onCreateView's first fetch does.
     */
    private void stop() {
        mySpringView.onFinishFreshAndLoad();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code is, so backing out of an editor also refetches. Unlike
        // onCreateView and onRefresh, teamId is not checked before this fetch.
        if (requestCode == editDiagnosisTag) {
            getMyGroupDiagnosis();
        }
    }


}
