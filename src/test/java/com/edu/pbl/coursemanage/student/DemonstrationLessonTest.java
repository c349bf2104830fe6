/*
 * Runs the student app's nation-wide public class tab. A student applies to the seeded notice from
 * its details screen and then finds it on the pending-qualification page of the tab's pager, not
 * on the first page. The pager keeps several pages in the view tree at once, so pendingPage picks
 * the child whose visible status reads 待公布资格 before a row is tapped there.
 */
package com.edu.pbl.coursemanage.student;

import static com.edu.pbl.coursemanage.Course.row;
import static com.edu.pbl.coursemanage.Course.shown;
import static com.edu.pbl.coursemanage.Course.tap;
import static com.edu.pbl.coursemanage.Course.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.coursemanage.Course;
import com.edu.pbl.ui.demonstrationlesson.DemonstrationLessonDetailsActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5, in the student app (mvn -Pstudent): nation-wide public classes; applying moves a class to 待公布资格. */
@RunWith(RobolectricTestRunner.class)
public class DemonstrationLessonTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void studentAppliesToANoticeClassAndFindsItUnderPendingQualification() throws Exception {
        AppDriver driver = Course.toLanding("S2001", "student123");
        View tab = Course.tab(driver.current(), "全网公开课");
        assertTrue(shown(tab).contains("糖尿病PBL全网公开课"));

        // The tap goes to the row's publicLayout view, which opens the details screen.
        Activity details = tap(row(tab, "糖尿病PBL全网公开课").findViewById(R.id.publicLayout));
        assertEquals(DemonstrationLessonDetailsActivity.class, details.getClass());
        assertEquals("陈静", Course.text(details.getWindow().getDecorView(), R.id.tvNameTeacher));
        details.findViewById(R.id.btnApply).performClick();
        assertTrue(toastShows("报名成功"));
        // A successful application toasts and closes the details screen.
        assertTrue(details.isFinishing());

        TabLayout tabs = tab.findViewById(R.id.tabLesson);
        tabs.getTabAt(2).select();
        Course.idle();
        // Tab 2 lists the class with its teacher and the status 待公布资格, joined by " | ".
        assertTrue(shown(tab).contains("糖尿病PBL全网公开课 | 陈静 | 待公布资格"));
        // The row is looked up within the pending page only, because the same name may still sit
        // on other pages kept by the pager.
        Activity again = tap(row(pendingPage(tab), "糖尿病PBL全网公开课").findViewById(R.id.publicLayout));
        assertEquals("已报名，待公布正式学员名单", ((Button) again.findViewById(R.id.btnApply)).getText().toString());

        tabs.getTabAt(0).select();
        Course.idle();
        // Tab 0 no longer lists the class once the student has applied.
        assertFalse(shown(tab).contains("糖尿病PBL全网公开课"));
    }

    /** The pager keeps the other pages; the pending one is where rows read 待公布资格. */
    private static View pendingPage(View tab) {
        ViewGroup pager = tab.findViewById(R.id.publicViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page may lack the status view, so null is skipped; isShown leaves out pages that
            // are kept but hidden.
            TextView status = pager.getChildAt(i).findViewById(R.id.tvQualifications);
            if (status != null && status.isShown() && "待公布资格".contentEquals(status.getText())) {
                return pager.getChildAt(i);
            }
        }
        // Throws so the test fails with a clear message when no page shows the pending status.
        throw new AssertionError("no pending page");
    }
}
