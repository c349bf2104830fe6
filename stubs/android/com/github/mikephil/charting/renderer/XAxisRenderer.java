// Stand-in for MPAndroidChart (com.github.mikephil.charting.renderer.XAxisRenderer).
// Not the real library: no artifact is served for it. Draws the x axis: its line, vertical grid
// lines and labels. Each label goes through drawLabel(...), which the app's renderers override to
// split labels over several lines (they read mAxisLabelPaint). Members: that constructor, drawLabel,
// mAxisLabelPaint, and the render calls the stand-in LineChart makes.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {

    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint;
    protected final Paint mGridPaint;
    protected final Paint mAxisLinePaint;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint = new Paint();
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint = new Paint();
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
    }

    /** Label positions for the visible value range min..max. */
    public void computeAxis(float min, float max) {
        mXAxis.computeLabels(min, max);
    }

    /** Height of one label line in pixels, for the room the chart leaves under the content. */
    public float getLabelHeight() {
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        return Utils.calcTextHeight(mAxisLabelPaint);
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        float yOffset = mXAxis.getYOffset();
        if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
            drawLabels(c, mViewPortHandler.contentTop() - yOffset, MPPointF.getInstance(0.5f, 1f));
        } else {
            drawLabels(c, mViewPortHandler.contentBottom() + yOffset, MPPointF.getInstance(0.5f, 0f));
        }
    }

    /** Draws every label whose position lies over the content area at height pos. */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float left = mViewPortHandler.contentLeft() - 1f;
        float right = mViewPortHandler.contentRight() + 1f;
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            float x = mTrans.pixelX(mXAxis.mEntries[i]);
            if (x < left || x > right) {
                continue;
            }
            drawLabel(c, mXAxis.getFormattedLabel(i), x, pos, anchor, 0f);
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
            return;
        }
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        float left = mViewPortHandler.contentLeft() - 1f;
        float right = mViewPortHandler.contentRight() + 1f;
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            float x = mTrans.pixelX(mXAxis.mEntries[i]);
            if (x < left || x > right) {
                continue;
            }
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mGridPaint);
        }
    }

    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) {
            return;
        }
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP
                ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }
}
