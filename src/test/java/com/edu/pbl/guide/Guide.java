package com.edu.pbl.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.ui.preclass.LandingActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the teacher-guide and voice tests. */
public final class Guide {
    private Guide() {
    }

    /** The device's media decoder: every recording or clip it is given plays for three seconds. */
    public static void playableMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** A fresh start, the account logged in: the driver stands on LandingActivity. */
    public static AppDriver toLanding(String account, String password) throws Exception {
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        assertEquals(LandingActivity.class, driver.login(account, password).getClass());
        return driver;
    }

    /** Starts a screen with the intent its caller builds and makes it the current one. */
    public static Activity start(AppDriver driver, Intent intent) throws Exception {
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return driver.follow(5000);
    }

    /** Taps a view and follows to the screen that starts. */
    public static Activity tap(AppDriver driver, View view) throws Exception {
        view.performClick();
        return driver.follow(15000);
    }

    /** Hands a finished screen's result to the screen that started it for one, as Android does. */
    public static void returnResult(Activity child, Activity parent) {
        assertEquals(true, child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The first view under root that shows the text, or null. */
    public static View text(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the screen shows the text (in a view that is shown). */
    public static boolean shows(Activity on, String text) {
        return text(on.getWindow().getDecorView(), text) != null;
    }

    public static String textOf(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    public static boolean toastShows(String text) {
        return AppDriver.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
