/*
 * Runs the student app as S2001 through Room.login and checks the personal tab, Settings and
 * About. For this login the tab shows the student's name, shows the reflection entry and hides the
 * organisation entry. Settings hides the course-mode block, and About's logo must come from the
 * student launcher mipmap. The stub backend runs for the whole test.
 */
package com.edu.pbl.personal.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.AppDriver;
import com.edu.pbl.debrief.Room;
import com.edu.pbl.ui.personalinformation.PBLSystemActivity;
import com.edu.pbl.ui.personalinformation.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7 in the student app: the personal tab, Settings without the course mode, About with the student logo. */
@RunWith(RobolectricTestRunner.class)
public class SettingAboutTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void settingsHideTheCourseModeAndAboutShowsTheStudentLogo() throws Exception {
        AppDriver driver = Room.login("S2001", "student123");
        Activity landing = driver.current();
        Room.tap(landing, "我的");
        assertEquals("李华", Room.text(landing, R.id.tv_landing_name));
        assertEquals(View.VISIBLE, landing.findViewById(R.id.tv_landing_reflection).getVisibility());
        assertEquals(View.GONE, landing.findViewById(R.id.tv_landing_org_student).getVisibility());

        // Settings and About are both opened from landing's views, not from the settings screen.
        Activity setting = Room.open(driver, landing.findViewById(R.id.tv_landing_setting));
        assertEquals(SettingActivity.class, setting.getClass());
        assertEquals(View.GONE, setting.findViewById(R.id.ll_setting_model_bg).getVisibility());

        Activity about = Room.open(driver, landing.findViewById(R.id.tv_landing_about));
        assertEquals(PBLSystemActivity.class, about.getClass());
        ImageView logo = about.findViewById(R.id.imgLogo);
        // Robolectric's drawable shadow records the resource the logo was created from, which is
        // compared with the student launcher icon.
        assertEquals(R.mipmap.ic_launcher_student, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }
}
