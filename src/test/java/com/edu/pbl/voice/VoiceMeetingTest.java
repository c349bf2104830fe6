/*
 * Tests teacher T1001 in team 1's room while the leader's meeting runs from Voice.LeaderPhone,
 * which creates the voice room and reports its id to the stub backend. meetingRuns sets this up
 * for the first two tests; the third test posts meeting records straight to the backend instead.
 * The tests follow the enter button, the floating bubble and Global.ROOM_ID, which holds the
 * joined room's id and reads -1 once the meeting ends.
 */
package com.edu.pbl.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.common.Global;
import com.edu.pbl.debrief.Room;
import com.edu.pbl.guide.Guide;
import com.edu.pbl.ui.preclass.ChangeManagerActivity;
import com.edu.pbl.ui.voiceroom.VoiceRoomAudienceActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The teacher and a team's voice meeting, run from the leader's phone. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMeetingTest {
    /**
     * Set by meetingRuns or by a test, so tearDown can destroy the room screen even after a
     * failure.
     */
    private ActivityController<Activity> room;

    @Before
    public void setUp() throws Exception {
        Room.setUp();
        Guide.allowMicrophone();
    }

    @After
    public void tearDown() throws Exception {
        if (room != null) {
            Voice.leave(room);
        }
        StubBackend.stop();
    }

    /** T1001 logged in while the leader's phone holds a meeting; team 1's room is open. */
    private Voice.LeaderPhone meetingRuns() throws Exception {
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        // The leader's phone is created before the teacher logs in, so the meeting already runs
        // when the room opens. The wait below then needs the enter button to show.
        Voice.LeaderPhone leader = new Voice.LeaderPhone();
        driver.login("T1001", "teacher123");
        room = Voice.openRoom(driver, "第1组");
        assertTrue(AppDriver.idleUntil(room.get().findViewById(R.id.iv_entermeeting)::isShown, 10000));
        return leader;
    }

    @Test
    public void theTeacherEntersTakesTheOfferedSeatAndTheMeetingEndsWithTheLeader() throws Exception {
        Voice.LeaderPhone leader = meetingRuns();
        View enter = room.get().findViewById(R.id.iv_entermeeting);
        enter.performClick();
        ActivityController<Activity> meeting = Voice.next(room);
        assertEquals(VoiceRoomAudienceActivity.class, meeting.get().getClass());
        assertTrue(Room.shows(meeting.get(), "李华"));
        assertTrue(Room.shows(meeting.get(), "组长"));
        // The teacher's client has joined the very room the leader created.
        assertEquals(Voice.LeaderPhone.ROOM_ID, Global.ROOM_ID);

        meeting.get().findViewById(R.id.btn_bar).performClick();
        Voice.back(meeting, room);
        View bubble = room.get().findViewById(R.id.layout_float);
        TextView clock = bubble.findViewById(R.id.tvTime);
        assertTrue(bubble.isShown() && !enter.isShown());
        assertTrue(AppDriver.idleUntil(() -> clock.getText().toString().matches("00:0[1-9]"), 5000));

        // This is the teacher's voice user. The leader offers it seat index 0, and the room shows
        // the invitation even while the meeting is minimised.
        leader.invite("a1000000000000000000000000000001");
        assertTrue(Room.shows(room.get(), "主持人邀请您上麦，加入讨论"));
        Room.tap(room.get(), "同意");
        Voice.tapBubble(room.get());
        Voice.back(room, meeting);
        // The seat button's label changes once the teacher has accepted and taken the seat.
        assertEquals("下麦", Room.text(meeting.get(), R.id.tv_voice_room_seat));

        meeting.get().findViewById(R.id.btn_bar).performClick();
        Voice.back(meeting, room);
        // Ending from the leader's side alone must finish the teacher's meeting screen, hide the
        // bubble and reset Global.ROOM_ID.
        leader.ends();
        assertTrue(AppDriver.idleUntil(meeting.get()::isFinishing, 5000));
        assertTrue(AppDriver.idleUntil(() -> !bubble.isShown(), 10000));
        assertEquals(-1, Global.ROOM_ID);
        assertFalse(enter.isShown());
    }

    @Test
    public void changingTheLeaderEndsTheRunningMeeting() throws Exception {
        meetingRuns();
        room.get().findViewById(R.id.iv_debrief_scene_change_leader).performClick();
        Room.confirm();
        ActivityController<Activity> change = Voice.next(room);
        assertEquals(ChangeManagerActivity.class, change.get().getClass());
        Room.tap(change.get(), "张伟");
        Room.confirm();
        assertTrue(AppDriver.idleUntil(change.get()::isFinishing, 10000));
        // After the change, the backend's group 1 record names S2002 as manager and has lost its
        // voice room id, and the client has forgotten the room.
        assertEquals("S2002", Room.stubData("/MedicalClassGroup", "queryByID", "ID", 1).getJSONObject(0).getString("manager"));
        assertEquals("", Voice.serverRoomId());
        assertEquals(-1, Global.ROOM_ID);
    }
    @Test
    public void theTeacherIsOfferedOnlyAMeetingOfTheSceneShown() throws Exception {
        room = Voice.openRoom(Room.login("T1001", "teacher123"), "第1组");
        View enter = room.get().findViewById(R.id.iv_entermeeting);
        assertFalse(enter.isShown());
        String token = Room.token("S2001", "student123");
        JSONObject meeting = new JSONObject().put("medicalClassID", 2).put("medicalClassGroupID", 1)
                .put("employeeID", "S2001").put("voiceChatRoomId", "4321");
        // A meeting posted for scene 2 while scene 1 is shown must not offer the enter button. The
        // 1.5 s wait gives the room time to pick up the change before the check.
        Room.post("/MedicalClassGroup", "initVoiceChat", meeting.put("medicalCaseScenarioID", 2), token);
        AppDriver.idleUntil(() -> false, 1500);
        assertFalse(enter.isShown());
        // The same JSONObject is reused; put replaces only medicalCaseScenarioID, switching it to
        // scene 1, which is the scene shown.
        Room.post("/MedicalClassGroup", "initVoiceChat", meeting.put("medicalCaseScenarioID", 1), token);
        assertTrue(AppDriver.idleUntil(enter::isShown, 5000));
        // The room id posted as the string "4321" reaches Global.ROOM_ID as the int 4321.
        assertEquals(4321, Global.ROOM_ID);
    }
}
