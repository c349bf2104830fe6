// Stand-in for MPAndroidChart (com.github.mikephil.charting.formatter.ValueFormatter).
// Not the real library: no artifact is served for it. Turns a value into the text an axis label
// shows. The app subclasses it and overrides getFormattedValue(float); axes ask getAxisLabel.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    /** The text of an axis label at that value. */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
