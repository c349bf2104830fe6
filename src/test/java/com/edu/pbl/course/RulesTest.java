/*
 * Tests the course rules directly through requests signed in as teacher T1001 or a student,
 * without screens except in the last test. A course opens only once grouped, its grouping is set
 * once, and it closes only when open and only for its teacher. A student holds one group at a
 * time, a member who joins an empty group leads it, and leadership goes only to members. A mark
 * must be within range, is given once, and comes from the course's teacher. A team under three has
 * no ability view.
 */
package com.edu.pbl.course;

import static com.edu.pbl.course.Course.stub;
import static com.edu.pbl.course.Course.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.edu.pbl.AppDriver;
import com.edu.pbl.StubBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the course jobs rest on: start, grouping, leading and evaluating. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class RulesTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    private static boolean ok(JSONObject reply) throws Exception {
        // getBoolean throws if the reply has no success key, so such a reply fails the test rather
        // than counting as false.
        return reply.getBoolean("success");
    }

    private static JSONObject teacher(String path, String action, Object... data) throws Exception {
        // Every teacher call goes out as T1001 with its password. data is passed on as alternating
        // key and value pairs.
        return stub("T1001", "teacher123", path, action, data);
    }

    @Test
    public void aCourseStartsOnlyGroupedGroupsOnceAndEndsOnlyStarted() throws Exception {
        // Course 1 starts ungrouped, so opening it is refused with this message, and closing it
        // fails because it was never opened.
        assertEquals("请设置完分组再开始课程", teacher("/MedicalClass", "open", "ID", "1").getString("message"));
        assertFalse(ok(teacher("/MedicalClass", "close", "ID", "1")));
        assertTrue(ok(teacher("/MedicalClass", "setGroup", "ID", "1", "membersPerGroup", "2", "maxGroups", "2")));
        // Once a grouping is set, a second one with other sizes is refused.
        assertFalse(ok(teacher("/MedicalClass", "setGroup", "ID", "1", "membersPerGroup", "3", "maxGroups", "1")));
        assertTrue(ok(teacher("/MedicalClass", "open", "ID", "1")));
        // A student's close is refused, while the teacher's close right after succeeds on the now
        // open course.
        assertFalse(ok(stub("S2001", "student123", "/MedicalClass", "close", "ID", "1")));
        assertTrue(ok(teacher("/MedicalClass", "close", "ID", "1")));
    }

    @Test
    public void aStudentJoinsOneGroupAndOnlyAMemberLeadsIt() throws Exception {
        teacher("/MedicalClass", "setGroup", "ID", "1", "membersPerGroup", "2", "maxGroups", "2");
        // The summary's first data entry holds the group array. maxGroups 2 above gives at least
        // the two groups read here.
        JSONArray groups = teacher("/MedicalClass", "querySummary", "ID", "1").getJSONArray("data").getJSONObject(0).getJSONArray("group");
        int first = groups.getJSONObject(0).getInt("ID");
        int second = groups.getJSONObject(1).getInt("ID");
        JSONObject joined = stub("S2001", "student123", "/MedicalClassGroup", "join", "medicalClassGroupID", first, "employeeID", "S2001");
        // S2001 joins the empty first group and comes back as its manager.
        assertEquals("S2001", joined.getJSONArray("data").getJSONObject(0).getString("manager"));
        // Joining the second group while still in the first is refused.
        assertFalse(ok(stub("S2001", "student123", "/MedicalClassGroup", "join", "medicalClassGroupID", second, "employeeID", "S2001")));
        // S2002 never joined the first group, so making S2002 its manager fails.
        assertFalse(ok(teacher("/MedicalClassGroup", "changeManager", "medicalClassGroupID", first, "employeeID", "T1001", "manager", "S2002")));
        assertTrue(ok(stub("S2001", "student123", "/MedicalClassGroupMember", "quitGroup", "groupID", first, "employeeID", "S2001")));
        // After quitting the first group, the same join that failed above succeeds.
        assertTrue(ok(stub("S2001", "student123", "/MedicalClassGroup", "join", "medicalClassGroupID", second, "employeeID", "S2001")));
    }

    @Test
    public void aMarkIsGivenOnceWithinTheScaleByTheCoursesTeacher() throws Exception {
        // Alternating keys and values: index 5 holds the employeeID value and index 7 holds the
        // array with one mark. The value 11 is expected to be refused as out of range.
        Object[] mark = {"medicalClassID", "3", "medicalClassGroupID", "2", "employeeID", "T1001",
                "evaluationTeacherStudent", new JSONArray().put(new JSONObject().put("employeeID", "S2001")
                .put("evaluationEmployeeID", "T1001").put("evaluationTypeID", "1").put("evaluationValue", "11"))};
        assertFalse(ok(teacher("/Evaluation", "updateEvaluation", mark)));
        ((JSONArray) mark[7]).getJSONObject(0).put("evaluationValue", "8");
        assertTrue(ok(teacher("/Evaluation", "updateEvaluation", mark)));
        // Sending the accepted mark again is refused with this message, so a mark cannot be
        // replaced.
        assertEquals("已评价过，评价提交后不可修改", teacher("/Evaluation", "updateEvaluation", mark).getString("message"));
        // The employeeID value becomes S2002, and the call is signed in as S2002, who is not the
        // course's teacher, so it is refused.
        mark[5] = "S2002";
        assertFalse(ok(stub("S2002", "student123", "/Evaluation", "updateEvaluation", mark)));
    }

    @Test
    public void aTeamOfFewerThanThreeHasNoTeamAbility() throws Exception {
        // One group of two is created, both students join it, and the course is opened, leaving a
        // running team of two.
        teacher("/MedicalClass", "setGroup", "ID", "1", "membersPerGroup", "2", "maxGroups", "1");
        int group = teacher("/MedicalClass", "querySummary", "ID", "1").getJSONArray("data").getJSONObject(0)
                .getJSONArray("group").getJSONObject(0).getInt("ID");
        for (String student : new String[]{"S2001", "S2002"}) {
            stub(student, "student123", "/MedicalClassGroup", "join", "medicalClassGroupID", group, "employeeID", student);
        }
        teacher("/MedicalClass", "open", "ID", "1");
        AppDriver driver = Course.toLanding();
        // Course 1 shows as 2021级临床PBL讨论课 on the landing list, and group 1 is its only group.
        Activity team = tap(driver, tap(driver, driver.current(), "2021级临床PBL讨论课"), "第1组");
        assertTrue(Course.shows(team, "张伟"));
        Course.press(team, "小组能力");
        // With two members, pressing 小组能力 gives this toast instead of opening the ability screen.
        assertTrue(Course.toastShows("小组成员小于3人，不可查看小组能力维度"));
    }
}
