/*
 * Draws ordinary text view content tilted 45 degrees counterclockwise about the view's center, for
 * a diagonal watermark.
 */
package com.edu.pbl.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RotateTextView extends AppCompatTextView {
    public RotateTextView(Context context) {
        super(context);
    }
    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public RotateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //super.onDraw（）之前旋转文本水印
    @Override
    protected void onDraw(Canvas canvas) {
        // A negative angle turns counterclockwise, and pivoting at half the measured size keeps
        // the text centered as it turns.
        canvas.rotate(-45, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        super.onDraw(canvas);
    }
}
