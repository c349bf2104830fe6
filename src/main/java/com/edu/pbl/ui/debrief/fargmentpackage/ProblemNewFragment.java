/*
 * Shows a debrief's questions in two lists, group questions and case questions, and keeps them in
 * sync with the server. Group questions are bundled by author, each bundle with its keywords, and
 * case questions form a flat list. In basic mode two tabs switch between the lists; otherwise only
 * the case list is shown. The isCaseQuestion flag decides which list requestQuestionFromServer
 * reloads, and that method runs at view creation, on tab clicks, after a successful homework
 * change and when a child screen returns RESULT_OK. Item callbacks from the two adapters open
 * answer or edit screens, or toggle a question's homework flag. The host activity supplies the
 * ids, the manager id and the progress and toast helpers.
 */
package com.edu.pbl.ui.debrief.fargmentpackage;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.AnswerQuestionActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.QuestionEditActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter.QuestionCaseAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter.QuestionGroupAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionGroupInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionInfo;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.GuidanceUtil;
import com.edu.pbl.utility.HomeWorkUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.MedicalClassUtil;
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

/**
 * Serves as the click listener for the add-question text and both tab icons, all dispatched by
 * view id in onClick.
 */
public class ProblemNewFragment extends Fragment implements View.OnClickListener {

    private SpringView mGroupSpringView, mCaseSpringView;
    private ImageView ivGroupTab, ivCaseTab;
    private LinearLayout llQuestionTabBg, llAddQuestionBg;
    private TextView tvAddQuestion;
    private RecyclerView rvGroupQuestion, rvCaseQuestion;
    /**
     * isCaseQuestion marks which list is on screen and so which request requestQuestionFromServer
     * sends. isBasicModel is replaced by the host's value in onCreateView.
     */
    private boolean isCaseQuestion = false, isBasicModel = true; //是否是临床案例问题
    private DebriefNewActivity parent;
    /**
     * All four are read once in onCreateView. reviewCheck comes from the host intent, defaults to
     * 0, and a value of 2 keeps the add-question bar hidden.
     */
    private int medicalClassID, medicalCaseScenarioID, teamId, reviewCheck;
    private String managerId;
    private QuestionCaseAdapter mQuestionCaseAdapter;
    private QuestionGroupAdapter mQuestionGroupAdapter;
    /**
     * The case list is replaced by a new object on every successful case response, so the adapter
     * has to be handed the new reference each time.
     */
    private List<QuestionInfo> questionCaseList = new ArrayList<>();
    /**
     * The group list keeps one instance for the fragment's lifetime. It is cleared and refilled in
     * place, and the group adapter received this same instance in its constructor.
     */
    private List<QuestionGroupInfo> questionGroupList = new ArrayList<>();

    //问题引导界面工具类
    private GuidanceUtil util;

    /**
     * Positions index straight into questionCaseList. Every case callback passes isCase as true to
     * changeAnswerListener; only the edit flag differs between add and edit.
     */
    QuestionCaseAdapter.OnQuestionCaseItemListener mQuestionCaseItemListener = new QuestionCaseAdapter.OnQuestionCaseItemListener() {
        @Override
        public void onAddAnswerListener(final int position) {
            QuestionInfo questionInfo = questionCaseList.get(position);
            changeAnswerListener(questionInfo, true, false);
        }

        @Override
        public void onEditAnswerListener(final int position) {
            QuestionInfo questionInfo = questionCaseList.get(position);
            changeAnswerListener(questionInfo, true, true);
        }

        @Override
        public void onSetHomeworkListener(final int position) {
            QuestionInfo questionInfo = questionCaseList.get(position);
            setHomeworkListener(questionInfo);
        }
    };

    /**
     * position selects an author's group in questionGroupList, and subPosition selects a question
     * inside that group's own question list.
     */
    QuestionGroupAdapter.OnQuestionGroupItemListener mQuestionGroupItemListener = new QuestionGroupAdapter.OnQuestionGroupItemListener() {
        @Override
        public void onAddAnswerListener(final int position, final int subPosition) {
            QuestionInfo questionInfo = questionGroupList.get(position).getQuestionList().get(subPosition);
            changeAnswerListener(questionInfo, false, false);
        }

        @Override
        public void onEditAnswerListener(final int position, final int subPosition) {
            QuestionInfo questionInfo = questionGroupList.get(position).getQuestionList().get(subPosition);
            changeAnswerListener(questionInfo, false, true);
        }

        @Override
        public void onSetHomeworkListener(final int position, final int subPosition) {
            QuestionInfo questionInfo = questionGroupList.get(position).getQuestionList().get(subPosition);
            setHomeworkListener(questionInfo);
        }

        @Override
        public void onEditKeywordListener(final int position) {
            // Opens the question editor in edit mode (isAdd false) for the whole group. It shares
            // REQUEST_ADD_QUESTION_CODE with the add flow, so both come back through
            // onActivityResult.
            Intent intent = new Intent(getActivity(), QuestionEditActivity.class);
            intent.putExtra("questionGroupInfo", (Serializable) questionGroupList.get(position));
            intent.putExtra("isAdd", false);
            intent.putExtra("medicalClassID", medicalClassID);
            intent.putExtra("medicalClassGroupID", teamId);
            intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
            startActivityForResult(intent, REQUEST_ADD_QUESTION_CODE);
        }
    };

    public ProblemNewFragment() {
        //Required
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_problem, container, false);
        // Relaxes the main thread's StrictMode policy so disk or network work on it is not
        // flagged. The setting applies to the whole thread, not only to this fragment.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // The guidance helper must exist before any tab click, because caseQuestionClickListener
        // reads and writes its keys.
        util = new GuidanceUtil(getActivity());

        // Each pull-to-refresh view reloads only its own list, whatever isCaseQuestion currently
        // holds.
        mGroupSpringView = view.findViewById(R.id.sv_group_question_list_bg);
        mGroupSpringView.setHeader(new DefaultHeader(getActivity()));
        mGroupSpringView.setListener(groupFreshListener);

        mCaseSpringView = view.findViewById(R.id.sv_case_question_list_bg);
        mCaseSpringView.setHeader(new DefaultHeader(getActivity()));
        mCaseSpringView.setListener(caseFreshListener);


        reviewCheck = getActivity().getIntent().getIntExtra("reviewcheck", 0);

        medicalClassID = getActivity().getIntent().getIntExtra("medicalClassID", 0);
        // The cast requires the host to be DebriefNewActivity. Once set, parent also tells
        // requestQuestionFromServer that the view has been built.
        parent = (DebriefNewActivity) getActivity();
        medicalCaseScenarioID = parent.getMedicalCaseScenarioID();


        // equals is called on managerId further down, so the host must return a non-null value.
        managerId = parent.getManagerId();
        teamId = parent.getTeamId();
        isBasicModel = parent.isBasicModel();

        llQuestionTabBg = view.findViewById(R.id.ll_tab_question_bg);


        ivGroupTab = view.findViewById(R.id.iv_tab_team_question);
        ivGroupTab.setOnClickListener(this);

        ivCaseTab = view.findViewById(R.id.iv_tab_case_question);
        ivCaseTab.setOnClickListener(this);

        //设置添加问题的容器
        llAddQuestionBg = view.findViewById(R.id.ll_add_question_bg);
        tvAddQuestion = view.findViewById(R.id.tv_add_question);
        tvAddQuestion.setOnClickListener(this);

        // region 设置普通问题列表
        rvGroupQuestion = view.findViewById(R.id.rv_group_question);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvGroupQuestion.setLayoutManager(linearLayoutManager);
        // Both adapters are built from the lists that exist now. They also get managerId and
        // reviewCheck, which they use to decide per row what the current user may do.
        mQuestionGroupAdapter = new QuestionGroupAdapter(getActivity(), questionGroupList, managerId, reviewCheck);
        mQuestionGroupAdapter.setQuestionGroupItemListener(mQuestionGroupItemListener);
        rvGroupQuestion.setAdapter(mQuestionGroupAdapter);
        //endregion

        // region 设置案例问题列表
        rvCaseQuestion = view.findViewById(R.id.rv_case_question);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvCaseQuestion.setLayoutManager(linearLayoutManager);
        mQuestionCaseAdapter = new QuestionCaseAdapter(getActivity(), questionCaseList, managerId, reviewCheck);
        mQuestionCaseAdapter.setQuestionCaseItemListener(mQuestionCaseItemListener);
        rvCaseQuestion.setAdapter(mQuestionCaseAdapter);
        // endregion

        // region 如果是基础模式
        if(isBasicModel){
            isCaseQuestion = false;
            if(managerId.equals(SharedPreferencesUtils.getEmployeeId()) && reviewCheck != 2){
                llAddQuestionBg.setVisibility(View.VISIBLE);
            }else{
                llAddQuestionBg.setVisibility(View.GONE);
            }
            llQuestionTabBg.setVisibility(View.VISIBLE);
            mGroupSpringView.setVisibility(View.VISIBLE);
            mCaseSpringView.setVisibility(View.GONE);
        }else{
            isCaseQuestion = true;
            //隐藏tab
            llQuestionTabBg.setVisibility(View.GONE);
            llAddQuestionBg.setVisibility(View.GONE);
            mGroupSpringView.setVisibility(View.GONE);
            mCaseSpringView.setVisibility(View.VISIBLE);
        }
        //endregion

        requestQuestionFromServer();

        return view;
    }

    /**
     * Posting to the tab bar delays the guidance popup until after the next layout pass, so the
     * popup can anchor on ll_tab_question_bg once the bar has been measured.
     */
    private void setDrawable(final int drawable){
        llQuestionTabBg.post(new Runnable() {
            @Override
            public void run() {
                util.setPop(R.id.ll_tab_question_bg, drawable);
            }
        });
    }

    SpringView.OnFreshListener groupFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            requestGroupQuestionData();
        }

        // No paging is done, so a load-more gesture does nothing.
        @Override
        public void onLoadmore() {

        }
    };

    SpringView.OnFreshListener caseFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            requestCaseQuestionData();
        }

        @Override
        public void onLoadmore() {

        }
    };

    /**
     * Request code 10006 is not checked on return, because onActivityResult looks only at
     * resultCode. The question and the class, group and scenario ids travel as extras.
     */
    private void changeAnswerListener(QuestionInfo questionInfo, boolean isCase, boolean isEditAnswer) {
        Intent intent = new Intent(getActivity(), AnswerQuestionActivity.class);
        intent.putExtra("question", questionInfo);
        intent.putExtra("medicalClassID", medicalClassID);
        intent.putExtra("medicalClassGroupID", teamId);
        intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
        intent.putExtra("isCaseQuestion", isCase);
        intent.putExtra("isEditAnswer", isEditAnswer);
        intent.putExtra("isBasicModel", isBasicModel);
        startActivityForResult(intent, 10006);
    }

    private void setHomeworkListener(final QuestionInfo questionInfo) {
        String messages = "确定将问题设置为作业？";
        // The flag is saved in a field so that updateCallback can later pick its toast text from
        // it. A value of 1 means the question is already homework, so the prompt and the action
        // switch to cancelling it.
        isHomework = questionInfo.getIsTransferredHomework();
        messages = isHomework == 1 ? "确定要取消作业？" : messages;
        PromptUtil.alertsDialog(new DialogModel(getActivity(),
                "提示", messages, "确 定", "取 消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                String questionName = questionInfo.getQuestion();
                int questionId = questionInfo.getID();

                // The progress shown here is closed at the end of updateCallback, on both the
                // success path and the error path.
                parent.showProgress();
                if (isHomework == 1) {
                    // For example, a question with isTransferredHomework 1 goes through
                    // cancelHomework. If the server replies without an error, the list reloads and
                    // the cancel toast is shown.
                    HomeWorkUtil.cancelHomework(getActivity(), medicalClassID, teamId, questionId, updateCallback);
                } else {
                    HomeWorkUtil.setHomework(getActivity(), medicalClassID, teamId, questionId, questionName, updateCallback);
                }
            }
        });
    }

    /**
     * Shared between setHomeworkListener and updateCallback. It holds the value read when the
     * dialog last opened.
     */
    private int isHomework = 0;
    IWebAPIResponse updateCallback = new IWebAPIResponse() {
        @Override
        public void didComplete(Object datums, Exception error) {
            try {
                if (error != null) {
                    PromptUtil.tipsDialog(new DialogModel(getActivity(),
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                } else {
                    JSONObject jsonObj = (JSONObject)datums;
                    // The boolean success field is mapped to 1 or 0. If the key is missing,
                    // getBoolean throws and the catch block below shows the retry dialog.
                    int success = jsonObj.getBoolean("success") == true ? 1 : 0;

                    if(success == 1){
                        requestQuestionFromServer();
                    }else {
                        ApiErrorTipUtils.apiErrorTipDialog(getActivity(), jsonObj);
                    }

                    // The toast wording depends only on isHomework, and the toast is shown after
                    // either branch of the success check above.
                    if (isHomework == 1) {
                        parent.showToast("已取消作业！");
                    } else {
                        parent.showToast("已添加至作业！");
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
                PromptUtil.tipsDialog(new DialogModel(getActivity(),
                        "服务器繁忙", "请重试", "好"), null);
            }
            // Kept outside the try so the progress indicator closes on every path, including the
            // exception path.
            parent.closeProgress();
        }
    };

    /**
     * Used by both the add flow and the edit-keyword flow.
     */
    private final int REQUEST_ADD_QUESTION_CODE = 10089;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_question:
                addQuestionClickListener();
                break;
            case R.id.iv_tab_team_question:
                //开启小组讨论的问题页面
                groupQuestionClickListener();
                break;
            case R.id.iv_tab_case_question:
                //此处为加载案例问题
                caseQuestionClickListener();
                break;
            default:
                break;
        }
    }

    /**
     * 添加问题的点击事件
     */
    private void addQuestionClickListener() {
        Intent intent = new Intent(getActivity(), QuestionEditActivity.class);
        intent.putExtra("questionGroupInfo", new QuestionGroupInfo());
        intent.putExtra("isAdd", true);
        intent.putExtra("medicalClassID", medicalClassID);
        intent.putExtra("medicalClassGroupID", teamId);
        intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
        startActivityForResult(intent, REQUEST_ADD_QUESTION_CODE);
    }

    /**
     * 点击组问题
     */
    private void groupQuestionClickListener() {
        // Swaps the two tab icons. The add bar is shown again only under the same manager and
        // reviewCheck rule used at creation; this method never hides it.
        ivCaseTab.setImageResource(R.drawable.icon_case_question_unchecked);
        ivGroupTab.setImageResource(R.drawable.icon_team_question_checked);
        if(managerId.equals(SharedPreferencesUtils.getEmployeeId()) && reviewCheck != 2){
            llAddQuestionBg.setVisibility(View.VISIBLE);
        }
        isCaseQuestion = false;
        mGroupSpringView.setVisibility(View.VISIBLE);
        mCaseSpringView.setVisibility(View.GONE);
        requestQuestionFromServer();
    }


    /**
     * 点击案例问题
     */
    private void caseQuestionClickListener() {
        // The add bar is always hidden on the case tab, because case questions are not added from
        // this screen.
        ivCaseTab.setImageResource(R.drawable.icon_case_question_checked);
        ivGroupTab.setImageResource(R.drawable.icon_team_question_unchecked);
        llAddQuestionBg.setVisibility(View.GONE);
        isCaseQuestion = true;
        mGroupSpringView.setVisibility(View.GONE);
        mCaseSpringView.setVisibility(View.VISIBLE);
        //修改案例中问题新手引导界面
        if(util.isKey("DebrieBasicQuestionCase2.0")){
            setDrawable(R.drawable.manager_basic_question_case);
            util.setKey("DebrieBasicQuestionCase2.0", false);
        }
        requestQuestionFromServer();
    }

    /**
     * Returns without a request if onCreateView has not yet set parent. The method is public so
     * other code can trigger a reload of the visible list.
     */
    public void requestQuestionFromServer() {
        if (parent == null) {
            return;
        }
        if (isCaseQuestion) {
            requestCaseQuestionData();
        } else {
            requestGroupQuestionData();
        }
    }

    /**
     * Shows progress before sending the request. Every completion path ends by stopping the
     * refresh animation and closing progress, whether the request failed, the server reported no
     * success, or parsing threw.
     */
    public void requestCaseQuestionData() {
        //此处为案例问题
        parent.showProgress();
        MedicalClassUtil.getCaseQuestion(medicalClassID, teamId, medicalCaseScenarioID, getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object datums, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(getActivity(),
                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObj = (JSONObject)datums;
                        boolean success = jsonObj.getBoolean("success");
                        if (success) {
                            // Clearing first also empties the adapter's current list, since the
                            // adapter still holds that reference until setQuestionCaseList hands
                            // it the new one.
                            questionCaseList.clear();
                            JSONArray questionArray = jsonObj.getJSONArray("data");
                            // fastjson maps each object in the data array onto a QuestionInfo by
                            // property name and returns a brand-new list.
                            questionCaseList = JSON.parseArray(questionArray.toString(), QuestionInfo.class);
                            mQuestionCaseAdapter.setQuestionCaseList(questionCaseList);
                            mQuestionCaseAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(getActivity(),
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                mCaseSpringView.onFinishFreshAndLoad();
                parent.closeProgress();
            }
        });
    }

    /**
     * Builds the group list field by field from org.json objects. For example, a data array with
     * two authors, where the first has three keywords and two questions, produces two
     * QuestionGroupInfo entries, the first holding three KeywordInfo and two QuestionInfo objects.
     */
    public void requestGroupQuestionData() {

        //此处为一般问题
        parent.showProgress();
        MedicalClassUtil.getGroupQuestion(medicalClassID, teamId, medicalCaseScenarioID, getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object datums, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(getActivity(),
                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObj = (JSONObject)datums;
                        boolean success = jsonObj.getBoolean("success");
                        if (success) {
                            // The list is cleared before parsing. If any required key is missing,
                            // org.json throws JSONException, control jumps to the catch block, and
                            // notifyDataSetChanged is never called for the partly rebuilt list.
                            questionGroupList.clear();
                            JSONArray questionArray = jsonObj.getJSONArray("data");
                            if(questionArray != null) {
                                for(int i = 0; i < questionArray.length(); i++) {
                                    JSONObject questionObj = questionArray.getJSONObject(i);
                                    QuestionGroupInfo questionGroupInfo = new QuestionGroupInfo();
                                    questionGroupInfo.setAvatar(questionObj.getString("avatar"));
                                    questionGroupInfo.setEmployeeID(questionObj.getString("employeeID"));
                                    questionGroupInfo.setEmployeeName(questionObj.getString("employeeName"));
                                    //blockOrder
                                    questionGroupInfo.setBlockOrder(questionObj.getInt("blockOrder"));
                                    // region 设置关键词信息
                                    ArrayList<KeywordInfo> keywordList = new ArrayList<>();
                                    JSONArray keywordArray = questionObj.getJSONArray("keywordList");
                                    for(int k = 0; k < keywordArray.length(); k++) {
                                        KeywordInfo keywordInfo = new KeywordInfo();
                                        JSONObject keywordObj = keywordArray.getJSONObject(k);
                                        keywordInfo.setKeyword(keywordObj.getString("keyword"));
                                        keywordInfo.setID(keywordObj.getString("ID"));
                                        keywordInfo.setDiscussStatus(keywordObj.getInt("discussStatus"));
                                        keywordList.add(keywordInfo);
                                    }
                                    questionGroupInfo.setKeywordList(keywordList);
                                    //endregion
                                    // region 设置问题信息
                                    List<QuestionInfo> questionList = new ArrayList<>();
                                    JSONArray groupQuestionArray = questionObj.getJSONArray("questionList");
                                    for(int j = 0; j < groupQuestionArray.length(); j++) {
                                        QuestionInfo questionInfo = new QuestionInfo();
                                        JSONObject groupQuestionObj = groupQuestionArray.getJSONObject(j);
                                        questionInfo.setID(groupQuestionObj.getInt("ID"));
                                        questionInfo.setQuestion(groupQuestionObj.getString("question"));
                                        //isTransferredHomework
                                        questionInfo.setIsTransferredHomework(groupQuestionObj.getInt("isTransferredHomework"));
                                        // 设置问题回答列表
                                        JSONArray answerArray = groupQuestionObj.getJSONArray("questionAnswer");
                                        // Only the answers go through fastjson. Each answer object
                                        // is mapped onto QuestionAnswerInfo by property name.
                                        List<QuestionAnswerInfo> answerList = JSON.parseArray(answerArray.toString(), QuestionAnswerInfo.class);
                                        questionInfo.setQuestionAnswer(answerList);
                                        questionList.add(questionInfo);
                                    }
                                    questionGroupInfo.setQuestionList(questionList);
                                    //endregion
                                    questionGroupList.add(questionGroupInfo);
                                }
                                // The adapter already holds this same instance, so the setter
                                // hands back the same list before the redraw.
                                mQuestionGroupAdapter.setQuestionGroupList(questionGroupList);
                                mQuestionGroupAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(getActivity(),
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Runs after the try block so the refresh spinner and the progress dialog close
                // whatever the outcome.
                mGroupSpringView.onFinishFreshAndLoad();
                parent.closeProgress();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked. Any child screen that returns RESULT_OK, whether from the
        // answer screen or the editor, reloads the list that is currently visible.
        switch (resultCode) {
            case Activity.RESULT_OK:
                //重新加载列表
                requestQuestionFromServer();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a view event on every resume. The page-tracking call is paired, with true here
        // and false in onPause.
        UMConstant.onEventAnalytics(getActivity(), "QUESTION_VIEW");
        UMConstant.onFragmentAnalytics("问题页面", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMConstant.onFragmentAnalytics("问题页面", false);
    }
}
