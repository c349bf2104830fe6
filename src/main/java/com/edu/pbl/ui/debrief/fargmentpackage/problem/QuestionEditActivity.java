/*
 * Edits one group of questions and the keywords attached to it, then sends all changes to the
 * server in one request. The screen loads an existing QuestionGroupInfo from the Intent, or starts
 * empty when adding. Its keywords are shown in a MultipleGroupView. Typed questions and
 * keyword-derived questions are shown together through QuestionEditAdapter. Adding, inline editing
 * and deleting never remove rows; they only set each row's action to "add", "updateByID" or
 * "deleteByID". After every change the two lists are written back into questionGroupInfo and
 * handed to the adapter again, so the lists, the group object and the adapter stay in step. On
 * confirm, submitClickListener turns the keyword IDs and the marked rows into JSON for
 * KeywordUtil.updateGroupQuestion, and updateCallback closes the screen with RESULT_OK when the
 * server reports success.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter.QuestionEditAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionGroupInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionInfo;
import com.edu.pbl.ui.widget.MultipleGroupView;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.KeywordUtil;
import com.edu.pbl.utility.PromptUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Package com.edu.pbl.ui.debrief.fargmentpackage.problem
 * @ClassName QuestionEditActivity
 * @Description 编辑问题
 */
public class QuestionEditActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, QuestionEditAdapter.OnItemChangeClickListener {


    private RelativeLayout rlKeywordBg;
    /*从Intent传入的ID*/
    private int mMedicalCaseScenarioID;
    /**
     * Like mMedicalCaseScenarioID, this defaults to 0 when the extra is absent, and it is
     * forwarded unchanged to KeywordChooseActivity and to the update call.
     */
    private int mMedicalClassGroupID;
    private int mMedicalClassID;
    private MultipleGroupView mgvKeyword;
    private TextView tvNoKeywordTip;
    private EditText etQuestionAdd;
    private RecyclerView rvQuestion;
    private QuestionEditAdapter questionAdapter;
    /**
     * Matched in onActivityResult so that only results from KeywordChooseActivity rebuild the
     * keyword rows.
     */
    private final int REQUEST_KEYWORD_CHOOSE_CODE = 10089;
    /**
     * When true, any "questionGroupInfo" extra is ignored and blockOrder stays 0.
     */
    private boolean isAdd = false;
    /**
     * Only the keyword texts, derived from keywordInfoList in refreshDataToView for display in
     * mgvKeyword.
     */
    private List<String> keywordList = new ArrayList<>();
    /**
     * Chosen keywords; their IDs are what submitClickListener sends, and the list is passed to
     * KeywordChooseActivity as the current selection.
     */
    private List<KeywordInfo> keywordInfoList = new ArrayList<>();
    /**
     * Questions typed by the user or loaded from the group, with new ones inserted at index 0.
     */
    private List<QuestionInfo> questionList = new ArrayList<>();
    /**
     * Rows created from chosen keywords; onActivityResult rebuilds this list from scratch each
     * time the keyword selection returns.
     */
    private List<QuestionInfo> keywordQuestionList = new ArrayList<>();
    private List<QuestionInfo> questionTotalList = new ArrayList<>();
    /**
     * Null in add mode until the first change creates one. Every editing path writes both lists
     * back into it.
     */
    private QuestionGroupInfo questionGroupInfo;
    /**
     * Sent with the update request; it comes from the loaded group, or stays 0 when adding.
     */
    private int blockOrder = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setToolbarTheme("other", "问题", true);
        setRightTitle("确定");
        setRightTitleColor(getResources().getColorStateList(R.color.red_text));

        isAdd = getIntent().getBooleanExtra("isAdd", false);
        if (!isAdd) {
            questionGroupInfo = (QuestionGroupInfo) getIntent().getSerializableExtra("questionGroupInfo");
            if (questionGroupInfo != null) {
                blockOrder = questionGroupInfo.getBlockOrder();
            }
        }
        mMedicalClassID = getIntent().getIntExtra("medicalClassID", 0);
        mMedicalCaseScenarioID = getIntent().getIntExtra("medicalCaseScenarioID", 0);
        mMedicalClassGroupID = getIntent().getIntExtra("medicalClassGroupID", 0);

        // initView must run first, because refreshDataToView uses the views it looks up.
        initView();
        refreshDataToView();
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_group_question;
    }

    /**
     * Copies the group's keywords and both question lists into the fields, toggles between the
     * keyword view and the no-keyword tip, then builds a new adapter. Null lists become empty
     * lists so the adapter and the later loops never see null. If questionGroupInfo is null, the
     * current fields are used as they are.
     */
    private void refreshDataToView() {
        if (questionGroupInfo != null) {
            keywordInfoList = questionGroupInfo.getKeywordList();
            if (null == keywordInfoList) {
                keywordInfoList = new ArrayList<>();
            }
            keywordList = new ArrayList<>();
            for (int i = 0; i < keywordInfoList.size(); i++) {
                keywordList.add(keywordInfoList.get(i).getKeyword());
            }
            questionList = questionGroupInfo.getQuestionList();
            keywordQuestionList = questionGroupInfo.getKeywordQuestionList();
        }

        if (null != keywordList && keywordList.size() > 0) {
            tvNoKeywordTip.setVisibility(View.GONE);
            mgvKeyword.setVisibility(View.VISIBLE);
            mgvKeyword.setTextViews(keywordList);
        } else {
            tvNoKeywordTip.setVisibility(View.VISIBLE);
            mgvKeyword.setVisibility(View.GONE);
        }

        if (null == questionList) {
            questionList = new ArrayList<>();
        }
        if (null == keywordQuestionList) {
            keywordQuestionList = new ArrayList<>();
        }

        // A fresh adapter is created on every call, so the listener must be attached again below
        // each time.
        questionAdapter = new QuestionEditAdapter(questionList, keywordQuestionList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvQuestion.setLayoutManager(layoutManager);
        rvQuestion.setAdapter(questionAdapter);
        questionAdapter.setOnItemChangeClickListener(this);
    }

    private void initView() {
        btn_bar.setTextColor(getResources().getColorStateList(R.color.red_text));
        btn_bar.setOnClickListener(this);

        rlKeywordBg = findViewById(R.id.rl_keyword_choose_bg);
        rlKeywordBg.setOnClickListener(this);
        mgvKeyword = findViewById(R.id.mgv_add_question_keyword);

        tvNoKeywordTip = findViewById(R.id.tv_add_question_no_keyword_tip);

        etQuestionAdd = findViewById(R.id.et_edit_question_add);
        etQuestionAdd.setOnEditorActionListener(this);

        rvQuestion = findViewById(R.id.rv_edit_question_list);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the Done action even when the input is rejected; any other
        // action is left to default handling.
        boolean isRtn = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String question = v.getText().toString().trim();
            if (null != question && !question.isEmpty()) {
                // Both question lists are checked, and rows already marked deleteByID don't count. A
                // deleted question's text can therefore be entered again as a new "add" row.
                boolean isRepec = isQuestionRepeated(question);
                if (!isRepec) {
                    QuestionInfo questionInfo = new QuestionInfo();
                    questionInfo.setQuestion(question);
                    questionInfo.setAction("add");
                    // Inserting at index 0 puts the newest question at the top of the list.
                    questionList.add(0, questionInfo);
                    if (null == questionGroupInfo) {
                        questionGroupInfo = new QuestionGroupInfo();
                    }
                    // Re-reading the keyword list from the group keeps the adapter's second list
                    // in step with whatever onActivityResult last stored.
                    keywordQuestionList = questionGroupInfo.getKeywordQuestionList();
                    if (null == keywordQuestionList) {
                        keywordQuestionList = new ArrayList<>();
                    }
                    questionGroupInfo.setQuestionList(questionList);
                    questionAdapter.setQuestionList(questionList, keywordQuestionList);
                    // The input is cleared only after a successful add, so rejected text stays in
                    // the field for correction.
                    etQuestionAdd.setText("");
                } else {
                    showToast("问题不能重复");
                }
            } else {
                showToast("问题不能为空");
            }
            isRtn = true;
        }
        return isRtn;
    }

    /**
     * Compares exact trimmed text against both lists. For example, with questionList
     * ["A"(deleteByID)] and "A" typed, both loops find no live match, so the result is false.
     */
    private boolean isQuestionRepeated(String question) {
        for (QuestionInfo info : questionList) {
            if (question.equals(info.getQuestion()) && !"deleteByID".equals(info.getAction())) {
                return true;
            }
        }
        for (QuestionInfo info : keywordQuestionList) {
            if (question.equals(info.getQuestion()) && !"deleteByID".equals(info.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDelItemClick(final QuestionInfo questionInfo) {
        DialogModel model = new DialogModel(this, "提示", "确定要删除问题？",
                "确 定", "取 消", 14, R.color.warmGrey);

        PromptUtil.alertsDialog(model, new PopupAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                keywordQuestionList = questionGroupInfo.getKeywordQuestionList();
                if (null == keywordQuestionList) {
                    keywordQuestionList = new ArrayList<>();
                }
                // Matching is by question text, not identity. Only the first equal row in each
                // list is marked, because the loop breaks on the first match.
                for (int i = 0; i < questionList.size(); i++) {
                    QuestionInfo questionTemp = questionList.get(i);
                    String questionStr = questionInfo.getQuestion();
                    String questionStrTemp = questionTemp.getQuestion();
                    if (questionStr.equals(questionStrTemp)) {
                        questionInfo.setAction("deleteByID");
                        questionList.set(i, questionInfo);
                        break;
                    }
                }

                for (int i = 0; i < keywordQuestionList.size(); i++) {
                    QuestionInfo questionTemp = keywordQuestionList.get(i);
                    String questionStr = questionInfo.getQuestion();
                    String questionStrTemp = questionTemp.getQuestion();
                    if (questionStr.equals(questionStrTemp)) {
                        questionInfo.setAction("deleteByID");
                        keywordQuestionList.set(i, questionInfo);
                        break;
                    }
                }
                if (null == questionGroupInfo) {
                    questionGroupInfo = new QuestionGroupInfo();
                }
                // Both lists are stored back and the adapter is refreshed, so the marked row's new
                // action is reflected in the list.
                questionGroupInfo.setKeywordQuestionList(keywordQuestionList);
                questionGroupInfo.setQuestionList(questionList);
                questionAdapter.setQuestionList(questionList, keywordQuestionList);
            }
        });

    }

    @Override
    public void onFocusItemClick(EditText et, QuestionInfo questionInfo) {
        keywordQuestionList = questionGroupInfo.getKeywordQuestionList();
        if (null == keywordQuestionList) {
            keywordQuestionList = new ArrayList<>();
        }

        int indexQuestion = 0;
        boolean isKeywordQuestion = false;
        for (int i = 0; i < questionList.size(); i++) {
            QuestionInfo questionTemp = questionList.get(i);
            String questionStr = questionInfo.getQuestion();
            String questionStrTemp = questionTemp.getQuestion();
            if (questionStr.equals(questionStrTemp)) {
                indexQuestion = i;
                break;
            }
        }
        for (int i = 0; i < keywordQuestionList.size(); i++) {
            QuestionInfo questionTemp = keywordQuestionList.get(i);
            String questionStr = questionInfo.getQuestion();
            String questionStrTemp = questionTemp.getQuestion();
            if (questionStr.equals(questionStrTemp)) {
                indexQuestion = i;
                isKeywordQuestion = true;
                break;
            }
        }

        // The edited text comes from the EditText, while questionInfo still holds the text from
        // before the edit.
        String questionEdit = et.getText().toString().trim();

        boolean isSame = false;
        for (int i = 0; i < questionList.size(); i++) {
            String questionStr = questionList.get(i).getQuestion();
            String actionTemp = questionList.get(i).getAction();
            // 与之前修改的问题不进入比较
            if (questionEdit.equals(questionStr) && !"deleteByID".equals(actionTemp) && (isKeywordQuestion || i != indexQuestion)) {
                isSame = true;
                break;
            }
        }
        for (int i = 0; i < keywordQuestionList.size(); i++) {
            String questionStr = keywordQuestionList.get(i).getQuestion();
            String actionTemp = keywordQuestionList.get(i).getAction();
            // 与之前修改的问题不进入比较
            if (questionEdit.equals(questionStr) && !"deleteByID".equals(actionTemp) && (!isKeywordQuestion || i != indexQuestion)) {
                isSame = true;
                break;
            }
        }
        // On a duplicate, neither list is changed and the adapter is given the unchanged lists.
        if (isSame) {
            showToast("问题不能重复,已恢复至修改前");
        } else {
            // Clearing a row's text counts as deleting it.
            if (null == questionEdit || questionEdit.isEmpty()) {
                questionInfo.setAction("deleteByID");
            } else {
                String questionStr = questionInfo.getQuestion();
                String actionTemp = questionInfo.getAction();
                // Rows already marked "add" keep that action, because submit sends them as new
                // questions either way. Unchanged text keeps the existing action.
                if (!questionStr.equals(questionEdit) && !"add".equals(actionTemp)) {
                    questionInfo.setAction("updateByID");
                }
            }
            questionInfo.setQuestion(questionEdit);
            // Keyword rows are stored back as "add" unless they were just marked deleteByID.
            if (isKeywordQuestion) {
                if (!"deleteByID".equals(questionInfo.getAction())) {
                    questionInfo.setAction("add");
                }
                keywordQuestionList.set(indexQuestion, questionInfo);
            } else {
                questionList.set(indexQuestion, questionInfo);
            }
        }
        // This runs for both outcomes, so the adapter is always reset with the current lists.
        if (null == questionGroupInfo) {
            questionGroupInfo = new QuestionGroupInfo();
        }
        questionGroupInfo.setKeywordQuestionList(keywordQuestionList);
        questionGroupInfo.setQuestionList(questionList);
        questionAdapter.setQuestionList(questionList, keywordQuestionList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bar:
                submitClickListener();
                break;
            case R.id.rl_keyword_choose_bg:
                chooseKeywordClickListener();
                break;
        }
    }

    private void chooseKeywordClickListener() {
        Intent keywordIntent = new Intent(this, KeywordChooseActivity.class);
        keywordIntent.putExtra("medicalClassID", mMedicalClassID);
        keywordIntent.putExtra("medicalClassGroupID", mMedicalClassGroupID);
        keywordIntent.putExtra("medicalCaseScenarioID", mMedicalCaseScenarioID);
        // The current selection is passed so the chooser can start from it; the cast relies on the
        // list being a Serializable implementation.
        keywordIntent.putExtra("keywordList", (Serializable) keywordInfoList);
        startActivityForResult(keywordIntent, REQUEST_KEYWORD_CHOOSE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_KEYWORD_CHOOSE_CODE == requestCode && RESULT_OK == resultCode) {
            // A null result is replaced by an empty list below, which clears all keywords and
            // keyword rows.
            keywordInfoList = (List<KeywordInfo>) data.getSerializableExtra("keywordList");

            if (null == questionGroupInfo) {
                questionGroupInfo = new QuestionGroupInfo();
            }

            if (null == keywordInfoList) {
                keywordInfoList = new ArrayList<>();
            }

            List<QuestionInfo> keywordQuestionListTemp = new ArrayList<>();
            List<QuestionInfo> questionListTemp = questionGroupInfo.getQuestionList();
            if (null == questionListTemp) {
                questionListTemp = new ArrayList<>();
            }

            // Each chosen keyword becomes an "add" row unless a typed question already has the
            // same text. Rows are inserted at index 0, so keywords [A, B] with no matches give [B,
            // A]. Earlier keyword rows, with their IDs and actions, are replaced entirely.
            for (int k = 0; k < keywordInfoList.size(); k++) {
                QuestionInfo questionInfoTemp = new QuestionInfo();

                String keywordStr = keywordInfoList.get(k).getKeyword();
                boolean isContainKeyword = false;
                for (int i = 0; i < questionListTemp.size(); i++) {
                    String questionStrTemp = questionListTemp.get(i).getQuestion();
                    if (keywordStr.equals(questionStrTemp)) {
                        isContainKeyword = true;
                        break;
                    }
                }
                if (!isContainKeyword) {
                    questionInfoTemp.setQuestion(keywordStr);
                    questionInfoTemp.setAction("add");
                    keywordQuestionListTemp.add(0, questionInfoTemp);
                }
            }
            questionGroupInfo.setKeywordQuestionList(keywordQuestionListTemp);
            questionGroupInfo.setKeywordList(keywordInfoList);
            // Rebuilds the keyword display and a new adapter from the updated group.
            refreshDataToView();
        }
    }

    private void submitClickListener() {
        // Focus is cleared before anything is read, so a row still being edited gives up focus
        // first.
        rvQuestion.clearFocus();
        String question = etQuestionAdd.getText().toString().trim();
        if (null != question && !question.isEmpty()) {
            // Unlike onEditorAction, a duplicate here stops the whole submit, not only the add.
            if (isQuestionRepeated(question)) {
                showToast("问题不能重复");
                return;
            }
            QuestionInfo questionInfo = new QuestionInfo();
            questionInfo.setQuestion(question);
            questionInfo.setAction("add");
            questionList.add(0, questionInfo);
            if (null == questionGroupInfo) {
                questionGroupInfo = new QuestionGroupInfo();
            }
            keywordQuestionList = questionGroupInfo.getKeywordQuestionList();
            if (null == keywordQuestionList) {
                keywordQuestionList = new ArrayList<>();
            }
            questionGroupInfo.setQuestionList(questionList);
            questionAdapter.setQuestionList(questionList, keywordQuestionList);
            etQuestionAdd.setText("");
        }
        // Any text left in the input box was added above as an "add" row, so it is included in the
        // request.
        try {
            JSONArray keywordArray = new JSONArray();
            if (null == keywordInfoList) {
                keywordInfoList = new ArrayList<>();
            }
            // Only keyword IDs are sent. The keyword texts exist on the server side only through
            // the keyword question rows.
            for (int i = 0; i < keywordInfoList.size(); i++) {
                KeywordInfo keywordInfo = keywordInfoList.get(i);
                keywordArray.put(keywordInfo.getID());
            }

            JSONArray questionArray = new JSONArray();
            if (null == questionList) {
                questionList = new ArrayList<>();
            }
            for (int j = 0; j < questionList.size(); j++) {
                JSONObject jsonObject = new JSONObject();
                QuestionInfo questionInfoTemp = questionList.get(j);
                String actionTemp = questionInfoTemp.getAction();
                String questionTemp = questionInfoTemp.getQuestion();
                int id = questionInfoTemp.getID();
                // Deletes and updates are sent only for rows with a positive ID. A deleted row
                // that was never saved has no ID and is skipped. For example, ID 7 marked
                // updateByID with text "X" becomes {"action":"updateByID","ID":7,"question":"X"}.
                if (id > 0 && "deleteByID".equals(actionTemp)) {
                    jsonObject.put("action", "deleteByID");
                    jsonObject.put("ID", id);
                    questionArray.put(jsonObject);
                }

                if (id > 0 && "updateByID".equals(actionTemp)) {
                    jsonObject.put("action", "updateByID");
                    jsonObject.put("ID", id);
                    jsonObject.put("question", questionTemp);
                    questionArray.put(jsonObject);
                }

                // "add" rows are sent without an ID, whatever their ID field holds. Rows with any
                // other action, including null, produce no entry.
                if ("add".equals(actionTemp)) {
                    jsonObject.put("action", "add");
                    jsonObject.put("question", questionTemp);
                    questionArray.put(jsonObject);
                }
            }

            if (null == keywordQuestionList) {
                keywordQuestionList = new ArrayList<>();
            }

            // Keyword rows are appended after all typed questions, using the same rules.
            for (int j = 0; j < keywordQuestionList.size(); j++) {
                JSONObject jsonObject = new JSONObject();
                QuestionInfo questionInfoTemp = keywordQuestionList.get(j);
                String actionTemp = questionInfoTemp.getAction();
                String questionTemp = questionInfoTemp.getQuestion();
                int id = questionInfoTemp.getID();
                if (id > 0 && "deleteByID".equals(actionTemp)) {
                    jsonObject.put("action", "deleteByID");
                    jsonObject.put("ID", id);
                    questionArray.put(jsonObject);
                }

                if (id > 0 && "updateByID".equals(actionTemp)) {
                    jsonObject.put("action", "updateByID");
                    jsonObject.put("ID", id);
                    jsonObject.put("question", questionTemp);
                    questionArray.put(jsonObject);
                }

                if ("add".equals(actionTemp)) {
                    jsonObject.put("action", "add");
                    jsonObject.put("question", questionTemp);
                    questionArray.put(jsonObject);
                }
            }

            // 执行添加或修改
            KeywordUtil.updateGroupQuestion(mMedicalClassID, mMedicalClassGroupID, mMedicalCaseScenarioID,
                    blockOrder, keywordArray, questionArray, this, updateCallback);
        } catch (Exception e) {
        }


    }

    /**
     * Handles the update response. A transport error shows a retry dialog. A JSON reply with
     * "success" true closes the screen with RESULT_OK, and any other reply goes to
     * ApiErrorTipUtils. If the response is not a JSONObject or lacks "success", the catch shows
     * the retry dialog instead. closeProgress runs after every branch, including the catch.
     */
    IWebAPIResponse updateCallback = new IWebAPIResponse() {
        @Override
        public void didComplete(Object respone, Exception e) {
            try {
                if (null != e) {
                    PromptUtil.tipsDialog(new DialogModel(QuestionEditActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey)
                            , null);
                } else {
                    JSONObject rtnJson = (JSONObject) respone;
                    if (rtnJson.getBoolean("success")) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ApiErrorTipUtils.apiErrorTipDialog(QuestionEditActivity.this, rtnJson);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                PromptUtil.tipsDialog(new DialogModel(QuestionEditActivity.this, "服务器繁忙", "请重试", "好")
                        , null);
            }
            closeProgress();
        }
    };

}
