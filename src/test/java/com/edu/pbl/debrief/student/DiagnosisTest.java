/*
 * Covers the student leader's work on the clinical model's differential-diagnosis and diagnosis
 * tabs, end to end through the screens and into the stub backend. The first test adds a diagnosis
 * under one VINDICATE category and likes it. The second seeds a diagnosis by posting it directly,
 * ranks it with a second one, writes an analysis and records a reason for a change. It then checks
 * that editing a list that already has a diagnosis goes through the reason screen. inRow finds
 * controls inside list rows by their text, and vindicate reads the team's first stored
 * differential diagnosis, so assertions can compare the screen with what the server kept.
 */
package com.edu.pbl.debrief.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.debrief.Room;
import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.DiagnosisCauseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editvindicate.EditVindicateNewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Differential diagnosis and diagnosis of the clinical model (student app): S2001 leads team 1 of class 2. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisTest {

    @Before
    public void setUp() throws Exception {
        Room.setUp();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    /** The view with this id in the list row that shows the text. */
    static View inRow(Activity on, String text, int id) {
        // Starts at the view showing the text and climbs parents until one contains the id, so the
        // nearest ancestor holding it decides which row's control is returned. For example, for
        // 急性心肌梗死 and R.id.upNum it climbs from the text to its row and returns that row's count.
        View v = Room.view(on, text);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    static JSONObject vindicate() throws Exception {
        // Reads the stored differential diagnoses of class 2, team 1 and returns only the first,
        // so callers assume the team has one entry.
        return Room.stubData("/VindicateDiagnosis", "queryMyGroupDiagnosis", "medicalClassID", 2, "medicalClassGroupID", 1)
                .getJSONObject(0);
    }

    @Test
    public void leaderListsADifferentialDiagnosisThatTheTeamVotesOn() throws Exception {
        AppDriver driver = Room.login("S2001", "student123");
        Activity room = Room.open(driver, "2020级临床PBL讨论课");
        Room.tab(room, "VINDICATE");
        Activity edit = Room.open(driver, inRow(room, "Vascular（血管性疾病）", R.id.tvVindicateAddIcon));
        assertEquals(EditVindicateNewActivity.class, edit.getClass());
        EditText input = edit.findViewById(R.id.et_edit_vindicate_input_text);
        input.setText("急性心肌梗死");
        // The done key commits the typed text to the pending list before the bar button saves it.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Room.tap(edit.findViewById(R.id.btn_bar));
        Room.back(edit, room);
        assertTrue(Room.shows(room, "急性心肌梗死"));
        assertEquals("Vascular", vindicate().getString("vindicateName"));

        Room.tap(inRow(room, "急性心肌梗死", R.id.layoutThumbUP));
        // The like is sent asynchronously, so the stub is polled until the count reaches 1; a
        // failed read counts as not yet.
        assertTrue(AppDriver.idleUntil(() -> {
            try {
                return vindicate().getInt("diagnosisLikeNum") == 1;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        assertEquals("1", ((TextView) inRow(room, "急性心肌梗死", R.id.upNum)).getText().toString());
    }

    @Test
    public void leaderRanksDiagnosesAnalysesThemAndGivesAReasonForAChange() throws Exception {
        // Posts a ranked diagnosis straight to the stub, so the VINDICATE selector has one entry
        // to pick without repeating the first test's screens.
        Room.post("/VindicateDiagnosis", "updateDiagnosis", new JSONArray().put(new JSONObject().put("action", "addDiagnosis")
                .put("vindicateID", 1).put("employeeID", "S2001").put("medicalClassID", 2).put("medicalClassGroupID", 1)
                .put("showOrder", 1).put("diagnosis", "急性心肌梗死")));
        AppDriver driver = Room.login("S2001", "student123");
        Activity room = Room.open(driver, "2020级临床PBL讨论课");
        Room.tab(room, "诊断");
        Activity edit = Room.open(driver, room, "修正诊断");
        Activity select = Room.open(driver, edit, "从VINDICATE中选择");
        Room.tap(select, "急性心肌梗死");
        Room.tap(select.findViewById(R.id.btn_bar));
        Room.back(select, edit);
        assertTrue(Room.shows(edit, "急性心肌梗死"));
        RecyclerView ranked = edit.findViewById(R.id.editDiagnosisList);
        // The second row's edit control opens the add-diagnosis screen, whose category picker and
        // text field create the second-ranked entry.
        Activity add = Room.open(driver, ranked.getChildAt(1).findViewById(R.id.diagnosisEdit));
        Room.tap(add.findViewById(R.id.ll_add_diagnosis_choose_vindicate_bg));
        Room.tap(add, "Vascular（血管性疾病）");
        ((TextView) add.findViewById(R.id.et_add_diagnosis_input)).setText("主动脉夹层");
        Room.tap(add.findViewById(R.id.btn_bar));
        Room.back(add, edit);
        assertTrue(Room.shows(edit, "主动脉夹层"));
        // The edit screen's bar button leads to the analysis screen rather than saving at once. On
        // this first save, the analysis screen goes back to the edit screen.
        Activity analysis = Room.open(driver, edit.findViewById(R.id.btn_bar));
        ((TextView) analysis.findViewById(R.id.editAnalysis)).setText("冠脉闭塞致心肌缺血坏死。");
        Room.tap(analysis.findViewById(R.id.btn_bar));
        Room.back(analysis, edit);
        Room.back(edit, room);
        assertTrue(Room.shows(room, "冠脉闭塞致心肌缺血坏死。"));
        assertTrue(Room.shows(room, "急性心肌梗死"));

        Activity cause = Room.open(driver, room, "填写原因");
        ((TextView) cause.findViewById(R.id.editReason)).setText("心电图提示ST段抬高。");
        Room.tap(cause.findViewById(R.id.btn_bar));
        Room.back(cause, room);
        assertTrue(Room.shows(room, "心电图提示ST段抬高。"));
        // Reads the stored record for scenario 1 with keys spelled medicalClassId and the like and
        // string values. Its diagnosisContent keeps rank order, so index 0 is the picked diagnosis
        // and index 1 the added one.
        JSONObject record = Room.stubData("/DiagnosisRecord", "queryDiagnosisContentRecordByApp", "medicalClassId", "2",
                "medicalClassGroupId", "1", "medicalCaseScenarioId", "1").getJSONObject(0);
        assertEquals("急性心肌梗死", record.getJSONArray("diagnosisContent").getJSONObject(0).getString("name"));
        assertEquals("主动脉夹层", record.getJSONArray("diagnosisContent").getJSONObject(1).getString("name"));
        assertEquals("心电图提示ST段抬高。", record.getJSONArray("diagnosisChangeReason").getJSONObject(0).getString("reason"));

        // A changed list, once there is a diagnosis, asks why it changed before it is saved.
        edit = Room.open(driver, room, "修正诊断");
        ranked = edit.findViewById(R.id.editDiagnosisList);
        // With two saved diagnoses, the third row is the next free rank, so the new diagnosis
        // becomes third.
        add = Room.open(driver, ranked.getChildAt(2).findViewById(R.id.diagnosisEdit));
        Room.tap(add.findViewById(R.id.ll_add_diagnosis_choose_vindicate_bg));
        Room.tap(add, "Vascular（血管性疾病）");
        ((TextView) add.findViewById(R.id.et_add_diagnosis_input)).setText("肺栓塞");
        Room.tap(add.findViewById(R.id.btn_bar));
        Room.back(add, edit);
        analysis = Room.open(driver, edit.findViewById(R.id.btn_bar));
        // Now that a diagnosis exists, the analysis screen's bar button opens the reason screen,
        // prefilled with the last saved reason.
        Activity why = Room.open(driver, analysis.findViewById(R.id.btn_bar));
        assertEquals(DiagnosisCauseActivity.class, why.getClass());
        assertEquals("心电图提示ST段抬高。", Room.text(why, R.id.editReason));
        ((TextView) why.findViewById(R.id.editReason)).setText("D-二聚体升高，需排除肺栓塞。");
        Room.tap(why.findViewById(R.id.btn_bar));
        Room.back(why, analysis);
        Room.back(analysis, edit);
        Room.back(edit, room);
        assertTrue(Room.shows(room, "肺栓塞"));
        assertTrue(Room.shows(room, "D-二聚体升高，需排除肺栓塞。"));

        // 填写原因 again replaces the reason the page shows.
        cause = Room.open(driver, room, "填写原因");
        ((TextView) cause.findViewById(R.id.editReason)).setText("肌钙蛋白升高，支持心肌梗死。");
        Room.tap(cause.findViewById(R.id.btn_bar));
        Room.back(cause, room);
        assertTrue(Room.shows(room, "肌钙蛋白升高，支持心肌梗死。"));
    }
}
