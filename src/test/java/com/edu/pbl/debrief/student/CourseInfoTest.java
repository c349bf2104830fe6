/*
 * Walks the student app from the room's more-menu into the course-information screen and exercises
 * the three things a team leader can do there: rename the team, share the course as a QR code that
 * can be saved, and hand the lead to another member. Where possible each change is checked twice,
 * once on screen and once in the group record the stub backend stored. A UI update without a
 * server write therefore fails the test. popup reads whichever menu or share sheet was opened
 * last.
 */
package com.edu.pbl.debrief.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.debrief.Room;
import com.edu.pbl.ui.debrief.fargmentpackage.detail.CourseDetailInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Course information from the room's menu (student app): S2001 leads team 1 of class 2. */
@RunWith(RobolectricTestRunner.class)
public class CourseInfoTest {

    @Before
    public void setUp() throws Exception {
        Room.setUp();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    static View popup() {
        // Returns the content of the popup window Robolectric saw opened most recently, so it must
        // be called after the tap that opens that popup. Inside the wait below it is re-evaluated
        // on each poll.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void leaderRenamesTheTeamSharesTheCourseAndHandsOverTheLead() throws Exception {
        AppDriver driver = Room.login("S2001", "student123");
        Activity room = Room.open(driver, "2020级临床PBL讨论课");
        Room.tabs(room);
        Room.tap(room.findViewById(R.id.iv_new_debrief_more));
        Activity info = Room.open(driver, AppDriver.findText(popup(), "课程信息"));
        assertEquals(CourseDetailInfoActivity.class, info.getClass());
        assertEquals("第1组", Room.text(info, R.id.tv_course_detail_info_team_name));
        assertEquals("急性胸痛的诊断与鉴别诊断", Room.text(info, R.id.tv_course_detail_info_case_name));

        // The team-name row opens a separate rename screen, whose text field is etEmail.
        Activity rename = Room.open(driver, info.findViewById(R.id.rl_course_detail_info_team_name_bg));
        ((TextView) rename.findViewById(R.id.etEmail)).setText("胸痛讨论组");
        Room.tap(rename.findViewById(R.id.btn_bar));
        // Returning to the info screen must show the new name, and the stub's group record must
        // hold it too.
        Room.back(rename, info);
        assertEquals("胸痛讨论组", Room.text(info, R.id.tv_course_detail_info_team_name));
        assertEquals("胸痛讨论组", Room.stubData("/MedicalClassGroup", "queryByID", "ID", 1).getJSONObject(0).getString("name"));

        Room.tap(info.findViewById(R.id.rl_course_detail_info_share_bg));
        // The QR code is drawn asynchronously, so the wait holds until the popup has the image
        // view and it carries a bitmap.
        assertTrue(AppDriver.idleUntil(() -> popup().findViewById(R.id.iv_popup_course_detail_qr_code) != null
                && ((ImageView) popup().findViewById(R.id.iv_popup_course_detail_qr_code)).getDrawable() instanceof BitmapDrawable, 10000));
        Room.tap(popup().findViewById(R.id.ll_popup_course_detail_share_save_bg));
        // the save shows its toast at once; read it before idling lets another screen's toast follow it
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

        // Handing over the lead first asks for a confirmation. It then opens a member list, which
        // driver.follow picks up.
        Room.tap(info.findViewById(R.id.tv_course_detail_info_change_team_leader));
        Room.confirm();
        Activity members = driver.follow(15000);
        Room.tap(members, "张伟");
        Room.confirm();
        Room.back(members, info);
        // The stored manager becomes S2002, the picked member. The change-leader entry is hidden
        // because S2001 no longer leads the team.
        assertEquals("S2002", Room.stubData("/MedicalClassGroup", "queryByID", "ID", 1).getJSONObject(0).getString("manager"));
        assertFalse(info.findViewById(R.id.tv_course_detail_info_change_team_leader).isShown());
        assertNotNull(info);
    }
}
