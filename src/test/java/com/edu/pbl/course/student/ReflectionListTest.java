/*
 * Logs in as S2001 and, from the personal tab, opens the self-reflection list and the 2019
 * course's reflection. It checks that the list is not empty and that the detail shows two expected
 * texts.
 */
package com.edu.pbl.course.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.edu.pbl.AppDriver;
import com.edu.pbl.StubBackend;
import com.edu.pbl.course.Course;
import com.edu.pbl.ui.preclass.ReflcetionDetailActivity;
import com.edu.pbl.ui.preclass.ReflectionListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The student's own reflections, from the personal tab (runs in the student app, mvn -Pstudent). */
@RunWith(RobolectricTestRunner.class)
public class ReflectionListTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void studentOpensAReflectionFromTheList() throws Exception {
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        Activity landing = driver.login("S2001", "student123");
        Course.press(landing, "我的");
        Activity list = Course.tap(driver, landing, "自我反思");
        assertEquals(ReflectionListActivity.class, list.getClass());
        assertTrue(Course.shows(list, "2019级临床PBL讨论课"));
        // The list must not show the placeholder used when no reflections exist.
        assertFalse(driver.visibleTexts().contains("暂无自我反思"));
        Activity detail = Course.tap(driver, list, "2019级临床PBL讨论课");
        assertEquals(ReflcetionDetailActivity.class, detail.getClass());
        // The texts visible on screen are the failure message, so a failed check shows what the
        // detail actually displayed.
        assertTrue(driver.visibleTexts().toString(),
                Course.shows(detail, "本次讨论中我对心电图的判读还不够熟练，课后需要复习ST段改变的意义。"));
        assertTrue(driver.visibleTexts().toString(), Course.shows(detail, "急性胸痛的诊断与鉴别诊断"));
    }
}
