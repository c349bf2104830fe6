package com.edu.pbl.ui.debrief;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import androidx.viewpager.widget.ViewPager;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.MedicalCaseScenario;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.DebriefNewPagerAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.DiagnosisNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.PopupMemberAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioHelper;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback;
import com.tencent.liteav.trtcvoiceroom.model.VoiceRoomManager;
import com.tencent.liteav.trtcvoiceroom.ui.base.EarMonitorInstance;
import java.util.List;
import org.json.JSONObject;

/**
 * Debrief screen that steps a team through mMedicalCaseScenarioList. In the student app, scenario
 * changes go through the server for the team manager. It also tears down the voice room.
 */
public class DebriefNewActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        SensorEventListener,View.OnClickListener {
    private MedicalClass medicalClass;
    private boolean isCourseEnd;
    private List<MedicalCaseScenario> mMedicalCaseScenarioList;
    private MedicalCaseScenario mMedicalCaseScenario;
    /**
     * Index into mMedicalCaseScenarioList. Every move updates mMedicalCaseScenario, its ID and its
     * name from this index.
     */
    private int mMedicalCaseScenarioPosition;
    private int mMedicalCaseScenarioID;
    private int mTeamId;
    private int mMedicalClassID;
    private DebriefNewPagerAdapter mPagerAdapter;
    private String mMedicalCaseScenarioName;
    private String mManagerId;
    private int mReviewCheck;
    /**
     * Compared against scenario ids, not list positions.
     */
    private int mProgress;
    private boolean isSelfChange;
    private PopupWindow mPopupMenu;
    private ImageView ivMore;
    private PopupMemberAdapter popupMemberAdapter;
    private PopupWindow popupMemberWindow;
    private TRTCVoiceRoom mTRTCVoiceRoom;
    private void nextSceneClickListener() {
        if (mMedicalCaseScenarioList == null)
            return;
        if (mMedicalCaseScenarioPosition + 1 < mMedicalCaseScenarioList.size()) {
            // Confirmation is asked only on the furthest scenario reached and only when
            // mReviewCheck is not 2. Even then the server call goes out only for the manager with
            // mTeamId > 0.
            if (mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id == mProgress && mReviewCheck != 2) {
                DialogModel dialogModel = new DialogModel(this, "确定进入下一场景？", "小组其他成员将同时进入此场景", "确 认", "取 消", 14, R.color.warmGrey);
                PromptUtil.alertsDialog(dialogModel, new PopupAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        int position = mMedicalCaseScenarioPosition + 1;
                        boolean isManager = SharedPreferencesUtils.getEmployeeId().equals(mManagerId);
                        boolean isMoreThanThreeMember = mTeamId > 0;
                        if (isManager && isMoreThanThreeMember) {
                            isSelfChange = true;

                            changeScene(mMedicalClassID, mTeamId, SharedPreferencesUtils.getEmployeeId(), mMedicalCaseScenarioList.get(position).id, 1);
                        }
                    }
                });
            } else {
                if (!DataUtils.isStudentApp(this)) {
                    int position = mMedicalCaseScenarioPosition + 1;
                    boolean isManager = SharedPreferencesUtils.getEmployeeId().equals(mManagerId);
                    boolean isMoreThanThreeMember = mTeamId > 0;
                    if (isManager && isMoreThanThreeMember && mReviewCheck != 2) {
                        isSelfChange = true;
                        changeScene(mMedicalClassID, mTeamId, SharedPreferencesUtils.getEmployeeId(), mMedicalCaseScenarioList.get(position).id, 0);
                    }
                    // Outside the student app this condition holds, so the view advances locally
                    // here whether or not changeScene was sent.
                    if (!DataUtils.isStudentApp(this) || mReviewCheck == 2) {
                        mMedicalCaseScenario = mMedicalCaseScenarioList.get(++mMedicalCaseScenarioPosition);
                        mMedicalCaseScenarioID = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                        mMedicalCaseScenarioName = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).name;
                        refreshTitleName(mMedicalCaseScenarioName);
                        initViewPager();
                        changeBtnStatus();
                        initPopup();
                    }
                } else if (DataUtils.isStudentApp(this)) {
                    int position = mMedicalCaseScenarioPosition + 1;
                    boolean isManager = SharedPreferencesUtils.getEmployeeId().equals((mManagerId));
                    boolean isMoreThanThreeMember = mTeamId > 0;
                    // A student who is not the manager of a team with mTeamId > 0 gets no dialog.
                    // Unless mReviewCheck is 2, nothing moves for them either.
                    if (isManager && isMoreThanThreeMember && mReviewCheck != 2) {
                        DialogModel dialogModel = new DialogModel(this, "确定进入下一场景？", "小组其他成员将同时进入此场景", "确 认", "取 消", 14, R.color.warmGrey);
                        PromptUtil.alertsDialog(dialogModel, new PopupAlertDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                isSelfChange = true;
                                changeScene(mMedicalClassID, mTeamId, SharedPreferencesUtils.getEmployeeId(), mMedicalCaseScenarioList.get(position).id, 0);
                            }
                        });
                    }
                    // In the student app only mReviewCheck == 2 moves the view locally. Otherwise
                    // the move waits for a successful reply in changeScene.
                    if (!DataUtils.isStudentApp(this) || mReviewCheck == 2) {
                        mMedicalCaseScenario = mMedicalCaseScenarioList.get(++mMedicalCaseScenarioPosition);
                        mMedicalCaseScenarioID = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                        mMedicalCaseScenarioName = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).name;
                        refreshTitleName(mMedicalCaseScenarioName);
                        initViewPager();
                        changeBtnStatus();
                    }
                }
            }
        } else if (!isCourseEnd && mReviewCheck != 2) {

            // On the last scenario the button ends the discussion instead. This only happens while
            // isCourseEnd is false and mReviewCheck is not 2.
            DialogModel dialogModel = new DialogModel(this, "确认结束讨论？", "", "确认", "取 消", 14, R.color.warmGrey);
            PromptUtil.alertsDialog(dialogModel, new PopupAlertDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    MedicalClassUtil.discussComplete(mTeamId, DebriefNewActivity.this, new IWebAPIResponse() {
                        @Override
                        public void didComplete(Object object, Exception e) {
                            try {
                                if (e == null) {
                                    // The toast appears as soon as a reply arrives, before success
                                    // is read.
                                    showToast("课程已完成讨论");
                                    JSONObject jsonObject = (JSONObject) object;
                                    Boolean isSuccess = jsonObject.getBoolean("success");
                                    if (isSuccess) {
                                        // The diagnosis page is made read-only only if it is the
                                        // page currently shown. The buttons are then refreshed for
                                        // the ended course.
                                        isCourseEnd = true;
                                        //设置诊断当前为不可编辑状态
                                        if (mPagerAdapter.getCurrentFragment() != null) {
                                            if (mPagerAdapter.getCurrentFragment() instanceof DiagnosisNewFragment) {
                                                DiagnosisNewFragment diagnosisNewFragment = (DiagnosisNewFragment) mPagerAdapter.getCurrentFragment();
                                                diagnosisNewFragment.diagnosisEditable(false);

                                            }
                                        }
                                        changeBtnStatus();
                                    } else {
                                        ApiErrorTipUtils.apiErrorTipDialog(DebriefNewActivity.this, jsonObject, "");
                                    }
                                } else {
                                    closeProgress();
                                    DialogModel dialogModel = new DialogModel(DebriefNewActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                                    PromptUtil.tipsDialog(dialogModel, null);
                                }
                            } catch (Exception el) {
                                closeProgress();
                                DialogModel dialogModel = new DialogModel(DebriefNewActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                                PromptUtil.tipsDialog(dialogModel, null);
                            }
                        }
                    });
                }
            });
        }
        // Runs on every path immediately after the click, before any dialog is answered or any
        // server reply arrives.
        getCurrentScene();
    }


    /**
     * An isShowTipsDialog of 1 allows the duration reminder after success, and 0 suppresses it.
     */
    private void changeScene(int medicalClassId, int teamId, String managerId, int caseScenarioId, int isShowTipsDialog) {
        showProgress(ProgressDialog.ProgressType.loading);
        MedicalClassUtil.changeScene(medicalClassId, teamId, managerId, caseScenarioId, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object object, Exception e) {
                try {
                    if (e != null) {
                        DialogModel dialogModel = new DialogModel(DebriefNewActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dialogModel, null);
                    } else {
                        JSONObject jsonObject = (JSONObject) object;
                        Boolean isSuccess = jsonObject.getBoolean("success");
                        if (isSuccess) {
                            // The step is taken from the position at reply time, not looked up
                            // from caseScenarioId, so each successful reply moves the index by
                            // exactly one.
                            mMedicalCaseScenarioPosition = mMedicalCaseScenarioPosition + 1;
                            // mProgress only ever grows here, so it holds the largest scenario id
                            // reached. nextSceneClickListener compares the current id with it to
                            // decide whether to ask for confirmation.
                            if (mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id > mProgress) {
                                mProgress = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                            }
                            mMedicalCaseScenario = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition);
                            mMedicalCaseScenarioID = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                            mMedicalCaseScenarioName = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).name;
                            refreshTitleName(mMedicalCaseScenarioName);
                            initViewPager();
                            changeBtnStatus();
                            // The duration reminder needs isRemind == 1, the manager, mTeamId > 0
                            // and isShowTipsDialog == 1. Only the confirmed path in
                            // nextSceneClickListener passes 1.
                            if (medicalClass.isRemind == 1) {
                                boolean isManager = SharedPreferencesUtils.getEmployeeId().equals((mManagerId));
                                boolean isMoreThanThreeMember = mTeamId > 0;
                                if (isManager && isShowTipsDialog == 1 && isMoreThanThreeMember) {
                                    saveRemindTime(mMedicalClassID, mTeamId, mProgress);
                                    String discussionDuration = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).discussionDuration;
                                    // Integer.valueOf throws on a non-numeric type, and the catch
                                    // then shows the busy dialog after the position and title have
                                    // already moved. For example, duration "30" with type "1"
                                    // gives "本场景建议讨论时长30分钟", and any other type gives 小时.
                                    int discussionDurationType = Integer.valueOf(mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).discussionDurationType);
                                    String remindType = discussionDurationType == 1 ? "分钟" : "小时";
                                    String text = "本场景建议讨论时长" + discussionDuration + remindType;
                                    DialogModel dialogModel = new DialogModel(DebriefNewActivity.this, "请注意时间把控", text, "好", "", 14, R.color.warmGrey);
                                    PromptUtil.tipsDialog(dialogModel, null);
                                }
                            }
                        } else {
                            // getString throws when the reply has no message, which lands in the
                            // catch. A message containing 锁定 gets the scenario-locked dialog, and
                            // anything else gets the generic API error tip.
                            if (jsonObject.getString("message").contains("锁定")) {
                                DialogModel dialogModel = new DialogModel(DebriefNewActivity.this, "Oops!您进行的太快了", "当前场景已被教师锁定", "好", "", 14, R.color.warmGrey);
                                PromptUtil.tipsDialog(dialogModel, null);
                            } else {
                                ApiErrorTipUtils.apiErrorTipDialog(DebriefNewActivity.this, jsonObject);
                            }
                        }
                    }
                } catch (Exception el) {
                    // Only this path clears isSelfChange. A transport error, or success being
                    // false, leaves it set.
                    isSelfChange = false;
                    el.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + el.getMessage());
                    DialogModel dialogModel = new DialogModel(DebriefNewActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }
                // Runs after every branch, including the catch, so the loading dialog opened above
                // is always closed.
                closeProgress();
            }
        });
    }

    private void previousSceneClickListener() {
        if (mMedicalCaseScenarioList == null)
            return;
        // Position 0 has no previous scenario, so nothing moves, but getCurrentScene still runs.
        if (mMedicalCaseScenarioPosition > 0) {
            // Outside the student app, going back is purely local, with no server call.
            if (!DataUtils.isStudentApp(this)) {
                mMedicalCaseScenario = mMedicalCaseScenarioList.get(--mMedicalCaseScenarioPosition);
                mMedicalCaseScenarioID = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                mMedicalCaseScenarioName = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).name;
                refreshTitleName(mMedicalCaseScenarioName);
                initViewPager();
                changeBtnStatus();
                initPopup();
            } else if (DataUtils.isStudentApp(this)) {
                int position = mMedicalCaseScenarioPosition - 1;
                boolean isManager = SharedPreferencesUtils.getEmployeeId().equals((mManagerId));
                boolean isMoreThanThreeMember = mTeamId > 0;
                // Only the manager with mTeamId > 0 asks the server. The view then moves back in
                // changePerScene once the reply succeeds.
                if (isManager && isMoreThanThreeMember && mReviewCheck != 2) {
                    DialogModel dialogModel = new DialogModel(this, "确定进入上一场景？", "小组其他成员将同时进入此场景", "确 认", "取 消", 14, R.color.warmGrey);
                    PromptUtil.alertsDialog(dialogModel, new PopupAlertDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            isSelfChange = true;
                            changePerScene(mMedicalClassID, mTeamId, SharedPreferencesUtils.getEmployeeId(), mMedicalCaseScenarioList.get(position).id);
                        }
                    });
                }
                // With mReviewCheck == 2, going back is local for every student.
                if (mReviewCheck == 2) {
                    mMedicalCaseScenario = mMedicalCaseScenarioList.get(--mMedicalCaseScenarioPosition);
                    mMedicalCaseScenarioID = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                    mMedicalCaseScenarioName = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).name;
                    refreshTitleName(mMedicalCaseScenarioName);
                    initViewPager();
                    changeBtnStatus();
                }
            }
        }
        getCurrentScene();
    }

    private void screenChatClickListener() {
        AudioHelper.getInstance().stopPlayer();
        setAllCheckState();
        popupMemberAdapter.setSelectList();
        popupMemberAdapter.notifyDataSetChanged();
        // The freshly inflated view serves only as the parent passed to showAtLocation.
        View parent = getLayoutInflater().inflate(R.layout.activity_new_debrief, null);

        popupMemberWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        // Dims the activity window to half opacity behind the popup. moreClickListener repeats the
        // same three steps.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
    }

    private void moreClickListener() {
        hideKeyboard();
        mPopupMenu.showAsDropDown(ivMore);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
    }


    public void destroyRoom() {


        // Only the team manager tears the room down, and only while Global.ROOM_ID is not -1.
        // Setting it to -1 at the end makes a second call return early.
        if (!DataUtils.isTeamManager(mManagerId)) {
            return;
        }
        if (Global.ROOM_ID == -1) {
            return;
        }
        // Ear monitoring is switched off in both the shared state and the room before the room is
        // destroyed.
        if (EarMonitorInstance.getInstance().ismEarMonitorOpen()) {
            EarMonitorInstance.getInstance().updateEarMonitorState(false);
            mTRTCVoiceRoom.setVoiceEarMonitorEnable(false);
        }

        // Both destroy results are only logged or ignored. The local state below is cleared
        // without waiting for either callback.
        mTRTCVoiceRoom.destroyRoom(new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                if (code == 0) {
                    Log.d("TAG", "IM destroy room success");
                } else {
                    Log.d("TAG", "IM destroy room failed:" + msg);
                }
            }
        });

        VoiceRoomManager.getInstance().destroyRoom(Global.ROOM_ID, new VoiceRoomManager.ActionCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });

        mTRTCVoiceRoom.setDelegate(null);
        Global.IS_ROOM_OPEN.setRoomOpen(false);
        Global.ROOM_ID = -1;
        checkVoiceView();
        // After the manager check above, this always sends the anchor action.
        sendFinishActivityBroadcast(DebriefNewActivity.this);

    }


    public void sendFinishActivityBroadcast(Context context) {

        // The team manager gets the anchor action and everyone else gets the audience action.
        Intent intent = DataUtils.isTeamManager(mManagerId) ? new Intent("receiver_action_finish_anchor") :
                new Intent("receiver_action_finish_audience");
        context.sendBroadcast(intent);
    }


    /**
     * Unlike sendFinishActivityBroadcast, this and finishAudienceActivity send a fixed action
     * whatever the caller's role.
     */
    public void finishAnchorActivity(Context context) {

        context.sendBroadcast(new Intent("receiver_action_finish_anchor"));

    }


    public void finishAudienceActivity(Context context) {

        context.sendBroadcast(new Intent("receiver_action_finish_audience"));
    }

    private void changePerScene(int medicalClassId, int teamId, String managerId, int caseScenarioId) {
        showProgress(ProgressDialog.ProgressType.loading);
        MedicalClassUtil.changePerScene(medicalClassId, teamId, managerId, caseScenarioId, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object object, Exception e) {
                try {
                    if (e != null) {
                        DialogModel dialogModel = new DialogModel(DebriefNewActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dialogModel, null);
                    } else {
                        JSONObject jsonObject = (JSONObject) object;
                        Boolean isSuccess = jsonObject.getBoolean("success");
                        if (isSuccess) {
                            // Moves back one from the position at reply time. mProgress is left as
                            // is, so going back never lowers the furthest scenario reached.
                            mMedicalCaseScenarioPosition = mMedicalCaseScenarioPosition - 1;
                            mMedicalCaseScenario = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition);
                            mMedicalCaseScenarioID = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                            mMedicalCaseScenarioName = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).name;
                            refreshTitleName(mMedicalCaseScenarioName);
                            initViewPager();
                            changeBtnStatus();

                        } else {
                            // Unlike changeScene, there is no lock check here; every failure goes
                            // to the generic tip.
                            ApiErrorTipUtils.apiErrorTipDialog(DebriefNewActivity.this, jsonObject);
                        }
                    }
                } catch (Exception el) {
                    isSelfChange = false;
                    el.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + el.getMessage());
                    DialogModel dialogModel = new DialogModel(DebriefNewActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }

                closeProgress();
            }
        });
    }

}
