package com.edu.pbl.ui.livendegree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Bar chart of one member's activity: one bar per scenario (x labels in order), its height the
 * scenario's count against the ceiling given as the first element of the max list, the count
 * written above the bar.
 */
public class ChartView extends View {

    private LinkedList<Integer> maxValue;
    private List<String> xValue;
    private Map<String, Integer> yValue;

    private Paint axisPaint;
    private Paint barPaint;
    private Paint textPaint;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(Color.parseColor("#c5c5c5"));
        axisPaint.setStrokeWidth(density);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(Color.parseColor("#f5a623"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#9b9b9b"));
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param maxValue its first element is the y axis ceiling
     * @param xValue   the scenario names, left to right
     * @param yValue   each scenario's count by name
     */
    public void setValue(LinkedList<Integer> maxValue, List<String> xValue, Map<String, Integer> yValue) {
        this.maxValue = maxValue;
        this.xValue = xValue;
        this.yValue = yValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (xValue == null || xValue.isEmpty() || maxValue == null || maxValue.isEmpty()) {
            return;
        }
        float textHeight = textPaint.getTextSize();
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + textHeight * 1.5f;
        float bottom = getHeight() - getPaddingBottom() - textHeight * 2;
        canvas.drawLine(left, bottom, right, bottom, axisPaint);

        int max = Math.max(1, maxValue.get(0));
        float slot = (right - left) / xValue.size();
        float barWidth = slot / 3;
        for (int i = 0; i < xValue.size(); i++) {
            String name = xValue.get(i);
            Integer count = yValue == null ? null : yValue.get(name);
            int value = count == null ? 0 : count;
            float centerX = left + slot * i + slot / 2;
            float barTop = bottom - (bottom - top) * Math.min(value, max) / max;
            canvas.drawRect(centerX - barWidth / 2, barTop, centerX + barWidth / 2, bottom, barPaint);
            canvas.drawText(String.valueOf(value), centerX, barTop - textHeight / 2, textPaint);
            canvas.drawText(name, centerX, bottom + textHeight * 1.5f, textPaint);
        }
    }
}
