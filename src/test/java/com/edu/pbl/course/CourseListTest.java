/*
 * Logs in and checks today's list, then opens a course and ends it. It goes back to the landing
 * screen and waits for the course to leave the list. Then it opens the review tab, forces a
 * refresh, and expects the course there.
 */
package com.edu.pbl.course;

import static com.edu.pbl.course.Course.back;
import static com.edu.pbl.course.Course.find;
import static com.edu.pbl.course.Course.press;
import static com.edu.pbl.course.Course.shows;
import static com.edu.pbl.course.Course.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.preclass.CourseIntroductionActivity;
import com.liaoinstan.springview.widget.SpringView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 1: the course list tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CourseListTest {

    @Before
    public void setUp() throws Exception {
        // Each test runs against a newly started stub server.
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void todaysCoursesOpenTheirDetailAndAnEndedOneMovesToTheReview() throws Exception {
        AppDriver driver = Course.toLanding();
        Activity landing = driver.current();
        assertTrue(shows(landing, "今天"));
        assertTrue(shows(landing, "2021级临床PBL讨论课"));

        Activity intro = tap(driver, landing, "2020级临床PBL讨论课");
        assertEquals(CourseIntroductionActivity.class, intro.getClass());
        assertTrue(shows(intro, "急性胸痛的诊断与鉴别诊断"));
        assertTrue(shows(intro, "场景一：急诊接诊"));
        // The label appears twice. Course.find searches the showing dialog first, so the second
        // press hits the dialog's confirm and not the screen's button.
        press(intro, "结束课程");
        press(intro, "结束课程");
        assertTrue(Course.toastShows("结束课程成功"));

        back(intro, landing);
        // The course vanishes only once the resumed landing screen has reloaded its list.
        assertTrue(AppDriver.idleUntil(() -> find(landing, "2020级临床PBL讨论课") == null, 15000));
        // The review list is refreshed by hand so it fetches after the course ended.
        press(landing, "课程回顾");
        ((SpringView) landing.findViewById(R.id.review_sv)).callFresh();
        assertTrue(shows(landing, "2020级临床PBL讨论课"));
    }
}
