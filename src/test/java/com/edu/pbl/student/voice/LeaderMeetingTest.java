/*
 * Drives the leader S2001 through a whole voice meeting in team 1's room. The leader opens it,
 * shrinks it to a floating bubble whose clock runs, is refused a leader change while it runs,
 * reopens it from the bubble and ends it. Voice keeps both screens as controllers, so each move
 * between them stops one screen and resumes the other. The server's room id is checked after the
 * meeting opens and after it ends.
 */
package com.edu.pbl.student.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.debrief.Room;
import com.edu.pbl.guide.Guide;
import com.edu.pbl.ui.voiceroom.VoiceRoomAnchorActivity;
import com.edu.pbl.voice.Voice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Runs in the student app (mvn -Pstudent): the team leader's voice meeting. */
@RunWith(RobolectricTestRunner.class)
public class LeaderMeetingTest {
    /**
     * Kept in a field so tearDown can destroy the room screen even when the test fails midway; it
     * stays null if openRoom never returned.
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

    @Test
    public void theLeaderOpensTheMeetingKeepsItAsABubbleAndEndsIt() throws Exception {
        room = Voice.openRoom(Room.login("S2001", "student123"), "2020级临床PBL讨论课");
        View open = room.get().findViewById(R.id.iv_openmeeting);
        assertTrue(AppDriver.idleUntil(open::isShown, 10000));

        open.performClick();
        ActivityController<Activity> meeting = Voice.next(room);
        assertEquals(VoiceRoomAnchorActivity.class, meeting.get().getClass());
        // The server gets the room id asynchronously, so this polls for it. A read that throws
        // counts as "not yet", and the id must match the one that LeaderPhone.ROOM_ID derives from
        // the leader's voice user.
        assertTrue(AppDriver.idleUntil(() -> {
            try {
                return Voice.serverRoomId().equals("" + Voice.LeaderPhone.ROOM_ID);
            } catch (Exception e) {
                return false;
            }
        }, 5000));

        meeting.get().findViewById(R.id.btn_bar).performClick();
        Voice.back(meeting, room);
        View bubble = room.get().findViewById(R.id.layout_float);
        TextView clock = bubble.findViewById(R.id.tvTime);
        assertTrue(bubble.isShown() && !open.isShown());
        // Waits for a reading from 00:01 to 00:09, which proves the meeting clock has started
        // ticking past 00:00.
        assertTrue(AppDriver.idleUntil(() -> clock.getText().toString().matches("00:0[1-9]"), 5000));
        room.get().findViewById(R.id.iv_debrief_scene_change_leader).performClick();
        assertTrue(Room.toast("语音会议中禁止转让组长，请退出语音会议后重试。"));

        Voice.tapBubble(room.get());
        Voice.back(room, meeting);
        Room.tap(meeting.get(), "结束会议");
        assertTrue(meeting.get().isFinishing());
        Voice.back(meeting, room);
        assertTrue(AppDriver.idleUntil(() -> open.isShown() && !bubble.isShown(), 10000));
        assertEquals("", Voice.serverRoomId());
    }
}
