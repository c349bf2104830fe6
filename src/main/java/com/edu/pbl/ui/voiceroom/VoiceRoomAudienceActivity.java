package com.edu.pbl.ui.voiceroom;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.MedicalCaseScenario;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback;
import com.tencent.liteav.trtcvoiceroom.ui.base.MemberEntity;

/**
 * A team member's voice meeting: joins the leader's room as a listener. "上麦" takes a free seat to
 * speak (as does accepting the leader's invitation), "下麦" leaves it. "退出会议" leaves the room;
 * the debrief room then offers "进入会议" again while the meeting lasts. Reopened from the bubble
 * (fromFloat) it only comes back to the front. When the leader ends the meeting the screen closes.
 */
public class VoiceRoomAudienceActivity extends VoiceRoomBaseActivity {

    private TextView mTvSeat;
    private boolean mInRoom;

    public static void enterRoom(Context context, boolean fromFloat, int roomId, String userId, int audioQuality,
                                 MedicalCaseScenario scenario, int reviewCheck, int scenarioId, int classId,
                                 MedicalClass medicalClass, String courseTime, MedicalClassTeamMembers teacher,
                                 String managerId, int teamId, int caseId, int progress, int showPop,
                                 int unreadHomeworkNum, boolean basicModel) {
        Intent intent = new Intent(context, VoiceRoomAudienceActivity.class);
        intent.putExtra(EXTRA_FROM_FLOAT, fromFloat);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_USER_ID, userId);
        putDebriefState(intent, scenarioId, classId, teamId, managerId, reviewCheck, medicalClass, courseTime,
                teacher, caseId, progress, showPop, unreadHomeworkNum, basicModel);
        start(context, intent);
    }

    @Override
    protected String finishAction() {
        return "receiver_action_finish_audience";
    }

    @Override
    protected void startRoom() {
        ((TextView) findViewById(R.id.tv_voice_room_exit)).setText(R.string.voice_room_exit);
        mTvSeat = findViewById(R.id.tv_voice_room_seat);
        mTvSeat.setVisibility(View.VISIBLE);
        mTvSeat.setOnClickListener(this);
        onSeatsChanged();
        mRoomId = getIntent().getIntExtra(EXTRA_ROOM_ID, -1);
        mTRTCVoiceRoom.enterRoom(mRoomId, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                if (code != 0) {
                    showToast(getString(R.string.voice_room_enter_failed));
                    finish();
                    return;
                }
                mInRoom = true;
                Global.ROOM_ID = mRoomId;
                Global.IS_ROOM_OPEN.setRoomOpen(true);
                refreshMembers();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_voice_room_seat) {
            if (mCurrentRole == ROLE_ANCHOR) {
                mTRTCVoiceRoom.leaveSeat(null);
            } else {
                takeSeat();
            }
            return;
        }
        super.onClick(v);
    }

    @Override
    protected void onSeatsChanged() {
        mTvSeat.setText(mCurrentRole == ROLE_ANCHOR ? R.string.voice_room_leave_seat : R.string.voice_room_take_seat);
    }

    /**
     * The leader ended the meeting: the screen closes through the debrief room's finish broadcast
     * for listeners.
     */
    @Override
    public void onRoomDestroy(String roomId) {
        mInRoom = false;
        showToast(getString(R.string.voice_room_ended));
        if (DebriefNewActivity.instance != null) {
            DebriefNewActivity.instance.finishAudienceActivity(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onMemberClick(MemberEntity member) {
        // Members cannot be invited from a listener's screen (the adapter does not pass the taps).
    }

    @Override
    protected void exitRoom() {
        leaveRoom();
        Global.IS_ROOM_OPEN.setRoomOpen(false);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        leaveRoom();
        mTRTCVoiceRoom.setDelegate(null);
    }

    private void leaveRoom() {
        if (mInRoom) {
            mInRoom = false;
            mTRTCVoiceRoom.exitRoom(null);
        }
    }
}
