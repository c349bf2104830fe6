package com.edu.pbl.voice;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.edu.pbl.AppDriver;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.tencent.liteav.debug.GenerateTestUserSig;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomDef;
import com.tencent.liteav.trtcvoiceroom.model.VoiceRoomManager;
import com.tencent.liteav.trtcvoiceroom.model.impl.TRTCVoiceRoomImpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The voice meeting of team 1 (class 2, leader S2001): the room, its screens and the leader's phone. */
public final class Voice {
    private Voice() {
    }

    /** Opens team 1's room with the extras the course list passes and keeps its controller. */
    public static ActivityController<DebriefNewActivity> openRoom(String teacherId) {
        MedicalClass klass = new MedicalClass();
        klass.id = 2;
        klass.medicalCaseID = 1;
        klass.name = "2020级临床PBL讨论课";
        klass.status = 1;
        klass.type = 1;
        MedicalClassTeamMembers teacher = new MedicalClassTeamMembers();
        teacher.setEmployeeID(teacherId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DebriefNewActivity.class)
                .putExtra("medicalCaseID", 1).putExtra("TEAM_ID", 1).putExtra("managerId", "S2001")
                .putExtra("medicalClass", klass).putExtra("courseTime", "").putExtra("teacher", teacher)
                .putExtra("progress", 1).putExtra("medicalCaseScenarioID", 1).putExtra("medicalClassID", 2)
                .putExtra("modelType", true);
        return Robolectric.buildActivity(DebriefNewActivity.class, intent).setup();
    }

    /** The screen the app starts next, started over the current one (which pauses and stops). */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> next(ActivityController<?> over) throws Exception {
        Intent[] next = new Intent[1];
        AppDriver.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        assertNotNull(next[0]);
        over.pause().stop();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return (ActivityController<Activity>) Robolectric.buildActivity(cls, next[0]).setup();
    }

    /** A tap on the meeting bubble of the room. */
    public static void tapBubble(Activity room) {
        View bubble = ((ViewGroup) room.findViewById(com.edu.pbl.R.id.layout_float)).getChildAt(0);
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Brings a stopped screen back to the front (the one in front pauses and stops). */
    public static void back(ActivityController<?> front, ActivityController<?> to) {
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        front.pause().stop();
        to.restart().resume();
        AppDriver.idleUntil(() -> false, 300);
    }

    /** The leader's phone: another device in the same voice service, and the leader's calls to the server. */
    public static final class LeaderPhone {
        public final int roomId = ("S2001" + "_voice_room").hashCode() & 0x7FFFFFFF;
        private final TRTCVoiceRoom trtc;
        private final String token;

        /** Signs in as S2001, opens the meeting with the owner's seat taken and tells the server. */
        public LeaderPhone() throws Exception {
            TRTCVoiceRoomImpl.claer();
            trtc = TRTCVoiceRoom.sharedInstance(RuntimeEnvironment.getApplication());
            TRTCVoiceRoomImpl.claer();
            trtc.login(0, "S2001", GenerateTestUserSig.genTestUserSig("S2001"), null);
            trtc.setSelfProfile("李华", "", null);
            TRTCVoiceRoomDef.RoomParam param = new TRTCVoiceRoomDef.RoomParam();
            param.roomName = "李华的语音会议";
            param.seatCount = 4;
            trtc.createRoom(roomId, param, null);
            trtc.enterSeat(0, null);
            VoiceRoomManager.getInstance().createRoom(roomId, null);
            String md5 = md5(md5("student123"));
            token = post("/User", "login", null, new JSONObject().put("employeeID", "S2001").put("password", md5))
                    .getJSONArray("data").getJSONObject(0).getString("token");
            post("/MedicalClassGroup", "initVoiceChat", token, team().put("voiceChatRoomId", "" + roomId));
        }

        /** Invites a member in the meeting to the first free seat (list index 0). */
        public void invite(String userId) {
            trtc.sendInvitation("pickSeat", userId, "0", null);
        }

        /** Ends the meeting: the room is destroyed and the server told. */
        public void ends() throws Exception {
            trtc.destroyRoom(null);
            VoiceRoomManager.getInstance().destroyRoom(roomId, null);
            post("/MedicalClassGroup", "clearVoiceChatRoom", token, team());
        }

        private static JSONObject team() throws Exception {
            return new JSONObject().put("medicalClassID", 2).put("medicalClassGroupID", 1)
                    .put("employeeID", "S2001").put("medicalCaseScenarioID", 1);
        }
    }

    /** A call to the stub server as another device makes it. */
    public static JSONObject post(String path, String action, String token, JSONObject data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://pbl.example/pbl" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("action", action).put("token", token == null ? "" : token).put("data", data)
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }
}
