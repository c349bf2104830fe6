/*
 * Styles a GradientDrawable with a fill colour, stroke and corner radius; drawShape builds a new
 * one, while draw changes the given one in place and returns it.
 */
package com.edu.pbl.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 图片资源获取类
 */
public class DrawableUtil {
    public static Drawable draw(GradientDrawable gd, String color, String strokeColor, int width, float radius) {
        // Color.parseColor throws IllegalArgumentException for an unrecognised string, before
        // anything is set.
        gd.setColor(Color.parseColor(color));
        gd.setStroke(width, Color.parseColor(strokeColor));
        gd.setCornerRadius(radius);
        return gd;
    }

    public static Drawable drawShape(Context context, String color, String strokeColor, int width, float radius) {
        GradientDrawable gd = new GradientDrawable();
        return draw(gd, color, strokeColor, width, radius);
    }
}
