/*
 * Opens a team room as the teacher in three ways: from the course list, from the team page after
 * the leader has moved to the second scenario, and from the review of a closed course. Each test
 * compares the room's tab titles and scenario title with what the stub holds. Scenario navigation
 * is checked for being local-only while the course runs, and for ending without a dialog in
 * review.
 */
package com.edu.pbl.debrief;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.debrief.DebriefNewActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The teacher opens a team's room (teacher app; the leader's moves are in student/RoomLeaderTest). */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    @Before
    public void setUp() throws Exception {
        Room.setUp();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    /**
     * Tab order for the first scenario of the running course; the second scenario's room has no
     * VINDICATE tab.
     */
    private static final List<String> CLINICAL_FIRST = List.of("场景", "讨论", "VINDICATE", "问题", "诊断");

    @Test
    public void teacherOpensTheTeamFromTheCourseList() throws Exception {
        AppDriver driver = Room.login("T1001", "teacher123");
        Activity room = Room.open(driver, "第1组");
        assertEquals(DebriefNewActivity.class, room.getClass());
        assertEquals(CLINICAL_FIRST, Room.tabs(room));
        assertEquals("场景一：急诊接诊", Room.text(room, R.id.title));
    }

    @Test
    public void teamPageOpensTheRoomWhereTheTeamIs() throws Exception {
        // The leader has taken the team on to the second scenario.
        assertTrue(Room.stub("/MedicalClassGroup", "changeScenario", "medicalClassID", 2, "medicalClassGroupID", 1,
                "employeeID", "S2001", "medicalCaseScenarioID", 2, "clientTime", "").getBoolean("success"));
        AppDriver driver = Room.login("T1001", "teacher123");
        Room.open(driver, "2020级临床PBL讨论课");
        Room.open(driver, "第1组");
        // Waits for the team page to list its members before opening the chat from it.
        Room.view(driver, "张伟");
        Activity room = Room.open(driver, "讨论");
        assertEquals(List.of("场景", "讨论", "问题", "诊断"), Room.tabs(room));
        assertEquals("场景二：辅助检查", Room.text(room, R.id.title));

        // The teacher looks back locally: no server call, no dialog; the first scenario has VINDICATE.
        Room.tap(room.findViewById(R.id.tv_debrief_previous_scene));
        assertEquals("场景一：急诊接诊", Room.text(room, R.id.title));
        assertEquals(CLINICAL_FIRST, Room.tabs(room));
        assertFalse(room.findViewById(R.id.tv_debrief_previous_scene).isClickable());
        assertEquals(2, Room.stubData("/MedicalClassGroup", "queryByID", "ID", 1).getJSONObject(0).getInt("medicalCaseScenarioID"));
    }

    @Test
    public void reviewOpensAClosedCourseReadOnly() throws Exception {
        AppDriver driver = Room.login("T1001", "teacher123");
        Room.tap(driver, "课程回顾");
        Room.view(driver, "2019级临床PBL讨论课");
        Room.open(driver, "讨论");
        Activity room = Room.open(driver, "第1组");
        // The review room shows a keyword tab where the running course shows VINDICATE and
        // diagnosis.
        assertEquals(List.of("场景", "讨论", "关键词", "问题"), Room.tabs(room));
        assertEquals("场景一：急诊接诊", Room.text(room, R.id.title));
        Room.tap(room.findViewById(R.id.tv_debrief_next_scene));
        Room.tap(room.findViewById(R.id.tv_debrief_next_scene));
        assertEquals("场景三：治疗与转归", Room.text(room, R.id.title));
        // On the last of three scenarios the next button reads "完成", and tapping it opens no
        // dialog.
        assertEquals("完成", Room.text(room, R.id.tv_debrief_next_scene));
        Room.tap(room.findViewById(R.id.tv_debrief_next_scene));
        assertNull(AppDriver.latestDialog());
    }
}
