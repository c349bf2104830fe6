/*
 * Makes, edits and deletes inner courses in the teacher app. The + popup opens
 * CourseChangeActivity, and its case, time, member and teacher pickers are separate activities.
 * Course.back returns each choice to the form, which the test then reads. Saved data is checked on
 * screen and also by querying /MedicalClass through Course.stub, first by keyword to find the ID
 * and then by ID for the full record. The slot helper sets DiscussDatetimeActivity's pickers
 * relative to today. The last test uses it to walk the slot editor's checks: a past day, an end
 * time not after the start, overlap with an added slot, and a limit of ten.
 */
package com.edu.pbl.coursemanage;

import static com.edu.pbl.coursemanage.Course.back;
import static com.edu.pbl.coursemanage.Course.popup;
import static com.edu.pbl.coursemanage.Course.row;
import static com.edu.pbl.coursemanage.Course.shown;
import static com.edu.pbl.coursemanage.Course.tap;
import static com.edu.pbl.coursemanage.Course.text;
import static com.edu.pbl.coursemanage.Course.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.coursemanagement.CourseChangeActivity;
import com.edu.pbl.ui.coursemanagement.CourseDetailActivity;
import com.edu.pbl.ui.coursemanagement.DiscussDatetimeActivity;
import com.edu.pbl.ui.coursemanagement.InnerClassMemberActivity;
import com.edu.pbl.ui.coursemanagement.MedicalCaseListActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: an inner course is made on CourseChangeActivity with its pickers; the slot rules. */
@RunWith(RobolectricTestRunner.class)
public class InnerCourseTest {
    /**
     * Organization UUID passed to /MedicalClass queries here; CourseManageTabsTest also uses it
     * when it adds courses for paging.
     */
    static final String ORG = "0b6f1c2d3e4f40a1b2c3d4e5f6a7b8c9";

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    /** From the course-management tab: + → 新建内部课程. */
    static Activity newInnerCourse(AppDriver driver) throws Exception {
        View tab = Course.tab(driver.current(), "课程管理");
        tab.findViewById(R.id.iv_course_manage_add).performClick();
        Activity change = tap(popup().findViewById(R.id.ll_create_inner_course_bg));
        // Fails the calling test at once if the popup entry does not open the course form, so
        // callers can rely on getting CourseChangeActivity.
        assertEquals(CourseChangeActivity.class, change.getClass());
        return change;
    }

    /** Picks a day (days from today) and hours on the slot editor and taps 添加. */
    static void slot(Activity dt, int day, int start, int end) {
        // The day offset may be negative: -1 gives yesterday and reaches the past-date check.
        // Calendar.add rolls over month and year, so 11 days from late in a month lands in the
        // next month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, day);
        ((DatePicker) dt.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Sets both pickers to whole hours, for example start 14 and end 16 give 14:00-16:00,
        // which the save check later reads as 14:00:00.
        for (int[] p : new int[][]{{R.id.startPicker, start}, {R.id.endPicker, end}}) {
            TimePicker picker = dt.findViewById(p[0]);
            picker.setHour(p[1]);
            picker.setMinute(0);
        }
        // btnAdd either appends the slot or shows a toast; the helper returns without checking
        // which, and callers assert the result.
        dt.findViewById(R.id.btnAdd).performClick();
    }

    @Test
    public void innerCourseIsCreatedWithCaseSlotsParticipantsAndMode() throws Exception {
        AppDriver driver = Course.toLanding("T1001", "teacher123");
        Activity landing = driver.current();
        Activity change = newInnerCourse(driver);
        Course.type(change, R.id.et_course_change_name, "2022级内分泌PBL");

        Activity cases = tap(change, R.id.rl_course_change_case_bg);
        assertEquals(MedicalCaseListActivity.class, cases.getClass());
        Course.type(cases, R.id.etSearchName, "糖尿病");
        View search = cases.findViewById(R.id.etSearchName);
        // The search runs on the Enter key-up event rather than on an IME action, so a key event
        // is sent to the field.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Course.idle();
        // The keyword removes the chest-pain case from the result list.
        assertFalse(shown(cases.findViewById(R.id.MedicalCaseList)).contains("急性胸痛"));
        // The click goes to the item's inner layoutMedicalCaseItem view, which carries the click
        // handler, not to the row itself.
        row(cases.findViewById(R.id.MedicalCaseList), "2型糖尿病的病理生理").findViewById(R.id.layoutMedicalCaseItem).performClick();
        back(change, cases);
        assertEquals("2型糖尿病的病理生理", text(change.getWindow().getDecorView(), R.id.tv_course_change_case_name));

        Activity dt = tap(change, R.id.tv_course_change_time_add);
        assertEquals(DiscussDatetimeActivity.class, dt.getClass());
        // Adds one slot two days ahead from 14:00 to 16:00. btn_bar then confirms the slot list
        // back to the form.
        slot(dt, 2, 14, 16);
        dt.findViewById(R.id.btn_bar).performClick();
        back(change, dt);

        Activity members = tap(change, R.id.tv_course_change_add_member);
        assertEquals(InnerClassMemberActivity.class, members.getClass());
        View picked = row(members.findViewById(R.id.rv_member_student), "李华（S2001）");
        // A picked student's row has a laid-out name of nonzero width and no visible leader
        // section.
        assertTrue(picked.findViewById(R.id.name).getWidth() > 0);
        assertFalse(picked.findViewById(R.id.leaderLayout).isShown());
        picked.performClick();
        // After one pick, the counter starts with 已选学生1/3.
        assertTrue(text(members.getWindow().getDecorView(), R.id.tvSelNum).startsWith("已选学生1/3"));
        members.findViewById(R.id.btn_bar).performClick();
        back(change, members);

        change.findViewById(R.id.rl_course_change_model_bg).performClick();
        popup().findViewById(R.id.ll_popup_model_type_basic_name_bg).performClick();
        assertEquals("基础医学PBL", text(change.getWindow().getDecorView(), R.id.tv_course_change_model_name));

        change.findViewById(R.id.btn_bar).performClick();
        assertTrue(toastShows("创建成功"));
        // A successful create toasts and then finishes the form. The idle that follows lets the
        // landing list reload and show the new course.
        assertTrue(change.isFinishing());
        Course.idle();
        assertTrue(shown(landing.findViewById(R.id.rv_course_manage_content)).contains("2022级内分泌PBL"));

        // Finds the saved course by keyword, then loads it by ID, because only that full record
        // holds the time, teacher and student arrays.
        JSONObject saved = Course.stub("/MedicalClass", "queryMedicalClass", "organizationUUID", ORG,
                "employeeID", "T1001", "keyword", "2022级").getJSONArray("data").getJSONObject(0);
        saved = Course.stub("/MedicalClass", "queryByID", "ID", saved.getString("ID")).getJSONArray("data").getJSONObject(0);
        assertEquals("14:00:00", saved.getJSONArray("time").getJSONObject(0).getString("startTime"));
        assertEquals("T1001", saved.getJSONArray("teacher").getJSONObject(0).getString("employeeID"));
        assertEquals("S2001", saved.getJSONArray("student").getJSONObject(0).getString("employeeID"));
        // biasType is expected as "2" after the basic-medicine mode was picked in the popup.
        assertEquals("2", saved.getString("biasType"));
    }

    @Test
    public void notStartedCourseIsEditedAndDeletedFromItsDetail() throws Exception {
        AppDriver driver = Course.toLanding("T1001", "teacher123");
        View tab = Course.tab(driver.current(), "课程管理");
        Activity detail = tap(row(tab.findViewById(R.id.rv_course_manage_content), "2021级临床PBL讨论课"));
        assertEquals(CourseDetailActivity.class, detail.getClass());
        // The 2021 course has not started, so its detail shows editBtn, and that button opens the
        // same form titled for editing.
        Activity edit = tap(detail, R.id.editBtn);
        assertEquals("编辑内部课程", text(edit.getWindow().getDecorView(), R.id.title));
        Course.type(edit, R.id.et_course_change_name, "2021级临床PBL讨论课（二）");
        edit.findViewById(R.id.btn_bar).performClick();
        assertTrue(toastShows("编辑成功"));
        back(detail, edit);
        assertEquals("2021级临床PBL讨论课（二）", text(detail.getWindow().getDecorView(), R.id.name));
        // Renaming keeps the course's 3 seeded students in the saved record.
        assertEquals(3, Course.stub("/MedicalClass", "queryByID", "ID", "1").getJSONArray("data").getJSONObject(0)
                .getJSONArray("student").length());

        detail.findViewById(R.id.btn_bar).performClick();
        // The delete button asks for confirmation; answering 删除 goes ahead.
        Course.answer("删除");
        assertTrue(toastShows("删除成功"));
        Course.idle();
        // After deletion, a query by ID returns the message 课程不存在 instead of data.
        assertEquals("课程不存在", Course.stub("/MedicalClass", "queryByID", "ID", "1").getString("message"));
        assertFalse(shown(tab.findViewById(R.id.rv_course_manage_content)).contains("2021级临床PBL讨论课"));
    }

    @Test
    public void administratorPicksTheSupervisingTeacherByName() throws Exception {
        // T3001 is an account for which the teacher field shows its arrow and opens a teacher
        // picker; T1001 is fixed as teacher in the other tests.
        AppDriver driver = Course.toLanding("T3001", "teacher123");
        Activity change = newInnerCourse(driver);
        assertEquals(View.VISIBLE, change.findViewById(R.id.iv_course_change_teacher_arr).getVisibility());
        Activity teachers = tap(change, R.id.rl_course_change_teacher_bg);
        TextView search = teachers.findViewById(R.id.etSearchTeacherName);
        search.setText("周");
        // The teacher search runs on IME_ACTION_DONE, unlike the course search, which uses the
        // search action.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Course.idle();
        ListView list = teachers.findViewById(R.id.lvTeacherList);
        assertEquals(1, list.getAdapter().getCount());
        // performItemClick gets the matching row view at position 0, the only row, as asserted
        // just above.
        list.performItemClick(row(list, "周杰  （ T3002 ）"), 0, 0);
        back(change, teachers);
        assertEquals("周杰", text(change.getWindow().getDecorView(), R.id.tv_course_change_teacher_name));
    }

    @Test
    public void slotsMustBeFutureEndAfterStartApartAndAtMostTen() throws Exception {
        AppDriver driver = Course.toLanding("T1001", "teacher123");
        Activity dt = tap(newInnerCourse(driver), R.id.tv_course_change_time_add);
        TextView shown = dt.findViewById(R.id.etDateTime);

        // Yesterday is rejected as expired.
        slot(dt, -1, 9, 10);
        assertTrue(toastShows("添加的讨论时间已过期，请重新选择"));
        // An end of 10:00 before a start of 11:00 is rejected as an error.
        slot(dt, 1, 11, 10);
        assertTrue(toastShows("添加的讨论时间错误，请重新选择"));
        slot(dt, 1, 9, 11);
        // Tomorrow from 09:00 to 11:00 is accepted, and the display text ends with that range.
        assertTrue(shown.getText().toString().endsWith("09:00-11:00"));
        slot(dt, 1, 10, 12);
        // 10-12 overlaps the accepted 09:00-11:00, so it is rejected as occupied.
        assertTrue(toastShows("添加的讨论时间已被占用，请重新选择"));
        slot(dt, 1, 11, 12);
        // 11-12 only touches the accepted slot's end at 11:00 and is still rejected, so slots must
        // be apart, not just free of overlap.
        assertTrue(toastShows("添加的讨论时间已被占用，请重新选择"));
        // Days 2 through 10 add nine more slots, ten in all with tomorrow's.
        for (int day = 2; day <= 10; day++) {
            slot(dt, day, 9, 11);
        }
        slot(dt, 11, 9, 11);
        // The eleventh slot is refused once the limit of ten is reached.
        assertTrue(toastShows("最多可添加10个讨论时间，已到达上限"));
        // The adapter holds the ten slots plus one more item.
        assertEquals(10 + 1, ((androidx.recyclerview.widget.RecyclerView) dt.findViewById(R.id.list)).getAdapter().getItemCount());

        // the screen turned (on an editor with no slots yet): the recreated editor adds a slot
        Intent empty = new Intent(dt.getIntent()).putExtra("datetimes", new ArrayList<>());
        // setup().recreate() puts the activity through a configuration change before a slot is
        // added.
        Activity turned = Robolectric.buildActivity(DiscussDatetimeActivity.class, empty).setup().recreate().get();
        slot(turned, 1, 9, 11);
        // The recreated editor still adds a slot: one slot plus the same extra item.
        assertEquals(1 + 1, ((androidx.recyclerview.widget.RecyclerView) turned.findViewById(R.id.list)).getAdapter().getItemCount());
    }
}
