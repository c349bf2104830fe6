/*
 * A ScrollView that takes a gesture away from its children once the finger has moved vertically
 * more than the system touch slop. Distance is measured in raw screen coordinates from the most
 * recent down event. Horizontal position is recorded on down but never tested, so sideways drags
 * stay with the children.
 */
package com.edu.pbl.demo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class  DemoScrollView extends ScrollView {
    private int downX;
    private int downY;
    private int mTouchSlop;

    public DemoScrollView(Context context) {
        super(context);
        // Each constructor reads the density-scaled slop, because interception compares against it
        // from the first touch.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DemoScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    public DemoScrollView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    /**
     * 事件拦截
     * 重写onInterceptTouchEvent，在ACTION_MOVE的纵向位移超过touchSlop时return true
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // Example: slop 24 px, down at y=500, move to y=530 gives |30| > 24, so this view
                // intercepts and the child receives ACTION_CANCEL; a move to y=510 stays with the
                // child.
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
