/*
 * Runs as student S2002 in the student app. From the 2019 course's review row it opens the
 * evaluation list and rates 刘洋 on four items. It then writes a self-reflection and finds that
 * reflection, the personal ability and the first growth average from the personal tab. Landing and
 * evaluate stay open throughout, and each later step starts from one of them.
 */
package com.edu.pbl.course.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.debrief.Room;
import com.edu.pbl.ui.evaluate.EvaluateActivity;
import com.edu.pbl.ui.evaluate.MarkingActivity;
import com.edu.pbl.ui.evaluate.ReflectionActivity;
import com.edu.pbl.ui.preclass.PersonalAbilityActivity;
import com.edu.pbl.ui.preclass.PersonalGrowthNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 5 in the student app: S2002 marks a team member, writes the self-reflection, sees the own ability and growth. */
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

    /** The evaluate action of the member's row. */
    private static TextView action(Activity evaluate, String member) {
        // Climbs from the member's text view until its parent is the ListView, so v ends up as the
        // whole row. A text outside any ListView ends in an exception instead of a result.
        View v = Room.view(evaluate, member);
        while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
        return v.findViewById(R.id.tvEvaluate);
    }

    private static String label(Activity evaluate, String member) {
        return action(evaluate, member).getText().toString();
    }

    @Test
    public void peerMarksAndTheReflectionAreStoredThenTheOwnAbilityAndGrowthShow() throws Exception {
        AppDriver driver = Room.login("S2002", "student123");
        Activity landing = driver.current();
        Room.tap(landing, "课程回顾");
        View row = ReviewTest.row(landing, "2019级临床PBL讨论课");
        Activity evaluate = Room.open(driver, row.findViewById(R.id.evaluate));
        assertEquals(EvaluateActivity.class, evaluate.getClass());
        // 李华 was already marked by S2002, and 刘洋 still waits for a mark.
        assertEquals("查看评价", label(evaluate, "李华"));
        assertEquals("评价", label(evaluate, "刘洋"));

        Activity marking = Room.open(driver, action(evaluate, "刘洋"));
        assertEquals(MarkingActivity.class, marking.getClass());
        ListView items = marking.findViewById(R.id.markingList);
        // The marking list fills after the screen opens, so the four items are awaited before any
        // are rated.
        assertTrue(AppDriver.idleUntil(() -> items.getChildCount() == 4, 15000));
        for (int i = 0; i < 4; i++) {
            View bar = items.getChildAt(i).findViewById(R.id.star);
            // Aims 3.8 of five equal slots past the padding: with width 500, x = padding + 380,
            // inside the fourth star's slot (300 to 400).
            float x = bar.getPaddingLeft() + 3.8f * bar.getWidth() / 5f;
            long t = SystemClock.uptimeMillis();
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        }
        Room.tap(marking, "提交");
        // The submit only goes out once the confirmation is accepted.
        Room.confirm();
        assertTrue(Room.toast("提交成功"));
        Room.back(marking, evaluate);
        // The label turns to 查看评价 only after the list reloads with the stored mark.
        assertTrue(AppDriver.idleUntil(() -> "查看评价".equals(label(evaluate, "刘洋")), 15000));

        Activity reflection = Room.open(driver, evaluate.findViewById(R.id.tvReflection));
        assertEquals(ReflectionActivity.class, reflection.getClass());
        ((TextView) reflection.findViewById(R.id.etReflection)).setText("需要加强对心电图的判读");
        // The reflection is submitted through btn_bar rather than by a button label.
        Room.tap(reflection.findViewById(R.id.btn_bar));
        assertTrue(Room.toast("提交成功"));
        Room.back(reflection, evaluate);
        // The entry reading 修改反思 shows that a reflection now exists for this course.
        assertTrue(AppDriver.idleUntil(() -> "修改反思".equals(Room.text(evaluate, R.id.tvReflection)), 15000));

        Room.tap(landing, "我的");
        Activity reflections = Room.open(driver, landing.findViewById(R.id.tv_landing_reflection));
        // Opens the 2019 course's entry in the reflection list and looks for the text just
        // submitted.
        Room.view(Room.open(driver, reflections, "2019级临床PBL讨论课"), "需要加强对心电图的判读");
        Activity ability = Room.open(driver, landing.findViewById(R.id.tv_landing_ability));
        assertEquals(PersonalAbilityActivity.class, ability.getClass());
        Room.view(ability, "分析问题能力");
        Activity growth = Room.open(driver, landing.findViewById(R.id.tv_landing_growth));
        assertEquals(PersonalGrowthNewActivity.class, growth.getClass());
        // The chart average loads after the page opens, so it is polled for up to 15 s.
        assertTrue(AppDriver.idleUntil(() -> "8.0".equals(Room.text(growth, R.id.tv_chart1_avg_score)), 15000));
    }
}
