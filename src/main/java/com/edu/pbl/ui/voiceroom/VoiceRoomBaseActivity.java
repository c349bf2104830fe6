package com.edu.pbl.ui.voiceroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.adapter.UserInviteAdapter;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.voiceroom.anchor.VoiceRoomTime;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomDef;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomDelegate;
import com.tencent.liteav.trtcvoiceroom.ui.base.MemberEntity;
import com.tencent.liteav.trtcvoiceroom.ui.base.VoiceRoomSeatEntity;
import com.tencent.liteav.trtcvoiceroom.ui.widget.ConfirmDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A team's voice meeting (TRTC voice room). The debrief room starts it (VoiceRoomAnchorActivity
 * for the team leader, VoiceRoomAudienceActivity for the others) and hands over its state, which is
 * passed back when the user returns to the debrief room with "收起" or back; the meeting goes on
 * and the debrief room shows it as a bubble with the meeting clock. Tapping the bubble brings this
 * screen back (the starters reorder the existing screen to the front).
 * The room has the owner's seat 0 and three seats for the others (list index i is seat i + 1, as
 * the debrief room counts them). The screen lists the users in the room, marks those on a seat,
 * shows the clock, toggles the microphone, and finishes on the debrief room's finish broadcast.
 * A seat invitation that arrives while this screen is not in front goes to the debrief room
 * (recvPickSeat), which shows or keeps it.
 */
public abstract class VoiceRoomBaseActivity extends BaseActivity implements View.OnClickListener, TRTCVoiceRoomDelegate {

    /**
     * Set by the debrief room when the user takes a seat from there; the screen then reloads the
     * room's users when it comes to the front again.
     */
    public static boolean isCreated = false;

    /** TRTC roles: on a seat (may speak) and listener. */
    protected static final int ROLE_ANCHOR = 20;
    protected static final int ROLE_AUDIENCE = 21;
    /** MemberEntity.personType of a user on a seat. */
    protected static final int PERSON_ON_SEAT = 6;

    protected static final String EXTRA_FROM_FLOAT = "fromFloat";
    protected static final String EXTRA_ROOM_ID = "roomId";
    protected static final String EXTRA_ROOM_NAME = "roomName";
    protected static final String EXTRA_USER_ID = "userId";
    protected static final String EXTRA_SCENARIO_ID = "medicalCaseScenarioID";

    protected TRTCVoiceRoom mTRTCVoiceRoom;
    protected int mRoomId = -1;
    protected String mSelfUserId;
    protected boolean mFromFloat;
    protected final List<VoiceRoomSeatEntity> mSeatList = new ArrayList<>();
    protected final List<MemberEntity> mMemberList = new ArrayList<>();
    protected UserInviteAdapter mMemberAdapter;
    protected int mCurrentRole = ROLE_AUDIENCE;
    protected boolean mIsTakingSeat;
    private boolean mResumed;
    private TextView mTvTime, mTvMic;
    private BroadcastReceiver mFinishReceiver;

    // the debrief room's state, given back when the user returns to it
    protected int mScenarioId, mClassId, mTeamId, mReviewCheck, mCaseId, mProgress, mShowPop, mUnreadHomeworkNum;
    protected String mManagerId, mCourseTime;
    protected MedicalClass mMedicalClass;
    protected MedicalClassTeamMembers mTeacher;
    protected boolean mBasicModel;

    /** The broadcast action that ends this screen. */
    protected abstract String finishAction();

    /** Joins (or creates) the room; called once from onCreate. */
    protected abstract void startRoom();

    /** "结束会议" or "退出会议". */
    protected abstract void exitRoom();

    /** A tap on a member row (only the owner's screen lets rows be tapped). */
    protected abstract void onMemberClick(MemberEntity member);

    @Override
    protected int setLayoutId() {
        return R.layout.activity_voice_room;
    }

    /**
     * Puts the debrief room's state into a starter intent; the keys are the ones the debrief room
     * reads, so the intent that takes the user back can carry them on. (The scenario itself is
     * not passed: the debrief room loads it from the server.)
     */
    protected static void putDebriefState(Intent intent, int scenarioId, int classId,
                                          int teamId, String managerId, int reviewCheck, MedicalClass medicalClass,
                                          String courseTime, MedicalClassTeamMembers teacher, int caseId, int progress,
                                          int showPop, int unreadHomeworkNum, boolean basicModel) {
        intent.putExtra(EXTRA_SCENARIO_ID, scenarioId);
        intent.putExtra("medicalClassID", classId);
        intent.putExtra("TEAM_ID", teamId);
        intent.putExtra("managerId", managerId);
        intent.putExtra("reviewcheck", reviewCheck);
        intent.putExtra("medicalClass", medicalClass);
        intent.putExtra("courseTime", courseTime);
        intent.putExtra("teacher", teacher);
        intent.putExtra("medicalCaseID", caseId);
        intent.putExtra("progress", progress);
        intent.putExtra("showPop", showPop);
        intent.putExtra("unReadHomeworkNum", unreadHomeworkNum);
        intent.putExtra("modelType", basicModel);
    }

    /**
     * Starts the screen, or brings the running one to the front.
     */
    protected static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mFromFloat = intent.getBooleanExtra(EXTRA_FROM_FLOAT, false);
        mSelfUserId = intent.getStringExtra(EXTRA_USER_ID);
        mScenarioId = intent.getIntExtra(EXTRA_SCENARIO_ID, 0);
        mClassId = intent.getIntExtra("medicalClassID", 0);
        mTeamId = intent.getIntExtra("TEAM_ID", 0);
        mManagerId = intent.getStringExtra("managerId");
        mReviewCheck = intent.getIntExtra("reviewcheck", 0);
        mMedicalClass = (MedicalClass) intent.getSerializableExtra("medicalClass");
        mCourseTime = intent.getStringExtra("courseTime");
        mTeacher = (MedicalClassTeamMembers) intent.getSerializableExtra("teacher");
        mCaseId = intent.getIntExtra("medicalCaseID", 0);
        mProgress = intent.getIntExtra("progress", 0);
        mShowPop = intent.getIntExtra("showPop", 0);
        mUnreadHomeworkNum = intent.getIntExtra("unReadHomeworkNum", 0);
        mBasicModel = intent.getBooleanExtra("modelType", false);

        setToolbarTheme("white", getString(R.string.voice_room_title), true);
        btn_bar.setText(R.string.voice_room_minimize);
        btn_bar.setOnClickListener(this);
        Global.voiceroom_task_id = getTaskId();

        mTvTime = findViewById(R.id.tv_voice_room_time);
        mTvMic = findViewById(R.id.tv_voice_room_mic);
        mTvMic.setOnClickListener(this);
        findViewById(R.id.tv_voice_room_exit).setOnClickListener(this);
        RecyclerView rvMember = findViewById(R.id.rv_voice_room_member);
        rvMember.setLayoutManager(new LinearLayoutManager(this));
        mMemberAdapter = new UserInviteAdapter(this, mMemberList, new UserInviteAdapter.OnItemClickListener() {
            @Override
            public void onBtnClick(int position) {
                onMemberClick(mMemberList.get(position));
            }
        });
        mMemberAdapter.setActivityType(getClass().getSimpleName());
        rvMember.setAdapter(mMemberAdapter);

        mTvTime.setText(VoiceRoomTime.getInstance().getRoomTime());
        VoiceRoomTime.getInstance().setBroadListener(new VoiceRoomTime.BroadListener() {
            @Override
            public void Listener(final String time) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvTime.setText(time);
                    }
                });
            }
        });
        refreshMicText();

        mFinishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onFinishBroadcast();
            }
        };
        ContextCompat.registerReceiver(this, mFinishReceiver, new IntentFilter(finishAction()),
                ContextCompat.RECEIVER_NOT_EXPORTED);

        mTRTCVoiceRoom = TRTCVoiceRoom.sharedInstance(this);
        mTRTCVoiceRoom.setDelegate(this);
        if (mSelfUserId == null) {
            mSelfUserId = UserModelManager.getInstance().getUserModel().userId;
        }
        startRoom();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        if (isCreated) {
            isCreated = false;
            refreshMembers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mFinishReceiver);
        VoiceRoomTime.getInstance().setBroadListener(null);
        if (Global.voiceroom_task_id == getTaskId()) {
            Global.voiceroom_task_id = -1;
        }
    }

    /** The room was ended or left from the debrief room. */
    protected void onFinishBroadcast() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_bar) {
            backToDebrief();
        } else if (id == R.id.tv_voice_room_mic) {
            toggleMic();
        } else if (id == R.id.tv_voice_room_exit) {
            exitRoom();
        }
    }

    /**
     * Back keeps the meeting and returns to the debrief room, like "收起".
     */
    @Override
    public void onBackPressed() {
        backToDebrief();
    }

    /**
     * Brings the debrief room to the front (or starts it again with the state it gave).
     */
    protected void backToDebrief() {
        Intent intent = new Intent(this, DebriefNewActivity.class);
        putDebriefState(intent, mScenarioId, mClassId, mTeamId, mManagerId, mReviewCheck, mMedicalClass,
                mCourseTime, mTeacher, mCaseId, mProgress, mShowPop, mUnreadHomeworkNum, mBasicModel);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void toggleMic() {
        if (mCurrentRole != ROLE_ANCHOR) {
            showToast(getString(R.string.voice_room_take_seat_first));
            return;
        }
        Global.USER_MICROPHONE_MUTE = !Global.USER_MICROPHONE_MUTE;
        mTRTCVoiceRoom.muteLocalAudio(Global.USER_MICROPHONE_MUTE);
        refreshMicText();
    }

    private void refreshMicText() {
        mTvMic.setText(Global.USER_MICROPHONE_MUTE ? R.string.voice_room_mic_on : R.string.voice_room_mic_off);
    }

    /**
     * Reloads the users in the room; those on a seat are marked.
     */
    protected void refreshMembers() {
        mTRTCVoiceRoom.getUserInfoList(null, new TRTCVoiceRoomCallback.UserListCallback() {
            @Override
            public void onCallback(int code, String msg, List<TRTCVoiceRoomDef.UserInfo> list) {
                if (code != 0) {
                    return;
                }
                Set<String> seated = new HashSet<>();
                for (VoiceRoomSeatEntity seat : mSeatList) {
                    if (seat.isUsed) {
                        seated.add(seat.userId);
                    }
                }
                mMemberList.clear();
                for (TRTCVoiceRoomDef.UserInfo info : list) {
                    MemberEntity member = new MemberEntity();
                    member.userId = info.userId;
                    member.userName = info.userName;
                    member.userAvatar = info.userAvatar;
                    member.personType = seated.contains(info.userId) ? PERSON_ON_SEAT : 0;
                    mMemberList.add(member);
                }
                mMemberAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSeatListChange(List<TRTCVoiceRoomDef.SeatInfo> seatInfoList) {
        mSeatList.clear();
        mCurrentRole = ROLE_AUDIENCE;
        for (int i = 0; i < seatInfoList.size(); i++) {
            TRTCVoiceRoomDef.SeatInfo info = seatInfoList.get(i);
            boolean used = info.status == TRTCVoiceRoomDef.SeatInfo.STATUS_USED;
            if (used && mSelfUserId != null && mSelfUserId.equals(info.userId)) {
                mCurrentRole = ROLE_ANCHOR;
            }
            if (i == 0) {
                mMemberAdapter.setLeaderId(info.userId);
                continue;
            }
            VoiceRoomSeatEntity seat = new VoiceRoomSeatEntity();
            seat.isUsed = used;
            seat.userId = info.userId;
            mSeatList.add(seat);
        }
        onSeatsChanged();
        refreshMembers();
    }

    /** The seat list or this user's role changed. */
    protected void onSeatsChanged() {
    }

    /** The owner ended the meeting (only the others in it are told). */
    @Override
    public void onRoomDestroy(String roomId) {
    }

    @Override
    public void onReceiveNewInvitation(final String id, String inviter, String cmd, final String content) {
        if (!"pickSeat".equals(cmd)) {
            return;
        }
        if (!mResumed) {
            if (DebriefNewActivity.instance != null) {
                DebriefNewActivity.instance.recvPickSeat(id, content, mSeatList, mCurrentRole, mIsTakingSeat);
            }
            return;
        }
        final ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.setMessage(getString(R.string.voice_room_pick_seat_invitation));
        dialog.setNegativeClickListener(new ConfirmDialogFragment.NegativeClickListener() {
            @Override
            public void onClick() {
                mTRTCVoiceRoom.rejectInvitation(id, null);
                dialog.dismiss();
            }
        });
        dialog.setPositiveClickListener(new ConfirmDialogFragment.PositiveClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                takeSeat();
            }
        });
        dialog.show(getFragmentManager(), "pick_seat");
    }

    /**
     * Takes the first free seat (of the three, trying the next when one is taken meanwhile).
     */
    protected void takeSeat() {
        if (mCurrentRole == ROLE_ANCHOR) {
            showToast(getString(R.string.trtcvoiceroom_toast_you_are_already_an_anchor));
            return;
        }
        int index = DebriefNewActivity.getSeat(mSeatList);
        if (index == -1) {
            showToast(getString(R.string.voice_room_seats_full));
            return;
        }
        enterSeat(index);
    }

    private void enterSeat(final int index) {
        mIsTakingSeat = true;
        mTRTCVoiceRoom.enterSeat(index + 1, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                mIsTakingSeat = false;
                if (code == 0) {
                    Global.USER_MICROPHONE_MUTE = false;
                    mTRTCVoiceRoom.muteLocalAudio(false);
                    refreshMicText();
                } else if (index + 1 < mSeatList.size()) {
                    enterSeat(index + 1);
                } else {
                    showToast(getString(R.string.voice_room_seats_full));
                }
            }
        });
    }
}
