/*
 * A line chart that, while the view's scaleX is above 1, keeps horizontal drags from being taken
 * by a scrolling parent. It records where a touch went down; on a move more than 5 pixels
 * sideways, it asks the parent to stop intercepting. Every event still reaches the chart's own
 * handler.
 */
package com.edu.pbl.ui.chart;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;

public class LineChartView extends LineChart {
    public LineChartView(Context context) {
        super(context);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Down position of the current gesture, compared against by later MOVE events.
     */
    PointF downPoint = new PointF();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = event.getX();
                downPoint.y = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (getScaleX() > 1f) {
                    if (Math.abs(event.getX() - downPoint.x) > 5) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }


}
