// Stand-in for the app's local ZXing module (com.zxing.lib.activity.ZXingLibrary).
// Not the real module: it was not part of the sources. It only records the display metrics the
// scanner would size itself with. Members: the one the app calls (initDisplayOpinion).
package com.zxing.lib.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZXingLibrary {

    /** Recorded by initDisplayOpinion: density and screen size in dp. */
    public static volatile float density;
    public static volatile int screenWidthDp;
    public static volatile int screenHeightDp;
    public static volatile boolean initialized;

    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidthDp = (int) (dm.widthPixels / dm.density);
        screenHeightDp = (int) (dm.heightPixels / dm.density);
        initialized = true;
    }
}
