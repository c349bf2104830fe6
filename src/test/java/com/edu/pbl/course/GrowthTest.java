/*
 * Checks the teacher app's personal tab against StubBackend. The student list is filtered by name.
 * 张伟's growth page shows four chart averages. The academic-support list opens a teacher's profile.
 */
package com.edu.pbl.course;

import static com.edu.pbl.course.Course.find;
import static com.edu.pbl.course.Course.press;
import static com.edu.pbl.course.Course.shows;
import static com.edu.pbl.course.Course.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.preclass.OrgStudentActivity;
import com.edu.pbl.ui.preclass.PersonalGrowthNewActivity;
import com.edu.pbl.ui.preclass.TeacherInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 5: the personal tab's students' growth and academic support. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class GrowthTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void aStudentFoundByNameShowsTheGrowthFromTheTeachersMarks() throws Exception {
        AppDriver driver = Course.toLanding();
        Activity landing = driver.current();
        press(landing, "我的");
        Activity students = tap(driver, landing, "学员成长曲线");
        assertEquals(OrgStudentActivity.class, students.getClass());
        assertTrue(shows(students, "李华"));
        TextView search = students.findViewById(R.id.etSearch);
        search.setText("张");
        // Only an ACTION_UP enter key is sent. After a search for 张, 李华 must leave the list, since
        // that name lacks the character.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Polls up to 15 s because the filtered list replaces the full one only after the search
        // reply.
        assertTrue(AppDriver.idleUntil(() -> find(students, "李华") == null, 15000));

        Activity growth = tap(driver, students, "张伟");
        assertEquals(PersonalGrowthNewActivity.class, growth.getClass());
        assertTrue(shows(growth, "张伟的成长曲线"));
        // The two arrays run in parallel: chart n's average view pairs with expected[n], for
        // example the second chart expects 6.0.
        int[] averages = {R.id.tv_chart1_avg_score, R.id.tv_chart2_avg_score, R.id.tv_chart3_avg_score, R.id.tv_chart4_avg_score};
        String[] expected = {"8.0", "6.0", "8.0", "10.0"};
        TextView first = growth.findViewById(averages[0]);
        // Only the first average is polled. Once it reads 8.0 the charts are taken as filled, and
        // the other three are read at once.
        assertTrue(AppDriver.idleUntil(() -> "8.0".equals(first.getText().toString()), 15000));
        for (int i = 1; i < 4; i++) {
            assertEquals(expected[i], ((TextView) growth.findViewById(averages[i])).getText().toString());
        }

        // The inner tap opens the academic-support list from landing, and the outer tap opens
        // 周立新's profile from that list.
        Activity info = tap(driver, tap(driver, landing, "学术支持"), "周立新");
        assertEquals(TeacherInfoActivity.class, info.getClass());
        assertTrue(shows(info, "PBL教学专家，负责案例库建设与教学质量评估。"));
    }
}
