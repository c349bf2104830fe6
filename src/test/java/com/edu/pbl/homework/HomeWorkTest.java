/*
 * Tests the teacher's homework screen for team 1 of class 2, reached through Hw.teacher against a
 * stub backend started fresh for each test. The screen's pager holds one page per homework item,
 * and its title reads current/total; for example, 作业（1/2） is page 1 of 2. A filter menu switches
 * between all, unsolved and resolved items. Each test acts on the pages and their child screens,
 * hands each finished screen's result back with Hw.back, then checks the pager and, through
 * Hw.stored and Hw.answerers, what the backend holds.
 */
package com.edu.pbl.homework;

import static com.edu.pbl.homework.Hw.answerDialog;
import static com.edu.pbl.homework.Hw.back;
import static com.edu.pbl.homework.Hw.page;
import static com.edu.pbl.homework.Hw.tap;
import static com.edu.pbl.homework.Hw.text;
import static com.edu.pbl.homework.Hw.titleShows;
import static com.edu.pbl.homework.Hw.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.AllAnswerQuestionActivity;
import com.edu.pbl.ui.homework.homework.AddHomeWorkActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkFragment;
import com.edu.pbl.ui.homework.homework.HomeWorkNewPagerAdapter;
import com.edu.pbl.ui.homework.homework.SelectAnswersActivity;
import com.edu.pbl.ui.homework.homework.SelectSupporterActivity;

import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The teacher's view of a team's homework (teacher app). */
@RunWith(RobolectricTestRunner.class)
public class HomeWorkTest {

    @Before
    public void setUp() throws Exception {
        // Only the stub backend is started here; each test logs in by itself through Hw.teacher.
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void teamHomeworkOnePagePerItemWithFilter() throws Exception {
        // The opening list holds Q1 alone. The full list adds Q2 as the second page, and the title
        // follows the page shown, turning to 2/2 once page 1 is fetched.
        HomeWorkActivity hw = Hw.teacher(new AppDriver());
        assertTrue(titleShows(hw, "作业（1/1）"));
        assertEquals(Hw.Q1, text(page(hw, 0), R.id.tv_new_homework_question));

        Hw.filter(hw, 0);
        assertTrue(titleShows(hw, "作业（1/2）"));
        assertEquals(Hw.Q2, text(page(hw, 1), R.id.tv_new_homework_question));
        assertTrue(titleShows(hw, "作业（2/2）"));
        // Q2 carries the case-question tag.
        assertEquals("病例", text(page(hw, 1), R.id.tv_question_type_icon));

        // The resolved filter leaves Q2 alone, so Q2 is the resolved item and Q1 the unsolved one.
        Hw.filter(hw, 2);
        assertTrue(titleShows(hw, "作业（1/1）"));
        assertEquals(Hw.Q2, text(page(hw, 0), R.id.tv_new_homework_question));
    }

    @Test
    public void homeworkIsAddedEditedAndDeleted() throws Exception {
        AppDriver d = new AppDriver();
        HomeWorkActivity hw = Hw.teacher(d);
        assertTrue(titleShows(hw, "作业（1/1）"));
        Activity add = openAdd(d, hw);
        assertEquals("添加作业", text(add.getWindow().getDecorView(), R.id.title));

        // answerers: clear all with select-all, then tick 张伟 alone
        Activity pick = tap(d, add, R.id.activity_add_rl);
        RecyclerView members = pick.findViewById(R.id.activity_select_recycler);
        assertTrue(AppDriver.idleUntil(() -> members.getChildCount() == 3, 15000));
        pick.findViewById(R.id.activity_select_ll_all).performClick();
        Hw.tapText(pick, "张伟");
        pick.findViewById(R.id.btn_bar).performClick();
        back(add, pick);

        type(add, R.id.activity_add_edt_problem, "胸痛三联征包括哪些疾病？");
        add.findViewById(R.id.btn_bar).performClick();
        back(hw, add);
        // The new item joins the list beside Q1, so the title becomes 1/2 and the item is page 1.
        // In storage it is the third entry, index 2, with only S2002 as answerer.
        assertTrue(titleShows(hw, "作业（1/2）"));
        View added = page(hw, 1);
        assertEquals("胸痛三联征包括哪些疾病？", text(added, R.id.tv_new_homework_question));
        assertEquals(List.of("S2002"), Hw.answerers(2));

        // The same icon opens this item's edit screen, titled for editing instead of adding.
        added.findViewById(R.id.iv_new_homework_question_edit_or_del).performClick();
        Activity edit = d.follow(15000);
        assertEquals("编辑作业", text(edit.getWindow().getDecorView(), R.id.title));
        type(edit, R.id.activity_add_edt_problem, "胸痛三联征包括哪三种疾病？");
        edit.findViewById(R.id.btn_bar).performClick();
        back(hw, edit);
        assertTrue(AppDriver.idleUntil(() -> "胸痛三联征包括哪三种疾病？".equals(text(page(hw, 1), R.id.tv_new_homework_question)), 15000));

        // Deleting runs from the edit screen's bottom button and a confirm dialog; afterwards the
        // list is back to Q1 and storage back to the two seeded items.
        page(hw, 1).findViewById(R.id.iv_new_homework_question_edit_or_del).performClick();
        edit = d.follow(15000);
        edit.findViewById(R.id.item_btn_bottom).performClick();
        answerDialog("确认");
        back(hw, edit);
        assertTrue(titleShows(hw, "作业（1/1）"));
        assertEquals(2, Hw.stored().length());
    }

    @Test
    public void resolvingMovesAnItemBetweenTheLists() throws Exception {
        HomeWorkActivity hw = Hw.teacher(new AppDriver());
        assertTrue(titleShows(hw, "作业（1/1）"));
        // Resolving Q1 needs a confirmation first.
        page(hw, 0).findViewById(R.id.iv_new_homework_question_solve).performClick();
        answerDialog("确 定");
        // after a change the full list shows
        assertTrue(titleShows(hw, "作业（1/2）"));
        Hw.filter(hw, 1);
        // With Q1 resolved nothing is unsolved, so the unsolved filter shows the no-data text and
        // its placeholder.
        assertTrue(AppDriver.idleUntil(() -> "该小组暂无未解决作业".equals(text(hw.getWindow().getDecorView(), R.id.homework_tv_no_data))
                && hw.findViewById(R.id.tvNullHomework).isShown(), 15000));
        Hw.filter(hw, 2);
        assertTrue(titleShows(hw, "作业（1/2）"));

        // Under the resolved filter page 1 is Q2. Tapping solve again moves it back, so the pager
        // rebuilds that page and the unsolved list holds Q2 alone.
        View resolved = page(hw, 1);
        resolved.findViewById(R.id.iv_new_homework_question_solve).performClick();
        answerDialog("确 定");
        assertTrue(AppDriver.idleUntil(() -> page(hw, 1) != resolved, 15000));
        Hw.filter(hw, 1);
        assertTrue(titleShows(hw, "作业（1/1）"));
        assertEquals(Hw.Q2, text(page(hw, 0), R.id.tv_new_homework_question));
    }

    @Test
    public void commonAnswerWithSourcesAndACopiedAnswer() throws Exception {
        AppDriver d = new AppDriver();
        HomeWorkActivity hw = Hw.teacher(d);
        assertTrue(titleShows(hw, "作业（1/1）"));
        // The common-answer screen takes a text and its sources. The source picker lists members
        // once loaded, and after saving, page 0 shows the answer and its creator's name.
        page(hw, 0).findViewById(R.id.tv_new_homework_question_all_answer_add).performClick();
        Activity common = d.follow(15000);
        assertEquals(AllAnswerQuestionActivity.class, common.getClass());
        type(common, R.id.et_answer_result, "先做心电图，再查肌钙蛋白。");
        Activity sources = tap(d, common, R.id.ll_answer_question_supporter_bg);
        assertEquals(SelectSupporterActivity.class, sources.getClass());
        assertTrue(AppDriver.idleUntil(() -> Hw.find(sources, "李华") != null, 15000));
        Hw.tapText(sources, "李华");
        sources.findViewById(R.id.btn_bar).performClick();
        back(common, sources);
        common.findViewById(R.id.btn_bar).performClick();
        back(hw, common);
        assertTrue(AppDriver.idleUntil(() -> "先做心电图，再查肌钙蛋白。".equals(text(page(hw, 0), R.id.tv_new_homework_all_answer)), 15000));
        assertEquals("王明", text(page(hw, 0), R.id.tv_new_homework_all_answer_creator));

        // 张伟's answer copied over it, after the overwrite is confirmed
        RecyclerView answers = page(hw, 0).findViewById(R.id.tv_new_homework_stu_answer);
        // Copy on the first student answer asks before overwriting, then opens the answer screen
        // with that student's text filled in.
        answers.getChildAt(0).findViewById(R.id.item_answer_iv_copy).performClick();
        answerDialog("确 认");
        Activity copy = d.follow(15000);
        assertEquals("先做18导联心电图，10分钟内完成，并查心肌肌钙蛋白。", text(copy.getWindow().getDecorView(), R.id.et_answer_result));
        copy.findViewById(R.id.btn_bar).performClick();
        back(hw, copy);
        assertTrue(AppDriver.idleUntil(() -> text(page(hw, 0), R.id.tv_new_homework_all_answer).startsWith("先做18导联"), 15000));
        // Storage shows the copied answer's author, S2002, as the first source of the common
        // answer.
        JSONArray advice = Hw.stored().getJSONObject(0).getJSONObject("commonViewObject").getJSONArray("adviceOriginList");
        assertEquals("S2002", advice.getJSONObject(0).getString("employeeID"));
    }

    @Test
    public void tooLongQuestionOrNoAnswererIsNotSent() throws Exception {
        AppDriver d = new AppDriver();
        HomeWorkActivity hw = Hw.teacher(d);
        Activity add = openAdd(d, hw);
        // a Chinese character counts twice: 501 of them are over the 1000 limit
        type(add, R.id.activity_add_edt_problem, "胸".repeat(501));
        // The over-long question is stopped by a dialog whose OK button is tapped.
        add.findViewById(R.id.btn_bar).performClick();
        answerDialog("好");
        Activity pick = tap(d, add, R.id.activity_add_rl);
        RecyclerView members = pick.findViewById(R.id.activity_select_recycler);
        assertTrue(AppDriver.idleUntil(() -> members.getChildCount() == 3, 15000));
        // Select-all clears every answerer. 500 characters (1000 counted) pass the length check,
        // so the save is stopped only by the missing answerer, and storage still holds two items.
        pick.findViewById(R.id.activity_select_ll_all).performClick();
        pick.findViewById(R.id.btn_bar).performClick();
        back(add, pick);
        type(add, R.id.activity_add_edt_problem, "胸".repeat(500));
        add.findViewById(R.id.btn_bar).performClick();
        assertTrue(Hw.toastShows("请指定作答人"));
        assertEquals(2, Hw.stored().length());
    }

    @Test
    public void olderSingleHomeworkPageShows() throws Exception {
        HomeWorkActivity hw = Hw.teacher(new AppDriver());
        assertTrue(titleShows(hw, "作业（1/1）"));
        // nothing in the app shows this page any more; it is given an item as the pager's pages are
        HomeWorkFragment older = new HomeWorkFragment();
        older.setArguments(((HomeWorkNewPagerAdapter) ((ViewPager) hw.findViewById(R.id.home_work_pager)).getAdapter())
                .getItem(0).getArguments());
        // The fragment is added straight into the activity's content view and committed at once,
        // so its view exists for the checks below: Q1, one answer row and two members.
        hw.getSupportFragmentManager().beginTransaction().add(android.R.id.content, older).commitNow();
        assertEquals(Hw.Q1, text(older.getView(), R.id.tvQuestion));
        RecyclerView answers = older.getView().findViewById(R.id.rvList);
        assertTrue(AppDriver.idleUntil(() -> answers.getChildCount() == 1, 5000));
        assertEquals("张伟", text(answers.getChildAt(0), R.id.tvAnswerer));
        assertEquals(2, ((RecyclerView) older.getView().findViewById(R.id.listMember)).getAdapter().getItemCount());
    }

    @Test
    public void changedAnswerersAreWithdrawnOrAppointedOnEdit() throws Exception {
        AppDriver d = new AppDriver();
        HomeWorkActivity hw = Hw.teacher(d);
        assertTrue(titleShows(hw, "作业（1/1）"));
        page(hw, 0).findViewById(R.id.iv_new_homework_question_edit_or_del).performClick();
        Activity edit = d.follow(15000);
        Activity pick = tap(d, edit, R.id.activity_add_rl);
        RecyclerView members = pick.findViewById(R.id.activity_select_recycler);
        assertTrue(AppDriver.idleUntil(() -> members.getChildCount() == 3, 15000));
        // Each tap on a member's row toggles its tick, so two taps change two answerers; after
        // saving, storage lists S2002 and S2003 for Q1.
        Hw.tapText(pick, "李华");
        Hw.tapText(pick, "刘洋");
        pick.findViewById(R.id.btn_bar).performClick();
        back(edit, pick);
        edit.findViewById(R.id.btn_bar).performClick();
        back(hw, edit);
        assertTrue(AppDriver.idleUntil(() -> Hw.answerers(0).equals(List.of("S2002", "S2003")), 15000));
    }

    @Test
    public void aCaseQuestionsHomeworkIsWithdrawnNotEdited() throws Exception {
        HomeWorkActivity hw = Hw.teacher(new AppDriver());
        Hw.filter(hw, 0);
        assertTrue(titleShows(hw, "作业（1/2）"));
        // For Q2, the case question, the same icon brings a confirm dialog instead of the edit
        // screen, and confirming removes Q2 from the list and from storage.
        page(hw, 1).findViewById(R.id.iv_new_homework_question_edit_or_del).performClick();
        answerDialog("确 定");
        assertTrue(titleShows(hw, "作业（1/1）"));
        assertEquals(Hw.Q1, Hw.stored().getJSONObject(0).getString("question"));
        assertEquals(1, Hw.stored().length());
    }

    /** The add page once the team's members stand as its default answerers. */
    private static Activity openAdd(AppDriver d, HomeWorkActivity hw) throws Exception {
        // The add screen starts with the team's three members as answerers; the caller waits for
        // them so that later changes apply to a loaded list.
        Activity add = tap(d, hw, R.id.iv_homework_answer_add_homework);
        RecyclerView heads = add.findViewById(R.id.activity_add_rcv_head);
        assertTrue(AppDriver.idleUntil(() -> heads.getAdapter() != null && heads.getAdapter().getItemCount() == 3, 15000));
        return add;
    }
}
