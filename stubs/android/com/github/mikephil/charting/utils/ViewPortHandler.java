// Stand-in for MPAndroidChart (com.github.mikephil.charting.utils.ViewPortHandler).
// Not the real library: no artifact is served for it. Holds the chart's size, the content rectangle
// the data is drawn in (the chart minus the room for axis labels and legend), and the horizontal zoom
// and pan state. Members: the ones the stand-in chart, its transformer and renderer use.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();
    private float chartWidth;
    private float chartHeight;

    private float scaleX = 1f;
    private float scaleY = 1f;
    private float minScaleX = 1f;
    /** Horizontal pan in pixels, 0 (left edge of the data at the left of the content) or less. */
    private float transX = 0f;

    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
    }

    /** Offsets are the space left free around the content rectangle, in pixels. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        contentRect.set(offsetLeft, offsetTop,
                Math.max(offsetLeft, chartWidth - offsetRight),
                Math.max(offsetTop, chartHeight - offsetBottom));
        limitTransX();
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public float contentLeft() {
        return contentRect.left;
    }

    public float contentRight() {
        return contentRect.right;
    }

    public float contentTop() {
        return contentRect.top;
    }

    public float contentBottom() {
        return contentRect.bottom;
    }

    public float contentWidth() {
        return contentRect.width();
    }

    public float contentHeight() {
        return contentRect.height();
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public float getChartHeight() {
        return chartHeight;
    }

    public float getScaleX() {
        return Math.max(scaleX, minScaleX);
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getTransX() {
        return transX;
    }

    /** The smallest horizontal scale allowed (from a maximum visible x range). */
    public void setMinimumScaleX(float min) {
        minScaleX = Math.max(1f, min);
        limitTransX();
    }

    /**
     * Multiplies the zoom; pivotX is a pixel position in the chart that stays in place. The scale
     * never goes below 1 (the whole data range fits the content width).
     */
    public void zoom(float factorX, float factorY, float pivotX) {
        float oldScale = getScaleX();
        scaleX = Math.max(1f, scaleX * factorX);
        scaleY = Math.max(1f, scaleY * factorY);
        float newScale = getScaleX();
        float p = pivotX - contentRect.left;
        transX = p - (p - transX) * (newScale / oldScale);
        limitTransX();
    }

    /** Pans by dx pixels (positive moves the data to the right). */
    public void translateX(float dx) {
        transX += dx;
        limitTransX();
    }

    /** True when the content is wider than the view, so it can be dragged. */
    public boolean canPanX() {
        return getScaleX() > 1f;
    }

    private void limitTransX() {
        float maxPan = contentRect.width() * getScaleX() - contentRect.width();
        if (transX < -maxPan) {
            transX = -maxPan;
        }
        if (transX > 0f) {
            transX = 0f;
        }
    }
}
