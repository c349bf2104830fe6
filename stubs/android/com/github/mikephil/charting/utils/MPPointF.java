// Stand-in for MPAndroidChart (com.github.mikephil.charting.utils.MPPointF).
// Not the real library: no artifact is served for it. A plain mutable float point, used as a label
// anchor (0..1 of the text's width and height) and as a marker offset. Members: the ones the app
// and the other stand-in classes use.
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        return new MPPointF(x, y);
    }

    @Override
    public String toString() {
        return "MPPointF(" + x + ", " + y + ")";
    }
}
