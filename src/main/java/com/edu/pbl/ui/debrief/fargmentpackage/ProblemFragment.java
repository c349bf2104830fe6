/*
 * Shows the debrief questions for one class team and scenario in a pull-to-refresh list, and opens
 * AnswerProblemActivity to add or edit an answer. onCreateView reads the class, team and scenario
 * IDs from the host activity and its intent, then fetches the questions through MedicalClassUtil.
 * The same fetch runs again on pull-down and after an answer screen returns RESULT_OK. The adapter
 * calls back into the add and edit handlers with a row index and its list. Both handlers launch
 * with request code 10006, so one result branch covers both.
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
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.MedicalCaseScenarioAnswer;
import com.edu.pbl.common.MedicalCaseScenarioQuestion;
import com.edu.pbl.ui.debrief.DebriefActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.AnswerProblemActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter.ProblemListAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionInfo;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.UMConstant;
import com.google.gson.Gson;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProblemFragment extends Fragment implements ProblemListAdapter.OnAddAnswerListener, ProblemListAdapter.OnEditAnswerListener {

    private List<QuestionInfo> questionList;
    private List<MedicalCaseScenarioQuestion> medicalCaseScenarioQuestionList;
    private List<MedicalCaseScenarioAnswer> medicalCaseScenarioAnswerList;
    private ProblemListAdapter problemAdapter;
    private SpringView mySpringView;
    private ListView listProblem;
    /**
     * The IDs below are set once in onCreateView and reused by every refetch and every answer
     * launch.
     */
    private int medicalClassID;
    private int teamId;
    private int reviewcheck;
    private int medicalCaseID;
    private int medicalCaseScenarioID;
    private String managerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_problem, container, false);

        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();

            StrictMode.setThreadPolicy(policy);
        }

        listProblem = (ListView) view.findViewById(R.id.listProblem);
        mySpringView = (SpringView) view.findViewById(R.id.mySpringView);
        mySpringView.setHeader(new DefaultHeader(getActivity()));
        // Missing extras fall back to 0.
        medicalCaseID = getActivity().getIntent().getIntExtra("medicalCaseID", 0);
        reviewcheck = getActivity().getIntent().getIntExtra("reviewcheck", 0);
        medicalClassID = getActivity().getIntent().getIntExtra("medicalClassID", 0);

        // The cast requires the host to be a DebriefActivity, or it throws ClassCastException.
        DebriefActivity activity = (DebriefActivity) getActivity();
        medicalCaseScenarioID = activity.getMedicalCaseScenarioID();
        managerId = activity.getManagerId();
        teamId = activity.getTeamId();

        getMedicalClassQuestionAnswers(medicalClassID, teamId, medicalCaseScenarioID);
        questionList = new ArrayList<>();
        // The fragment is passed twice because it serves as both the add and the edit listener.
        // The class and team IDs are handed to the adapter as strings.
        problemAdapter = new ProblemListAdapter(questionList, getActivity(), managerId, reviewcheck, this, this);
        problemAdapter.setMedicalClassID(String.valueOf(medicalClassID));
        problemAdapter.setMedicalClassGroupID(String.valueOf(teamId));
        listProblem.setAdapter(problemAdapter);

        // Pulling down repeats the same request with the stored IDs. stop() ends the indicator
        // once the reply is handled.
        mySpringView.setListener(new SpringView.OnFreshListener() {

            @Override
            public void onRefresh() {
                getMedicalClassQuestionAnswers(medicalClassID, teamId, medicalCaseScenarioID);
            }

            @Override
            public void onLoadmore() {

            }
        });

        return view;
    }

    /**
     * The reply is handled in didComplete. A request error or any exception while reading the
     * reply shows the same retry dialog. A reply with success false leaves the current list
     * unchanged.
     */
    public void getMedicalClassQuestionAnswers(int medicalClassID, int teamId, int medicalCaseScenarioID) {
        MedicalClassUtil.getMedicalClassQuestionAnswers(medicalClassID, teamId, medicalCaseScenarioID, getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception ex) {
                try {
                    if (ex != null) {
                        PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好", "",14,R.color.warmGrey), null);
                    } else {
                        JSONObject obj = (JSONObject) result;

                        if (obj.getBoolean("success")) {
                            // The org.json object is re-parsed with fastjson so its data array can
                            // be bound straight to QuestionInfo objects.
                            com.alibaba.fastjson.JSONObject dataJson = JSON.parseObject(obj.toString());
                            String data = dataJson.get("data").toString();
                            // The list handed to the adapter at creation is emptied first. The
                            // field is then replaced by the newly parsed list, which the adapter
                            // receives through refreshAdapter.
                            questionList.clear();
                            questionList = JSON.parseArray(data, QuestionInfo.class);
                            problemAdapter.refreshAdapter(questionList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好", "",14,R.color.warmGrey), null);
                }
                // This runs after success, failure and exceptions alike, so the pull-to-refresh
                // header never stays open.
                stop();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answer screens that are cancelled or closed without OK trigger no reload.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 10006 is the request code used by both onAddAnswerListener and onEditAnswerListener, so
        // either path reloads the list.
        if (requestCode == 10006) {
            getMedicalClassQuestionAnswers(medicalClassID, teamId, medicalCaseScenarioID);
        }
    }

    private void stop() {
        mySpringView.onFinishFreshAndLoad();
    }

    @Override
    public void onAddAnswerListener(int count, List<QuestionInfo> questionList) {
        Intent intent = new Intent(getActivity(), AnswerProblemActivity.class);
        intent.putExtra("question", questionList.get(count).getQuestion());
        intent.putExtra("medicalClassID", String.valueOf(medicalClassID) );
        intent.putExtra("medicalClassGroupID", String.valueOf(teamId));
        intent.putExtra("medicalCaseScenarioQuestionID", String.valueOf(questionList.get(count).getID()));
        startActivityForResult(intent, 10006);
    }

    @Override
    public void onEditAnswerListener(int count, List<QuestionInfo> questionList) {
        Intent intent = new Intent(getActivity(), AnswerProblemActivity.class);
        // Only the first saved answer is sent, serialized to JSON with Gson. If the list is null
        // or empty, no answerBean extra is added.
        List<QuestionAnswerInfo> questionAnswerInfoList = questionList.get(count).getQuestionAnswer();
        if (questionAnswerInfoList != null) {
            if (questionAnswerInfoList.size() > 0) {
                String answerBean = new Gson().toJson(questionAnswerInfoList.get(0));
                intent.putExtra("answerBean", answerBean);
            }
        }
        intent.putExtra("question", questionList.get(count).getQuestion());
        intent.putExtra("medicalClassID", String.valueOf(medicalClassID));
        intent.putExtra("medicalClassGroupID", String.valueOf(teamId));
        intent.putExtra("medicalCaseScenarioQuestionID", String.valueOf(questionList.get(count).getID()));
        // flag is set only here, which tells this launch apart from the add path, where the extra
        // is absent.
        intent.putExtra("flag", 1);
        startActivityForResult(intent, 10006);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a question-view event and starts fragment page tracking. onPause closes the
        // tracking with the same page name and false.
        UMConstant.onEventAnalytics(getActivity(),"QUESTION_VIEW");
        UMConstant.onFragmentAnalytics("问题页面",true);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMConstant.onFragmentAnalytics("问题页面",false);
    }
}
