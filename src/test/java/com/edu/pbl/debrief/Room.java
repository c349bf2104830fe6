package com.edu.pbl.debrief;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.debrief.DebriefActivity;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.google.android.material.tabs.TabLayout;

import io.socket.client.Socket;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the debrief-room tests (both apps). */
public final class Room {
    private Room() {
    }

    /**
     * The stub server, and a device as the room expects one: media the player can open (3 s
     * each) and shared storage the app was given all-files access to.
     */
    public static void setUp() throws Exception {
        StubBackend.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowEnvironment.addExternalDir("external");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /** A fresh start, logged in: the driver stands on LandingActivity. */
    public static AppDriver login(String account, String password) throws Exception {
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        assertEquals(LandingActivity.class, driver.login(account, password).getClass());
        return driver;
    }

    /** The view showing the text on the current screen (or its dialog), once it shows. */
    public static View view(AppDriver driver, String text) {
        return view(driver.current(), text);
    }

    /** The view showing the text on the screen (or a dialog over it), once it shows. */
    public static View view(Activity on, String text) {
        View[] found = new View[1];
        AppDriver.idleUntil(() -> (found[0] = find(on, text)) != null, 15000);
        if (found[0] == null) throw new AssertionError("no \"" + text + "\" in " + texts(on.getWindow().getDecorView(), new ArrayList<>()));
        return found[0];
    }

    private static View find(Activity on, String text) {
        for (Dialog dialog : dialogs()) {
            View v = shown(dialog.getWindow().getDecorView(), text);
            if (v != null) return v;
        }
        return shown(on.getWindow().getDecorView(), text);
    }

    /** The first shown view with exactly this text. */
    private static View shown(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> texts(View v, List<String> out) {
        if (!v.isShown()) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Back from a screen that finished: its result reaches the screen that asked for it. */
    public static void back(Activity from, Activity to) {
        AppDriver.idleUntil(from::isFinishing, 15000);
        ShadowActivity result = shadowOf(from);
        shadowOf(to).receiveResult(from.getIntent(), result.getResultCode(), result.getResultIntent());
        AppDriver.idleUntil(() -> false, 300);
    }

    /** The showing dialogs, the latest first. */
    private static List<Dialog> dialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) out.add(0, d);
        return out;
    }

    /** Taps the view the way a finger does: the nearest clickable view at that place gets it. */
    public static void tap(View view) {
        View v = view;
        while (v != null && !v.isClickable()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) throw new AssertionError("nothing clickable at " + view);
        v.performClick();
    }

    public static void tap(AppDriver driver, String text) {
        tap(view(driver, text));
    }

    public static void tap(Activity on, String text) {
        tap(view(on, text));
    }

    /** Taps and follows to the screen that starts. */
    public static Activity open(AppDriver driver, View view) throws Exception {
        tap(view);
        return driver.follow(15000);
    }

    public static Activity open(AppDriver driver, String text) throws Exception {
        return open(driver, view(driver, text));
    }

    public static Activity open(AppDriver driver, Activity on, String text) throws Exception {
        return open(driver, view(on, text));
    }

    /** The older room, DebriefActivity, opened with the extras the course list sends to the new one. */
    public static Activity openOld(AppDriver driver, String row) throws Exception {
        tap(driver, row);
        Intent[] toRoom = new Intent[1];
        AppDriver.idleUntil(() -> (toRoom[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        Activity old = Robolectric.buildActivity(DebriefActivity.class,
                new Intent(toRoom[0]).setClass(RuntimeEnvironment.getApplication(), DebriefActivity.class)).setup().get();
        TabLayout tabs = old.findViewById(R.id.debriefTabLayout);
        AppDriver.idleUntil(() -> tabs.getTabCount() == 5, 15000);
        return old;
    }

    /** Answers the showing confirm dialog with its yes button. */
    public static void confirm() {
        View[] yes = new View[1];
        AppDriver.idleUntil(() -> {
            for (Dialog d : dialogs()) if ((yes[0] = d.findViewById(R.id.dialogComplete)) != null) return true;
            return false;
        }, 10000);
        yes[0].performClick();
    }

    public static boolean shows(AppDriver driver, String text) {
        return shows(driver.current(), text);
    }

    public static boolean shows(Activity on, String text) {
        return AppDriver.idleUntil(() -> find(on, text) != null, 15000);
    }

    public static boolean toast(String text) {
        return AppDriver.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    public static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    /** The room's tab titles once its scenarios have loaded. */
    public static List<String> tabs(Activity room) {
        TabLayout tabs = room.findViewById(R.id.tl_debrief_tabs_title);
        AppDriver.idleUntil(() -> tabs.getTabCount() > 0 && text(room, R.id.title).length() > 0, 15000);
        // the room follows the team through its socket: wait until it is up and has named its room
        AppDriver.idleUntil(() -> socket(room) != null && socket(room).connected(), 15000);
        AppDriver.idleUntil(() -> false, 300);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(String.valueOf(tabs.getTabAt(i).getText()));
        return out;
    }

    private static Socket socket(Activity room) {
        try {
            Field f = DebriefNewActivity.class.getDeclaredField("mSocket");
            f.setAccessible(true);
            return (Socket) f.get(room);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a tab of the room by its title. */
    public static void tab(Activity room, String title) {
        TabLayout tabs = room.findViewById(R.id.tl_debrief_tabs_title);
        tabs.getTabAt(tabs(room).indexOf(title)).view.performClick();
        AppDriver.idleUntil(() -> false, 500);
    }

    /** Asks the stub server directly what it stored. */
    public static JSONObject stub(String path, String action, Object... keyValues) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) data.put((String) keyValues[i], keyValues[i + 1]);
        return post(path, action, data);
    }

    /** A request to the stub server with this data (an object or an array). */
    public static JSONObject post(String path, String action, Object data) throws Exception {
        return post(path, action, data, "");
    }

    /** A user's token, as the stub issues it at login. */
    public static String token(String account, String password) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        String once = String.format("%032x", new BigInteger(1, md5.digest(password.getBytes(StandardCharsets.UTF_8))));
        String twice = String.format("%032x", new BigInteger(1, md5.digest(once.getBytes(StandardCharsets.UTF_8))));
        return stubData("/User", "login", "employeeID", account, "password", twice).getJSONObject(0).getString("token");
    }

    public static JSONObject post(String path, String action, Object data, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://pbl.example/pbl" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("action", action).put("data", data).put("token", token).toString()
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static JSONArray stubData(String path, String action, Object... keyValues) throws Exception {
        return stub(path, action, keyValues).getJSONArray("data");
    }
}
