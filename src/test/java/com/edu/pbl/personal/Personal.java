package com.edu.pbl.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.ui.preclass.LandingActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the personal-centre tests. */
final class Personal {
    private Personal() {
    }

    /** A fresh start, T1001 logged in: the driver stands on LandingActivity. */
    static AppDriver toLanding() throws Exception {
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        assertEquals(LandingActivity.class, driver.login("T1001", "teacher123").getClass());
        return driver;
    }

    /** Taps a view of the given screen and follows to the screen that starts. */
    static Activity tap(AppDriver driver, Activity on, int id) throws Exception {
        on.findViewById(id).performClick();
        return driver.follow(15000);
    }

    static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    static void type(Activity on, int id, String text) {
        ((TextView) on.findViewById(id)).setText(text);
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static boolean toastShows(String text) {
        return AppDriver.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Idles until a dialog showing the text is up. */
    static boolean dialogShows(String text) {
        return AppDriver.idleUntil(() -> AppDriver.latestDialog() != null
                && AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), text) != null, 20000);
    }

    /** Asks the stub server directly (not through the app), e.g. what it stored for a user. */
    static JSONObject stub(String path, String action, String... keyValues) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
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

    /** The stored record of a user, as the stub serves it. */
    static JSONObject user(String employeeID) throws Exception {
        return stub("/User", "queryByEmployeeID", "employeeID", employeeID).getJSONArray("data").getJSONObject(0);
    }
}
