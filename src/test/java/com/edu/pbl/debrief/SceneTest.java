/*
 * Drives the teacher app through one team's debrief room against the stub backend and checks each
 * kind of scenario content in turn. A stub call first records student S2001 moving class 2, team 1
 * to scenario 2, so the room opens on that later scenario. The test then steps back to the earlier
 * scenario and waits for its image and audio downloads to match the digests written into their
 * file names. Finally it steps forward again and taps the video button.
 */
package com.edu.pbl.debrief;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.ui.teachguidance.VideoPlayActivity;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scene tab shows the scenario of the case as the stub serves it. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {

    @Before
    public void setUp() throws Exception {
        Room.setUp();
    }

    @After
    public void tearDown() throws Exception {
        // @After runs even when the test fails, so the stub server is stopped before the next
        // test's setUp.
        StubBackend.stop();
    }

    /** The MD5 of a downloaded file, "" while it is not there yet. */
    private static String md5(File f) {
        try {
            // Hashes the whole file and formats the unsigned BigInteger (signum 1) as lowercase
            // hex, zero-padded to 32 digits, so a digest whose top byte is below 0x10 still equals
            // a 32-character expected string.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))));
        } catch (Exception e) {
            // A missing or half-written file makes readAllBytes throw; returning "" lets idleUntil
            // keep polling instead of failing the test.
            return "";
        }
    }

    @Test
    public void sceneShowsTheScenariosTextImageAudioAndVideo() throws Exception {
        // Puts team 1 of class 2 on scenario 2 before login, so the room opens on the scenario
        // whose text the next assertion checks.
        Room.stub("/MedicalClassGroup", "changeScenario", "medicalClassID", 2, "medicalClassGroupID", 1,
                "employeeID", "S2001", "medicalCaseScenarioID", 2, "clientTime", "");
        AppDriver driver = Room.login("T1001", "teacher123");
        Activity room = Room.open(driver, "第1组");
        assertTrue(Room.shows(driver, "心电图示V1-V4导联ST段抬高，肌钙蛋白升高。"));
        // Steps back one scenario; the assertions below are about the earlier scenario's text,
        // image and audio.
        Room.tap(room.findViewById(R.id.tv_debrief_previous_scene));
        Room.view(driver, "男性，58岁，突发胸骨后压榨性疼痛2小时，伴大汗，来院急诊。");
        // The image goes under FilePathModel's image path and the audio under its general file
        // path, and each name carries the digest that is awaited below.
        File image = new File(new FilePathModel().getImagePath(), "ImgqueryScenarioFile1_e5d69879cd6f608a975cf0ac0abd939e.png");
        File audio = new File(new FilePathModel().getFilePath(), "queryScenarioFile2_6df4c2592d3cd1daaff4fc29f93851a8.mp3");
        // The files are the served ones (data.json names their MD5s).
        assertTrue(AppDriver.idleUntil(() -> md5(image).equals("e5d69879cd6f608a975cf0ac0abd939e")
                && md5(audio).equals("6df4c2592d3cd1daaff4fc29f93851a8"), 10000));
        // A finished download does not mean the ImageView has been filled, so its drawable is
        // awaited separately.
        ImageView shown = room.findViewById(R.id.scene_img);
        assertTrue(AppDriver.idleUntil(() -> shown.getDrawable() != null, 10000));
        assertNotNull(Room.view(driver, "00:03"));

        // The video plays in its own screen (a shared-element transition): tapped last.
        Room.tap(room.findViewById(R.id.tv_debrief_next_scene));
        // After stepping forward the video button is only polled as shown, because it appears once
        // the next scenario has loaded.
        assertTrue(AppDriver.idleUntil(() -> room.findViewById(R.id.videoButton).isShown(), 10000));
        Room.tap(room.findViewById(R.id.videoButton));
        // The tap starts VideoPlayActivity through an intent that Robolectric records, so the test
        // checks the intent's target and its vid extra.
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("vid-monitor", video.getStringExtra("vid"));
    }
}
