package com.edu.pbl.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.edu.pbl.AppDriver;
import com.edu.pbl.ui.preclass.LandingActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the course tests. */
public final class Course {
    private Course() {
    }

    /** A fresh start, T1001 logged in: the driver stands on LandingActivity, its course list shown. */
    static AppDriver toLanding() throws Exception {
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        assertEquals(LandingActivity.class, driver.login("T1001", "teacher123").getClass());
        return driver;
    }

    /** The shown view with exactly this text: in the showing dialog, else on the screen; or null. */
    static View find(Activity on, String text) {
        View v = AppDriver.latestDialog() == null ? null : find(AppDriver.latestDialog().getWindow().getDecorView(), text);
        return v != null ? v : find(on.getWindow().getDecorView(), text);
    }

    private static View find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Idles until the screen (or its dialog) shows the text. */
    public static boolean shows(Activity on, String text) {
        return AppDriver.idleUntil(() -> find(on, text) != null, 15000);
    }

    /** Taps the view showing the text (the button, or the list row around it), without following. */
    public static void press(Activity on, String text) {
        assertTrue("shows " + text, shows(on, text));
        View v = find(on, text);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
    }

    /** Taps the view showing the text and follows to the screen it starts. */
    public static Activity tap(AppDriver driver, Activity on, String text) throws Exception {
        press(on, text);
        return driver.follow(15000);
    }

    /** The list row that shows the text. */
    static View row(Activity on, String text) {
        assertTrue("shows " + text, shows(on, text));
        View row = find(on, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the view with the id inside the list row that shows the text, and follows. */
    static Activity tapInRow(AppDriver driver, Activity on, String rowText, int id) throws Exception {
        row(on, rowText).findViewById(id).performClick();
        return driver.follow(15000);
    }

    static Activity tap(AppDriver driver, Activity on, int id) throws Exception {
        on.findViewById(id).performClick();
        return driver.follow(15000);
    }

    /**
     * Back from a finished screen to the one below it, as Android does: its result (if it was
     * started for one) is delivered and the screen below resumes.
     */
    static Activity back(Activity finished, Activity below) {
        assertTrue(AppDriver.idleUntil(finished::isFinishing, 15000));
        ShadowActivity shadow = shadowOf(finished);
        try {
            shadowOf(below).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // started with startActivity: nothing to deliver
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(below);
        return below;
    }

    static boolean toastShows(String text) {
        return AppDriver.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    /** Calls the stub server directly as a logged-in user (login sends md5(md5(password))). */
    static JSONObject stub(String account, String password, String path, String action, Object... keyValues)
            throws Exception {
        JSONObject login = post("/User", "login", "", "employeeID", account, "password", md5(md5(password)));
        return post(path, action, login.getJSONArray("data").getJSONObject(0).getString("token"), keyValues);
    }

    private static JSONObject post(String path, String action, String token, Object... keyValues) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put((String) keyValues[i], keyValues[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://pbl.example/pbl" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("action", action).put("token", token).put("data", data).toString()
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static String md5(String s) throws Exception {
        byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, h));
    }
}
