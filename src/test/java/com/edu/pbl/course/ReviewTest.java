/*
 * Checks the teacher app's review tab against StubBackend. A closed course is listed, its people
 * icon opens a list naming two authors, and its ability entry leads through the group list to
 * group 1's team-ability verdict.
 */
package com.edu.pbl.course;

import static com.edu.pbl.course.Course.press;
import static com.edu.pbl.course.Course.shows;
import static com.edu.pbl.course.Course.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.preclass.AuthorListInformationActivity;
import com.edu.pbl.ui.preclass.CourseCloseGroupActivity;
import com.edu.pbl.ui.preclass.TeamAbilityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 3: the review tab: closed courses, their groups' ability, the case's authors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ReviewTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void aClosedCourseShowsItsGroupsAbilityAndTheCaseAuthors() throws Exception {
        AppDriver driver = Course.toLanding();
        Activity landing = driver.current();
        // The review tab has to be selected first, since the closed course and its entries only
        // show there.
        press(landing, "课程回顾");
        assertTrue(shows(landing, "2019级临床PBL讨论课"));

        Activity authors = tap(driver, landing, R.id.imgPeople);
        assertEquals(AuthorListInformationActivity.class, authors.getClass());
        assertTrue(shows(authors, "陈建国"));
        assertTrue(shows(authors, "林晓梅"));

        Activity groups = tap(driver, landing, "能力");
        assertEquals(CourseCloseGroupActivity.class, groups.getClass());
        assertTrue(shows(groups, "第1组"));
        // The condition is never true, so this idles the full 2 s and ignores the result. Tapping
        // group 1 before then could miss its members.
        AppDriver.idleUntil(() -> false, 2000); // the groups' members load after the list
        Activity ability = tap(driver, groups, "第1组");
        assertEquals(TeamAbilityActivity.class, ability.getClass());
        // The verdict text is the one the stub data yields for group 1 of this closed course.
        assertTrue(shows(ability, "小组各项能力较为均衡，请继续保持。"));
    }
}
