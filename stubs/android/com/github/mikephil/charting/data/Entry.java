// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.Entry).
// Not the real library: no artifact is served for it. One data point (x, y). Members: the
// constructor the app calls and the getters the chart and markers read.
package com.github.mikephil.charting.data;

public class Entry {

    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}
