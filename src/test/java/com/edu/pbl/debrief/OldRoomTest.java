package com.edu.pbl.debrief;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.debrief.DebriefActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older room, DebriefActivity: nothing in the app starts it; given the course list's extras it opens. */
@RunWith(RobolectricTestRunner.class)
public class OldRoomTest {

    @Before
    public void setUp() throws Exception {
        Room.setUp();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void olderRoomOpensOnTheCourseListsData() throws Exception {
        AppDriver driver = Room.login("T1001", "teacher123");
        Room.tap(driver, "第1组");
        Intent[] toRoom = new Intent[1];
        AppDriver.idleUntil(() -> (toRoom[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        Activity old = Robolectric.buildActivity(DebriefActivity.class,
                new Intent(toRoom[0]).setClass(RuntimeEnvironment.getApplication(), DebriefActivity.class)).setup().get();
        TabLayout tabs = old.findViewById(R.id.debriefTabLayout);
        AppDriver.idleUntil(() -> tabs.getTabCount() == 5, 15000);
        assertEquals("VINDICATE", String.valueOf(tabs.getTabAt(2).getText()));
        assertEquals("场景一：急诊接诊", Room.text(old, R.id.title));
        Room.view(old, "男性，58岁，突发胸骨后压榨性疼痛2小时，伴大汗，来院急诊。");
    }
}
