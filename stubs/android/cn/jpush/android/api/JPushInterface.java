// Stand-in for JPush (JiGuang push SDK for Android), cn.jpush.android.api.JPushInterface.
// Not the real SDK: no artifact is served for it. It connects to nothing and delivers no pushes;
// it only records what it was given and hands out a registration ID.
// Members: the ones the app calls (setDebugMode, init, getRegistrationID).
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /** Recorded: the last setDebugMode value. */
    public static volatile boolean debugMode;
    /** Recorded: whether init was called in this process. */
    public static volatile boolean initialized;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Registers the device: the first call on an install makes a registration ID (19 hex
     * characters, like the service's) and keeps it, so it stays the same on later launches.
     */
    public static void init(Context context) {
        initialized = true;
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_REGISTRATION_ID, null) == null) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
    }

    /**
     * The registration ID, or "" if the device was never registered (init never called on this
     * install), as the real SDK answers before registration.
     */
    public static String getRegistrationID(Context context) {
        String id = prefs(context).getString(KEY_REGISTRATION_ID, null);
        return id == null ? "" : id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
