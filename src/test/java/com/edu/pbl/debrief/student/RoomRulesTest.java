/*
 * Checks the rules behind a team's scene change in a student's debrief room: a member's own change
 * request is refused while the leader's request moves the whole team, and a teacher's lock keeps
 * the team on its scene. Each test starts from Room.setUp and stops the stub backend afterwards,
 * and change requests are built by move and sent through Room.stub rather than through the
 * screens.
 */
package com.edu.pbl.debrief.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.debrief.Room;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the team's moves rest on: only the leader moves it, members follow, a lock stops it. */
@RunWith(RobolectricTestRunner.class)
public class RoomRulesTest {

    @Before
    public void setUp() throws Exception {
        Room.setUp();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    /**
     * Builds a changeScenario request for class 2, group 1 on behalf of who; for example,
     * move("S2002", 2) asks to take the team to scenario 2, stamped with the current time in the
     * pattern shown.
     */
    static JSONObject move(String who, int scenario) throws Exception {
        return Room.stub("/MedicalClassGroup", "changeScenario", "medicalClassID", 2, "medicalClassGroupID", 1, "employeeID", who,
                "medicalCaseScenarioID", scenario, "clientTime", new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS").format(new Date()));
    }

    @Test
    public void membersFollowTheLeaderAndCannotMoveTheTeamThemselves() throws Exception {
        AppDriver driver = Room.login("S2002", "student123");
        Activity room = Room.open(driver, "2020级临床PBL讨论课");
        Room.tabs(room);
        assertEquals("场景一：急诊接诊", Room.text(room, R.id.title));
        assertFalse(room.findViewById(R.id.ll_debrief_change_scene_bg).isShown());

        JSONObject refused = move("S2002", 2);
        assertFalse(refused.getBoolean("success"));
        assertEquals("只有组长可以进行此操作", refused.getString("message"));

        // The same request from S2001 succeeds, and the member's open room then has to switch its
        // title to scene two on its own, within 15 seconds.
        assertTrue(move("S2001", 2).getBoolean("success"));
        assertTrue(AppDriver.idleUntil(() -> "场景二：辅助检查".equals(Room.text(room, R.id.title)), 15000));
    }

    @Test
    public void aTeamTheTeacherLockedStaysWhereItIs() throws Exception {
        // The teacher T1001 locks group 1's progress with the teacher's token before any student
        // logs in, so the room opens already locked.
        Room.post("/MedicalClassGroup", "lockProgress", new JSONObject().put("medicalClassID", "2").put("medicalClassGroupID", "1")
                .put("employeeID", "T1001").put("lockProgress", "1"), Room.token("T1001", "teacher123"));
        AppDriver driver = Room.login("S2001", "student123");
        Activity room = Room.open(driver, "2020级临床PBL讨论课");
        Room.tabs(room);
        // S2001's move succeeded in the other test, so the refusal here comes from the lock and
        // not from the member rule.
        Room.tap(room.findViewById(R.id.tv_debrief_next_scene));
        Room.confirm();
        assertTrue(Room.shows(room, "当前场景已被教师锁定"));
        assertEquals("场景一：急诊接诊", Room.text(room, R.id.title));
        // The stored group still points at scenario 1, so the locked move changed nothing on the
        // backend.
        assertEquals(1, Room.stubData("/MedicalClassGroup", "queryByID", "ID", 1).getJSONObject(0).getInt("medicalCaseScenarioID"));
    }
}
