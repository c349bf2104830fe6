/*
 * Drives the teacher app end to end against StubBackend, which is started before and stopped after
 * each test. From the review tab it opens group 1's evaluation list and rates 李华 on four items. It
 * then checks that the marks reopen read-only, that they appear in the teacher's overview, that a
 * note is saved, and that group 1's ability page places its verdict and avatars. Each later step
 * starts from the landing and evaluate activities opened early on, so both stay alive through the
 * whole test.
 */
package com.edu.pbl.course;

import static com.edu.pbl.course.Course.back;
import static com.edu.pbl.course.Course.press;
import static com.edu.pbl.course.Course.row;
import static com.edu.pbl.course.Course.shows;
import static com.edu.pbl.course.Course.tap;
import static com.edu.pbl.course.Course.tapInRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.evaluate.EvaluateActivity;
import com.edu.pbl.ui.evaluate.MarkingActivity;
import com.edu.pbl.ui.evaluate.teacherviewevaluate.StudentEvaluationDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 4: the teacher marks a student of a closed course; the marks come back read-only and in the ability. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class EvaluationTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    /** Touches the row's stars at the given number of stars. */
    static void rate(View row, int stars) {
        View bar = row.findViewById(R.id.star);
        // Treats the bar as five equal slots past its left padding and aims 0.2 of a slot short of
        // the chosen star's right edge. With width 500 and stars 3: x = padding + 2.8 * 100 =
        // padding + 280, inside the third slot (200 to 300).
        float x = bar.getPaddingLeft() + (stars - 0.2f) * bar.getWidth() / 5f;
        long t = SystemClock.uptimeMillis();
        // Only a down event is dispatched, with no move or up after it; the rating has to take
        // effect from that single touch.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
    }

    @Test
    public void marksAreStoredShownReadOnlyAndCountInTheTeamAbility() throws Exception {
        AppDriver driver = Course.toLanding();
        Activity landing = driver.current();
        press(landing, "课程回顾");
        // The inner tap opens the screen behind the "评价" entry, and the outer tap picks group 1 on
        // that screen, giving group 1's evaluation list.
        Activity evaluate = tap(driver, tap(driver, landing, "评价"), "第1组");
        assertEquals(EvaluateActivity.class, evaluate.getClass());
        assertTrue(shows(evaluate, "李华"));
        // 张伟's row already reads 查看评价 before this test marks anyone.
        assertEquals("查看评价", ((TextView) row(evaluate, "张伟").findViewById(R.id.tvEvaluate)).getText().toString());

        Activity marking = tapInRow(driver, evaluate, "李华", R.id.tvEvaluate);
        assertEquals(MarkingActivity.class, marking.getClass());
        // Before this teacher marks, the header shows a score of 7 from two evaluators.
        assertTrue(shows(marking, "7 分（评价人数：2）"));
        ListView items = marking.findViewById(R.id.markingList);
        assertEquals(4, items.getChildCount());
        for (int i = 0; i < 4; i++) {
            // The first three items get 3 stars and the last item gets 5.
            rate(items.getChildAt(i), i == 3 ? 5 : 3);
        }
        press(marking, "提交");
        // The submit asks for confirmation, and nothing is sent until 确定 is pressed.
        press(marking, "确定");
        assertTrue(Course.toastShows("提交成功"));
        back(marking, evaluate);
        // The list has to refresh after the result comes back; 李华's label turning to 查看评价 within
        // 15 s shows the marks were stored.
        assertTrue(AppDriver.idleUntil(() -> "查看评价".equals(
                ((TextView) row(evaluate, "李华").findViewById(R.id.tvEvaluate)).getText().toString()), 15000));

        // Opening the same row action again now shows the stored total. The hidden btn_bar means
        // there is no submit bar, so the marks can't be changed.
        Activity readOnly = tapInRow(driver, evaluate, "李华", R.id.tvEvaluate);
        assertTrue(shows(readOnly, "10分"));
        assertFalse(readOnly.findViewById(R.id.btn_bar).isShown());

        Activity overview = tap(driver, evaluate, R.id.tvTeacherEvaluate);
        assertEquals(StudentEvaluationDetailActivity.class, overview.getClass());
        assertTrue(shows(overview, "能有效引导讨论方向"));
        // A width above zero shows the name was laid out, not just present in the view tree.
        assertTrue(shows(overview, "李华") && Course.find(overview, "李华").getWidth() > 0);

        Activity note = tapInRow(driver, evaluate, "李华", R.id.tv_evaluate_note);
        // The note editor is filled only once no dialog is reported, which is taken to mean the
        // existing note has finished loading.
        assertTrue("the note has loaded", AppDriver.idleUntil(() -> AppDriver.latestDialog() == null, 15000));
        ((TextView) note.findViewById(R.id.et_marking_note_content)).setText("能主动提出问题");
        press(note, "保存");
        assertTrue(Course.toastShows("保存成功！"));
        // Reopening the note screen from the list proves the text was stored, not just left in the
        // open editor.
        assertTrue(shows(tapInRow(driver, evaluate, "李华", R.id.tv_evaluate_note), "能主动提出问题"));

        Activity groups = tap(driver, landing, "能力");
        assertTrue(shows(groups, "第1组"));
        // The condition is never true, so this always idles the full 2 s; its result is ignored.
        AppDriver.idleUntil(() -> false, 2000); // the groups' members load after the list
        Activity ability = tap(driver, groups, "第1组");
        assertTrue(shows(ability, "小组协作能力突出：小组成员分工明确，配合默契。"));
        // the verdict is on screen and the avatars sit over the radar, in its coordinates
        assertTrue(ability.findViewById(R.id.ability_tv_content).getGlobalVisibleRect(new Rect()));
        int[] radar = new int[2], avatars = new int[2];
        ability.findViewById(R.id.teamAbilityView2).getLocationInWindow(radar);
        ability.findViewById(R.id.avatarLayout).getLocationInWindow(avatars);
        // getLocationInWindow fills [x, y] in window pixels, so equal arrays mean the radar and
        // the avatar layer share a top-left corner.
        assertArrayEquals(radar, avatars);
        ViewGroup placed = ability.findViewById(R.id.avatarLayout);
        // Waits up to 5 s for avatars to be added. A positive left padding on the first avatar
        // shows it was offset inside the layer rather than left at the origin.
        assertTrue(AppDriver.idleUntil(() -> placed.getChildCount() > 0, 5000) && placed.getChildAt(0).getPaddingLeft() > 0);
    }
}
