/*
 * Fills in VoiceRoomBaseActivity's hooks for the leader. createRoom packs the launch extras, and
 * startRoom creates the room asynchronously. onRoomCreated runs only after a zero result code.
 * exitRoom and onDestroy both end the meeting through closeRoom. mClosed makes closing happen at
 * most once. It is also set when creation fails, so nothing is torn down for a room that never
 * existed.
 */
package com.edu.pbl.ui.voiceroom;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.MedicalCaseScenario;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomDef;
import com.tencent.liteav.trtcvoiceroom.model.VoiceRoomManager;
import com.tencent.liteav.trtcvoiceroom.ui.base.MemberEntity;

/**
 * The team leader's voice meeting. It creates the room (its id comes from the leader's user id),
 * takes the owner's seat, and then makes the meeting known: the room id goes to the debrief room
 * (Global.ROOM_ID, the socket's sendRoomId) and to the server (initVoiceChat), which tells the
 * team. Reopened from the bubble (fromFloat) it only comes back to the front. The leader invites a
 * member to a free seat by tapping the member. "结束会议" (or the debrief room closing) ends the
 * meeting: the server is told (clearVoiceChatRoom) and the room is destroyed.
 */
public class VoiceRoomAnchorActivity extends VoiceRoomBaseActivity {

    private static final String TAG = "VoiceRoomAnchor";
    /**
     * The leader takes seat 0, which leaves seats 1 to 3 for invited members.
     */
    private static final int SEAT_COUNT = 4;

    private String mRoomName;
    /**
     * Set once the room is closed or has failed to open; closeRoom checks it.
     */
    private boolean mClosed;

    /**
     * Static launcher. fromFloat, roomName and userId go into the intent as extras; the debrief
     * fields are packed by putDebriefState.
     */
    public static void createRoom(Context context, boolean fromFloat, String roomName, String userId, String userName,
                                  String coverUrl, int audioQuality, boolean needRequest, MedicalCaseScenario scenario,
                                  int classId, int teamId, String managerId, int scenarioId, int reviewCheck,
                                  MedicalClass medicalClass, String courseTime, MedicalClassTeamMembers teacher, int caseId,
                                  int progress, int showPop, int unreadHomeworkNum, boolean basicModel) {
        Intent intent = new Intent(context, VoiceRoomAnchorActivity.class);
        intent.putExtra(EXTRA_FROM_FLOAT, fromFloat);
        intent.putExtra(EXTRA_ROOM_NAME, roomName);
        intent.putExtra(EXTRA_USER_ID, userId);
        putDebriefState(intent, scenarioId, classId, teamId, managerId, reviewCheck, medicalClass, courseTime,
                teacher, caseId, progress, showPop, unreadHomeworkNum, basicModel);
        start(context, intent);
    }

    @Override
    protected String finishAction() {
        return "receiver_action_finish_anchor";
    }

    @Override
    protected void startRoom() {
        ((TextView) findViewById(R.id.tv_voice_room_exit)).setText(R.string.voice_room_end);
        mRoomName = getIntent().getStringExtra(EXTRA_ROOM_NAME);
        // A missing name leaves the title as it is, and param.roomName is then null as well.
        if (mRoomName != null) {
            setTitle(mRoomName);
        }
        // The same leader always gets the same room id.
        mRoomId = ((mSelfUserId == null ? "" : mSelfUserId) + "_voice_room").hashCode() & 0x7FFFFFFF;
        TRTCVoiceRoomDef.RoomParam param = new TRTCVoiceRoomDef.RoomParam();
        param.roomName = mRoomName;
        param.coverUrl = "";
        param.needRequest = false;
        param.seatCount = SEAT_COUNT;
        mTRTCVoiceRoom.createRoom(mRoomId, param, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                // Any nonzero code aborts. mClosed is set first, so the finish and onDestroy that
                // follow skip closeRoom.
                if (code != 0) {
                    Log.d(TAG, "createRoom failed: " + msg);
                    showToast(getString(R.string.voice_room_create_failed));
                    mClosed = true;
                    finish();
                    return;
                }
                onRoomCreated();
            }
        });
    }

    private void onRoomCreated() {
        mTRTCVoiceRoom.enterSeat(0, null);
        Global.ROOM_ID = mRoomId;
        // Reopened from the bubble, the activity skips the manager registration, the debrief
        // notice and the server call. The seat, Global.ROOM_ID and the open flag are still set.
        if (!mFromFloat) {
            VoiceRoomManager.getInstance().createRoom(mRoomId, null);
            if (DebriefNewActivity.instance != null) {
                DebriefNewActivity.instance.setRoomId(String.valueOf(mRoomId));
            }
            MedicalClassUtil.sendVoiceRoomId(mClassId, mTeamId, SharedPreferencesUtils.getEmployeeId(), mScenarioId, this, mRoomId, new IWebAPIResponse() {
                @Override
                public void didComplete(Object response, Exception error) {
                    // A failed server call is only logged; the room stays open.
                    if (error != null) {
                        Log.d(TAG, "initVoiceChat failed: " + error.getMessage());
                    }
                }
            });
        }
        Global.IS_ROOM_OPEN.setRoomOpen(true);
        refreshMembers();
    }

    @Override
    protected void onMemberClick(final MemberEntity member) {
        // getSeat returns -1 when no seat in mSeatList is free. Otherwise its index is sent as the
        // invitation's content.
        int index = DebriefNewActivity.getSeat(mSeatList);
        if (index == -1) {
            showToast(getString(R.string.voice_room_seats_full));
            return;
        }
        mTRTCVoiceRoom.sendInvitation("pickSeat", member.userId, String.valueOf(index), new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                // Uses the user id when the member has no name.
                String name = member.userName == null ? member.userId : member.userName;
                showToast(getString(code == 0 ? R.string.voice_room_invited : R.string.voice_room_invite_failed, name));
            }
        });
    }

    @Override
    protected void exitRoom() {
        // closeRoom runs before the global state is reset. The onDestroy after finish calls
        // closeRoom again, and mClosed turns that call into a no-op.
        closeRoom();
        Global.ROOM_ID = -1;
        Global.IS_ROOM_OPEN.setRoomOpen(false);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing here also ends the meeting when the activity goes away without exitRoom. The
        // delegate is then cleared, so room callbacks no longer reach this activity.
        closeRoom();
        mTRTCVoiceRoom.setDelegate(null);
    }

    /**
     * Ends the meeting once: tells the server and destroys the room.
     */
    private void closeRoom() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        // The server call and both destroy calls are issued without waiting for each other; a
        // server error is only logged.
        MedicalClassUtil.clearVoiceRoomId(mClassId, mTeamId, SharedPreferencesUtils.getEmployeeId(), mScenarioId, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                if (error != null) {
                    Log.d(TAG, "clearVoiceChatRoom failed: " + error.getMessage());
                }
            }
        });
        mTRTCVoiceRoom.destroyRoom(null);
        VoiceRoomManager.getInstance().destroyRoom(mRoomId, null);
    }
}
