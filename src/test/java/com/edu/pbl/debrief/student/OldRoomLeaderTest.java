/*
 * Exercises the older debrief room in the student app, opened with Room.openOld and navigated by
 * tab index rather than by tab title. The leader adds a differential diagnosis through
 * EditVindicateActivity and reuses DiagnosisTest's row lookup and stored-record query to confirm
 * it reached the stub. The leader then answers the case question on the next tab and sees the
 * answer back in the room.
 */
package com.edu.pbl.debrief.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.debrief.Room;
import com.edu.pbl.ui.debrief.fargmentpackage.editvindicate.EditVindicateActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.AnswerProblemActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older room, DebriefActivity, in the student app: its leader lists diagnoses and answers questions. */
@RunWith(RobolectricTestRunner.class)
public class OldRoomLeaderTest {

    @Before
    public void setUp() throws Exception {
        Room.setUp();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void leaderEditsTheDifferentialDiagnosisAndAnswersAQuestion() throws Exception {
        AppDriver driver = Room.login("S2001", "student123");
        Activity room = Room.openOld(driver, "2020级临床PBL讨论课");
        TabLayout tabs = room.findViewById(R.id.debriefTabLayout);

        // Index 2 is the third tab, where the VINDICATE category rows are listed in this room.
        tabs.getTabAt(2).view.performClick();
        Activity edit = Room.open(driver, DiagnosisTest.inRow(room, "Vascular（血管性疾病）", R.id.tvVindicateAddIcon));
        assertEquals(EditVindicateActivity.class, edit.getClass());
        assertEquals("Vascular", Room.text(edit, R.id.title));
        RecyclerView loaded = edit.findViewById(R.id.recyclerViewEditVindicate);
        assertTrue(AppDriver.idleUntil(() -> loaded.getAdapter() != null, 15000)); // the team's diagnoses are in
        TextView input = edit.findViewById(R.id.vindicateAddEdit);
        input.setText("急性心肌梗死");
        // The send button adds the typed diagnosis to the screen's list, and the bar button then
        // saves it so the room shows it.
        Room.tap(edit.findViewById(R.id.btnSendVindicate));
        Room.tap(edit.findViewById(R.id.btn_bar));
        Room.back(edit, room);
        assertTrue(Room.shows(room, "急性心肌梗死"));
        assertEquals("Vascular", DiagnosisTest.vindicate().getString("vindicateName"));

        // Index 3 is the fourth tab, where 回答 opens the answer screen for the case's question.
        tabs.getTabAt(3).view.performClick();
        Activity answer = Room.open(driver, room, "回答");
        assertEquals(AnswerProblemActivity.class, answer.getClass());
        assertEquals("胸痛的常见病因有哪些？", Room.text(answer, R.id.answer_tv_question));
        ((TextView) answer.findViewById(R.id.answer_edt_result)).setText("心血管、呼吸及消化系统疾病。");
        Room.tap(answer.findViewById(R.id.btn_bar));
        Room.back(answer, room);
        assertTrue(Room.shows(room, "心血管、呼吸及消化系统疾病。"));
    }
}
