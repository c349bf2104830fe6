package com.edu.pbl.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.common.Global;
import com.edu.pbl.guide.Guide;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.voiceroom.VoiceRoomAudienceActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The teacher joins a team's voice meeting from the team's room. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMeetingTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void theTeacherEntersTakesTheOfferedSeatAndTheMeetingEndsWithTheLeader() throws Exception {
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        Voice.LeaderPhone leader = new Voice.LeaderPhone();
        driver.login("T1001", "teacher123");
        ActivityController<DebriefNewActivity> room = Voice.openRoom("T1001");
        View enter = room.get().findViewById(R.id.iv_entermeeting);
        assertTrue(AppDriver.idleUntil(enter::isShown, 15000));

        enter.performClick();
        ActivityController<Activity> meeting = Voice.next(room);
        assertEquals(VoiceRoomAudienceActivity.class, meeting.get().getClass());
        assertTrue(AppDriver.idleUntil(() -> Guide.text(meeting.get().getWindow().getDecorView(), "李华") != null, 5000));
        assertEquals(leader.roomId, Global.ROOM_ID);

        meeting.get().findViewById(R.id.btn_bar).performClick();
        Voice.back(meeting, room);
        View bubble = room.get().findViewById(R.id.layout_float);
        TextView clock = bubble.findViewById(R.id.tvTime);
        assertTrue(bubble.isShown() && !enter.isShown());
        assertTrue(AppDriver.idleUntil(() -> clock.getText().toString().matches("00:0[1-9]"), 5000));

        leader.invite("T1001");
        assertTrue(AppDriver.idleUntil(() -> Guide.text(dialogs(room.get()), "主持人邀请您上麦，加入讨论") != null, 5000));
        Guide.text(dialogs(room.get()), "同意").performClick();
        Voice.tapBubble(room.get());
        Voice.back(room, meeting);
        assertEquals("下麦", Guide.textOf(meeting.get(), R.id.tv_voice_room_seat));

        meeting.get().findViewById(R.id.btn_bar).performClick();
        Voice.back(meeting, room);
        leader.ends();
        assertTrue(AppDriver.idleUntil(() -> !bubble.isShown(), 10000));
        assertEquals(-1, Global.ROOM_ID);
        assertFalse(enter.isShown());
    }

    @Test
    public void changingTheLeaderEndsTheRunningMeeting() throws Exception {
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        new Voice.LeaderPhone();
        driver.login("T1001", "teacher123");
        ActivityController<DebriefNewActivity> room = Voice.openRoom("T1001");
        assertTrue(AppDriver.idleUntil(room.get().findViewById(R.id.iv_entermeeting)::isShown, 15000));

        room.get().findViewById(R.id.iv_debrief_scene_change_leader).performClick();
        Guide.text(AppDriver.latestDialog().getWindow().getDecorView(), "确 认").performClick();
        Activity change = driver.follow(5000);
        ListView members = change.findViewById(R.id.teamMemberList);
        assertTrue(AppDriver.idleUntil(() -> Guide.text(members, "张伟") != null, 10000));
        View zhang = Guide.text(members, "张伟");
        members.performItemClick(zhang, members.getPositionForView(zhang), 0);
        Guide.text(AppDriver.latestDialog().getWindow().getDecorView(), "确 认").performClick();
        assertTrue(AppDriver.idleUntil(change::isFinishing, 10000));
        JSONObject team = Voice.post("/MedicalClassGroup", "queryByID", null, new JSONObject().put("ID", 1))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("S2002", team.getString("manager"));
        assertEquals("", team.getString("Voice_Chat_Room_ID"));
        assertEquals(-1, Global.ROOM_ID);
    }

    /** The showing dialog fragment's view, or the screen's when none shows. */
    private static View dialogs(Activity on) {
        android.app.Fragment f = on.getFragmentManager().findFragmentByTag("confirm_fragment0");
        return f != null && f.getView() != null ? f.getView() : on.getWindow().getDecorView();
    }
}
