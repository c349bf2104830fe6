// Stand-in for MPAndroidChart (com.github.mikephil.charting.interfaces.datasets.ILineDataSet).
// Not the real library: no artifact is served for it. The view of a line data set that LineData and
// LineChart read when they compute ranges and draw. Implemented by LineDataSet.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public interface ILineDataSet {

    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    YAxis.AxisDependency getAxisDependency();

    LineDataSet.Mode getMode();

    int getColor();

    /** In pixels. */
    float getLineWidth();

    boolean isDrawCirclesEnabled();

    int getCircleColor();

    /** In pixels. */
    float getCircleRadius();

    boolean isDrawCircleHoleEnabled();

    int getCircleHoleColor();

    /** In pixels. */
    float getCircleHoleRadius();

    boolean isHighlightEnabled();

    int getHighLightColor();

    /** In pixels. */
    float getHighlightLineWidth();

    boolean isVerticalHighlightIndicatorEnabled();

    boolean isHorizontalHighlightIndicatorEnabled();

    /** The dash effect for highlight lines, or null for solid lines. */
    DashPathEffect getDashPathEffectHighlight();
}
