/*
 * Shows one homework question with its keywords, common answer and student answers, all built from
 * a serialized HomeWorkModel and a few values passed as fragment arguments. onViewCreated calls
 * refreshViewData, which reads those arguments into fields and then sets each view's visibility,
 * icons and list adapters from the model and the user's role. Clicks go through onClick to helpers
 * that either open another activity with extras taken from homeWorkModel or confirm in a dialog
 * and then call HomeWorkUtil. updateCallback handles those server replies and, on success, asks
 * the host's HomeWorkCallBack to reload the list. The answer adapter's listener reuses that
 * callback for deletes and builds an edited deep copy of the model when an answer is copied into
 * the common answer.
 */
package com.edu.pbl.ui.homework.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.adapter.HomeWorkAnswerAdapter;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.AllAnswerQuestionActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter.AvatarAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter.FileRvAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.homework.answer.AnswerHomeWorkActivity;
import com.edu.pbl.ui.homework.info.AdviceOriginInfo;
import com.edu.pbl.ui.homework.info.AllAnswerInfo;
import com.edu.pbl.ui.homework.info.AnswerBean;
import com.edu.pbl.ui.homework.info.HomeWorkModel;
import com.edu.pbl.ui.widget.MultipleGroupView;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.HomeWorkUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself as the click listener for four views, so onClick dispatches by view id.
 */
public class HomeWorkNewFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only in refreshViewData from the "homeWorkModel" argument; every click handler and the
     * adapter listener read it at click time.
     */
    private HomeWorkModel homeWorkModel;
    private TextView tvQuestion;
    private ImageView ivQuestionCreatorAvatar;
    private ImageView ivEditOrDel;
    private TextView tvSolveStatus;
    private ImageView ivSolve;
    private MultipleGroupView mgvKeyword;
    private TextView tvAllAnswer;
    private RelativeLayout rlAllAnswerBg;
    private ImageView ivAllAnswerCreateAvatar;
    private TextView tvAllAnswerCreator;
    private RecyclerView rvAllAnswerFile;
    private RecyclerView rvAllAnswerAvatar;
    private ImageView ivAllAnswerEdit;
    private TextView tvAllAnswerAdd;
    private LinearLayout llNoData;
    private TextView tvNoData;
    private RecyclerView rvAnswer;
    private TextView tvAnswer;
    /**
     * Set only by the one-argument constructor; a fragment created through the no-argument
     * constructor keeps it null, and the null checks then skip the list refresh.
     */
    private HomeWorkCallBack homeWorkCallBack;
    private TextView tvQuestionType;
    /**
     * Checked together with managerId; a value of 2 hides the solve toggle, the edit/delete icon
     * and the add-common-answer action.
     */
    private int medicalClassStatus = 0;
    private String managerId;
    /**
     * teamId goes to AllAnswerQuestionActivity as TEAM_ID, and both ids are sent by
     * cancelHomework.
     */
    private int teamId;
    private int medicalClassID;

    public HomeWorkNewFragment() {
    }

    public HomeWorkNewFragment(HomeWorkCallBack homeWorkCallBack) {
        this.homeWorkCallBack = homeWorkCallBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the returned root is not attached here and its layout
        // params are not resolved against the container.
        View view = inflater.inflate(R.layout.fragment_new_homework, null);
        tvQuestion = view.findViewById(R.id.tv_new_homework_question);
        ivQuestionCreatorAvatar = view.findViewById(R.id.iv_new_homework_question_avatar);
        tvQuestionType = view.findViewById(R.id.tv_question_type_icon);
        ivEditOrDel = view.findViewById(R.id.iv_new_homework_question_edit_or_del);
        ivEditOrDel.setOnClickListener(this);
        ivSolve = view.findViewById(R.id.iv_new_homework_question_solve);
        ivSolve.setOnClickListener(this);
        tvSolveStatus = view.findViewById(R.id.tv_question_homework_solve_icon);
        mgvKeyword = view.findViewById(R.id.mgv_new_homework_question_keyword);
        tvAllAnswer = view.findViewById(R.id.tv_new_homework_all_answer);
        rlAllAnswerBg = view.findViewById(R.id.rl_new_homework_all_answer_bg);
        ivAllAnswerCreateAvatar = view.findViewById(R.id.iv_new_homework_all_answer_creator_avatar);
        tvAllAnswerCreator = view.findViewById(R.id.tv_new_homework_all_answer_creator);
        rvAllAnswerFile = view.findViewById(R.id.tv_new_homework_answer_supporter_file);
        // Nested scrolling is off for both answer lists, so they do not take part in nested
        // scrolling with a scrolling parent.
        rvAllAnswerFile.setNestedScrollingEnabled(false);
        rvAllAnswerAvatar = view.findViewById(R.id.tv_new_homework_answer_supporter_avatar);
        ivAllAnswerEdit = view.findViewById(R.id.iv_new_homework_question_all_answer_edit);
        ivAllAnswerEdit.setOnClickListener(this);
        tvAllAnswerAdd = view.findViewById(R.id.tv_new_homework_question_all_answer_add);
        tvAllAnswerAdd.setOnClickListener(this);
        llNoData = view.findViewById(R.id.ll_new_homework_answer_no_data_bg);
        tvNoData = view.findViewById(R.id.tv_new_homework_answer_no_data);
        rvAnswer = view.findViewById(R.id.tv_new_homework_stu_answer);
        rvAnswer.setNestedScrollingEnabled(false);
        tvAnswer = view.findViewById(R.id.tv_new_homework_question_answer);
        tvAnswer.setOnClickListener(this);
        // Lets the question text scroll inside its own TextView when it is taller than the view.
        tvQuestion.setMovementMethod(new ScrollingMovementMethod());
        return view;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed are ignored; the common-answer edit icon and the add text both open the
        // same page.
        switch (v.getId()) {
            case R.id.iv_new_homework_question_solve: // toggle resolved state
                solveClickListener();
                break;
            case R.id.tv_new_homework_question_answer: // answer the homework
                answerClickListener();
                break;
            case R.id.iv_new_homework_question_edit_or_del: // edit or delete the homework
                editDelClickListener();
                break;
            case R.id.iv_new_homework_question_all_answer_edit:
            case R.id.tv_new_homework_question_all_answer_add:
                allAnswerClickListener();
                break;
        }
    }


    /**
     * Sends the unmodified model; request code 2020 is shared with the copy path in
     * GoToAllAnswerQuestionPage, so a result handler cannot tell the two apart by code.
     */
    private void allAnswerClickListener() {
        Intent intent = new Intent(getActivity(), AllAnswerQuestionActivity.class);
        intent.putExtra("homeWorkModel", homeWorkModel);
        intent.putExtra("TEAM_ID", teamId);
        startActivityForResult(intent, 2020);
    }

    private void answerClickListener() {
        Intent intent = new Intent();
        intent.putExtra("question", homeWorkModel.getQuestion());
        intent.putExtra("homeWorkId", homeWorkModel.getID());
        AnswerHomeWorkActivity.start(getActivity(), intent);
    }

    /**
     * The flag is captured before the dialog, and the request sends its opposite: 1 sends 0, any
     * other value sends 1 (both 0 and 2 send 1). The model itself is not changed here; the new
     * state appears only after updateCallback triggers the host's refresh.
     */
    private void solveClickListener() {
        final int isResolved = homeWorkModel.getIsResolved();
        String tipText = isResolved == 1 ? "\u786e\u8ba4\u8be5\u4f5c\u4e1a\u672a\u89e3\u51b3\uff1f" : "\u786e\u8ba4\u8be5\u4f5c\u4e1a\u5df2\u89e3\u51b3\uff1f";
        PromptUtil.alertsDialog(new DialogModel(getActivity(), "\u63d0\u793a",
                        tipText,
                        "\u786e \u5b9a", "\u53d6 \u6d88", 14, R.color.warmGrey),
                new PopupAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        String workId = homeWorkModel.getID();
                        HomeWorkUtil.resolvedHomeWorkById(getActivity(), workId, isResolved == 1 ? 0 : 1, updateCallback);
                    }
                });
    }

    /**
     * Origin 1 opens AddHomeWorkActivity in edit mode with flag 1, the members list cast to
     * Serializable and the group and class ids taken from the model; any other origin confirms and
     * then cancels the homework on the server.
     */
    private void editDelClickListener() {
        final int userOrigin = homeWorkModel.getQuestionOrigin();
        if (userOrigin == 1) { // user-created homework can be edited
            Intent intent = new Intent();
            intent.putExtra("question", homeWorkModel.getQuestion());
            intent.putExtra("flag", 1);
            intent.putExtra("answers", (Serializable) homeWorkModel.getMember());
            intent.putExtra("ID", homeWorkModel.getID());
            intent.putExtra("TEAM_ID", Integer.valueOf(homeWorkModel.getMedicalClassGroupID()));
            intent.putExtra("medicalClassID", Integer.valueOf(homeWorkModel.getMedicalClassID()));
            AddHomeWorkActivity.start(getActivity(), intent);
        } else {
            PromptUtil.alertsDialog(new DialogModel(getActivity(), "\u63d0\u793a",
                            "\u786e\u5b9a\u8981\u5220\u9664\u4f5c\u4e1a\uff1f",
                            "\u786e \u5b9a", "\u53d6 \u6d88", 14, R.color.warmGrey),
                    new PopupAlertDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            int questionId = homeWorkModel.getQuestionID();
                            // Uses the medicalClassID and teamId from the arguments, not the ids
                            // stored in the model as the edit path does.
                            HomeWorkUtil.cancelHomework(getActivity(), medicalClassID, teamId, questionId, updateCallback);
                        }
                    });
        }
    }

    /**
     * Runs after onCreateView, so every view field used by refreshViewData is already bound.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshViewData();
    }

    private void refreshViewData() {
        // The model must come from the arguments; the code after this block reads homeWorkModel
        // without a null check. getInt yields 0 for a missing key.
        if (getArguments() != null) {
            homeWorkModel = (HomeWorkModel) getArguments().getSerializable("homeWorkModel");
            medicalClassStatus = getArguments().getInt("medicalClassStatus");
            managerId = getArguments().getString("managerId");
            teamId = getArguments().getInt("teamId");
            medicalClassID = getArguments().getInt("medicalClassID");
        }
        final int isResolved = homeWorkModel.getIsResolved();
        // Both solve views are reset first so the branches below only need to change what differs.
        ivSolve.setVisibility(View.VISIBLE);
        tvSolveStatus.setVisibility(View.GONE);
        // Team managers, or any user of a non-student app, get the solve toggle and the
        // edit/delete icon unless medicalClassStatus is 2; everyone else sees only the resolved
        // badge, and only when isResolved is 1.
        if ((DataUtils.isTeamManager(managerId) || !DataUtils.isStudentApp(getActivity())) && (medicalClassStatus != 2)) {
            if (isResolved == 1) {
                ivSolve.setImageResource(R.drawable.icon_solve);
            } else {
                ivSolve.setImageResource(R.drawable.icon_solve_n);
            }
            ivEditOrDel.setVisibility(View.VISIBLE);
        } else {
            ivSolve.setVisibility(View.GONE);
            if (isResolved == 1) {
                tvSolveStatus.setVisibility(View.VISIBLE);
            } else {
                tvSolveStatus.setVisibility(View.GONE);
            }
            ivEditOrDel.setVisibility(View.GONE);
        }
        // team managers and non-student apps may edit the common answer
        boolean isCanEdit = (DataUtils.isTeamManager(managerId) || !DataUtils.isStudentApp(getActivity()));
        // Unlike the solve toggle, this check ignores medicalClassStatus, so the common-answer
        // edit icon stays visible even when the status is 2.
        if (isCanEdit) {
            ivAllAnswerEdit.setVisibility(View.VISIBLE);
        } else {
            ivAllAnswerEdit.setVisibility(View.GONE);
        }
        // Origin picks the edit/delete icon and the header: 1 shows the edit icon with the
        // creator's avatar, 2 and 3 show the delete icon with a labelled badge on different
        // backgrounds, and any other value shows the delete icon with the avatar. This matches
        // editDelClickListener, where only origin 1 edits.
        final int questionOrigin = homeWorkModel.getQuestionOrigin();
        String avatar = homeWorkModel.getUserAvatar();
        if (questionOrigin == 1) {
            ivEditOrDel.setImageResource(R.drawable.icon_edit_n);
            ivQuestionCreatorAvatar.setVisibility(View.VISIBLE);
            tvQuestionType.setVisibility(View.GONE);
            GlideUtils.loadCircleImage(getActivity(), avatar, ivQuestionCreatorAvatar);
        } else if (questionOrigin == 2) {
            ivEditOrDel.setImageResource(R.drawable.icon_delt_n);
            ivQuestionCreatorAvatar.setVisibility(View.GONE);
            tvQuestionType.setVisibility(View.VISIBLE);
            tvQuestionType.setBackgroundResource(R.drawable.blue_question_bg);
            tvQuestionType.setText("\u75c5\u4f8b");
        } else if (questionOrigin == 3) {
            ivEditOrDel.setImageResource(R.drawable.icon_delt_n);
            ivQuestionCreatorAvatar.setVisibility(View.GONE);
            tvQuestionType.setVisibility(View.VISIBLE);
            tvQuestionType.setBackgroundResource(R.drawable.orange_question_bg);
            tvQuestionType.setText("\u6559\u5e08");
        } else {
            ivEditOrDel.setImageResource(R.drawable.icon_delt_n);
            ivQuestionCreatorAvatar.setVisibility(View.VISIBLE);
            tvQuestionType.setVisibility(View.GONE);
            GlideUtils.loadCircleImage(getActivity(), avatar, ivQuestionCreatorAvatar);
        }

        final int isCommitted = homeWorkModel.getIsCommitted();
        AllAnswerInfo commonViewObject = homeWorkModel.getCommonViewObject();
        // The model must carry a common-answer object even when nothing is committed, since its
        // lists are read unconditionally.
        List<QuestionAnswerFileBean> fileList = commonViewObject.getFileList();
        if (fileList != null && fileList.size() > 0) {
            rvAllAnswerFile.setVisibility(View.VISIBLE);
            // A new adapter and a five-column grid layout manager are created on each refresh.
            FileRvAdapter fileRvAdapter = new FileRvAdapter(getActivity(), fileList, "queryHomeworkCommonViewFile");
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
            gridLayoutManager.setAutoMeasureEnabled(true);
            rvAllAnswerFile.setLayoutManager(gridLayoutManager);
            rvAllAnswerFile.setAdapter(fileRvAdapter);
        } else {
            rvAllAnswerFile.setVisibility(View.GONE);
        }

        // The people the common answer was drawn from are shown as a horizontal row of avatars.
        List<AdviceOriginInfo> adviceOriginList = commonViewObject.getAdviceOriginList();
        if (adviceOriginList != null && adviceOriginList.size() > 0) {
            rvAllAnswerAvatar.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvAllAnswerAvatar.setLayoutManager(linearLayoutManager);
            AvatarAdapter avatarAdapter = new AvatarAdapter(getActivity(), adviceOriginList);
            rvAllAnswerAvatar.setAdapter(avatarAdapter);
        } else {
            rvAllAnswerAvatar.setVisibility(View.GONE);
        }

        // Shown by default, then hidden when nothing is committed or when a committed answer has a
        // null text; in that second case the creator avatar and name are still set on the hidden
        // block.
        rlAllAnswerBg.setVisibility(View.VISIBLE);
        if (isCommitted == 1) {
            tvAllAnswerAdd.setVisibility(View.GONE);
            String commonView = commonViewObject.getCommonView();
            if (commonView != null) {
                tvAllAnswer.setText(commonView);
            } else {
                rlAllAnswerBg.setVisibility(View.GONE);
            }
            String commonViewEmployeeAvatar = commonViewObject.getCommonViewEmployeeAvatar();
            GlideUtils.loadCircleImage(getActivity(), commonViewEmployeeAvatar, ivAllAnswerCreateAvatar);
            String commonViewEmployeeName = commonViewObject.getCommonViewEmployeeName();
            tvAllAnswerCreator.setText(commonViewEmployeeName);
        } else {
            // Same rule as the solve toggle: the add action appears only when nothing is
            // committed, the user is a manager or on a non-student app, and the status is not 2.
            if ((DataUtils.isTeamManager(managerId) || !DataUtils.isStudentApp(getActivity())) && (medicalClassStatus != 2)) {
                tvAllAnswerAdd.setVisibility(View.VISIBLE);
            } else {
                tvAllAnswerAdd.setVisibility(View.GONE);
            }
            rlAllAnswerBg.setVisibility(View.GONE);
        }

        // Keyword objects are flattened to their strings for MultipleGroupView.
        List<KeywordInfo> keywordList = homeWorkModel.getKeywordList();
        if (keywordList != null && keywordList.size() > 0) {
            List<String> keywords = new ArrayList<>();
            for (int i = 0; i < keywordList.size(); i++) {
                keywords.add(keywordList.get(i).getKeyword());
            }
            mgvKeyword.setVisibility(View.VISIBLE);
            mgvKeyword.setTextViews(keywords);
        } else {
            mgvKeyword.setVisibility(View.GONE);
        }
        List<AnswerBean> answer = homeWorkModel.getAnswer();
        // getAnswer must not return null. Answerer ids are gathered as strings and compared with
        // the stored employee id passed through String.valueOf; for example, answers from ids 12
        // and 34 with a current id of 34 hide and disable the button.
        if (answer.size() > 0) {
            List<String> answerEmployeeIds = new ArrayList<>();
            for (int i = 0; i < answer.size(); i++) {
                String id = answer.get(i).getEmployeeID();
                answerEmployeeIds.add(id);
            }
            // the current user has already answered: hide the answer button
            if (answerEmployeeIds.contains(String.valueOf(SharedPreferencesUtils.getEmployeeId()))) {
                tvAnswer.setVisibility(View.GONE);
                tvAnswer.setEnabled(false);
            } else {
                // A user who has not answered gets a visible, enabled button only when they are
                // among the homework's members.
                tvAnswer.setVisibility(DataUtils.isContainsSelf(homeWorkModel.getMember()) ? View.VISIBLE : View.GONE);
                tvAnswer.setEnabled(DataUtils.isContainsSelf(homeWorkModel.getMember()));
            }
        } else {
            tvAnswer.setVisibility(DataUtils.isContainsSelf(homeWorkModel.getMember()) ? View.VISIBLE : View.GONE);
            tvAnswer.setEnabled(DataUtils.isContainsSelf(homeWorkModel.getMember()));
        }
        // Runs after the branches above, so a non-student app always hides the button, though the
        // enabled state set above is kept.
        if (!DataUtils.isStudentApp(getActivity())) {
            tvAnswer.setVisibility(View.GONE);
        }
        // The empty-state message is one of two texts, chosen by whether the user is a member.
        tvNoData.setText(DataUtils.isContainsSelf(homeWorkModel.getMember()) ? "\u60a8\u662f\u8be5\u4f5c\u4e1a\u7684\u6307\u5b9a\u4f5c\u7b54\u4eba\u5458" : "\u8be5\u95ee\u9898\u6682\u65e0\u5b66\u5458\u56de\u7b54");
        tvQuestion.setText(DataUtils.getNullText(homeWorkModel.getQuestion()));
        // Either the answer list or the empty placeholder is shown, never both.
        if (homeWorkModel.getAnswer().size() > 0) {
            rvAnswer.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
        } else {
            rvAnswer.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        }
        // The adapter gets the question, manager id and status so each row can decide its actions,
        // which come back through mOnAdapterListener.
        HomeWorkAnswerAdapter mAdapter = new HomeWorkAnswerAdapter(getActivity(), homeWorkModel.getAnswer(), mOnAdapterListener);
        mAdapter.setQuestion(homeWorkModel.getQuestion());
        mAdapter.setManagerId(managerId);
        mAdapter.setMedicalClassStatus(medicalClassStatus);
        rvAnswer.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAnswer.setAdapter(mAdapter);
    }

    /**
     * Created with the fragment; it reads homeWorkModel only when a row is clicked, so it sees the
     * model loaded by the last refresh.
     */
    HomeWorkAnswerAdapter.OnDeleteListener mOnAdapterListener = new HomeWorkAnswerAdapter.OnDeleteListener() {

        @Override
        public void onDeleteClick(AnswerBean bean) {
            // Only asks the host to refresh the list; the bean is not used here.
            if (homeWorkCallBack != null) {
                homeWorkCallBack.refreshHomeworkList();
            }
        }

        @Override
        public void onCopyClick(final AnswerBean bean) {
            // an existing common answer is overwritten only after confirmation
            if (homeWorkModel.getIsCommitted() == 1) {
                PromptUtil.alertsDialog(new DialogModel(getActivity(), "\u63d0\u793a",
                                "\u786e\u8ba4\u8986\u76d6\u5df2\u6709\u4f5c\u4e1a\u5171\u8bc6\uff1f",
                                "\u786e \u8ba4", "\u53d6 \u6d88", 14, R.color.warmGrey),
                        new PopupAlertDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                GoToAllAnswerQuestionPage(bean, true);
                            }
                        });
            } else {
                // With no committed common answer there is nothing to overwrite, so the copy opens
                // without asking.
                GoToAllAnswerQuestionPage(bean, true);
            }

        }

        @Override
        public void onEditClick(AnswerBean bean) {
            Intent intent = new Intent();
            // The answer is passed as a Gson JSON string with flag 1 and the answer's own ID, not
            // the homework's.
            intent.putExtra("answerBean", new Gson().toJson(bean));
            intent.putExtra("question", homeWorkModel.getQuestion());
            intent.putExtra("flag", 1);
            intent.putExtra("ID", bean.getID());
            AnswerHomeWorkActivity.start(getActivity(), intent);
        }
    };

    /**
     * Shared by the resolve and cancel requests. An error shows a retry dialog; otherwise the
     * result must be a JSONObject with a boolean "success", where true refreshes the host list and
     * false shows the server's error. A wrong result type or a missing key falls into the catch
     * and shows the retry dialog.
     */
    IWebAPIResponse updateCallback = new IWebAPIResponse() {
        @Override
        public void didComplete(Object result, Exception error) {
            try {
                if (error != null) {
                    PromptUtil.tipsDialog(new DialogModel(getActivity(),
                            "\u670d\u52a1\u5668\u7e41\u5fd9", "\u8bf7\u91cd\u8bd5", "\u597d", "", 14, R.color.warmGrey), null);
                    return;
                }

                JSONObject responseJSON = (JSONObject) result;
                if (responseJSON.getBoolean("success")) {
                    if (homeWorkCallBack != null) {
                        homeWorkCallBack.refreshHomeworkList();
                    }
                } else {
                    ApiErrorTipUtils.apiErrorTipDialog(getActivity(), responseJSON);
                }
            } catch (Exception e) {
                e.printStackTrace();
                PromptUtil.tipsDialog(new DialogModel(getActivity(),
                        "\u670d\u52a1\u5668\u7e41\u5fd9", "\u8bf7\u91cd\u8bd5", "\u597d"), null);
            }
        }
    };

    /**
     * Implemented by the host to reload homework; called after a successful update and after an
     * answer is deleted.
     */
    public interface HomeWorkCallBack {
        void refreshHomeworkList();
    }

    /**
     * Called only from onCopyClick with isCopy true; sends the edited copy, the team id and that
     * flag to AllAnswerQuestionActivity.
     */
    private void GoToAllAnswerQuestionPage(AnswerBean bean, boolean isCopy) {
        Intent intent = new Intent(getActivity(), AllAnswerQuestionActivity.class);
        // replace the common answer with the copied answer; old files are marked for deletion
        HomeWorkModel copyModel = new Gson().fromJson(new Gson().toJson(homeWorkModel), HomeWorkModel.class);
        AllAnswerInfo commonViewObject = copyModel.getCommonViewObject();
        commonViewObject.setCommonView(bean.getAnswer());
        // Must run before setFileList, which replaces the list being recorded for deletion.
        commonViewObject.setFileDelList(commonViewObject.getFileList());
        commonViewObject.setFileList(bean.getAnswerFile());
        // The advice origins shrink to a single entry for the copied answer's author.
        List<AdviceOriginInfo> adviceOriginList = new ArrayList<>();
        AdviceOriginInfo adviceOriginInfo = new AdviceOriginInfo();
        adviceOriginInfo.setAvatar(bean.getUserAvatar());
        adviceOriginInfo.setEmployeeID(bean.getEmployeeID());
        adviceOriginList.add(adviceOriginInfo);
        commonViewObject.setAdviceOriginList(adviceOriginList);

        copyModel.setCommonViewObject(commonViewObject);
        intent.putExtra("homeWorkModel", copyModel);
        intent.putExtra("TEAM_ID", teamId);
        intent.putExtra("isCopy", isCopy);
        startActivityForResult(intent, 2020);
    }
}
