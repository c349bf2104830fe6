/*
 * A LinearLayoutManager whose smoothScrollToPosition picks one of three scrollers by how far past
 * the last visible item the target lies. The three scrollers differ only in milliseconds per
 * pixel. Each aligns the target with the start of the list and asks the enclosing manager for the
 * scroll direction. Short hops therefore animate slowly and long jumps quickly.
 */
package com.edu.pbl.utility;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    public ScrollSpeedLinearLayoutManger(Context context,  AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
    {
        // Despite its name, visiblePositionStart holds the last visible position, and every
        // distance check below measures from it.
        int visiblePositionStart = findLastVisibleItemPosition();
        int visiblePositionEnd = findFirstVisibleItemPosition();

        if(position == RecyclerView.NO_POSITION){
            return;
        }

        // findLastVisibleItemPosition gives -1 when nothing is laid out. Clamping to 0 makes
        // distances count from the top, so a target of 2 then uses the slow scroller.
        visiblePositionStart = visiblePositionStart < 0 ? 0 : visiblePositionStart;

        RecyclerView.SmoothScroller smoothScroller;
        if(position > visiblePositionStart && position - visiblePositionStart <=2){
            smoothScroller = new SlowSmoothScroller(recyclerView.getContext());
        }


        // Targets 1 or 2 items past the last visible one use the slow speed, 3 to 7 the normal one.
        // Everything else,
        // including targets above it, uses the fast one. With last visible 10, target 15 is
        // normal, while 20 or 5 is fast.
        else if(position > visiblePositionStart && position - visiblePositionStart <=7){
            smoothScroller = new NormalSmoothScroller(recyclerView.getContext());
        }else{
            smoothScroller = new FastSmoothScroller(recyclerView.getContext());
        }

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class FastSmoothScroller extends LinearSmoothScroller {

        FastSmoothScroller(Context context){
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegating to the manager gives the direction toward targetPosition from the current
            // layout, which the scroller needs before the target view exists.
            return ScrollSpeedLinearLayoutManger.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        //This returns the milliseconds it takes to scroll one pixel.
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // LinearSmoothScroller multiplies the pixel distance by this value, so 1000 px takes
            // about 70 ms here.
            return 0.07f;
        }

        @Override
        protected int getVerticalSnapPreference() {
            // SNAP_TO_START ends the scroll with the target's top edge aligned to the list's top
            // edge, rather than at the nearest edge.
            return SNAP_TO_START;
        }
    }

    private class SlowSmoothScroller extends LinearSmoothScroller {

        SlowSmoothScroller(Context context){
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return ScrollSpeedLinearLayoutManger.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        ///This returns the milliseconds it takes to scroll one pixel.
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // At 0.8 ms per pixel, 1000 px takes about 800 ms, more than ten times as long as the
            // fast scroller.
            return 0.8f;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    private class NormalSmoothScroller extends LinearSmoothScroller {

        NormalSmoothScroller(Context context){
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return ScrollSpeedLinearLayoutManger.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        ///This returns the milliseconds it takes to scroll one pixel.
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // At 0.25 ms per pixel, 1000 px takes about 250 ms.
            return 0.25f;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
