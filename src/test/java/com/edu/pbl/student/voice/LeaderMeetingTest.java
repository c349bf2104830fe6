package com.edu.pbl.student.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.voiceroom.VoiceRoomAnchorActivity;
import com.edu.pbl.voice.Voice;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs in the student app (mvn -Pstudent): the team leader's voice meeting. */
@RunWith(RobolectricTestRunner.class)
public class LeaderMeetingTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    private static String serverRoomId() throws Exception {
        JSONObject team = Voice.post("/MedicalClassGroup", "queryByID", null, new JSONObject().put("ID", 1));
        return team.getJSONArray("data").getJSONObject(0).getString("Voice_Chat_Room_ID");
    }

    @Test
    public void theLeaderOpensTheMeetingKeepsItAsABubbleAndEndsIt() throws Exception {
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        driver.login("S2001", "student123");
        ActivityController<DebriefNewActivity> room = Voice.openRoom("T1001");
        View open = room.get().findViewById(R.id.iv_openmeeting);
        assertTrue(AppDriver.idleUntil(open::isShown, 15000));

        open.performClick();
        ActivityController<Activity> meeting = Voice.next(room);
        assertEquals(VoiceRoomAnchorActivity.class, meeting.get().getClass());
        assertTrue(AppDriver.idleUntil(() -> {
            try {
                return serverRoomId().equals("" + (("S2001_voice_room").hashCode() & 0x7FFFFFFF));
            } catch (Exception e) {
                return false;
            }
        }, 5000));

        meeting.get().findViewById(R.id.btn_bar).performClick();
        Voice.back(meeting, room);
        View bubble = room.get().findViewById(R.id.layout_float);
        TextView clock = bubble.findViewById(R.id.tvTime);
        assertTrue(bubble.isShown() && !open.isShown());
        assertTrue(AppDriver.idleUntil(() -> clock.getText().toString().matches("00:0[1-9]"), 5000));

        Voice.tapBubble(room.get());
        Voice.back(room, meeting);
        meeting.get().findViewById(R.id.tv_voice_room_exit).performClick();
        assertTrue(meeting.get().isFinishing());
        Voice.back(meeting, room);
        assertTrue(AppDriver.idleUntil(() -> open.isShown() && !bubble.isShown(), 10000));
        assertEquals("", serverRoomId());
    }
}
