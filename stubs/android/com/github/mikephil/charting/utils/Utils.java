// Stand-in for MPAndroidChart (com.github.mikephil.charting.utils.Utils).
// Not the real library: no artifact is served for it. Text and unit helpers for the stand-in chart:
// drawXAxisValue (called by the app's multi-line x-axis renderers) and the dp/text measuring the
// stand-in's own drawing needs.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class Utils {

    private Utils() {
    }

    /** dp to pixels with the system display density. */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int calcTextWidth(Paint paint, String text) {
        return text == null ? 0 : (int) Math.ceil(paint.measureText(text));
    }

    /** Height of one line of text in this paint (ascent to descent). */
    public static float calcTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Draws one line of text so that the point (x, y) sits at the given fraction of the text's box:
     * anchor (0.5, 0) puts x at the middle of the text and y at its top. A non-zero angle rotates the
     * text around (x, y).
     */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint,
                                      MPPointF anchor, float angleDegrees) {
        if (text == null || text.isEmpty()) {
            return;
        }
        Paint.Align oldAlign = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float width = paint.measureText(text);
        float height = fm.descent - fm.ascent;
        float ax = anchor == null ? 0f : anchor.x;
        float ay = anchor == null ? 0f : anchor.y;
        // baseline position of a box whose top-left corner is at (0, 0)
        float left = -width * ax;
        float baseline = -height * ay - fm.ascent;
        if (angleDegrees != 0f) {
            c.save();
            c.translate(x, y);
            c.rotate(angleDegrees);
            c.drawText(text, left, baseline, paint);
            c.restore();
        } else {
            c.drawText(text, x + left, y + baseline, paint);
        }
        paint.setTextAlign(oldAlign);
    }
}
