/*
 * Drives a teacher from the course guide into a scene's media. The video button opens the video
 * player on the scene's video. The scene's recording is downloaded into the app's file folder and
 * plays in the list's inline player. The standalone audio screen, given the same file name, shows
 * the length and advances when played. The tall window lets the guide's list lay out enough rows
 * for these views to be found.
 */
package com.edu.pbl.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.debrief.Room;
import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioHelper;
import com.edu.pbl.ui.teachguidance.AudioPlayActivity;
import com.edu.pbl.ui.teachguidance.VideoPlayActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

/** A scene's video and recording play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class SceneMediaTest {

    @Before
    public void setUp() throws Exception {
        Room.setUp();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void theVideoAndTheRecordingOfAScenePlay() throws Exception {
        AppDriver driver = Room.login("T1001", "teacher123");
        Activity guide = TeachGuidanceTest.openGuide(driver);
        ListView list = guide.findViewById(R.id.scene_list);
        // The video button is waited for before it is tapped, and it must lead to
        // VideoPlayActivity.
        assertTrue(AppDriver.idleUntil(() -> list.findViewById(R.id.videoButton).isShown(), 10000));
        Activity video = Room.open(driver, list.findViewById(R.id.videoButton));
        assertEquals(VideoPlayActivity.class, video.getClass());
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.vv_video_player));
        // The shadow video view records the start call and the URI, and these are what the two
        // checks read.
        assertTrue(AppDriver.idleUntil(() -> player.getCurrentVideoState() == ShadowVideoView.START, 10000));
        assertTrue(player.getVideoURIString().contains("queryScenarioVideo&ID=vid-monitor"));

        String mp3 = "queryScenarioFile2_6df4c2592d3cd1daaff4fc29f93851a8.mp3";
        // The inline player is tapped only once the file exists under the folder FilePathModel
        // gives.
        assertTrue(AppDriver.idleUntil(() -> new File(new FilePathModel().getFilePath(), mp3).exists(), 10000));
        ViewGroup inline = list.findViewById(R.id.player);
        assertTrue(AppDriver.idleUntil(() -> inline.getChildAt(0).isClickable(), 5000));
        inline.getChildAt(0).performClick();
        // Tapping the first child of the inline bar starts the shared AudioHelper on that same
        // file.
        assertTrue(AudioHelper.getInstance().isPlaying() && AudioHelper.getInstance().getAudioPath().endsWith(mp3));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayActivity.class).putExtra("filename", mp3);
        Activity audio = Guide.start(driver, intent);
        ViewGroup bar = audio.findViewById(R.id.player);
        // On the audio screen, child 3 of the bar holds the length (three seconds here) and child
        // 1 the position, which must reach one second after child 0 is tapped.
        assertEquals("00:03", ((TextView) bar.getChildAt(3)).getText().toString());
        bar.getChildAt(0).performClick();
        assertTrue(AppDriver.idleUntil(() -> "00:01".equals(((TextView) bar.getChildAt(1)).getText().toString()), 5000));
    }
}
