/*
 * Pushes a badge number to the launcher for the app's launch activity. setBadger first resolves
 * that activity through launcherComponent and returns silently when the package has none, then
 * clamps the count and picks the delivery path from Build.MANUFACTURER. The only state is the
 * lazily built singleton, and an exception from either delivery path is only logged, so callers
 * see no failure.
 */
package com.edu.pbl.badger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.edu.pbl.utility.LogUtils;

/**
 * Sets the unread count on the app's launcher icon (the red number pushed as "RedSpot"); 0 clears
 * it. Huawei/Honor launchers take it through their badge provider, the others through the
 * BADGE_COUNT_UPDATE broadcast; a launcher that supports neither shows nothing.
 */
public class BadgerUtil {

    private static BadgerUtil instance;

    /**
     * Synchronized so that two threads calling this first at the same moment still share one
     * instance.
     */
    public static synchronized BadgerUtil getInstance() {
        if (instance == null) {
            instance = new BadgerUtil();
        }
        return instance;
    }

    private BadgerUtil() {
    }

    public void setBadger(Context context, int count) {
        ComponentName launcher = launcherComponent(context);
        if (launcher == null) {
            return;
        }
        // Negative counts become 0, which clears the badge; e.g. -3 sends 0 rather than a negative
        // number.
        int badge = Math.max(0, count);
        try {
            // Guarded against null and lowercased so that "HUAWEI" or "Honor" still match the
            // contains checks below.
            String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
            if (maker.contains("huawei") || maker.contains("honor")) {
                Bundle extra = new Bundle();
                extra.putString("package", context.getPackageName());
                // The launch activity's class name, so the badge goes on the icon the launcher
                // shows for this app.
                extra.putString("class", launcher.getClassName());
                extra.putInt("badgenumber", badge);
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, extra);
            } else {
                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", badge);
                intent.putExtra("badge_count_package_name", context.getPackageName());
                intent.putExtra("badge_count_class_name", launcher.getClassName());
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            LogUtils.e("BadgerUtil", "badge not set: " + e.getMessage());
        }
    }

    private ComponentName launcherComponent(Context context) {
        // Null when the package declares no launch activity; setBadger then does nothing.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch == null ? null : launch.getComponent();
    }
}
