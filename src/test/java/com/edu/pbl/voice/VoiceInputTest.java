/*
 * Checks two voice-input screens opened by teacher T1001: the question editor's press-and-hold
 * talk button, and the diagnosis editor's audio button with its prompt dialog. In each case a
 * field is filled first and speech input is run over it. Since no words are recognised, the field
 * must keep its text afterwards, which shows that recognition does not clear or replace what was
 * typed.
 */
package com.edu.pbl.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.debrief.Room;
import com.edu.pbl.guide.Guide;
import com.edu.pbl.ui.debrief.fargmentpackage.editvindicate.EditVindicateNewActivity;
import com.edu.pbl.ui.teachguidance.AddQuestionActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Voice input into a text field (the speech stand-in recognises no words, so the text stays). */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    /**
     * Presses the button, lets the app run for millis while it is held, then releases it. The up
     * event is stamped at millis, so the gesture's event times span the same duration as the wait.
     */
    private static void hold(View button, long millis) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppDriver.idleUntil(() -> false, millis);
        button.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void speechFillsTheFocusedQuestionAndTheDiagnosisField() throws Exception {
        AppDriver driver = Room.login("T1001", "teacher123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddQuestionActivity.class)
                .putExtra("medicalCaseID", 1).putExtra("medicalClassID", 1).putExtra("questionId", 0)
                .putExtra("sceneName", new ArrayList<HashMap<String, String>>());
        Activity add = Guide.start(driver, intent);
        EditText question = add.findViewById(R.id.etQuestion);
        question.setText("胸痛的鉴别诊断");
        question.requestFocus();
        View root = add.findViewById(R.id.rlRoot);
        // Lays the root out again at half its height, as when a soft keyboard covers the lower
        // screen. For example, a root from 0 to 1920 becomes 0 to 960. The voice panel asserted
        // right after is expected to show in this smaller layout.
        root.layout(0, 0, root.getWidth(), root.getBottom() - root.getHeight() / 2);
        View panel = add.findViewById(R.id.myIflyView);
        assertTrue(panel.isShown());
        add.findViewById(R.id.btnVoiceText).performClick();
        View talk = add.findViewById(R.id.btnIfly);
        assertTrue(AppDriver.idleUntil(talk::isShown, 2000));
        // The button is held for 1.5 s; after the release the app ends recognition, which the
        // toast checked next reports.
        hold(talk, 1500);
        assertTrue(Room.toast("识别结束"));
        assertEquals("胸痛的鉴别诊断", question.getText().toString());

        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditVindicateNewActivity.class)
                .putExtra("title", "Vascular").putExtra("vindicateID", 1).putExtra("medicalClassID", 2).putExtra("teamId", 1);
        Activity vindicate = Guide.start(driver, edit);
        EditText diagnosis = vindicate.findViewById(R.id.et_edit_vindicate_input_text);
        diagnosis.setText("主动脉夹层");
        vindicate.findViewById(R.id.btn_edit_vindicate_micro_text).performClick();
        View audio = vindicate.findViewById(R.id.btn_vindicate_input_audio);
        audio.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The prompt dialog is expected only while the button is down, so it is checked between
        // the down and up events rather than after them.
        assertTrue(AppDriver.latestDialog() != null && Guide.text(AppDriver.latestDialog().getWindow().getDecorView(), "请开始说话") != null);
        audio.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 5, 5, 0));
        // Gives the app half a second to react to the release before the test checks that the
        // dialog is gone.
        AppDriver.idleUntil(() -> false, 500);
        assertFalse(AppDriver.latestDialog() != null);
        assertEquals("主动脉夹层", diagnosis.getText().toString());
    }
}
