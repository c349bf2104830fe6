/*
 * Floating image button that the user can drag inside its parent view and that snaps to the nearer
 * side when released. All the work is done in onTouchEvent: a touch counts as a drag once it moves
 * past the system touch slop, while dragging the button follows the finger, and on release it
 * animates to an edge. The base view still handles every event, so the click listener runs on
 * every release and must call isClick() to skip drags.
 */
package com.edu.pbl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Floating button that can be dragged inside its parent and snaps to the nearer side edge when
 * released. A release still reaches the click listener; isClick() tells the listener whether the
 * touch was a tap (true) or the end of a drag (false).
 */
public class DragFloatActionButton extends AppCompatImageView {

    private final int touchSlop;
    private float downRawX, downRawY;
    private float lastRawX, lastRawY;
    /**
     * Stays set after release until the next ACTION_DOWN, so isClick() inside the click listener
     * describes the touch that just ended.
     */
    private boolean isDrag;

    public DragFloatActionButton(Context context) {
        this(context, null);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * false when the last touch moved the button
     */
    public boolean isClick() {
        return !isDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                downRawX = lastRawX = rawX;
                downRawY = lastRawY = rawY;
                if (getParent() != null) {
                    // Stops the parent, such as a scrolling container, from intercepting the moves
                    // that follow, so the drag reaches this view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis moving more than touchSlop from the down point starts a drag;
                // smaller jitter still counts as a tap.
                if (!isDrag && (Math.abs(rawX - downRawX) > touchSlop || Math.abs(rawY - downRawY) > touchSlop)) {
                    isDrag = true;
                }
                if (isDrag && getParent() instanceof View) {
                    View parent = (View) getParent();
                    // Moves by the change since the previous event rather than since the down
                    // point, so clamping at an edge does not leave the button offset from the
                    // finger.
                    float x = getX() + rawX - lastRawX;
                    float y = getY() + rawY - lastRawY;
                    // For example, with the parent 1000 px wide and the button 100 px wide, a
                    // computed x of 950 is clamped to 900.
                    x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
                    y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
                    setX(x);
                    setY(y);
                }
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDrag && getParent() instanceof View) {
                    // 松手后吸附到较近的一侧
                    View parent = (View) getParent();
                    // With the parent 1000 px wide and the button 100 px wide, x 300 has its
                    // centre at 350, which is below 500, so the button goes to 0; x 600 goes to
                    // 900.
                    float toX = getX() + getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
                    animate().x(toX).setDuration(200).start();
                }
                break;
        }
        // The base view still gets the event, so the click listener fires on release even after a
        // drag.
        boolean handled = super.onTouchEvent(event);
        if (isDrag && (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            // Clears the pressed highlight after a drag.
            setPressed(false);
        }
        return handled;
    }
}
