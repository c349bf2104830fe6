/*
 * Tests questions in the student app for both models. setUp stubs S2001 entering scenario 4 of
 * class 4, team 3 and submitting one keyword, so the basic-model course opens with keywords done
 * and a keyword to tie a question to. The first test adds a group question and answers it with
 * text, a photo and a text file. It checks that the stored answer has two files, then turns the
 * question into homework. The second test answers the clinical course's case question and edits
 * the answer, checking that the stub holds one edited answer rather than two.
 */
package com.edu.pbl.debrief.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.debrief.Room;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.AnswerQuestionActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Questions of the basic model (student app): S2001 leads team 3 of class 4, keywords submitted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp") // a phone tall enough to list the day's three courses
public class QuestionTest {

    @Before
    public void setUp() throws Exception {
        Room.setUp();
        Room.stub("/MedicalClassGroup", "enterScenario", "medicalClassID", 4, "medicalClassGroupID", 3,
                "employeeID", "S2001", "medicalCaseScenarioID", 4);
        // Shared key/value pairs for this team, reused by the setKeyword and finishSubmitKeyword
        // stubs so both name the same member and scenario.
        Object[] team = {"medicalClassID", 4, "medicalClassGroupID", 3, "medicalCaseScenarioID", 4, "employeeID", "S2001"};
        // setKeyword is stubbed before finishSubmitKeyword, since a member who has finished can no
        // longer edit keywords.
        Room.stub("/MedicalClassKeyword", "setKeyword", append(team, "keywordList",
                new JSONArray().put(new JSONObject().put("action", "add").put("keyword", "多饮"))));
        Room.stub("/MedicalClassKeyword", "finishSubmitKeyword", team);
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    static Object[] append(Object[] a, Object... more) {
        // Returns a new array: copyOf pads a copy of a with nulls to the combined length, and
        // arraycopy fills that tail with more, leaving a unchanged. For example, team's 8 items
        // plus 2 give 10.
        Object[] out = java.util.Arrays.copyOf(a, a.length + more.length);
        System.arraycopy(more, 0, out, a.length, more.length);
        return out;
    }

    /** Picks an attachment the way the user does: the add cell, then the menu's entry, then the picker's answer. */
    static void attach(Activity answer, String entry, Intent picked) {
        RecyclerView files = answer.findViewById(R.id.rv_answer_question_file);
        // The add cell is taken to be the list's last child, so it is found even after earlier
        // attachments were added.
        files.getChildAt(files.getChildCount() - 1).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Room.tap(com.edu.pbl.AppDriver.findText(menu, entry));
        // The menu entry starts a picker for a result, and delivering picked with RESULT_OK
        // completes that pick as the user's choice.
        ShadowActivity.IntentForResult asked = shadowOf(answer).getNextStartedActivityForResult();
        shadowOf(answer).receiveResult(asked.intent, Activity.RESULT_OK, picked);
        // before is read after the result is delivered, so the wait ends once the new attachment's
        // cell appears. Its result is not asserted; the later count of two stored files checks
        // both attachments.
        int before = files.getChildCount();
        AppDriver.idleUntil(() -> files.getChildCount() > before, 15000);
    }

    @Test
    public void leaderAddsAGroupQuestionAnswersItWithFilesAndSetsItAsHomework() throws Exception {
        AppDriver driver = Room.login("S2001", "student123");
        Activity room = Room.open(driver, "2021级基础医学PBL讨论课");
        Room.tab(room, "问题");

        Activity edit = Room.open(driver, room, "添加问题");
        Activity choose = Room.open(driver, edit, "选择关键词");
        Room.tap(choose, "多饮");
        Room.tap(choose.findViewById(R.id.btn_bar));
        Room.back(choose, edit);
        EditText question = edit.findViewById(R.id.et_edit_question_add);
        question.setText("多尿的机制是什么？");
        question.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Room.tap(edit.findViewById(R.id.btn_bar));
        Room.back(edit, room);
        assertTrue(Room.shows(room, "多尿的机制是什么？"));

        Activity answer = Room.open(driver, room, "添加回答");
        assertEquals(AnswerQuestionActivity.class, answer.getClass());
        ((TextView) answer.findViewById(R.id.et_answer_result)).setText("血糖超过肾糖阈，渗透性利尿。");
        Path dir = RuntimeEnvironment.getApplication().getCacheDir().toPath();
        // The photo is copied from the stub's media folder and the report is written as a small
        // text file, both into the cache directory, so each picker returns a real file.
        Path photo = Files.copy(Path.of("stubs/server/media/glucose.png"), dir.resolve("血糖.png"));
        Path report = Files.writeString(dir.resolve("化验单.txt"), "空腹血糖 9.8 mmol/L");
        // The gallery result passes the file as a Uri in the intent's data, while the file chooser
        // passes a path in the filePath extra.
        attach(answer, "从相册选择", new Intent().setData(Uri.fromFile(photo.toFile())));
        attach(answer, "选择文件", new Intent().putExtra("filePath", report.toString()));
        Room.tap(answer.findViewById(R.id.btn_bar));
        assertTrue(Room.toast("提交成功"));
        Room.back(answer, room);
        assertTrue(Room.shows(room, "血糖超过肾糖阈，渗透性利尿。"));
        JSONObject stored = Room.stubData("/MedicalClassKeyword", "queryGroupQuestion", "medicalClassID", 4,
                "medicalClassGroupID", 3, "medicalCaseScenarioID", 4).getJSONObject(0);
        assertEquals("多饮", stored.getJSONArray("keywordList").getJSONObject(0).getString("keyword"));
        JSONObject storedAnswer = stored.getJSONArray("questionList").getJSONObject(0).getJSONArray("questionAnswer").getJSONObject(0);
        assertEquals(2, storedAnswer.getJSONArray("medicalCaseScenarioQuestionAnswerFile").length());

        Room.tap(room.findViewById(R.id.iv_question_set_homework));
        assertTrue(Room.shows(room, "确定将问题设置为作业？"));
        Room.confirm();
        assertTrue(Room.toast("已添加至作业！"));
        // After the confirmation, the stored question's isTransferredHomework becomes 1.
        assertEquals(1, Room.stubData("/MedicalClassKeyword", "queryGroupQuestion", "medicalClassID", 4,
                "medicalClassGroupID", 3, "medicalCaseScenarioID", 4).getJSONObject(0)
                .getJSONArray("questionList").getJSONObject(0).getInt("isTransferredHomework"));
    }

    @Test
    public void leaderAnswersACaseQuestionAndEditsTheAnswer() throws Exception {
        AppDriver driver = Room.login("S2001", "student123");
        Activity room = Room.open(driver, "2020级临床PBL讨论课");
        Room.tab(room, "问题");
        Activity answer = Room.open(driver, room, "添加回答");
        assertEquals("胸痛的常见病因有哪些？", Room.text(answer, R.id.et_answer_question));
        ((TextView) answer.findViewById(R.id.et_answer_result)).setText("心绞痛、心肌梗死、主动脉夹层。");
        Room.tap(answer.findViewById(R.id.btn_bar));
        Room.back(answer, room);
        assertTrue(Room.shows(room, "心绞痛、心肌梗死、主动脉夹层。"));

        // The edit icon opens the answer editor again, prefilled with the saved text.
        Activity edit = Room.open(driver, room.findViewById(R.id.iv_question_answer_edit));
        assertEquals("心绞痛、心肌梗死、主动脉夹层。", Room.text(edit, R.id.et_answer_result));
        ((TextView) edit.findViewById(R.id.et_answer_result)).setText("心绞痛、心肌梗死、主动脉夹层、肺栓塞。");
        Room.tap(edit.findViewById(R.id.btn_bar));
        Room.back(edit, room);
        assertTrue(Room.shows(room, "心绞痛、心肌梗死、主动脉夹层、肺栓塞。"));
        JSONArray answers = Room.stubData("/MedicalClassKeyword", "queryTeacherQuestion", "medicalClassID", 2,
                "medicalClassGroupID", 1, "medicalCaseScenarioID", 1).getJSONObject(0).getJSONArray("questionAnswer");
        // Only one answer is stored, so the edit replaced the first answer rather than adding a
        // second.
        assertEquals(1, answers.length());
        assertEquals("心绞痛、心肌梗死、主动脉夹层、肺栓塞。", answers.getJSONObject(0).getString("answer"));
    }
}
