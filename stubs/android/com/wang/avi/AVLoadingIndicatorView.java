// Stand-in for AVLoadingIndicatorView (com.wang.avi.AVLoadingIndicatorView), a loading spinner view.
// Not the real library: no artifact is served for it, and its indicator styles are not copied. This
// one draws a plain spinner: a faint ring with one dot going round it, in the indicator color, while
// the view is shown and attached to a window (it redraws about 20 times a second then, and stops
// when hidden or detached). Members: the constructors layouts use and setIndicatorColor, the one
// method the app calls.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private static final long FRAME_MS = 50;
    private static final long TURN_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorColor = Color.WHITE;
    private boolean ticking;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ticking = false;
            if (isSpinning()) {
                invalidate();
                scheduleTick();
            }
        }
    };

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = Math.min(w, h) / 2f;
        if (radius <= 0f) {
            return;
        }
        float dotRadius = radius / 5f;
        float ring = radius - dotRadius;

        paint.setColor(indicatorColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, dotRadius / 3f));
        paint.setAlpha(Color.alpha(indicatorColor) / 4);
        canvas.drawCircle(cx, cy, ring, paint);

        double angle = 2 * Math.PI * (SystemClock.uptimeMillis() % TURN_MS) / TURN_MS;
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(Color.alpha(indicatorColor));
        canvas.drawCircle(cx + (float) (ring * Math.sin(angle)), cy - (float) (ring * Math.cos(angle)),
                dotRadius, paint);
        scheduleTick();
    }

    private boolean isSpinning() {
        return isAttachedToWindow() && isShown();
    }

    private void scheduleTick() {
        if (!ticking && isSpinning()) {
            ticking = true;
            postDelayed(tick, FRAME_MS);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        ticking = false;
        super.onDetachedFromWindow();
    }
}
