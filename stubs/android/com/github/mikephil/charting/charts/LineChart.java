// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.LineChart).
// Not the real library: no artifact is served for it. A real View that draws the given line data:
// content area, y labels (left/right axis), x labels through an XAxisRenderer (replaceable), grid
// and axis lines, lines (straight or horizontally smoothed), point circles, optional values, a simple
// legend, and the highlight lines plus marker for a tapped entry. Zoom (zoom(), a maximum visible x
// range, a pinch when scaling is on) and dragging pan the x axis. No animation: changes show on the
// next draw. Members: the ones the app calls on its LineCharts and LineChartView.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineChart extends Chart {

    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    private final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);

    private LineData mData;
    private Highlight mHighlight;

    private boolean mDrawGridBackground = false;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;

    /** Value range across the content at scale 1. */
    private float mXChartMin;
    private float mXChartMax;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint();
    private final Paint mGridBackgroundPaint = new Paint();
    private final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final DecimalFormat mValueFormat = new DecimalFormat("0.#");

    // touch state
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mMoved;
    private float mPinchDistance;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mHighlightPaint.setStyle(Paint.Style.STROKE);
    }

    // ------------------------------------------------------------------ settings the app calls

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        if (renderer != null) {
            mXAxisRenderer = renderer;
        }
    }

    /** Fills the content area light grey when true. */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Lets a drag pan the chart when it is zoomed in. */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /** Lets a two-finger pinch zoom the chart. */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /** When scaling is on, a pinch zooms both axes instead of only x. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /** At most this much of the x range is visible at once; a wider range is zoomed in to fit. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange > 0f ? maxXRange : Float.MAX_VALUE;
        updateMinimumScale();
        invalidate();
    }

    /** Multiplies the zoom by scaleX/scaleY, keeping the pixel position (x, y) in place. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // The y argument is ignored in this stub, unlike MPAndroidChart, which zooms about the
        // pixel point (x, y).
        mViewPortHandler.zoom(scaleX, scaleY, x);
        invalidate();
    }

    /** Forgets the highlighted entry and any gesture in progress. */
    public void resetTracking() {
        mHighlight = null;
        mMoved = false;
        mPinchDistance = 0f;
        invalidate();
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        calcMinMax();
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /** The chart's own horizontal zoom (1 when the whole x range fits the view). */
    @Override
    public float getScaleX() {
        // called by View's constructor before the fields are set
        if (mViewPortHandler == null) {
            return super.getScaleX();
        }
        return mViewPortHandler.getScaleX();
    }

    // ------------------------------------------------------------------ measuring

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize((int) Utils.convertDpToPixel(300f), widthMeasureSpec);
        int h = resolveSize((int) Utils.convertDpToPixel(200f), heightMeasureSpec);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), w), Math.max(getSuggestedMinimumHeight(), h));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
    }

    private boolean hasData() {
        return mData != null && mData.getEntryCount() > 0;
    }

    private void updateMinimumScale() {
        float range = mXChartMax - mXChartMin;
        mViewPortHandler.setMinimumScaleX(mVisibleXRangeMaximum == Float.MAX_VALUE || range <= 0f
                ? 1f : range / mVisibleXRangeMaximum);
    }

    /** Value ranges of the x axis and both y axes, from the data and the axes' fixed minimums. */
    private void calcMinMax() {
        if (!hasData()) {
            return;
        }
        float xMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : mData.getXMin();
        float xMax = Math.max(xMin, mData.getXMax());
        // A single x position gets a span of one (0.5 each side) in this stub, unlike
        // MPAndroidChart, which widens a zero x range by 1 on each side.
        if (xMax - xMin <= 0f) {
            // a single x position sits in the middle
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        mXChartMin = xMin;
        mXChartMax = xMax;
        mXAxis.mAxisMinimum = xMin;
        mXAxis.mAxisMaximum = xMax;
        updateMinimumScale();
        calcYRange(mAxisLeft);
        calcYRange(mAxisRight);
    }

    private void calcYRange(YAxis axis) {
        YAxis.AxisDependency dep = axis.getAxisDependency();
        boolean own = mData.hasDataFor(dep);
        float dataMin = own ? mData.getYMin(dep) : mData.getYMin();
        float dataMax = own ? mData.getYMax(dep) : mData.getYMax();
        float min = axis.isAxisMinCustom() ? axis.getAxisMinimum() : dataMin;
        float max = Math.max(min, dataMax);
        float range = max - min;
        // A flat series gets a span of |max| here, or 1 at zero, centred unless the start is
        // fixed, unlike MPAndroidChart, which widens a zero y range by 1 on each side before
        // adding the top and bottom space.
        if (range == 0f) {
            range = Math.abs(max) > 0f ? Math.abs(max) : 1f;
            if (!axis.isAxisMinCustom()) {
                min -= range / 2f;
            }
            max = min + range;
        }
        // 10% room above the highest point (and below the lowest, unless the start is fixed)
        max += range * 0.1f;
        if (!axis.isAxisMinCustom()) {
            min -= range * 0.1f;
        }
        axis.mAxisMinimum = min;
        axis.mAxisMaximum = max;
        axis.computeLabels(min, max);
    }

    // ------------------------------------------------------------------ layout of the content area

    private float maxLabelWidth(YAxis axis) {
        mTextPaint.setTextSize(axis.getTextSize());
        float w = 0f;
        for (int i = 0; i < axis.mEntryCount; i++) {
            w = Math.max(w, Utils.calcTextWidth(mTextPaint, axis.getFormattedLabel(i)));
        }
        return w;
    }

    private void calculateOffsets() {
        float minOffset = Utils.convertDpToPixel(10f);
        float left = 0f;
        float right = 0f;
        float top = 0f;
        float bottom = 0f;
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            left += maxLabelWidth(mAxisLeft) + mAxisLeft.getXOffset() * 2f;
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            right += maxLabelWidth(mAxisRight) + mAxisRight.getXOffset() * 2f;
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float h = mXAxisRenderer.getLabelHeight() + mXAxis.getYOffset();
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                top += h;
            } else {
                bottom += h;
            }
        }
        if (mLegend.isEnabled() && mLegend.getVerticalAlignment() != Legend.LegendVerticalAlignment.CENTER) {
            float legendHeight = layoutLegend(null);
            if (legendHeight > 0f) {
                legendHeight += mLegend.getYOffset();
                if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                    top += legendHeight;
                } else {
                    bottom += legendHeight;
                }
            }
        }
        mViewPortHandler.restrainViewPort(
                Math.max(minOffset, left) + extraPx(mExtraLeftOffset),
                Math.max(minOffset, top),
                Math.max(minOffset, right) + extraPx(mExtraRightOffset),
                Math.max(minOffset, bottom) + extraPx(mExtraBottomOffset));
    }

    private void prepareTransformers() {
        float dx = mXChartMax - mXChartMin;
        mLeftAxisTransformer.prepareMatrixValuePx(mXChartMin, dx,
                mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXChartMin, dx,
                mAxisRight.mAxisMaximum - mAxisRight.mAxisMinimum, mAxisRight.mAxisMinimum);
    }

    // ------------------------------------------------------------------ drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            drawNoData(canvas);
            return;
        }
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        calcMinMax();
        calculateOffsets();
        prepareTransformers();
        float visibleMin = mLeftAxisTransformer.getValuesByTouchPoint(mViewPortHandler.contentLeft(), 0f).x;
        float visibleMax = mLeftAxisTransformer.getValuesByTouchPoint(mViewPortHandler.contentRight(), 0f).x;
        mXAxisRenderer.computeAxis(visibleMin, visibleMax);

        if (mDrawGridBackground) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }
        drawYGrid(canvas, mAxisLeft, mLeftAxisTransformer);
        drawYGrid(canvas, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer.renderGridLines(canvas);
        drawZeroLine(canvas, mAxisLeft, mLeftAxisTransformer);
        drawZeroLine(canvas, mAxisRight, mRightAxisTransformer);

        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        for (ILineDataSet set : mData.getDataSets()) {
            drawLine(canvas, set);
        }
        drawHighlightLines(canvas);
        canvas.restoreToCount(save);

        for (ILineDataSet set : mData.getDataSets()) {
            drawCirclesAndValues(canvas, set);
        }

        mXAxisRenderer.renderAxisLine(canvas);
        drawYAxisLine(canvas, mAxisLeft);
        drawYAxisLine(canvas, mAxisRight);
        mXAxisRenderer.renderAxisLabels(canvas);
        drawYLabels(canvas, mAxisLeft, mLeftAxisTransformer);
        drawYLabels(canvas, mAxisRight, mRightAxisTransformer);
        drawLegend(canvas);
        // The chart's Description is never drawn in this stub, unlike MPAndroidChart, which draws
        // an enabled description's text in a corner of the chart.
        drawMarker(canvas);
    }

    private void drawNoData(Canvas canvas) {
        if (mNoDataText == null || mNoDataText.isEmpty()) {
            return;
        }
        mTextPaint.setTextSize(Utils.convertDpToPixel(12f));
        mTextPaint.setColor(Color.rgb(247, 189, 51));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    private boolean inContentY(float y) {
        return y >= mViewPortHandler.contentTop() - 1f && y <= mViewPortHandler.contentBottom() + 1f;
    }

    private void drawYGrid(Canvas canvas, YAxis axis, Transformer trans) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) {
            return;
        }
        mGridPaint.setPathEffect(null);
        mGridPaint.setColor(axis.getGridColor());
        mGridPaint.setStrokeWidth(axis.getGridLineWidth());
        for (int i = 0; i < axis.mEntryCount; i++) {
            float y = trans.pixelY(axis.mEntries[i]);
            if (inContentY(y)) {
                canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mGridPaint);
            }
        }
    }

    private void drawZeroLine(Canvas canvas, YAxis axis, Transformer trans) {
        if (!axis.isEnabled() || !axis.isDrawZeroLineEnabled()) {
            return;
        }
        if (axis.mAxisMinimum > 0f || axis.mAxisMaximum < 0f) {
            return;
        }
        float y = trans.pixelY(0f);
        mGridPaint.setPathEffect(null);
        mGridPaint.setColor(axis.getZeroLineColor());
        mGridPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mGridPaint);
    }

    private void drawYAxisLine(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawAxisLineEnabled()) {
            return;
        }
        mGridPaint.setPathEffect(null);
        mGridPaint.setColor(axis.getAxisLineColor());
        mGridPaint.setStrokeWidth(axis.getAxisLineWidth());
        float x = axis.getAxisDependency() == YAxis.AxisDependency.LEFT
                ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mGridPaint);
    }

    private void drawYLabels(Canvas canvas, YAxis axis, Transformer trans) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        mTextPaint.setTextSize(axis.getTextSize());
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? mViewPortHandler.contentLeft() - axis.getXOffset()
                : mViewPortHandler.contentRight() + axis.getXOffset();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float centerShift = -(fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < axis.mEntryCount; i++) {
            float y = trans.pixelY(axis.mEntries[i]);
            if (inContentY(y)) {
                canvas.drawText(axis.getFormattedLabel(i), x, y + centerShift, mTextPaint);
            }
        }
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    /** The entries of a data set in x order. */
    private static List<Entry> sortedEntries(ILineDataSet set) {
        List<Entry> list = new ArrayList<>(set.getEntryCount());
        for (int i = 0; i < set.getEntryCount(); i++) {
            list.add(set.getEntryForIndex(i));
        }
        Collections.sort(list, (a, b) -> Float.compare(a.getX(), b.getX()));
        return list;
    }

    private void drawLine(Canvas canvas, ILineDataSet set) {
        List<Entry> entries = sortedEntries(set);
        if (entries.size() < 2) {
            return;
        }
        Transformer trans = getTransformer(set.getAxisDependency());
        mPath.reset();
        float prevX = trans.pixelX(entries.get(0).getX());
        float prevY = trans.pixelY(entries.get(0).getY());
        mPath.moveTo(prevX, prevY);
        for (int i = 1; i < entries.size(); i++) {
            float x = trans.pixelX(entries.get(i).getX());
            float y = trans.pixelY(entries.get(i).getY());
            if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float midX = (prevX + x) / 2f;
                mPath.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                mPath.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        mLinePaint.setColor(set.getColor());
        mLinePaint.setStrokeWidth(set.getLineWidth());
        canvas.drawPath(mPath, mLinePaint);
    }

    private void drawCirclesAndValues(Canvas canvas, ILineDataSet set) {
        Transformer trans = getTransformer(set.getAxisDependency());
        float radius = set.getCircleRadius();
        float holeRadius = set.getCircleHoleRadius();
        boolean drawValues = mData.isDrawValuesEnabled();
        mTextPaint.setTextSize(Utils.convertDpToPixel(9f));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = trans.pixelX(e.getX());
            float y = trans.pixelY(e.getY());
            if (x < mViewPortHandler.contentLeft() - 1f || x > mViewPortHandler.contentRight() + 1f
                    || !inContentY(y)) {
                continue;
            }
            if (set.isDrawCirclesEnabled()) {
                mCirclePaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, mCirclePaint);
                if (set.isDrawCircleHoleEnabled() && holeRadius < radius) {
                    mCirclePaint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(x, y, holeRadius, mCirclePaint);
                }
            }
            // Values are drawn here whatever the number of entries, unlike MPAndroidChart, which
            // skips them once the entry count reaches the chart's maximum visible count (100 by
            // default) times the x zoom.
            if (drawValues) {
                float top = set.isDrawCirclesEnabled() ? radius : 0f;
                canvas.drawText(mValueFormat.format(e.getY()), x,
                        y - top - Utils.convertDpToPixel(4f), mTextPaint);
            }
        }
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    /** The highlighted entry, or null when the highlight no longer matches the data. */
    private Entry highlightedEntry() {
        if (mHighlight == null || !hasData()) {
            return null;
        }
        ILineDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        if (set == null) {
            return null;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == mHighlight.getX() && e.getY() == mHighlight.getY()) {
                return e;
            }
        }
        return null;
    }

    private void drawHighlightLines(Canvas canvas) {
        Entry e = highlightedEntry();
        if (e == null) {
            return;
        }
        ILineDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        Transformer trans = getTransformer(set.getAxisDependency());
        float x = trans.pixelX(e.getX());
        float y = trans.pixelY(e.getY());
        mHighlight.setDraw(x, y);
        mHighlightPaint.setColor(set.getHighLightColor());
        mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
        mHighlightPaint.setPathEffect(set.getDashPathEffectHighlight());
        if (set.isVerticalHighlightIndicatorEnabled()) {
            mPath.reset();
            mPath.moveTo(x, mViewPortHandler.contentTop());
            mPath.lineTo(x, mViewPortHandler.contentBottom());
            canvas.drawPath(mPath, mHighlightPaint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            mPath.reset();
            mPath.moveTo(mViewPortHandler.contentLeft(), y);
            mPath.lineTo(mViewPortHandler.contentRight(), y);
            canvas.drawPath(mPath, mHighlightPaint);
        }
    }

    private void drawMarker(Canvas canvas) {
        Entry e = highlightedEntry();
        if (mMarker == null || e == null) {
            return;
        }
        float x = mHighlight.getDrawX();
        float y = mHighlight.getDrawY();
        if (x < mViewPortHandler.contentLeft() - 1f || x > mViewPortHandler.contentRight() + 1f) {
            return;
        }
        mMarker.refreshContent(e, mHighlight);
        mMarker.draw(canvas, x, y);
    }

    // ------------------------------------------------------------------ legend

    /**
     * Lays the legend out (one form and label per data set) and draws it when canvas is not null.
     * Returns its height in pixels (0 when there is nothing to show).
     */
    private float layoutLegend(Canvas canvas) {
        if (mData == null || mData.getDataSetCount() == 0) {
            return 0f;
        }
        mTextPaint.setTextSize(mLegend.getTextSize());
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float formSize = Utils.convertDpToPixel(8f);
        float formToText = Utils.convertDpToPixel(4f);
        float entrySpace = Utils.convertDpToPixel(8f);
        float lineHeight = Math.max(formSize, Utils.calcTextHeight(mTextPaint));
        float xOffset = mLegend.getXOffset();
        float available = getWidth() - 2f * xOffset;
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;

        // rows of data set indexes
        List<List<Integer>> rows = new ArrayList<>();
        List<Float> rowWidths = new ArrayList<>();
        List<Integer> row = new ArrayList<>();
        float rowWidth = 0f;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            String label = mData.getDataSetByIndex(i).getLabel();
            float w = formSize + formToText + Utils.calcTextWidth(mTextPaint, label);
            float needed = row.isEmpty() ? w : rowWidth + entrySpace + w;
            boolean wrap = !row.isEmpty() && (vertical || (mLegend.isWordWrapEnabled() && needed > available));
            if (wrap) {
                rows.add(row);
                rowWidths.add(rowWidth);
                row = new ArrayList<>();
                needed = w;
            }
            row.add(i);
            rowWidth = needed;
        }
        rows.add(row);
        rowWidths.add(rowWidth);
        float height = rows.size() * lineHeight;
        if (canvas == null) {
            return height;
        }

        float top;
        switch (mLegend.getVerticalAlignment()) {
            case TOP:
                top = mLegend.getYOffset();
                break;
            case CENTER:
                top = (getHeight() - height) / 2f;
                break;
            default:
                top = getHeight() - mLegend.getYOffset() - height;
                break;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int r = 0; r < rows.size(); r++) {
            float x;
            switch (mLegend.getHorizontalAlignment()) {
                case CENTER:
                    x = (getWidth() - rowWidths.get(r)) / 2f;
                    break;
                case RIGHT:
                    x = getWidth() - xOffset - rowWidths.get(r);
                    break;
                default:
                    x = xOffset;
                    break;
            }
            float centerY = top + r * lineHeight + lineHeight / 2f;
            for (int index : rows.get(r)) {
                ILineDataSet set = mData.getDataSetByIndex(index);
                drawLegendForm(canvas, x, centerY, formSize, set.getColor());
                x += formSize + formToText;
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, centerY - (fm.ascent + fm.descent) / 2f, mTextPaint);
                x += Utils.calcTextWidth(mTextPaint, label) + entrySpace;
            }
        }
        return height;
    }

    private void drawLegendForm(Canvas canvas, float x, float centerY, float size, int color) {
        mCirclePaint.setColor(color);
        switch (mLegend.getForm()) {
            case CIRCLE:
                canvas.drawCircle(x + size / 2f, centerY, size / 2f, mCirclePaint);
                break;
            case LINE:
                mLinePaint.setColor(color);
                mLinePaint.setStrokeWidth(Utils.convertDpToPixel(2f));
                canvas.drawLine(x, centerY, x + size, centerY, mLinePaint);
                break;
            default:
                canvas.drawRect(x, centerY - size / 2f, x + size, centerY + size / 2f, mCirclePaint);
                break;
        }
    }

    private void drawLegend(Canvas canvas) {
        if (mLegend.isEnabled()) {
            layoutLegend(canvas);
        }
    }

    // ------------------------------------------------------------------ touch

    /** The entry nearest to a touch: nearest in x first, then nearest in y among those. */
    private Highlight highlightAt(float px, float py) {
        if (!hasData()) {
            return null;
        }
        float xValue = mLeftAxisTransformer.getValuesByTouchPoint(px, py).x;
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            Transformer trans = getTransformer(set.getAxisDependency());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = Math.abs(e.getX() - xValue);
                float dy = Math.abs(trans.pixelY(e.getY()) - py);
                if (dx < bestDx - 1e-6f || (Math.abs(dx - bestDx) <= 1e-6f && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    private static boolean sameHighlight(Highlight a, Highlight b) {
        return a != null && b != null && a.getX() == b.getX() && a.getY() == b.getY()
                && a.getDataSetIndex() == b.getDataSetIndex();
    }

    private static float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !hasData()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastX = x;
                mMoved = false;
                mPinchDistance = 0f;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mScaleEnabled && event.getPointerCount() >= 2) {
                    mPinchDistance = spacing(event);
                    mMoved = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPinchDistance > 0f && event.getPointerCount() >= 2) {
                    float d = spacing(event);
                    if (d > 10f) {
                        float factor = d / mPinchDistance;
                        float midX = (event.getX(0) + event.getX(1)) / 2f;
                        // With pinch zoom off, this stub zooms only x, unlike MPAndroidChart,
                        // which then zooms x or y separately depending on the direction of the
                        // pinch.
                        mViewPortHandler.zoom(factor, mPinchZoom ? factor : 1f, midX);
                        mPinchDistance = d;
                        invalidate();
                    }
                    return true;
                }
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!mMoved && (Math.abs(x - mDownX) > slop || Math.abs(y - mDownY) > slop)) {
                    mMoved = true;
                }
                if (mMoved) {
                    if (mDragEnabled && mViewPortHandler.canPanX()) {
                        mViewPortHandler.translateX(x - mLastX);
                        invalidate();
                    } else if (mHighlightPerDragEnabled) {
                        Highlight h = highlightAt(x, y);
                        if (h != null && !sameHighlight(h, mHighlight)) {
                            mHighlight = h;
                            invalidate();
                        }
                    }
                }
                mLastX = x;
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                mPinchDistance = 0f;
                return true;
            // This stub has no double-tap zoom, so a second quick tap only toggles the highlight,
            // unlike MPAndroidChart, where double-tap zoom is on by default.
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    Highlight h = highlightAt(x, y);
                    // tapping the highlighted entry again clears it
                    mHighlight = sameHighlight(h, mHighlight) ? null : h;
                    invalidate();
                    performClick();
                }
                mPinchDistance = 0f;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPinchDistance = 0f;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
