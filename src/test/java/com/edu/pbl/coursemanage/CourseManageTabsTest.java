/*
 * Runs the teacher app's course-management and public-course tabs under Robolectric, with
 * StubBackend started before each test and stopped after it. Each test logs in through
 * Course.toLanding, picks a tab, and acts on the tab's list rv_course_manage_content. That one
 * list changes as searches, filter popups and sub-tab clicks are applied, so the order of steps
 * decides what each assertion sees. The paging test first adds twenty courses through Course.stub,
 * so that one load-more call must show every course.
 */
package com.edu.pbl.coursemanage;

import static com.edu.pbl.coursemanage.Course.popup;
import static com.edu.pbl.coursemanage.Course.row;
import static com.edu.pbl.coursemanage.Course.shown;
import static com.edu.pbl.coursemanage.Course.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.coursemanagement.CourseDetailActivity;
import com.edu.pbl.ui.coursemanagement.CourseManageFragment;
import com.edu.pbl.ui.coursemanagement.NoticeDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 and 4: the 课程管理 and 公开课 tabs of the teacher app; paging of the lists. */
@RunWith(RobolectricTestRunner.class)
public class CourseManageTabsTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    /**
     * Puts the keyword in the tab's search box and fires the IME search action, the same path a
     * keyboard search key takes. Callers pass an empty keyword to clear an earlier search before
     * they apply a filter.
     */
    static void search(View tab, String keyword) {
        TextView box = tab.findViewById(R.id.et_course_manage_content_keyword);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idles so that work queued by the search action runs before the caller reads the list.
        Course.idle();
    }

    @Test
    public void courseManageTabSearchesFiltersAndOpensRowsByStatus() throws Exception {
        AppDriver driver = Course.toLanding("T1001", "teacher123");
        Activity landing = driver.current();
        View tab = Course.tab(landing, "课程管理");
        View list = tab.findViewById(R.id.rv_course_manage_content);
        // With no search or filter, the default list includes the 2021 course, which later tests
        // edit and delete.
        assertTrue(shown(list).contains("2021级临床PBL讨论课"));

        search(tab, "2020级");
        // The keyword narrows the list to a single row, the 2020 course.
        assertEquals(1, ((RecyclerView) list).getAdapter().getItemCount());
        Activity started = tap(row(list, "2020级临床PBL讨论课"));
        assertEquals(CourseDetailActivity.class, started.getClass());
        // a course that has started can no longer be edited or deleted
        assertEquals(View.GONE, started.findViewById(R.id.editZone).getVisibility());

        // The keyword is cleared first, so the filter acts on the whole list rather than on the
        // one-row search result.
        search(tab, "");
        tab.findViewById(R.id.iv_course_manage_content_screen).performClick();
        // Picks the tv_screen_course_inner_end option; the commit button then applies it and
        // closes the choice.
        popup().findViewById(R.id.tv_screen_course_inner_end).performClick();
        popup().findViewById(R.id.btn_screen_course_commit).performClick();
        Course.idle();
        assertTrue(shown(list).startsWith("2019级临床PBL讨论课"));
        // After the filter, the 2019 course is the first row and the only one.
        assertEquals(1, ((RecyclerView) list).getAdapter().getItemCount());

        // Switches to the other-units public sub-tab. The same list view now holds notices, and
        // tapping one opens NoticeDetailActivity rather than a course detail.
        tab.findViewById(R.id.tv_course_manage_tab_other_public_course).performClick();
        Course.idle();
        Activity notice = tap(row(list, "糖尿病PBL全网公开课"));
        assertEquals(NoticeDetailActivity.class, notice.getClass());
        assertEquals(View.VISIBLE, notice.findViewById(R.id.tv_notice_detail_registration).getVisibility());

        tab.findViewById(R.id.tv_course_manage_tab_self_public_course).performClick();
        Course.idle();
        assertTrue(shown(list).contains("急性胸痛的鉴别诊断"));
        // The own-unit sub-tab lists this teacher's notice but not the other unit's notice, so the
        // two sub-tabs keep separate lists.
        assertFalse(shown(list).contains("糖尿病PBL全网公开课"));
    }

    @Test
    public void publicCourseTabListsOtherUnitsCoursesWithSearchAndFilter() throws Exception {
        AppDriver driver = Course.toLanding("T1001", "teacher123");
        View tab = Course.tab(driver.current(), "公开课");
        View list = tab.findViewById(R.id.rv_course_manage_content);
        assertTrue(shown(list).contains("糖尿病PBL全网公开课"));
        // The shown text of each row includes a teacher line with the 指导教师： prefix.
        assertTrue(shown(list).contains("指导教师：陈静"));

        search(tab, "胸痛");
        // This tab finds no match for the chest-pain keyword, so the no-data layout shows; that
        // notice is listed under the own-unit sub-tab instead.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_course_manage_no_data).getVisibility());
        search(tab, "");
        tab.findViewById(R.id.iv_course_manage_content_screen).performClick();
        // With the keyword cleared, the tv_screen_course_other_public_apply filter also leaves the
        // list empty.
        popup().findViewById(R.id.tv_screen_course_other_public_apply).performClick();
        popup().findViewById(R.id.btn_screen_course_commit).performClick();
        Course.idle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_course_manage_no_data).getVisibility());
    }

    @Test
    public void loadMoreAppendsTheNextPageUntilEveryCourseIsShown() throws Exception {
        // Reads seeded course 1 so that each added course can reuse its time array in the form the
        // backend returns it.
        JSONObject seeded = Course.stub("/MedicalClass", "queryByID", "ID", "1").getJSONArray("data").getJSONObject(0);
        for (int i = 0; i < 20; i++) {
            // Each added course is type 1, in ORG, and has T1001 added as teacher, so all twenty
            // appear in that teacher's list.
            Course.stub("/MedicalClass", "add", "name", "分页课程" + i, "medicalCaseID", "1", "type", 1,
                    "organizationUUID", InnerCourseTest.ORG, "time", seeded.getJSONArray("time"),
                    "teacher", new JSONArray().put(new JSONObject().put("action", "add").put("employeeID", "T1001")));
        }
        AppDriver driver = Course.toLanding("T1001", "teacher123");
        View tab = Course.tab(driver.current(), "课程管理");
        RecyclerView list = tab.findViewById(R.id.rv_course_manage_content);
        // The first load shows 20 rows even though more courses exist, so 20 rows make up one page
        // here.
        assertEquals(20, list.getAdapter().getItemCount());
        // Takes the live CourseManageFragment from the landing activity to call its load-more hook
        // directly, without a scroll.
        CourseManageFragment fragment = (CourseManageFragment) ((androidx.fragment.app.FragmentActivity) driver.current())
                .getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CourseManageFragment).findFirst().get();
        int all = Course.stub("/MedicalClass", "queryMedicalClass", "organizationUUID", InnerCourseTest.ORG)
                .getInt("recordCount");
        // The total must fall in the range 21 to 40, so one more page of 20 covers the rest; for
        // example, a total of 23 means page two adds 3 rows.
        assertTrue(all > 20 && all <= 40);
        fragment.onLoadmore();
        Course.idle();
        assertEquals(all, list.getAdapter().getItemCount());
        // A second load-more after the last page must leave the count unchanged, which shows that
        // nothing is appended twice.
        fragment.onLoadmore();
        Course.idle();
        assertEquals(all, list.getAdapter().getItemCount());
    }
}
