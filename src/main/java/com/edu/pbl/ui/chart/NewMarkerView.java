package com.edu.pbl.ui.chart;

import android.content.Context;
import android.widget.TextView;

import com.edu.pbl.R;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Marker of the growth line charts. Each time a point is highlighted it reports the point's x and
 * its x axis label to the CallBack (the screen then shows that course's scores). Its text, the
 * point's value, is shown only when the marker is made with showValue true.
 */
public class NewMarkerView extends MarkerView {

    private TextView tvContent;
    private boolean showValue;
    private CallBack callBack;

    public interface CallBack {
        void onCallBack(float x, String value);
    }

    public NewMarkerView(Context context, int layoutResource, boolean showValue) {
        super(context, layoutResource);
        this.showValue = showValue;
        tvContent = findViewById(R.id.tvContent);
        tvContent.setVisibility(showValue ? VISIBLE : GONE);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (showValue) {
            tvContent.setText(String.valueOf(e.getY()));
        }
        if (callBack != null) {
            String xLabel = "";
            Chart chart = getChartView();
            if (chart != null && chart.getXAxis().getValueFormatter() != null) {
                xLabel = chart.getXAxis().getValueFormatter().getFormattedValue(e.getX());
            }
            callBack.onCallBack(e.getX(), xLabel);
        }
        super.refreshContent(e, highlight);
    }
}
