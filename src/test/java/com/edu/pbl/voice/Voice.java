package com.edu.pbl.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.debrief.Room;
import com.tencent.liteav.debug.GenerateTestUserSig;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomDef;
import com.tencent.liteav.trtcvoiceroom.model.VoiceRoomManager;
import com.tencent.liteav.trtcvoiceroom.model.impl.TRTCVoiceRoomImpl;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The voice meeting of team 1 (class 2, leader S2001): its room, the screens over it (kept with
 * their controllers, so a screen brought back to the front resumes as on a phone), and the leader's
 * phone.
 */
public final class Voice {
    private Voice() {
    }

    /** Opens team 1's room from the course list (the teacher taps the team, a student the course). */
    public static ActivityController<Activity> openRoom(AppDriver driver, String listEntry) throws Exception {
        Room.tap(Room.view(driver, listEntry));
        ActivityController<Activity> room = next(null);
        Room.tabs(room.get());
        assertEquals("场景一：急诊接诊", Room.text(room.get(), R.id.title));
        return room;
    }

    /** The screen the app starts next, started over the given one (which pauses and stops). */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> next(ActivityController<?> over) throws Exception {
        Intent[] next = new Intent[1];
        AppDriver.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        assertNotNull(next[0]);
        if (over != null) {
            over.pause().stop();
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return (ActivityController<Activity>) Robolectric.buildActivity(cls, next[0]).setup();
    }

    /** Brings a stopped screen back to the front (the one in front pauses and stops). */
    public static void back(ActivityController<?> front, ActivityController<?> to) {
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        front.pause().stop();
        to.restart().resume();
        AppDriver.idleUntil(() -> false, 300);
    }

    /** The shown view with this id (a rebuilt pager can hold another, hidden, copy of a page). */
    public static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on the meeting bubble of the room. */
    public static void tapBubble(Activity room) {
        View bubble = ((ViewGroup) room.findViewById(R.id.layout_float)).getChildAt(0);
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Leaves the room for good: it is destroyed and its socket closed. */
    public static void leave(ActivityController<?> room) {
        Lifecycle.State state = ((LifecycleOwner) room.get()).getLifecycle().getCurrentState();
        if (state.isAtLeast(Lifecycle.State.RESUMED)) {
            room.pause();
        }
        if (state.isAtLeast(Lifecycle.State.STARTED)) {
            room.stop();
        }
        room.destroy();
        AppDriver.idleUntil(() -> false, 300);
    }

    /** Team 1's voice room id on the server (empty when no meeting runs). */
    public static String serverRoomId() throws Exception {
        return Room.stubData("/MedicalClassGroup", "queryByID", "ID", 1).getJSONObject(0).getString("Voice_Chat_Room_ID");
    }

    /** The leader's phone: another device signed in to the voice service, and its calls to the server. */
    public static final class LeaderPhone {
        /** The leader's voice user is the account's userUUID; the meeting's room id follows from it. */
        public static final String LEADER = "a1000000000000000000000000000002";
        public static final int ROOM_ID = (LEADER + "_voice_room").hashCode() & 0x7FFFFFFF;
        private final TRTCVoiceRoom trtc;
        private final String token;

        /** Signs in as S2001, opens the meeting with the owner's seat taken and tells the server. */
        public LeaderPhone() throws Exception {
            TRTCVoiceRoomImpl.claer();
            trtc = TRTCVoiceRoom.sharedInstance(RuntimeEnvironment.getApplication());
            TRTCVoiceRoomImpl.claer();
            trtc.login(0, LEADER, GenerateTestUserSig.genTestUserSig(LEADER), null);
            trtc.setSelfProfile("李华", "", null);
            TRTCVoiceRoomDef.RoomParam param = new TRTCVoiceRoomDef.RoomParam();
            param.roomName = "李华的语音会议";
            param.seatCount = 4;
            trtc.createRoom(ROOM_ID, param, null);
            trtc.enterSeat(0, null);
            VoiceRoomManager.getInstance().createRoom(ROOM_ID, null);
            token = Room.token("S2001", "student123");
            Room.post("/MedicalClassGroup", "initVoiceChat", team().put("voiceChatRoomId", "" + ROOM_ID), token);
        }

        /** Invites a member in the meeting (by voice user) to the first free seat (list index 0). */
        public void invite(String userId) {
            trtc.sendInvitation("pickSeat", userId, "0", null);
        }

        /** Ends the meeting: the room is destroyed and the server told. */
        public void ends() throws Exception {
            trtc.destroyRoom(null);
            VoiceRoomManager.getInstance().destroyRoom(ROOM_ID, null);
            Room.post("/MedicalClassGroup", "clearVoiceChatRoom", team(), token);
        }

        private static JSONObject team() throws Exception {
            return new JSONObject().put("medicalClassID", 2).put("medicalClassGroupID", 1)
                    .put("employeeID", "S2001").put("medicalCaseScenarioID", 1);
        }
    }
}
