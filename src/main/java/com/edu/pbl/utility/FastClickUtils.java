package com.edu.pbl.utility;

import android.os.SystemClock;

/**
 * Guards against double taps.
 */
public class FastClickUtils {

    private static final long MIN_INTERVAL_MS = 1000;
    private static long lastClickTime = -MIN_INTERVAL_MS;

    /**
     * True when the tap may go ahead: at least one second has passed since the last tap that
     * went ahead. A tap within that second returns false.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_INTERVAL_MS) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
