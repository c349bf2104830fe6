package com.edu.pbl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app the way Android would: starts activities as they are asked for and idles the main looper. */
public final class AppDriver {
    private Activity current;

    public Activity launch(Class<? extends Activity> launcher) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), launcher);
        current = Robolectric.buildActivity(launcher, intent).setup().get();
        return current;
    }

    /** A fresh start up to the login screen: the licence dialog is agreed by a tap on its button. */
    public Activity startToLogin() throws ClassNotFoundException {
        launch(com.edu.pbl.ui.SplashActivity.class);
        idleUntil(() -> latestDialog() != null, 5000);
        latestDialog().findViewById(R.id.tv_license_agree).performClick();
        return follow(15000);
    }

    /** Logs in on the login screen the way a user does and follows to the next screen. */
    public Activity login(String account, String password) throws ClassNotFoundException {
        ((TextView) current.findViewById(R.id.etEmployeeId)).setText(account);
        ((TextView) current.findViewById(R.id.etPassword)).setText(password);
        current.findViewById(R.id.btnUserLogin).performClick();
        return follow(15000);
    }

    public Activity current() {
        return current;
    }

    /** Idles the main looper (and lets the clock run) until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** Idles until the app starts an activity, then starts it and makes it the current one. */
    @SuppressWarnings("unchecked")
    public Activity follow(long timeoutMs) throws ClassNotFoundException {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMs);
        if (next[0] == null) {
            return null;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        current = Robolectric.buildActivity(cls, next[0]).setup().get();
        return current;
    }

    public static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts a user sees: the current screen's, then the showing dialog's. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        if (current != null) {
            collect(current.getWindow().getDecorView(), texts);
        }
        Dialog dialog = latestDialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
            CharSequence hint = ((TextView) view).getHint();
            if ((text == null || text.length() == 0) && hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the current screen with the showing dialog over it into a PNG. */
    public void screenshot(String path) throws Exception {
        View decor = current.getWindow().getDecorView();
        int width = Math.max(1, decor.getWidth());
        int height = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = latestDialog();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((width - top.getWidth()) / 2f, (height - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
