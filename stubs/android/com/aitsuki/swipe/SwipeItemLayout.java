// Stand-in for SwipeItemLayout (com.aitsuki.swipe.SwipeItemLayout), a list row with a swipe menu.
// Not the real library: no artifact is served for it, and its layout attributes are not copied.
// This one is a FrameLayout whose first child is the row's main content (as wide as the layout)
// and whose further children are the menu, laid out one after another to the right of it. Dragging
// the row left reveals the menu; on release it snaps open (past half the menu) or closed. Tapping
// the main content of an open row closes it. No animation. Members: the constructors layouts use
// and setSwipeEnable, the one method the app calls.
package com.aitsuki.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class SwipeItemLayout extends FrameLayout {

    private boolean swipeEnable = true;
    private final int touchSlop;

    private float downX;
    private float downY;
    private int downScrollX;
    private boolean dragging;
    private boolean closeOnUp;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Turns swiping on or off; turning it off closes an open menu. */
    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
        if (!enable) {
            scrollTo(0, 0);
        }
    }

    /** Total width of the menu children. */
    private int menuWidth() {
        int w = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                w += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        }
        return w;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int x = width;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            x += lp.leftMargin;
            child.layout(x, child.getTop(), x + child.getMeasuredWidth(), child.getBottom());
            x += child.getMeasuredWidth() + lp.rightMargin;
        }
        if (getScrollX() > menuWidth()) {
            scrollTo(menuWidth(), 0);
        }
    }

    private boolean isOpen() {
        return getScrollX() > 0;
    }

    private boolean onMainContent(float x) {
        return x < getWidth() - getScrollX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScrollX = getScrollX();
                dragging = false;
                // a tap on the main content of an open row only closes it
                closeOnUp = isOpen() && onMainContent(ev.getX());
                return closeOnUp;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfSwiping(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private boolean startDragIfSwiping(MotionEvent ev) {
        if (!swipeEnable || dragging || getChildCount() < 2) {
            return dragging;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            closeOnUp = false;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScrollX = getScrollX();
                return swipeEnable || isOpen();
            case MotionEvent.ACTION_MOVE:
                if (startDragIfSwiping(ev)) {
                    int target = (int) (downScrollX - (ev.getX() - downX));
                    scrollTo(Math.max(0, Math.min(menuWidth(), target)), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
                } else if (closeOnUp) {
                    scrollTo(0, 0);
                }
                dragging = false;
                closeOnUp = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
                }
                dragging = false;
                closeOnUp = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
