package com.edu.pbl.ui.debrief;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.MedicalCaseScenario;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.common.NetWorkUtils;
import com.edu.pbl.demo.PixelConversionUtil;
import com.edu.pbl.permission.PermissionHelper;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.PopupMemberAdapter;
import com.edu.pbl.ui.groupteam.GroupTeamActivity;
import com.edu.pbl.ui.voiceroom.VoiceRoomAnchorActivity;
import com.edu.pbl.ui.voiceroom.VoiceRoomAudienceActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback;
import com.tencent.liteav.trtcvoiceroom.model.VoiceRoomManager;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomCreateDialog;
import java.util.List;
import org.json.JSONObject;

/**
 * Debrief screen for one team and case scenario. It owns the popup menu, the discussion member
 * picker and the entry into the voice room, and passes the screen's class, team and scenario state
 * along when the room is opened.
 */
public class DebriefNewActivity extends BaseActivity implements ViewPager.OnPageChangeListener , SensorEventListener, View.OnClickListener {

    private boolean isBasicModel = false; // 是否是基层领导力，默认不是

    private int mTeamId, mMedicalClassID, mMedicalCaseScenarioPosition, mReviewCheck, mMedicalCaseID, mProgress, showPop; // 小组ID、课程ID、
    private String courseTime;
    private String mManagerId; // 导师ID
    private List<MedicalClassTeamMembers> mStudentList; // 学生名单
    private List<MedicalCaseScenario> mMedicalCaseScenarioList;
    private MedicalClassTeamMembers teacher;
    private MedicalClass medicalClass;

    private LinearLayout mLlTaskBg, mLlEvaluateBg, mLlCourseBg, mLlExitTeamBg, mLlChangeTeamLeaderBg, mLlQrCodeBg;
    private LinearLayout mLlAddAll; // 选择成员布局
    private TextView mTvQRCodeLine;
    private ImageView imgAddAll;
    private TRTCVoiceRoom mTRTCVoiceRoom;
    private PopupWindow mPopupMenu, popupMemberWindow;
    private TextView mTvCancel, mTvConfirm;
    private RecyclerView listDiscussionMember; // 选择讨论成员
    private PopupMemberAdapter popupMemberAdapter;
    private List<MedicalClassTeamMembers> mAllMemberList; // 所有成员
    private PermissionHelper.PermissionModel[] mPermissionModels; // 扫码用到的权限
    private PermissionHelper mPermissionHelper; // 扫码用到的权限
    private View mPopupHomeworkTip; //作业未完成小红点

    private int popHeight;
    private int unReadHomeworkNum; // 未完成作业数量

    private void initMenu() { //菜单View初始化
        View pupupMenu = LayoutInflater.from(this).inflate(R.layout.layout_popup_menu, null, false);
        // Fixed width of 180 dp, with the height following the menu content.
        mPopupMenu = new PopupWindow(pupupMenu, PixelConversionUtil.dpToPx(this, 180), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that outside taps can dismiss the popup.
        mPopupMenu.setBackgroundDrawable(new ColorDrawable(0));
        mPopupMenu.setFocusable(true);
        mPopupMenu.setOutsideTouchable(true);
        mPopupMenu.setTouchable(true);

        mLlTaskBg = pupupMenu.findViewById(R.id.task);
        mPopupHomeworkTip = pupupMenu.findViewById(R.id.view_popup_homework_dot);
        mLlEvaluateBg = pupupMenu.findViewById(R.id.evaluate);
        TextView tvEvaluateTitle = pupupMenu.findViewById(R.id.tv_evaluate_title);

        mLlCourseBg = pupupMenu.findViewById(R.id.course);
        mLlQrCodeBg = pupupMenu.findViewById(R.id.qr_code);
        mTvQRCodeLine = pupupMenu.findViewById(R.id.change_team_leader_line);
        mLlChangeTeamLeaderBg = pupupMenu.findViewById(R.id.change_team_leader_bg);
        mLlExitTeamBg = pupupMenu.findViewById(R.id.exit_team_bg);
        TextView tvExitTeamLine = pupupMenu.findViewById(R.id.exit_team_line);
        /* 弹出菜单项目控制 */
        if (DataUtils.isStudentApp(this)) {
            tvEvaluateTitle.setText("课程评价");
            mLlChangeTeamLeaderBg.setVisibility(View.GONE);
            mLlExitTeamBg.setVisibility(View.GONE);
            tvExitTeamLine.setVisibility(View.GONE);
        } else {
            tvEvaluateTitle.setText("学员评价");
            mLlChangeTeamLeaderBg.setVisibility(View.GONE);
            mLlExitTeamBg.setVisibility(View.GONE);
            tvExitTeamLine.setVisibility(View.GONE);
            mLlQrCodeBg.setVisibility(View.GONE);
            mTvQRCodeLine.setVisibility(View.GONE);
        }

        mLlTaskBg.setOnClickListener(this);
        mLlEvaluateBg.setOnClickListener(this);
        mLlCourseBg.setOnClickListener(this);
        mLlQrCodeBg.setOnClickListener(this);
        mLlChangeTeamLeaderBg.setOnClickListener(this);
        mLlExitTeamBg.setOnClickListener(this);

        /* 隐藏窗口设置 */
        mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Full window opacity is restored when the menu closes.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

            }
        });

    }

    /**
     * Leaves the team cgID. On success it opens the team grouping screen with the class id under
     * "ID" and request code 1002. A network error, or a response that is not JSON or has no
     * "success" field, ends in the busy dialog.
     */
    private void exitTeamRequestServer(final int cgID) { // 退组，

        MedicalClassUtil.exitTeamRequest(this, cgID, new IWebAPIResponse() { // 退组
            @Override
            public void didComplete(Object response, Exception e) {
                try {
                    if (null == e) {
                        JSONObject obj = (JSONObject) response;
                        // When success is false, the server's own error is shown instead of the
                        // generic busy dialog.
                        if (obj.getBoolean("success")) {
                            showToast("退组成功");
                            Intent intent = new Intent(DebriefNewActivity.this, GroupTeamActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("ID", mMedicalClassID);
                            intent.putExtras(bundle);
                            setAnimBeforeStartActivity(1);
                            startActivityForResult(intent, 1002);
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(DebriefNewActivity.this, obj, "");
                        }
                    } else {
                        closeProgress();
                        PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    }
                } catch (Exception ex) {
                    closeProgress();
                    PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    private void initPopup() {// 讨论成员选择弹框界面
        // Clearing first keeps repeated calls from stacking duplicate members. mAllMemberList,
        // mStudentList and teacher must already be set.
        mAllMemberList.clear(); // 所有成员
        mAllMemberList.addAll(mStudentList);
        // The teacher is appended after all students, so the teacher is always the last entry, at
        // index size - 1.
        mAllMemberList.add(teacher); //添加老师
        popupMemberAdapter = new PopupMemberAdapter(this, mAllMemberList);
        // Popup height is half the display height, for example 1920 px gives 960 px.
        popHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 2;
        View pupupForm = LayoutInflater.from(this).inflate(R.layout.layout_popup_discussion, null, false);
        popupMemberWindow = new PopupWindow(pupupForm, ViewGroup.LayoutParams.MATCH_PARENT, popHeight, true);
        popupMemberWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Not focusable and not outside-touchable, so a tap outside leaves the picker open and
        // only its own controls act on it.
        popupMemberWindow.setFocusable(false);
        popupMemberWindow.setOutsideTouchable(false);
        popupMemberWindow.setTouchable(true);
        popupMemberWindow.setAnimationStyle(R.style.popwin_anim_style_bottom);

        mTvCancel = pupupForm.findViewById(R.id.tvCancel);
        mTvConfirm = pupupForm.findViewById(R.id.tvConfirm);
        imgAddAll = pupupForm.findViewById(R.id.imgAddAll);
        mLlAddAll = pupupForm.findViewById(R.id.layoutAddAll);
        listDiscussionMember = pupupForm.findViewById(R.id.listDiscussionMember);
        listDiscussionMember.setAdapter(popupMemberAdapter);
        listDiscussionMember.setLayoutManager(new LinearLayoutManager(this));
        //-----------选择框
        popupMemberAdapter.setOnSelectListener(new PopupMemberAdapter.OnSelectListener() {
            @Override
            public void onSelect(int pos, MedicalClassTeamMembers teamMembers, int selectCount) {
                // A pos below the member count clears the add-all box, and a pos exactly equal to
                // the count ticks it. Any larger pos leaves the box unchanged.
                int position = mAllMemberList.size();
                if (pos < position) {
                    imgAddAll.setImageResource(R.drawable.checkbox_n);
                } else if (pos == position) {
                    imgAddAll.setImageResource(R.drawable.checkbox_selt);
                }
            }
        });

        //-------------弹框隐藏
        popupMemberWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Full window opacity is restored when the member picker closes.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //-----------点击事件
        mLlAddAll.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.iv_openmeeting:
                    // Only a granted microphone permission leads to creating a room. A denial
                    // shows a toast and nothing else.
                    PermissionUtils.permission("android.permission-group.MICROPHONE")
                            .callback(new PermissionUtils.FullCallback() {
                                @Override
                                public void onGranted(List<String> permissionsGranted) {
                                    createRoom();
                                }

                                @Override
                                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                    ToastUtils.showShort(R.string.trtcvoiceroom_tips_open_audio);
                                }
                            }).request();
                    break;
                case R.id.iv_entermeeting:
                    PermissionUtils.permission("android.permission-group.MICROPHONE")
                            .callback(new PermissionUtils.FullCallback() {
                                @Override
                                public void onGranted(List<String> permissionsGranted) {
                                    // -1 means no known room. After the permission is granted, the
                                    // tap then does nothing.
                                    if (Global.ROOM_ID != -1)
                                        enterRoom(Global.ROOM_ID + "");
                                }

                                @Override
                                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                    ToastUtils.showShort(R.string.trtcvoiceroom_tips_open_audio);
                                }
                            }).request();
                    break;
                case R.id.iv_new_debrief_more:
                    moreClickListener();
                    break;
                case R.id.iv_debrief_scene_change_leader:
                case R.id.change_team_leader_bg:
                    // Leader transfer is refused only while a room is open and a room id is set.
                    // If either condition fails, the change goes ahead.
                    if (Global.IS_ROOM_OPEN.isRoomOpen() && Global.ROOM_ID != -1) {
                        Toast.makeText(this, "语音会议中禁止转让组长，请退出语音会议后重试。", Toast.LENGTH_SHORT).show();
                    } else {
                        changeTeamLeaderClickListener();
                    }
                    break;
                case R.id.exit_team_bg:
                    exitTeamClickListener();
                    break;
                case R.id.tv_debrief_next_scene:
                    nextSceneClickListener();
                    break;
                case R.id.tv_debrief_previous_scene:
                    previousSceneClickListener();
                    break;
                case R.id.iv_new_debrief_teacher_screen_chat:
                    screenChatClickListener();
                    break;
                case R.id.tvCancel:
                    popupCancelClickListener();
                    break;
                case R.id.tvConfirm:
                    popupConfirmClickListener();
                    break;
                case R.id.layoutAddAll:
                    popupAddAllClickListener();
                    break;
                case R.id.evaluate:
                    popupEvaluateClickListener();
                    break;
                case R.id.course:
                    popupCourseClickListener();
                    break;
                case R.id.qr_code:
                    // Without the scan permissions this tap only requests them, and the QR action
                    // needs another tap after they are granted.
                    if (mPermissionHelper.isRequestedPermissionGranted(mPermissionModels)) {
                        popupQRCodeClickListener();
                    } else {
                        mPermissionHelper.applyPermissions();
                    }
                    break;
                case R.id.task:
                    popupTaskClickListener();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    private void initVoiceRoomData() { // 初始化语音聊天
        //初始化TRTCVoiceRoom
        final int sdkAppId = 0; // TRTC SDKAppID 占位值
        final UserModel userModel = UserModelManager.getInstance().getUserModel();
        mTRTCVoiceRoom = TRTCVoiceRoom.sharedInstance(this);
        // The profile is set only after login reports code 0. A login or profile failure is not
        // reported to the user.
        mTRTCVoiceRoom.login(sdkAppId, userModel.userId, userModel.userSig, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                if (code == 0) {
                    //登录成功后设置昵称和头像
                    mTRTCVoiceRoom.setSelfProfile(userModel.userName, userModel.userAvatar, new TRTCVoiceRoomCallback.ActionCallback() {
                        @Override
                        public void onCallback(int code, String msg) {
                            if (code == 0) {
                                Log.d("DebriefNewActivity", "setSelfProfile success");
                            }
                        }
                    });
                }
            }
        });
    }


    private void createRoom() {
        final UserModel userModel = UserModelManager.getInstance().getUserModel();
        final String ownerName = userModel.userName;
        final String userID = userModel.userId;
        new VoiceRoomCreateDialog(DebriefNewActivity.this);
        final String roomName = getString(R.string.trtcvoiceroom_create_theme, ownerName);

        // The room timer is started before handing off to the anchor activity, so it runs whether
        // or not the room later opens.
        initRoomTimer();
        // The scenario id comes from mMedicalCaseScenarioList at mMedicalCaseScenarioPosition, so
        // that position must be a valid index or get throws before the room opens.
        VoiceRoomAnchorActivity.createRoom(DebriefNewActivity.this, false, roomName, userID, ownerName, "", 2, false, getMedicalCaseScenario()
                , mMedicalClassID, mTeamId, mManagerId, mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id
                , mReviewCheck, medicalClass, courseTime, teacher, mMedicalCaseID, mProgress, showPop, unReadHomeworkNum,isBasicModel); //mReviewCheck 审核状态

    }

    private void enterRoom(final String roomIdStr) {
        // With no network the group lookup is never attempted and the user sees the busy message.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtils.showLong("服务器繁忙");
            return;
        }
        VoiceRoomManager.getInstance().getGroupInfo(roomIdStr, new VoiceRoomManager.GetGroupInfoCallback() {
            @Override
            public void onSuccess(V2TIMGroupInfoResult v2TIMGroupInfoResult) {
                // A lookup that succeeds can still report a missing room, so the result code is
                // checked before joining.
                if (isRoomExist(v2TIMGroupInfoResult)) {
                    realEnterRoom(roomIdStr);
                } else {
                    ToastUtils.showLong("当前房间不存在");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showLong("当前语音聊天出现问题，请退出后重新登陆");
            }
        });
    }

    private void realEnterRoom(String roomIdStr) {
        final String userID = UserModelManager.getInstance().getUserModel().userId;
        int roomId = 10000; // 房间号解析失败时的默认值
        // A room id string that does not parse keeps the default, and the parse exception is
        // dropped.
        try {
            roomId = Integer.parseInt(roomIdStr);
        } catch (Exception e) {
        }

        initRoomTimer();
        // The scenario id is read at mMedicalCaseScenarioPosition here as well, so the same
        // valid-index rule applies when joining as audience.
        VoiceRoomAudienceActivity.enterRoom(this, false, roomId, userID, 2, getMedicalCaseScenario(), mReviewCheck, mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id, mMedicalClassID
                , medicalClass, courseTime, teacher, mManagerId, mTeamId, mMedicalCaseID, mProgress, showPop, unReadHomeworkNum, isBasicModel);
    }

    private boolean isRoomExist(V2TIMGroupInfoResult v2TIMGroupInfoResult) {
        boolean isExist = false;
        // A null result counts as a room that does not exist. Otherwise only result code 0 counts
        // as existing.
        if (null == v2TIMGroupInfoResult) {
            Log.e("DebriefNewActivity", "room not exist result is null");
            return isExist;
        }
        if (v2TIMGroupInfoResult.getResultCode() == 0) { // 结果码为 0 表示房间存在
            isExist = true;
        }
        return isExist;
    }
}
