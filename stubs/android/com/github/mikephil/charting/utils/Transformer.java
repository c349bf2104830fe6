// Stand-in for MPAndroidChart (com.github.mikephil.charting.utils.Transformer).
// Not the real library: no artifact is served for it. Maps data values to pixels and back for one
// y axis, from the value range it is prepared with and the view port's content rectangle, zoom and
// pan. Members: the constructor the app reaches through LineChart.getTransformer, and what the
// stand-in chart and renderer use.
package com.github.mikephil.charting.utils;

public class Transformer {

    protected final ViewPortHandler mViewPortHandler;

    private float xMin = 0f;
    private float deltaX = 1f;
    private float yMin = 0f;
    private float deltaY = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** The value ranges shown across the content rectangle at scale 1. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        this.xMin = xChartMin;
        this.deltaX = deltaX > 0f ? deltaX : 1f;
        this.yMin = yChartMin;
        this.deltaY = deltaY > 0f ? deltaY : 1f;
    }

    public float pixelX(float x) {
        ViewPortHandler v = mViewPortHandler;
        return v.contentLeft() + v.getTransX() + (x - xMin) / deltaX * v.contentWidth() * v.getScaleX();
    }

    public float pixelY(float y) {
        ViewPortHandler v = mViewPortHandler;
        return v.contentBottom() - (y - yMin) / deltaY * v.contentHeight() * v.getScaleY();
    }

    /** Converts pairs of (x, y) values in place to pixel positions. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = pixelX(pts[i]);
            pts[i + 1] = pixelY(pts[i + 1]);
        }
    }

    public MPPointF getPixelForValues(float x, float y) {
        return new MPPointF(pixelX(x), pixelY(y));
    }

    /** The data values at a pixel position. */
    public MPPointF getValuesByTouchPoint(float px, float py) {
        ViewPortHandler v = mViewPortHandler;
        float w = v.contentWidth() * v.getScaleX();
        float h = v.contentHeight() * v.getScaleY();
        float x = w > 0f ? xMin + (px - v.contentLeft() - v.getTransX()) / w * deltaX : xMin;
        float y = h > 0f ? yMin + (v.contentBottom() - py) / h * deltaY : yMin;
        return new MPPointF(x, y);
    }
}
