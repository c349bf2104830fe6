package com.edu.pbl.coursemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.ui.preclass.LandingActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the course-management tests. */
public final class Course {
    private Course() {
    }

    /** A fresh start, the account logged in: the driver stands on LandingActivity. */
    public static AppDriver toLanding(String account, String password) throws Exception {
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        assertEquals(LandingActivity.class, driver.login(account, password).getClass());
        idle();
        return driver;
    }

    /** Selects a tab of Landing's tab bar by its label and returns its fragment's view, loaded. */
    public static View tab(Activity landing, String label) {
        View tab = AppDriver.findText(landing.findViewById(R.id.ll_landing_tabs), label);
        assertNotNull("no tab " + label, tab);
        tab.performClick();
        idle();
        ViewGroup container = landing.findViewById(R.id.fl_landing_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                return container.getChildAt(i);
            }
        }
        throw new AssertionError("no visible tab content");
    }

    /** Lets the app's requests finish. */
    public static void idle() {
        AppDriver.idleUntil(() -> false, 1200);
    }

    /**
     * Taps a view and starts the screen it asks for, with its intent gone through a Parcel as on a
     * device: the new screen gets copies of the extras, not the caller's objects.
     */
    @SuppressWarnings("unchecked")
    public static Activity tap(View view) throws Exception {
        view.performClick();
        Intent[] next = new Intent[1];
        AppDriver.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 15000);
        assertNotNull("no screen started", next[0]);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        Activity started = Robolectric.buildActivity(cls, parcelled(next[0])).setup().get();
        idle();
        return started;
    }

    public static Activity tap(Activity on, int id) throws Exception {
        return tap(on.findViewById(id));
    }

    private static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** The row (list item) showing the text, under root. */
    public static View row(View root, String text) {
        View v = AppDriver.findText(root, text);
        assertNotNull("no row " + text, v);
        while (!(v.getParent() instanceof RecyclerView) && !(v.getParent() instanceof AbsListView)) {
            ViewParent p = v.getParent();
            assertTrue("not in a list: " + text, p instanceof View);
            v = (View) p;
        }
        return v;
    }

    /** Waits for the child to finish, then hands its result to the screen that started it. */
    public static void back(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " did not finish", AppDriver.idleUntil(child::isFinishing, 10000));
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), parcelled(shadowOf(child).getResultIntent()));
        idle();
    }

    public static void type(Activity on, int id, String text) {
        ((TextView) on.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The content of the latest popup window (filters, create menu, share card). */
    public static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", p);
        return p.getContentView();
    }

    public static boolean toastShows(String text) {
        return AppDriver.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Idles until a dialog showing the text is up. */
    public static boolean dialogShows(String text) {
        return AppDriver.idleUntil(() -> AppDriver.latestDialog() != null
                && AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), text) != null, 10000);
    }

    /** Taps the button of the showing dialog that reads text. */
    public static void answer(String button) {
        assertTrue(dialogShows(button));
        AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), button).performClick();
        idle();
    }

    /** Asks the stub server directly (not through the app), e.g. what it stored. */
    public static JSONObject stub(String path, String action, Object... keyValues) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put((String) keyValues[i], keyValues[i + 1]);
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

    /** Every text shown under root, joined with " | ", to assert on what a list shows. */
    public static String shown(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
