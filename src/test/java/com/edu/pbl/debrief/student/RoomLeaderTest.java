/*
 * Tests the leader's control of the new debrief room in the student app. The first test moves
 * class 2, team 1 through its scenarios with two confirmations per step. It checks the changed tab
 * set and the stored progress, and that the last step turns into finishing the discussion. The
 * second test enters the basic-model course's first scenario from its course-detail page, then
 * uses the room's scan entry. There a QR code is rendered into a bitmap and returned as the camera
 * result, and the room is expected to show a success toast.
 */
package com.edu.pbl.debrief.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.debrief.Room;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.scan.ScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The team leader drives the room (student app): the team follows the leader's moves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp") // a phone tall enough to list the day's three courses
public class RoomLeaderTest {

    @Before
    public void setUp() throws Exception {
        Room.setUp();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void leaderMovesTheTeamOnWithConfirmationAndFinishesOnTheLast() throws Exception {
        AppDriver driver = Room.login("S2001", "student123");
        Activity room = Room.open(driver, "2020级临床PBL讨论课");
        assertEquals(DebriefNewActivity.class, room.getClass());
        // The first scenario lists a VINDICATE tab, which the second scenario's tab list below no
        // longer has.
        assertEquals(List.of("场景", "讨论", "VINDICATE", "问题", "诊断"), Room.tabs(room));

        Room.tap(room.findViewById(R.id.tv_debrief_next_scene));
        // The first dialog confirms the move and the second states the suggested discussion time;
        // both must be accepted before the title changes.
        assertTrue(Room.shows(driver, "确定进入下一场景？"));
        Room.confirm();
        assertTrue(Room.shows(driver, "本场景建议讨论时长30分钟"));
        Room.confirm();
        assertEquals("场景二：辅助检查", Room.text(room, R.id.title));
        assertEquals(List.of("场景", "讨论", "问题", "诊断"), Room.tabs(room));
        // After one move, progress in the stored group record is 2.
        assertEquals(2, Room.stubData("/MedicalClassGroup", "queryByID", "ID", 1).getJSONObject(0).getInt("progress"));

        Room.tap(room.findViewById(R.id.tv_debrief_next_scene));
        Room.confirm();
        Room.confirm();
        // After the next move the button reads 完成, marking this as the last scenario, and tapping
        // it asks to end the discussion instead of moving on.
        assertEquals("完成", Room.text(room, R.id.tv_debrief_next_scene));
        Room.tap(room.findViewById(R.id.tv_debrief_next_scene));
        assertTrue(Room.shows(driver, "确认结束讨论？"));
        Room.confirm();
        assertTrue(Room.toast("课程已完成讨论"));
        // discussCompleteStatus 1 records the finished discussion in the group record.
        assertEquals(1, Room.stubData("/MedicalClassGroup", "queryByID", "ID", 1).getJSONObject(0).getInt("discussCompleteStatus"));
    }

    @Test
    public void leaderEntersTheFirstScenarioFromTheCourseDetail() throws Exception {
        AppDriver driver = Room.login("S2001", "student123");
        Room.open(driver, "2021级基础医学PBL讨论课");
        Room.view(driver, "进入场景");
        // The page's two loads (the class, then its case's first scenario) both set the scenario to enter.
        AppDriver.idleUntil(() -> false, 1500);
        Room.tap(driver, "进入场景");
        Room.confirm();
        Activity room = driver.follow(15000);
        assertEquals(List.of("场景", "讨论", "关键词", "问题"), Room.tabs(room));
        assertEquals("场景一：口渴多尿", Room.text(room, R.id.title));
        // Team 3's stored scenario ID becomes 4, the scenario the room opened on.
        assertEquals(4, Room.stubData("/MedicalClassGroup", "queryByID", "ID", 3).getJSONObject(0).getInt("medicalCaseScenarioID"));

        // The menu's scan reads the classroom microphone's code from a photo and binds it to the team.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Room.tap(room.findViewById(R.id.iv_new_debrief_more));
        Activity scan = Room.open(driver, AppDriver.findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "扫码"));
        assertEquals(ScanActivity.class, scan.getClass());
        Room.tap(scan, "拍照扫码");
        // Encodes the text as a 200 by 200 QR matrix, then paints each set module black and the
        // rest white into a bitmap of the same size.
        BitMatrix code = new QRCodeWriter().encode("<PBL>A4:C1:38:2F:9E:01</PBL>", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) photo.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        // The camera intent started by 拍照扫码 is answered with the bitmap in the data extra, the way
        // a thumbnail photo result carries its image.
        shadowOf(scan).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", photo));
        Room.back(scan, room);
        assertTrue(Room.toast("扫描成功!"));
    }
}
