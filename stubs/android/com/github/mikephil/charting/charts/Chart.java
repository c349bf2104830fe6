// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.Chart).
// Not the real library: no artifact is served for it. The parts every chart has: view port,
// description, legend, x axis, marker, the no-data text and the touch settings. LineChart is the
// only chart the app uses and does the drawing. Members: the ones the app calls on its LineCharts
// that are not line-specific, and the chart a MarkerView is bound to.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart extends View {

    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    protected IMarker mMarker;
    protected String mNoDataText = "No chart data available.";
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightPerDragEnabled = true;
    /** Kept for the fling the real chart does after a drag; the stand-in does not fling. */
    protected float mDragDecelerationFrictionCoef = 0.9f;
    /** Extra space around the content, in dp. */
    protected float mExtraLeftOffset = 0f;
    protected float mExtraRightOffset = 0f;
    protected float mExtraBottomOffset = 0f;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    /** The view drawn at a tapped (highlighted) entry. */
    public void setMarker(IMarker marker) {
        mMarker = marker;
        invalidate();
    }

    public IMarker getMarker() {
        return mMarker;
    }

    /** Text shown when the chart has no data (an empty text shows nothing). */
    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** Lets a drag move the highlight along the line when the chart cannot be panned. */
    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float newValue) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, newValue));
    }

    /** In dp. */
    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = offset;
    }

    /** In dp. */
    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = offset;
    }

    /** In dp. */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    protected float extraPx(float dp) {
        return Utils.convertDpToPixel(dp);
    }
}
