/*
 * Checks the team chat's voice message path as teacher T1001: switching the input to speech,
 * holding the record button, sending the clip and starting its playback. Views are found with
 * Voice.shown because the chat pager can hold hidden copies of a page, and findViewById could
 * return a copy that is not on screen.
 */
package com.edu.pbl.voice;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.debrief.Room;
import com.edu.pbl.guide.Guide;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A voice message in the team chat: recorded by holding the button, sent, played back. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {
    private ActivityController<Activity> room;

    @Before
    public void setUp() throws Exception {
        Room.setUp();
        Guide.allowMicrophone();
    }

    @After
    public void tearDown() throws Exception {
        if (room != null) {
            Voice.leave(room);
        }
        StubBackend.stop();
    }

    @Test
    public void aHeldRecordingIsSentToTheChatAndPlaysBack() throws Exception {
        room = Voice.openRoom(Room.login("T1001", "teacher123"), "第1组");
        Room.tab(room.get(), "讨论");
        View chat = room.get().getWindow().getDecorView();
        Room.tap(Voice.shown(chat, R.id.tvSpeck));
        // The record button appears only after the input mode switches, so the test waits for it.
        assertTrue(AppDriver.idleUntil(() -> Voice.shown(chat, R.id.btnRecorder) != null, 2000));
        View recorder = Voice.shown(chat, R.id.btnRecorder);

        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppDriver.idleUntil(() -> false, 2500);
        // The release comes 2.5 s after the press. The clip label must be a whole number of
        // seconds followed by '', for example 2''.
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 2500, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(AppDriver.idleUntil(() -> Voice.shown(chat, R.id.btnMyRecording) != null, 3000));
        TextView clip = (TextView) Voice.shown(chat, R.id.btnMyRecording);
        assertTrue(clip.getText().toString().matches("[1-9][0-9]*''"));

        ((TextView) Voice.shown(chat, R.id.inputMessage)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Sending replaces the pending clip with a play button in the sent messages; up to 15 s is
        // allowed for this.
        assertTrue(AppDriver.idleUntil(() -> !clip.isShown() && Voice.shown(chat, R.id.btnRightPlay) != null, 15000));
        Voice.shown(chat, R.id.btnRightPlay).performClick();
        // Playback is confirmed through AudioHelper's shared instance rather than through any
        // view.
        assertTrue(AppDriver.idleUntil(() -> AudioHelper.getInstance().isPlaying(), 10000));
    }
}
