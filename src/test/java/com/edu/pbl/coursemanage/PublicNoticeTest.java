/*
 * Runs public-course notices in the teacher app. It publishes a notice from the + popup, ends its
 * registration, reopens it as a course form and terminates it. It builds a course from a notice
 * with a chosen applicant, and it shares and registers for another unit's notice. ownNotice
 * reopens the named notice from the own-unit sub-tab, so each action starts from a new detail
 * screen. Results are checked on screen and by querying /PublicClass and /MedicalClass through
 * Course.stub. Robolectric's native graphics mode is on for the class, so the share popup's QR
 * bitmap is actually drawn.
 */
package com.edu.pbl.coursemanage;

import static com.edu.pbl.coursemanage.Course.answer;
import static com.edu.pbl.coursemanage.Course.back;
import static com.edu.pbl.coursemanage.Course.popup;
import static com.edu.pbl.coursemanage.Course.row;
import static com.edu.pbl.coursemanage.Course.shown;
import static com.edu.pbl.coursemanage.Course.tap;
import static com.edu.pbl.coursemanage.Course.text;
import static com.edu.pbl.coursemanage.Course.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.coursemanagement.CourseChangeActivity;
import com.edu.pbl.ui.coursemanagement.NoticeDetailActivity;
import com.edu.pbl.ui.coursemanagement.NoticeListActivity;
import com.edu.pbl.ui.coursemanagement.NoticeReleaseActivity;
import com.edu.pbl.ui.coursemanagement.PublicCourseApplyActivity;
import com.edu.pbl.ui.coursemanagement.PublicCourseMemberActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 3: public-course notices — publish, end registration, terminate, register, share, make the course. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublicNoticeTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    /** The notice of the 本单位公开课 list that reads name. */
    static Activity ownNotice(AppDriver driver, View tab, String name) throws Exception {
        // Switches to the own-unit sub-tab and idles so that the list holds notices before a row
        // is searched.
        tab.findViewById(R.id.tv_course_manage_tab_self_public_course).performClick();
        Course.idle();
        Activity notice = tap(row(tab.findViewById(R.id.rv_course_manage_content), name));
        assertEquals(NoticeDetailActivity.class, notice.getClass());
        return notice;
    }

    @Test
    public void noticeIsPublishedThenRegistrationEndsAndItIsTerminated() throws Exception {
        AppDriver driver = Course.toLanding("T1001", "teacher123");
        View tab = Course.tab(driver.current(), "课程管理");
        tab.findViewById(R.id.iv_course_manage_add).performClick();
        Activity release = tap(popup().findViewById(R.id.ll_create_public_course_notice_bg));
        assertEquals(NoticeReleaseActivity.class, release.getClass());
        Course.type(release, R.id.et_notice_release_course_name, "胸痛中心公开课");
        Activity cases = tap(release, R.id.rl_notice_release_case_bg);
        row(cases.findViewById(R.id.MedicalCaseList), "急性胸痛的诊断与鉴别诊断").findViewById(R.id.layoutMedicalCaseItem).performClick();
        back(release, cases);
        Activity dt = tap(release, R.id.tv_notice_release_add_time);
        // Adds one slot three days ahead from 08:00 to 10:00, using the inner-course helper on the
        // same slot editor.
        InnerCourseTest.slot(dt, 3, 8, 10);
        dt.findViewById(R.id.btn_bar).performClick();
        back(release, dt);
        Course.type(release, R.id.tv_notice_release_student_count, "20");
        release.findViewById(R.id.rl_notice_release_end_time_bg).performClick();
        NumberPicker year = AppDriver.latestDialog().findViewById(R.id.np_date_picker_year);
        // Moves the registration end year one past the dialog's default before confirming.
        year.setValue(year.getValue() + 1);
        AppDriver.latestDialog().findViewById(R.id.tv_date_picker_confirm).performClick();
        release.findViewById(R.id.btn_bar).performClick();
        assertTrue(toastShows("发布成功"));

        Activity notice = ownNotice(driver, tab, "胸痛中心公开课");
        // The new notice is queried under publicClassID 3, the ID the test expects it to get; its
        // maxMembers must equal the 20 typed into the form.
        assertEquals("20", "" + Course.stub("/PublicClass", "queryPublicNoticeDetail", "publicClassID", "3",
                "employeeID", "T1001").getJSONArray("data").getJSONObject(0).getInt("maxMembers"));
        notice.findViewById(R.id.tv_notice_detail_end_registration).performClick();
        // Ending registration asks for confirmation, and 确认 goes ahead.
        answer("确认");
        assertTrue(toastShows("已结束报名"));

        notice = ownNotice(driver, tab, "胸痛中心公开课");
        // After registration has ended, the notice's tv_notice_detail_created action opens a
        // course form filled with the notice name.
        Activity remake = tap(notice, R.id.tv_notice_detail_created);
        assertEquals(CourseChangeActivity.class, remake.getClass());
        assertEquals("胸痛中心公开课", text(remake.getWindow().getDecorView(), R.id.et_course_change_name));
        notice = ownNotice(driver, tab, "胸痛中心公开课");
        notice.findViewById(R.id.tv_notice_detail_close).performClick();
        answer("确认");
        // Termination also goes through a confirm dialog, and the notice status then reads back as
        // 5.
        assertTrue(toastShows("课程已终止"));
        assertEquals(5, Course.stub("/PublicClass", "queryMyPublicClass", "employeeID", "T1001", "keyword", "胸痛中心")
                .getJSONArray("data").getJSONObject(0).getInt("status"));
    }

    @Test
    public void publicCourseIsMadeFromANoticeWithChosenApplicants() throws Exception {
        // registration of the seeded notice has ended (on another device)
        Course.stub("/PublicClass", "open", "ID", "1", "employeeID", "T1001");
        AppDriver driver = Course.toLanding("T1001", "teacher123");
        View tab = Course.tab(driver.current(), "课程管理");
        tab.findViewById(R.id.iv_course_manage_add).performClick();
        // This popup entry lists notices, and picking one opens the course form titled for a
        // nation-wide public course.
        Activity notices = tap(popup().findViewById(R.id.ll_create_public_course_bg));
        assertEquals(NoticeListActivity.class, notices.getClass());
        Activity change = tap(row(notices.findViewById(R.id.classAnnounceListView), "急性胸痛的鉴别诊断"));
        assertEquals("新建全网公开课", text(change.getWindow().getDecorView(), R.id.title));

        Activity members = tap(change, R.id.tv_course_change_add_member);
        assertEquals(PublicCourseMemberActivity.class, members.getClass());
        Activity applicants = tap(members, R.id.rl_course_member_apply_bg);
        assertEquals(PublicCourseApplyActivity.class, applicants.getClass());
        // Picks one applicant row; btn_bar confirms the choice back to the member screen.
        row(applicants.findViewById(R.id.rv_public_class_apply_student), "张伟（S2002）").performClick();
        applicants.findViewById(R.id.btn_bar).performClick();
        back(members, applicants);
        assertEquals("1", text(members.getWindow().getDecorView(), R.id.tv_course_member_apply_count));
        // The member screen shows 1 chosen out of 2 applicants, split over two text views.
        assertEquals("/2）", text(members.getWindow().getDecorView(), R.id.tv_course_member_apply_total));
        members.findViewById(R.id.btn_bar).performClick();
        back(change, members);
        change.findViewById(R.id.btn_bar).performClick();
        assertTrue(toastShows("创建成功"));
        Course.idle();

        JSONObject row = Course.stub("/PublicClass", "queryMyPublicClass", "employeeID", "T1001", "keyword", "急性胸痛")
                .getJSONArray("data").getJSONObject(0);
        // Once the course is made, the notice's status reads 2, and its medicalClassID links it to
        // the new course.
        assertEquals(2, row.getInt("status"));
        JSONObject course = Course.stub("/MedicalClass", "queryByID", "ID", row.getString("medicalClassID"))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("S2002", course.getJSONArray("student").getJSONObject(0).getString("employeeID"));
        // The chosen applicant is saved as a course student with role "2".
        assertEquals("2", course.getJSONArray("student").getJSONObject(0).getString("role"));
        // The landing list row reports one person chosen; the shown text joins a row's texts with
        // " | ".
        assertTrue(shown(tab.findViewById(R.id.rv_course_manage_content)).contains("已选择： | 1人"));
    }

    @Test
    public void otherUnitsNoticeIsSharedAsQrCardAndRegistered() throws Exception {
        AppDriver driver = Course.toLanding("T1001", "teacher123");
        View tab = Course.tab(driver.current(), "公开课");
        Activity notice = tap(row(tab.findViewById(R.id.rv_course_manage_content), "糖尿病PBL全网公开课"));

        notice.findViewById(R.id.iv_notice_detail_share).performClick();
        Course.idle();
        ImageView qr = popup().findViewById(R.id.iv_popup_course_detail_qr_code);
        // The share popup's QR view holds a real bitmap, drawn in native graphics mode.
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertEquals("陈静", text(popup(), R.id.tv_popup_course_detail_teacher).replace("授课教师：", ""));
        popup().findViewById(R.id.ll_popup_course_detail_share_dd_bg).performClick();
        // The share_dd target shows an install prompt toast, because its app is absent from the
        // test device.
        assertTrue(toastShows("请安装钉钉"));

        notice.findViewById(R.id.iv_notice_detail_share).performClick();
        Course.idle();
        popup().findViewById(R.id.ll_popup_course_detail_share_wx_bg).performClick();
        // The share_wx target closes the popup without a toast.
        assertTrue(!popup().isShown());

        notice.findViewById(R.id.iv_notice_detail_share).performClick();
        Course.idle();
        popup().findViewById(R.id.ll_popup_course_detail_share_save_bg).performClick();
        assertTrue(toastShows("保存成功！"));
        // Saving inserts an image into MediaStore's external images, with a display name made of
        // the notice name followed by an underscore.
        assertTrue(shadowOf(notice.getContentResolver()).getInsertStatements().stream().anyMatch(s ->
                s.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        && s.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("糖尿病PBL全网公开课_")));

        notice.findViewById(R.id.tv_notice_detail_registration).performClick();
        answer("确认");
        assertTrue(toastShows("报名成功"));
        // After registering, the other-units notice's status reads 1.
        assertEquals(1, Course.stub("/PublicClass", "queryOtherPublicClass", "employeeID", "T1001")
                .getJSONArray("data").getJSONObject(0).getInt("status"));
    }
}
