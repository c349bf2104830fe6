// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.ComponentBase).
// Not the real library: no artifact is served for it. What every chart part (axes, legend,
// description) shares: on/off, text size (dp) and text color. Members: the ones the app calls on
// its axes, legend and description, plus the getters the stand-in chart draws with.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {

    protected boolean mEnabled = true;
    /** Text size in dp. */
    protected float mTextSize = 10f;
    protected int mTextColor = Color.BLACK;
    /** Gap between the content area and this component's text, in dp. */
    protected float mXOffset = 5f;
    protected float mYOffset = 5f;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /** Text size in dp, kept between 6 and 24 dp. */
    public void setTextSize(float size) {
        mTextSize = Math.max(6f, Math.min(24f, size));
    }

    /** Text size in pixels. */
    public float getTextSize() {
        return Utils.convertDpToPixel(mTextSize);
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /** In pixels. */
    public float getXOffset() {
        return Utils.convertDpToPixel(mXOffset);
    }

    /** In pixels. */
    public float getYOffset() {
        return Utils.convertDpToPixel(mYOffset);
    }
}
