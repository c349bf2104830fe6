package com.edu.pbl.demo;

import android.content.Context;

/**
 * dp to pixel conversion for sizes set in code.
 */
public class PixelConversionUtil {

    /**
     * For example 20 dp on a density-3 screen gives 60 px.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
