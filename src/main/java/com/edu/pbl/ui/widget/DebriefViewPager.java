/*
 * A ViewPager whose paging by touch can be turned off through setScanScroll. When it is off, it
 * neither intercepts nor consumes touch events, so swipes do not change the page.
 */
package com.edu.pbl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DebriefViewPager extends ViewPager {

    /**
     * Paging is enabled until setScanScroll(false) is called.
     */
    private boolean canScroll = true;

    public DebriefViewPager(Context context) {
        super(context);
    }

    public DebriefViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        canScroll = isCanScroll;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If the superclass throws IllegalArgumentException, the trace is printed and false is
        // returned, leaving the event to the children instead of crashing.
        try {
            return canScroll && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When paging is off, the superclass is never called, so the event is reported as not
        // handled.
        return canScroll && super.onTouchEvent(ev);
    }
}
