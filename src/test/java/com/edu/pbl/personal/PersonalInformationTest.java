/*
 * Tests the teacher's personal-information screen, reached from the landing screen after
 * Personal.toLanding logs in T1001. One test shows the profile and changes the gender through a
 * popup and the name and mail through an edit screen. It then reads the server's record with
 * Personal.user to check what was stored and reopens the screen to see the new values. Other tests
 * cover a malformed mail that is refused, a gender change that fails with the stub stopped, and an
 * avatar that goes from album pick through crop to a new URL in Global.memberMap.
 */
package com.edu.pbl.personal;

import static com.edu.pbl.personal.Personal.tap;
import static com.edu.pbl.personal.Personal.text;
import static com.edu.pbl.personal.Personal.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.common.Global;
import com.edu.pbl.ui.personalinformation.ChangePersonalInfoActivity;
import com.edu.pbl.ui.personalinformation.PersonalInformationActivity;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PersonalInformationTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void showsProfileAndChangesGenderNameAndMail() throws Exception {
        AppDriver driver = Personal.toLanding();
        Activity landing = driver.current();
        Activity info = tap(driver, landing, R.id.tv_landing_personal_info);
        assertEquals(PersonalInformationActivity.class, info.getClass());
        assertEquals("王明", text(info, R.id.tvName));
        assertEquals("T1001", text(info, R.id.tvEmployeeId));
        assertEquals("内科", text(info, R.id.tvDepartment));
        assertEquals("wangming@pbl.example", text(info, R.id.tvMail));
        assertEquals("男", text(info, R.id.tvGender));

        // Opens the gender popup and picks the woman option from its content view. The wait until
        // the stored gender reads 0 shows the choice was saved locally before the label is
        // checked.
        info.findViewById(R.id.layoutGender).performClick();
        Personal.popup().getContentView().findViewById(R.id.textGenderWoman).performClick();
        assertTrue(AppDriver.idleUntil(() -> SharedPreferencesUtils.getGender() == 0, 10000));
        assertEquals("女", text(info, R.id.tvGender));

        // The name editor opens prefilled with the current name, which is checked before it is
        // overwritten.
        Activity name = tap(driver, info, R.id.rl_personal_info_name_bg);
        assertEquals(ChangePersonalInfoActivity.class, name.getClass());
        assertEquals("王明", text(name, R.id.etPersonalInfo));
        type(name, R.id.etPersonalInfo, "王小明");
        name.findViewById(R.id.btn_bar).performClick();
        // Finishing is taken as the sign that the save went through. The next tap is then made
        // from the info screen, which is still open underneath.
        assertTrue(AppDriver.idleUntil(name::isFinishing, 10000));

        Activity mail = tap(driver, info, R.id.btnSetEmail);
        type(mail, R.id.etPersonalInfo, "xiaoming@pbl.example");
        mail.findViewById(R.id.btn_bar).performClick();
        assertTrue(AppDriver.idleUntil(mail::isFinishing, 10000));

        // Read straight from the stub, not through the app, so these asserts check what the server
        // stored: gender 0, the new name and the new mail.
        JSONObject stored = Personal.user("T1001");
        assertEquals(0, stored.getInt("gender"));
        assertEquals("王小明", stored.getString("name"));
        assertEquals("xiaoming@pbl.example", stored.getString("mail"));
        // A fresh info screen opened from landing must show the changed name and mail, not the
        // values the first screen started with.
        Activity again = tap(driver, landing, R.id.tv_landing_personal_info);
        assertEquals("王小明", text(again, R.id.tvName));
        assertEquals("xiaoming@pbl.example", text(again, R.id.tvMail));
    }

    @Test
    public void malformedMailIsRefusedBeforeAnyRequest() throws Exception {
        AppDriver driver = Personal.toLanding();
        Activity info = tap(driver, driver.current(), R.id.tv_landing_personal_info);
        Activity mail = tap(driver, info, R.id.btnSetEmail);
        // "xiaoming@" has no domain part. The toast, the screen staying open and the unchanged
        // stored mail together show that the refusal happens in the app and no update reaches the
        // stub.
        type(mail, R.id.etPersonalInfo, "xiaoming@");
        mail.findViewById(R.id.btn_bar).performClick();
        assertTrue(Personal.toastShows("请输入正确的邮箱"));
        assertFalse(mail.isFinishing());
        assertEquals("wangming@pbl.example", Personal.user("T1001").getString("mail"));
    }

    @Test
    public void genderChangeThatFailsKeepsTheOldGender() throws Exception {
        AppDriver driver = Personal.toLanding();
        Activity info = tap(driver, driver.current(), R.id.tv_landing_personal_info);
        // Stopping the stub after the info screen is up makes only the gender request fail.
        // tearDown calls stop again afterwards.
        StubBackend.stop();
        info.findViewById(R.id.layoutGender).performClick();
        Personal.popup().getContentView().findViewById(R.id.textGenderWoman).performClick();
        // This waits up to 20 s for the error dialog. The label still reads 男 and the stored
        // gender is still 1, so a failed change leaves both the screen and local storage as they
        // were.
        assertTrue(Personal.dialogShows("服务器繁忙"));
        assertEquals("男", text(info, R.id.tvGender));
        assertEquals(1, SharedPreferencesUtils.getGender());
    }

    @Test
    public void avatarPickedFromTheAlbumIsUploadedAndItsNewUrlShown() throws Exception {
        AppDriver driver = Personal.toLanding();
        Activity info = tap(driver, driver.current(), R.id.tv_landing_personal_info);
        // Storage and camera permissions are granted before the avatar popup opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        info.findViewById(R.id.personal_ll_head).performClick();
        Personal.popup().getContentView().findViewById(R.id.mBtAlbum).performClick();

        ShadowActivity shadow = shadowOf(info);
        // Picking the album starts an activity for result with request code 11. Its answer is
        // built by hand below.
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        assertEquals(11, album.requestCode);
        // A 40 by 40 bitmap compressed to JPEG is written into the cache dir. Its file URI becomes
        // the album result's data.
        File picked = new File(info.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The crop screen writes its square picture into the file it was handed.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The crop is started for result with request code 12. Exactly one file whose name starts
        // with CROP_ must exist in the external pictures dir, and that is the file the crop
        // writes.
        assertEquals(12, crop.requestCode);
        File[] crops = info.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles((d, n) -> n.startsWith("CROP_"));
        assertEquals(1, crops.length);
        byte[] picture = Files.readAllBytes(picked.toPath());
        // Copying the picked bytes into the CROP_ file plays the crop's output. The result carries
        // null data, so the app has to read the picture from that file.
        Files.write(crops[0].toPath(), picture);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);

        // This waits until T1001's entry in memberMap ends with avatarVersion=1. The URL is then
        // downloaded and must return the exact bytes written, so the upload reached the stub
        // unchanged.
        assertTrue(AppDriver.idleUntil(() -> Global.memberMap.get("T1001") != null
                && Global.memberMap.get("T1001").endsWith("avatarVersion=1"), 20000));
        try (InputStream in = new URL(Global.memberMap.get("T1001")).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
    }
}
