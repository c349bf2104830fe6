package com.edu.pbl.voice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.guide.Guide;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A voice message in the team chat: recorded, sent, played back. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Guide.playableMedia();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void aHeldRecordingIsSentToTheChatAndPlaysBack() throws Exception {
        Guide.toLanding("T1001", "teacher123");
        ActivityController<DebriefNewActivity> room = Voice.openRoom("T1001");
        room.get().getDebriefViewpager().setCurrentItem(1);
        View root = room.get().getWindow().getDecorView();
        assertTrue(AppDriver.idleUntil(() -> root.findViewById(R.id.tvSpeck) != null && root.findViewById(R.id.tvSpeck).isShown(), 15000));
        root.findViewById(R.id.tvSpeck).performClick();
        View recorder = root.findViewById(R.id.btnRecorder);
        assertTrue(AppDriver.idleUntil(recorder::isShown, 2000));

        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppDriver.idleUntil(() -> false, 2500);
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 2500, MotionEvent.ACTION_UP, 5, 5, 0));
        TextView clip = root.findViewById(R.id.btnMyRecording);
        assertTrue(AppDriver.idleUntil(() -> clip.isShown() && clip.getText().toString().matches("[12]''"), 3000));

        ((TextView) root.findViewById(R.id.inputMessage)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppDriver.idleUntil(() -> !clip.isShown() && root.findViewById(R.id.btnRightPlay) != null, 15000));
        root.findViewById(R.id.btnRightPlay).performClick();
        assertTrue(AppDriver.idleUntil(() -> AudioHelper.getInstance().isPlaying(), 10000));
    }
}
