package com.edu.pbl.ui.voiceroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.edu.pbl.ui.voiceroom.view.FloatView;

/**
 * The voice-meeting bubble over the debrief room. It holds the view its FloatView creates; the
 * bubble can be dragged around its parent and settles at the nearer side, the FloatView's side
 * offset (px) away from the edge. A tap (no drag) calls the ClickListener. Touches on this layout
 * outside the bubble pass through when the FloatView enables the background
 * (setEnableBackground true) and are kept otherwise.
 */
public class FloatViewLayout extends FrameLayout {

    private FloatView mFloatView;
    private View mBubble;
    private ClickListener mClickListener;
    private final int mTouchSlop;
    private float mDownRawX, mDownRawY;
    private float mStartX, mStartY;
    private boolean mDragging;

    public interface ClickListener {
        void clickView();
    }

    public FloatViewLayout(Context context) {
        this(context, null);
    }

    public FloatViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Replaces the bubble with the view floatView creates.
     */
    public void setmFloatView(FloatView floatView) {
        mFloatView = floatView;
        if (mBubble != null) {
            removeView(mBubble);
        }
        mBubble = floatView.createFloatView();
        addView(mBubble, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mBubble.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onBubbleTouch(event);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches outside the bubble.
        return mFloatView != null && !mFloatView.setEnableBackground();
    }

    private boolean onBubbleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mStartX = getTranslationX();
                mStartY = getTranslationY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    moveTo(mStartX + dx, mStartY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    settleAtSide();
                } else if (mClickListener != null) {
                    mClickListener.clickView();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settleAtSide();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Moves the layout by translation, kept inside its parent.
     */
    private void moveTo(float translationX, float translationY) {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        float minX = -getLeft();
        float maxX = parent.getWidth() - getRight();
        float minY = -getTop();
        float maxY = parent.getHeight() - getBottom();
        setTranslationX(Math.max(minX, Math.min(maxX, translationX)));
        setTranslationY(Math.max(minY, Math.min(maxY, translationY)));
    }

    private void settleAtSide() {
        View parent = (View) getParent();
        if (parent == null || mFloatView == null) {
            return;
        }
        int offset = mFloatView.setFloatViewSideOffset();
        float left = getLeft() + getTranslationX();
        float centre = left + getWidth() / 2f;
        float targetLeft = centre < parent.getWidth() / 2f ? offset : parent.getWidth() - getWidth() - offset;
        animate().translationX(targetLeft - getLeft()).setDuration(200).start();
    }
}
