package com.edu.pbl.ui.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.edu.pbl.config.AppContext;

/**
 * Preferences store behind SharedPreferencesUtils, reached through the application context.
 *
 * It has a file of its own. SeverInfoUtil and GuidanceUtil keep the server URLs and the guide
 * flags in the file "${applicationId}" (Global.CONFIG_FILE_NAME); LoginUtils.Logout calls clear()
 * here, and that must not wipe the URLs or the guides already seen.
 */
public class BaseShared {

    private static final String SHARED_NAME = "pbl_user_info";

    private static SharedPreferences getShared() {
        return AppContext.mApplicationContext.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously, so a value saved just before finishAllActivity is kept.
     */
    public static void saveBoolean(String key, boolean value) {
        getShared().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getShared().getBoolean(key, defValue);
    }

    public static void saveInt(String key, int value) {
        getShared().edit().putInt(key, value).commit();
    }

    /**
     * An unsaved value reads as 0.
     */
    public static int getInt(String key) {
        return getShared().getInt(key, 0);
    }

    /**
     * A null value removes the entry, so it reads as null again.
     */
    public static void saveString(String key, String value) {
        getShared().edit().putString(key, value).commit();
    }

    /**
     * An unsaved value reads as null.
     */
    public static String getString(String key) {
        return getShared().getString(key, null);
    }

    /**
     * Removes every entry of this file only.
     */
    public static void clear() {
        getShared().edit().clear().commit();
    }
}
