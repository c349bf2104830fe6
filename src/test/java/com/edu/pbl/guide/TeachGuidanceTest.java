package com.edu.pbl.guide;

import static com.edu.pbl.guide.Guide.returnResult;
import static com.edu.pbl.guide.Guide.tap;
import static com.edu.pbl.guide.Guide.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.preclass.CourseIntroductionActivity;
import com.edu.pbl.ui.teachguidance.AddQuestionActivity;
import com.edu.pbl.ui.teachguidance.SelectSceneActivity;
import com.edu.pbl.ui.teachguidance.TeachGuidanceActivity;
import com.edu.pbl.ui.teachguidance.popup.SceneNameModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The teacher guide of a course: the case's scenes, the side panel, the teacher's own questions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class TeachGuidanceTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        Guide.playableMedia();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    /** The guide of course 1 (case 1), opened from the course's detail (started as the course list starts it). */
    static Activity openGuide(AppDriver driver) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseIntroductionActivity.class)
                .putExtra("ID", 1).putExtra("startTime", "14:00:00").putExtra("endTime", "16:00:00").putExtra("modelType", false);
        Activity course = Guide.start(driver, intent);
        assertTrue(AppDriver.idleUntil(() -> driver.visibleTexts().contains("2021级临床PBL讨论课"), 15000));
        Activity guide = tap(driver, course.findViewById(R.id.teachGuidanceTop));
        assertEquals(TeachGuidanceActivity.class, guide.getClass());
        assertTrue(AppDriver.idleUntil(() -> driver.visibleTexts().contains("场景三：治疗与转归"), 15000));
        return guide;
    }

    /** Adds or edits a question on the open add screen and returns to the guide. */
    static void save(AppDriver driver, Activity guide, Activity add, String question) throws Exception {
        ((TextView) add.findViewById(R.id.etQuestion)).setText(question);
        ((TextView) add.findViewById(R.id.etSolution)).setText("解析：" + question);
        add.findViewById(R.id.btn_bar).performClick();
        assertTrue(AppDriver.idleUntil(add::isFinishing, 10000));
        returnResult(add, guide);
        assertTrue(AppDriver.idleUntil(() -> Guide.shows(guide, question), 15000));
    }

    @Test
    public void everySceneShowsAndTheTeachersOwnQuestionsAreAddedEditedAndDeleted() throws Exception {
        AppDriver driver = Guide.toLanding("T1001", "teacher123");
        Activity guide = openGuide(driver);
        assertTrue(driver.visibleTexts().containsAll(java.util.List.of("场景&教学指导", "场景一：急诊接诊",
                "男性，58岁，突发胸骨后压榨性疼痛2小时，伴大汗，来院急诊。", "胸痛,心电图", "胸痛的常见病因有哪些？",
                "心血管、呼吸、消化及胸壁疾病等。", "场景二：辅助检查", "ST段抬高,肌钙蛋白", "再灌注治疗的时间窗是多久？")));
        ListView list = guide.findViewById(R.id.scene_list);
        assertTrue(list.findViewById(R.id.scene_img) != null && list.findViewById(R.id.player) != null);
        assertTrue(AppDriver.idleUntil(() -> list.findViewById(R.id.videoButton).isShown(), 10000));
        assertFalse(driver.visibleTexts().contains("编辑"));

        guide.findViewById(R.id.btnFloat).performClick();
        PopupWindow nav = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(nav.isShowing());
        ExpandableListAdapter scenes = ((ExpandableListView) nav.getContentView().findViewById(R.id.sceneNav)).getExpandableListAdapter();
        assertEquals(3, scenes.getGroupCount());
        assertEquals("场景二：辅助检查", ((SceneNameModel) scenes.getGroup(1)).getName());
        assertTrue(((SceneNameModel) scenes.getGroup(0)).isCurrent());
        assertEquals(2, scenes.getChildrenCount(1));
        nav.dismiss();

        Activity add = tap(driver, guide.findViewById(R.id.btn_bar));
        assertEquals(AddQuestionActivity.class, add.getClass());
        Activity pick = tap(driver, add.findViewById(R.id.selectScene));
        assertEquals(SelectSceneActivity.class, pick.getClass());
        ListView choices = pick.findViewById(R.id.listScene);
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        returnResult(pick, add);
        assertEquals("场景二：辅助检查", Guide.textOf(add, R.id.tvScene));
        save(driver, guide, add, "心肌酶谱的动态变化有何意义？");
        assertTrue(text(list, "编辑") != null);

        Activity edit = tap(driver, text(list, "编辑"));
        assertTrue(AppDriver.idleUntil(() -> "场景二：辅助检查".equals(Guide.textOf(edit, R.id.tvScene)), 10000));
        assertEquals("心肌酶谱的动态变化有何意义？", Guide.textOf(edit, R.id.etQuestion));
        save(driver, guide, edit, "肌钙蛋白升高的时间窗是多久？");
        assertFalse(Guide.shows(guide, "心肌酶谱的动态变化有何意义？"));

        text(list, "删除").performClick();
        AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(Guide.toastShows("删除问题成功"));
        assertTrue(AppDriver.idleUntil(() -> !Guide.shows(guide, "肌钙蛋白升高的时间窗是多久？"), 5000));
        openGuide(driver);
        assertFalse(driver.visibleTexts().contains("肌钙蛋白升高的时间窗是多久？"));
    }
}
