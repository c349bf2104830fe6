// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.IMarker).
// Not the real library: no artifact is served for it. What the chart needs from the view it shows
// at a highlighted entry (LineChart.setMarker). Implemented by MarkerView.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {

    /** Where the marker's top-left corner goes relative to the highlighted point, in pixels. */
    MPPointF getOffset();

    /** getOffset, corrected so the marker stays inside the chart when drawn at (posX, posY). */
    MPPointF getOffsetForDrawingAtPoint(float posX, float posY);

    /** Called with the highlighted entry each time before the marker is drawn. */
    void refreshContent(Entry e, Highlight highlight);

    void draw(Canvas canvas, float posX, float posY);
}
