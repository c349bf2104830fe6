package com.edu.pbl.organization;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.organization.ui.MyOrganizationActivity;
import com.edu.pbl.ui.preclass.LandingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the organization tests. Seed users: T1001 a1..01, S2001 a1..02, S2002 a1..03, T1002 a1..04. */
final class Org {
    static final String T1001 = "a1000000000000000000000000000001";
    static final String S2001 = "a1000000000000000000000000000002";
    static final String S2002 = "a1000000000000000000000000000003";
    static final String T1002 = "a1000000000000000000000000000004";
    static final String RENXIN = "7c1d2e3f4a5b4c6d8e9f0a1b2c3d4e5f";
    static final String SAMPLE = "0b6f1c2d3e4f40a1b2c3d4e5f6a7b8c9";

    private Org() {
    }

    /** A fresh start, T1001 logged in and on 我的组织 (entered from the personal tab). */
    static AppDriver toMyOrganization() throws Exception {
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        Activity landing = driver.login("T1001", "teacher123");
        assertEquals(LandingActivity.class, landing.getClass());
        assertEquals(MyOrganizationActivity.class, tap(driver, landing, R.id.tv_landing_organization).getClass());
        idle();
        return driver;
    }

    /** Taps a view and follows to the screen that starts. */
    static Activity tap(AppDriver driver, Activity on, int id) throws Exception {
        on.findViewById(id).performClick();
        return driver.follow(15000);
    }

    static Activity tap(AppDriver driver, View view) throws Exception {
        view.performClick();
        return driver.follow(15000);
    }

    static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    static void type(Activity on, int id, String text) {
        ((TextView) on.findViewById(id)).setText(text);
    }

    /** Taps the row that shows the text (its nearest clickable container) and follows to the screen that starts. */
    static Activity tapRow(AppDriver driver, Activity on, String text) throws Exception {
        return tap(driver, clickable(AppDriver.findText(on.getWindow().getDecorView(), text)));
    }

    static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the text in the showing pop-up. */
    static void inPopup(String text) {
        clickable(AppDriver.findText(popup().getContentView(), text)).performClick();
        idle();
    }

    /** Android hands a finished screen's result back to the screen that started it for one. */
    static void returnResult(Activity parent, Activity child) {
        ShadowActivity finished = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), finished.getResultCode(), finished.getResultIntent());
    }

    /** A small JPEG, as a picture taken or picked. */
    static File picture(Activity on, String name) throws Exception {
        File file = new File(on.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(180, 40, 50));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** In the open picture sheet: 从相册选择, and the gallery hands back the file. */
    static void album(Activity on, File picked) {
        popup().getContentView().findViewById(R.id.mBtAlbum).performClick();
        ShadowActivity.IntentForResult album = shadowOf(on).getNextStartedActivityForResult();
        assertEquals(11, album.requestCode);
        shadowOf(on).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
    }

    /** The crop screen (request 12) writes its square picture into the newest CROP_ file it was handed. */
    static void crop(Activity on, File picked) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(on).getNextStartedActivityForResult();
        assertEquals(12, crop.requestCode);
        java.nio.file.Files.copy(picked.toPath(), newest(on, "CROP_").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(on).receiveResult(crop.intent, Activity.RESULT_OK, null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        idle();
    }

    /** In the open picture sheet: 拍照, and the camera writes the photo into the file it was handed. */
    static void camera(Activity on, File photo) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        popup().getContentView().findViewById(R.id.mBtCamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(on).getNextStartedActivityForResult();
        assertEquals(10, camera.requestCode);
        java.nio.file.Files.copy(photo.toPath(), newest(on, "IMG_").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(on).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        idle();
    }

    private static File newest(Activity on, String prefix) {
        File[] files = on.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles((d, n) -> n.startsWith(prefix));
        java.util.Arrays.sort(files);
        return files[files.length - 1];
    }

    /** Lets the app's requests finish (the loading dialog closes). */
    static void idle() {
        AppDriver.idleUntil(() -> false, 1500);
    }

    static boolean toastShows(String text) {
        return AppDriver.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Idles until a dialog showing the text is up. */
    static boolean dialogShows(String text) {
        return AppDriver.idleUntil(() -> AppDriver.latestDialog() != null
                && AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), text) != null, 15000);
    }

    /** Taps the button of the showing dialog that reads text. */
    static void press(String text) {
        AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), text).performClick();
    }

    /** Asks the stub server directly, as another user's app would (setting up, or checking what it stored). */
    static JSONObject stub(String path, String action, String... keyValues) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        return post(path, action, data);
    }

    static JSONObject post(String path, String action, JSONObject data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://pbl.example/pbl" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("action", action).put("data", data).toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static JSONArray org(String action, String... keyValues) throws Exception {
        JSONObject reply = stub("/SelfOrganization", action, keyValues);
        assertEquals(reply.toString(), true, reply.getBoolean("success"));
        return reply.getJSONArray("data");
    }

    /** The user creates an organization (and becomes its administrator); returns its uuid. */
    static String created(String userUuid, String name) throws Exception {
        return org("createOrganization", "createUserUuid", userUuid, "organizationName", name, "organizationImg", "",
                "location", "上海市", "universityName", "示例大学", "duties", "")
                .getJSONObject(0).getString("organizationUuid");
    }

    /** The user applies to join the organization. */
    static void applies(String userUuid, String orgUuid) throws Exception {
        org("applyJoin", "userUuid", userUuid, "organizationUuid", orgUuid);
    }

    /** The user's latest join application (its uuid is the application message's logUuid too). */
    static String application(String userUuid) throws Exception {
        JSONArray apps = org("getApplyInfo", "applyUserUuid", userUuid);
        return apps.getJSONObject(apps.length() - 1).getString("uuid");
    }

    /** The user applies and the organization's administrator accepts. */
    static void joined(String userUuid, String orgUuid, String adminUuid) throws Exception {
        applies(userUuid, orgUuid);
        org("replyApply", "organizationUuid", orgUuid, "organizationManagerUuid", adminUuid,
                "uuids", application(userUuid), "applyStatus", "1");
    }

    /** The organization that the user belongs to, and the user's role there. */
    static String[] membership(String employeeID) throws Exception {
        JSONObject u = stub("/User", "queryByEmployeeID", "employeeID", employeeID).getJSONArray("data").getJSONObject(0);
        return new String[]{u.getString("organizationUUID"), u.getString("role")};
    }
}
