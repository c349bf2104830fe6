/*
 * Logs in through Course.toLanding and opens a course from the landing list. It checks that
 * starting the course is refused until groups are set, then splits its three students into two
 * groups and checks the group list. Finally it starts the course and opens its share card. The
 * h1600dp qualifier gives the emulated screen a height of 1600dp.
 */
package com.edu.pbl.course;

import static com.edu.pbl.course.Course.back;
import static com.edu.pbl.course.Course.press;
import static com.edu.pbl.course.Course.shows;
import static com.edu.pbl.course.Course.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.groupteam.GroupActivity;
import com.edu.pbl.ui.groupteam.GroupTeamActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 2: a course is grouped, shows its groups, starts, and shows its QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CourseDetailTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server process and, per StubBackend, fresh data.
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void groupsAreSetBeforeTheCourseStarts() throws Exception {
        AppDriver driver = Course.toLanding();
        Activity intro = tap(driver, driver.current(), "2021级临床PBL讨论课");
        TextView address = intro.findViewById(R.id.txtAddress);
        // A non-empty address field is taken as the sign that the course summary has loaded before
        // start is pressed.
        assertTrue(AppDriver.idleUntil(() -> address.length() > 0, 15000)); // the course's summary is in
        press(intro, "开始课程");
        assertTrue(shows(intro, "请设置完分组再开始课程"));
        // Dismisses the refusal prompt so the screen below can be tapped.
        press(intro, "好");

        Activity group = tap(driver, intro, "分组");
        assertEquals(GroupActivity.class, group.getClass());
        assertTrue(shows(group, "学员总数：3人"));
        // Clicking the count background opens the group-count choices. With three students and two
        // groups, the per-group count reads 1.
        group.findViewById(R.id.rl_group_count_bg).performClick();
        press(group, "2组");
        assertEquals("1", ((TextView) group.findViewById(R.id.groupPeople)).getText().toString());
        // Two presses: the screen's button, then the confirming one in the dialog it opens.
        press(group, "确定分组");
        press(group, "确认分组");
        assertTrue(Course.toastShows("分组成功！"));
        // back delivers GroupActivity's result and resumes the course screen, after which its team
        // list must refresh to two entries.
        back(group, intro);
        ListView teams = intro.findViewById(R.id.team_list);
        assertTrue(AppDriver.idleUntil(() -> teams.getAdapter() != null && teams.getAdapter().getCount() == 2, 15000));

        // The same label now opens GroupTeamActivity instead of GroupActivity, because groups
        // exist.
        Activity groups = tap(driver, intro, "分组");
        assertEquals(GroupTeamActivity.class, groups.getClass());
        assertTrue(shows(groups, "第2组"));
        press(groups, "第1组");
        assertTrue(shows(groups, "该小组暂无成员"));

        // The course screen object is still driven directly, even though driver.current() now
        // points at the groups screen.
        press(intro, "开始课程");
        press(intro, "确认");
        assertTrue(shows(intro, "结束课程"));
        intro.findViewById(R.id.iv_right).performClick();
        assertTrue(AppDriver.idleUntil(() -> qr() != null, 15000));
        assertEquals("授课教师：王明", ((TextView) qr().findViewById(R.id.tv_popup_course_detail_teacher)).getText().toString());
        assertNotNull(((ImageView) qr().findViewById(R.id.iv_popup_course_detail_qr_code)).getDrawable());
    }

    /** The course's share card, once it is up. */
    private static View qr() {
        // Returns null until the latest popup holds the teacher field, so idleUntil can poll it
        // until the card is up.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View card = popup == null ? null : popup.getContentView();
        return card != null && card.findViewById(R.id.tv_popup_course_detail_teacher) != null ? card : null;
    }
}
