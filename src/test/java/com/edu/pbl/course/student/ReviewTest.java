/*
 * In the student app as S2002, checks the review tab for two closed courses. The 2021 course was
 * grouped, opened and closed before anyone joined, so its ability entry gives a not-in-group
 * dialog. The 2019 course's row opens homework, personal ability and the debrief room at scenario
 * one. Setup goes through Room.setUp, while teardown stops StubBackend. row is also used by the
 * student evaluation test.
 */
package com.edu.pbl.course.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.debrief.Room;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.preclass.PersonalAbilityActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 6 in the student app: the review of a closed course, without a group and with one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ReviewTest {

    @Before
    public void setUp() throws Exception {
        Room.setUp();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    /** The review list's row that shows the course name. */
    static View row(Activity on, String course) {
        // Climbs from the course name until its parent is the RecyclerView, returning the whole
        // row whose entries are looked up by id.
        View v = Room.view(on, course);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    @Test
    public void withoutAGroupItIsUnableWithOneItOpensRoomHomeworkAndAbility() throws Exception {
        // the teacher groups, starts and ends 2021级临床PBL讨论课 before any student joins a group
        String teacher = Room.token("T1001", "teacher123");
        // One group of three is set, and the course is opened and closed with no student joining,
        // so S2002 has no group in it.
        Room.post("/MedicalClass", "setGroup", new JSONObject().put("ID", 1).put("membersPerGroup", 3).put("maxGroups", 1), teacher);
        Room.post("/MedicalClass", "open", new JSONObject().put("ID", 1), teacher);
        Room.post("/MedicalClass", "close", new JSONObject().put("ID", 1), teacher);

        AppDriver driver = Room.login("S2002", "student123");
        Activity landing = driver.current();
        Room.tap(landing, "课程回顾");
        Room.tap(row(landing, "2021级临床PBL讨论课").findViewById(R.id.ability));
        // The ability entry shows this message on landing itself rather than opening a screen.
        assertTrue(Room.shows(landing, "您未加入该课程的小组"));
        // The dialog is dismissed with its 好 button before the 2019 row is used.
        Room.tap(landing, "好");

        // The task, ability and debrief entries of the same row are each looked up again from the
        // course name and open three different screens.
        assertEquals(HomeWorkActivity.class, Room.open(driver, row(landing, "2019级临床PBL讨论课").findViewById(R.id.task)).getClass());
        Activity ability = Room.open(driver, row(landing, "2019级临床PBL讨论课").findViewById(R.id.ability));
        assertEquals(PersonalAbilityActivity.class, ability.getClass());
        Room.view(ability, "小组协作能力");
        // The personal ability screen shows the value 10 somewhere besides the 小组协作能力 label.
        Room.view(ability, "10");
        Activity room = Room.open(driver, row(landing, "2019级临床PBL讨论课").findViewById(R.id.debrief));
        assertEquals(DebriefNewActivity.class, room.getClass());
        Room.tabs(room);
        // The debrief room opens on scenario one, read from its title view.
        assertEquals("场景一：急诊接诊", Room.text(room, R.id.title));
    }
}
