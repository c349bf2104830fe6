// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.AxisBase).
// Not the real library: no artifact is served for it. An axis's look (grid, axis line, labels) and
// its label positions, computed from the visible value range, the wanted label count and the
// granularity. Members: the setters the app calls on XAxis/YAxis and the getters the stand-in draws with.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {

    protected int mGridColor = Color.GRAY;
    protected float mGridLineWidth = 1f;
    protected int mAxisLineColor = Color.GRAY;
    protected float mAxisLineWidth = 1f;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawLabels = true;
    protected boolean mCenterAxisLabels = false;
    protected int mLabelCount = 6;
    protected float mGranularity = 1f;
    protected boolean mGranularityEnabled = false;
    protected boolean mCustomAxisMin = false;
    protected float mCustomMin = 0f;
    protected ValueFormatter mValueFormatter;

    /** The range the axis currently spans (set by the chart). */
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;
    /** Label positions (values) and their count, from computeLabels. */
    public float[] mEntries = new float[0];
    public int mEntryCount = 0;
    /** Distance between two labels, from computeLabels. */
    protected float mInterval = 1f;

    private final ValueFormatter defaultFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            int digits = mInterval >= 1f || mInterval <= 0f ? 0
                    : (int) Math.ceil(-Math.log10(mInterval));
            StringBuilder pattern = new StringBuilder("0");
            if (digits > 0) {
                pattern.append('.');
                for (int i = 0; i < digits; i++) {
                    pattern.append('0');
                }
            }
            return new DecimalFormat(pattern.toString()).format(value);
        }
    };

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    /** In dp. */
    public void setGridLineWidth(float width) {
        mGridLineWidth = width;
    }

    /** In pixels. */
    public float getGridLineWidth() {
        return Utils.convertDpToPixel(mGridLineWidth);
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    /** In dp. */
    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    /** In pixels. */
    public float getAxisLineWidth() {
        return Utils.convertDpToPixel(mAxisLineWidth);
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    /** How many labels the axis aims for (kept between 2 and 25). */
    public void setLabelCount(int count) {
        mLabelCount = Math.max(2, Math.min(25, count));
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    /** The smallest distance between two labels, used when granularity is enabled. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    /** Puts each label midway between two label positions instead of on them. */
    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }

    /** Fixes where the axis starts instead of taking the data's smallest value. */
    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mCustomMin = min;
    }

    public boolean isAxisMinCustom() {
        return mCustomAxisMin;
    }

    public float getAxisMinimum() {
        return mCustomAxisMin ? mCustomMin : mAxisMinimum;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** The formatter set, or one printing the value with as many decimals as the label step needs. */
    public ValueFormatter getValueFormatter() {
        return mValueFormatter != null ? mValueFormatter : defaultFormatter;
    }

    /** The label text for position index i of mEntries. */
    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntryCount) {
            return "";
        }
        return getValueFormatter().getAxisLabel(mEntries[index], this);
    }

    /**
     * Computes the label positions between min and max: a step of about (max - min) / labelCount,
     * rounded to 1, 2 or 5 times a power of ten, and not below the granularity when that is enabled.
     */
    public void computeLabels(float min, float max) {
        float range = Math.abs(max - min);
        if (mLabelCount <= 0 || range <= 0f || Float.isInfinite(range) || Float.isNaN(range)) {
            mEntries = new float[]{min};
            mEntryCount = 1;
            mInterval = mGranularityEnabled ? mGranularity : 1f;
            return;
        }
        double raw = range / mLabelCount;
        if (mGranularityEnabled && raw < mGranularity) {
            raw = mGranularity;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normalized = raw / magnitude;
        double interval;
        if (normalized > 5) {
            interval = 10 * magnitude;
        } else if (normalized > 2) {
            interval = 5 * magnitude;
        } else if (normalized > 1) {
            interval = 2 * magnitude;
        } else {
            interval = magnitude;
        }
        if (mGranularityEnabled && interval < mGranularity) {
            interval = mGranularity;
        }
        double first = Math.ceil(min / interval) * interval;
        if (mCenterAxisLabels) {
            first -= interval;
        }
        double last = Math.floor(max / interval) * interval;
        int n = 0;
        for (double v = first; v <= last + interval * 1e-6; v += interval) {
            n++;
            if (n > 1000) {
                break;
            }
        }
        float[] entries = new float[n];
        for (int i = 0; i < n; i++) {
            double v = first + i * interval;
            if (mCenterAxisLabels) {
                v += interval / 2;
            }
            entries[i] = Math.abs(v) < interval * 1e-6 ? 0f : (float) v;
        }
        mEntries = entries;
        mEntryCount = n;
        mInterval = (float) interval;
    }
}
