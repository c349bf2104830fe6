/*
 * Checks that DebriefActivity, built by Room.openOld from the intent the course list sends for
 * team 1, loads its five tabs and the first scenario from the stub. It checks the third tab title,
 * the scenario title and the scenario text.
 */
package com.edu.pbl.debrief;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        Activity old = Room.openOld(driver, "第1组");
        TabLayout tabs = old.findViewById(R.id.debriefTabLayout);
        // Index 2 is the third of the five tabs that openOld waits for.
        assertEquals("VINDICATE", String.valueOf(tabs.getTabAt(2).getText()));
        assertEquals("场景一：急诊接诊", Room.text(old, R.id.title));
        Room.view(old, "男性，58岁，突发胸骨后压榨性疼痛2小时，伴大汗，来院急诊。");
    }
}
