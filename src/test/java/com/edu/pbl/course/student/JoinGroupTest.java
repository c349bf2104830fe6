package com.edu.pbl.course.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.debrief.Room;
import com.edu.pbl.ui.groupteam.GroupTeamActivity;
import com.edu.pbl.ui.preclass.CourseIntroductionActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 2 in the student app: in a grouped course without a group the student picks one and sees the team card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class JoinGroupTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void theStudentJoinsAGroupAndLeadsIt() throws Exception {
        // the teacher groups 2021级临床PBL讨论课 into two groups of two
        Room.post("/MedicalClass", "setGroup", new JSONObject().put("ID", 1).put("membersPerGroup", 2).put("maxGroups", 2),
                Room.token("T1001", "teacher123"));
        AppDriver driver = Room.login("S2002", "student123");
        Activity intro = Room.open(driver, "2021级临床PBL讨论课");
        assertEquals(CourseIntroductionActivity.class, intro.getClass());
        yes(Room.view(intro, "请选择一个小组加入"));
        Activity groups = driver.follow(15000);
        assertEquals(GroupTeamActivity.class, groups.getClass());
        assertTrue(Room.shows(groups, "选择分组"));
        Room.tap(groups, "第2组");
        yes(Room.view(groups, "确认加入该组？"));
        assertTrue(Room.toast("加入小组成功"));
        assertTrue(AppDriver.idleUntil(groups::isFinishing, 15000));

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(intro);
        Room.view(intro, "第2组");
        assertTrue(intro.findViewById(R.id.imgLeader).isShown());
        assertTrue(Room.shows(intro, "您已成为本小组组长"));
    }

    /** Answers yes on the dialog that shows this prompt (not on another one that may be up). */
    private static void yes(View prompt) {
        prompt.getRootView().findViewById(R.id.dialogComplete).performClick();
    }
}
