package com.edu.pbl.guide;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.edu.pbl.AppDriver;

import org.robolectric.RuntimeEnvironment;

/** Steps shared by the teacher-guide and voice tests. */
public final class Guide {
    private Guide() {
    }

    /**
     * The user allows the microphone (and storage). utilcode keeps the application it first saw
     * for the process; it is pointed at this test's one, whose permissions are granted.
     */
    public static void allowMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /** Starts a screen with the intent its caller builds and makes it the current one. */
    public static Activity start(AppDriver driver, Intent intent) throws Exception {
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return driver.follow(5000);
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
}
