/*
 * A ViewPager whose swiping can be switched off at runtime: while the flag is false, both touch
 * interception and touch handling return false, so the pager neither captures nor consumes swipes.
 */
package com.edu.pbl.demo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    /**
     * true可以左右滑动
     * false不能左右滑动
     */
    private boolean canScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setScanScroll(boolean isCan){
        canScroll = isCan;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while scrolling is disabled the superclass never sees the
        // event and its drag tracking stays untouched.
        return  canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return  canScroll && super.onTouchEvent(ev);
    }
}
