/*
 * Walks a teacher through a course's teaching guide. openGuide reaches it from the course detail
 * and waits until loading is done. save fills and submits the add or edit screen and hands its
 * result back. The tests check the scenes shown, the floating scene panel, the teacher's own
 * questions from add to edit to delete, and the checks that stop an incomplete question. Each test
 * starts from Room.setUp and stops the stub backend afterwards; the class's tall window keeps the
 * guide's rows laid out, while the second test shrinks it so that scrolling changes the scene in
 * view.
 */
package com.edu.pbl.guide;

import static com.edu.pbl.guide.Guide.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.debrief.Room;
import com.edu.pbl.ui.preclass.CourseIntroductionActivity;
import com.edu.pbl.ui.teachguidance.AddQuestionActivity;
import com.edu.pbl.ui.teachguidance.SelectSceneActivity;
import com.edu.pbl.ui.teachguidance.TeachGuidanceActivity;
import com.edu.pbl.ui.teachguidance.popup.SceneNameModel;
import com.edu.pbl.ui.widget.ProgressDialog;

import java.io.File;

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
        Room.setUp();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    /** The guide of course 1 (case 1), opened from the course's detail (started as the course list starts it). */
    static Activity openGuide(AppDriver driver) throws Exception {
        // The extras are set as the course list passes them: course 1, its start and end times,
        // and modelType false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseIntroductionActivity.class)
                .putExtra("ID", 1).putExtra("startTime", "14:00:00").putExtra("endTime", "16:00:00").putExtra("modelType", false);
        Activity course = Guide.start(driver, intent);
        // The course name appears only once the detail has loaded, so the guide button is tapped
        // after it.
        assertTrue(AppDriver.idleUntil(() -> driver.visibleTexts().contains("2021级临床PBL讨论课"), 15000));
        Activity guide = Room.open(driver, course.findViewById(R.id.teachGuidanceTop));
        assertEquals(TeachGuidanceActivity.class, guide.getClass());
        // loaded twice (the case, then the teacher's own questions); the progress closes after both
        assertTrue(AppDriver.idleUntil(() -> Guide.shows(guide, "场景一：急诊接诊")
                && !(AppDriver.latestDialog() instanceof ProgressDialog && AppDriver.latestDialog().isShowing()), 15000));
        return guide;
    }

    /** Adds or edits a question on the open add screen and returns to the guide. */
    static void save(AppDriver driver, Activity guide, Activity add, String question) throws Exception {
        ((TextView) add.findViewById(R.id.etQuestion)).setText(question);
        ((TextView) add.findViewById(R.id.etSolution)).setText("解析：" + question);
        // The bar button saves. The screen must finish by itself, then Room.back delivers its
        // result to the guide, whose list must then show the new text.
        add.findViewById(R.id.btn_bar).performClick();
        assertTrue(AppDriver.idleUntil(add::isFinishing, 10000));
        Room.back(add, guide);
        assertTrue(AppDriver.idleUntil(() -> Guide.shows(guide, question), 15000));
    }

    @Test
    public void everySceneShowsAndTheTeachersOwnQuestionsAreAddedEditedAndDeleted() throws Exception {
        AppDriver driver = Room.login("T1001", "teacher123");
        Activity guide = openGuide(driver);
        // Scene one's case text, keywords, question and answer, and scene two's keywords and
        // question, all have to be visible at once.
        assertTrue(driver.visibleTexts().containsAll(java.util.List.of("场景&教学指导", "场景一：急诊接诊",
                "男性，58岁，突发胸骨后压榨性疼痛2小时，伴大汗，来院急诊。", "胸痛,心电图", "胸痛的常见病因有哪些？",
                "心血管、呼吸、消化及胸壁疾病等。", "场景二：辅助检查", "ST段抬高,肌钙蛋白", "再灌注治疗的时间窗是多久？")));
        ListView list = guide.findViewById(R.id.scene_list);
        assertTrue(list.findViewById(R.id.scene_img) != null && list.findViewById(R.id.player) != null);
        assertTrue(AppDriver.idleUntil(() -> list.findViewById(R.id.videoButton).isShown(), 10000));
        // No edit link appears yet, since none of the shown questions is the teacher's own.
        assertFalse(driver.visibleTexts().contains("编辑"));

        // a scene picture not saved on the device yet is shown from the server
        File saved = new File(new FilePathModel().getImagePath(), "ImgqueryScenarioFile1_e5d69879cd6f608a975cf0ac0abd939e.png");
        // The picture is waited for on disk so that it can then be deleted; with the file gone,
        // the popup must still replace the default image.
        assertTrue(AppDriver.idleUntil(saved::exists, 10000));
        saved.delete();
        list.findViewById(R.id.scene_img).performClick();
        ImageView big = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.imgBig);
        assertTrue(AppDriver.idleUntil(() -> big.getDrawable() != null
                && shadowOf(big.getDrawable()).getCreatedFromResId() != R.drawable.icon_default_image, 10000));

        // The floating button opens the scene panel: three scenes, the second with two entries,
        // and the first marked current because the list is at its top.
        guide.findViewById(R.id.btnFloat).performClick();
        PopupWindow nav = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(nav.isShowing());
        ExpandableListAdapter scenes = ((ExpandableListView) nav.getContentView().findViewById(R.id.sceneNav)).getExpandableListAdapter();
        assertEquals(3, scenes.getGroupCount());
        assertEquals("场景二：辅助检查", ((SceneNameModel) scenes.getGroup(1)).getName());
        assertTrue(((SceneNameModel) scenes.getGroup(0)).isCurrent());
        assertEquals(2, scenes.getChildrenCount(1));
        nav.dismiss();

        // When adding, the scene picker returns scene two (row 1) and sharing is switched on; once
        // saved, the question shows an edit link in the list.
        Activity add = Room.open(driver, guide.findViewById(R.id.btn_bar));
        assertEquals(AddQuestionActivity.class, add.getClass());
        Activity pick = Room.open(driver, add.findViewById(R.id.selectScene));
        assertEquals(SelectSceneActivity.class, pick.getClass());
        ListView choices = pick.findViewById(R.id.listScene);
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        Room.back(pick, add);
        assertEquals("场景二：辅助检查", Room.text(add, R.id.tvScene));
        ((CompoundButton) add.findViewById(R.id.switchShare)).setChecked(true);
        save(driver, guide, add, "心肌酶谱的动态变化有何意义？");
        assertTrue(text(list, "编辑") != null);

        // The edit screen loads the saved scene, text and share switch. Saving new text must
        // replace the old question rather than add a second one.
        Activity edit = Room.open(driver, text(list, "编辑"));
        assertTrue(AppDriver.idleUntil(() -> "场景二：辅助检查".equals(Room.text(edit, R.id.tvScene)), 10000));
        assertEquals("心肌酶谱的动态变化有何意义？", Room.text(edit, R.id.etQuestion));
        assertTrue("shared as saved", AppDriver.idleUntil(() -> ((CompoundButton) edit.findViewById(R.id.switchShare)).isChecked(), 10000));
        save(driver, guide, edit, "肌钙蛋白升高的时间窗是多久？");
        assertFalse(Guide.shows(guide, "心肌酶谱的动态变化有何意义？"));

        // Deleting asks for confirmation, shows a toast and drops the question from the list;
        // reopening the guide shows the backend no longer returns it.
        text(list, "删除").performClick();
        AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(Room.toast("删除问题成功"));
        assertTrue(AppDriver.idleUntil(() -> !Guide.shows(guide, "肌钙蛋白升高的时间窗是多久？"), 5000));
        openGuide(driver);
        assertFalse(driver.visibleTexts().contains("肌钙蛋白升高的时间窗是多久？"));
    }
    /**
     * The short window makes the list scroll: with row 5 at the top, the panel marks scene two as
     * current, not scene one.
     */
    @Test
    @Config(qualifiers = "w411dp-h400dp")
    public void aQuestionNeedsASceneAndATextAndThePanelMarksTheSceneInView() throws Exception {
        AppDriver driver = Room.login("T1001", "teacher123");
        Activity guide = openGuide(driver);
        ListView list = guide.findViewById(R.id.scene_list);
        list.setSelection(5);
        assertTrue(AppDriver.idleUntil(() -> list.getFirstVisiblePosition() == 5, 5000));
        guide.findViewById(R.id.btnFloat).performClick();
        ExpandableListAdapter scenes = ((ExpandableListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.sceneNav)).getExpandableListAdapter();
        assertTrue(((SceneNameModel) scenes.getGroup(1)).isCurrent());
        assertFalse(((SceneNameModel) scenes.getGroup(0)).isCurrent());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // A question with text but no scene is refused with a toast asking for a scene.
        Activity add = Room.open(driver, guide.findViewById(R.id.btn_bar));
        ((TextView) add.findViewById(R.id.etQuestion)).setText("没有场景的问题");
        add.findViewById(R.id.btn_bar).performClick();
        assertTrue(Room.toast("请选择场景"));
        Activity pick = Room.open(driver, add.findViewById(R.id.selectScene));
        ListView choices = pick.findViewById(R.id.listScene);
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        Room.back(pick, add);
        ((TextView) add.findViewById(R.id.etQuestion)).setText("  ");
        add.findViewById(R.id.btn_bar).performClick();
        assertTrue(Room.toast("问题不能为空"));
        assertFalse(add.isFinishing());
    }
}
