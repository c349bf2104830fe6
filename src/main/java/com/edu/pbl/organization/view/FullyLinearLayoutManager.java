package com.edu.pbl.organization.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager for a list placed inside a scrolling page (nested scrolling off). It
 * measures every item, so the RecyclerView is as tall (or, horizontally, as wide) as all its rows
 * together and the page does the scrolling. An EXACTLY size from the parent still wins.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    private final int[] mMeasuredDimension = new int[2];

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * The measuring is done in onMeasure below, so RecyclerView must not auto-measure.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        int count = state.getItemCount();
        for (int i = 0; i < count; i++) {
            if (!measureScrapChild(recycler, i, widthSpec, heightSpec, mMeasuredDimension)) {
                continue;
            }
            if (getOrientation() == HORIZONTAL) {
                // Side by side: widths add up, the row is as tall as its tallest item.
                width += mMeasuredDimension[0];
                height = Math.max(height, mMeasuredDimension[1]);
            } else {
                // One under another: heights add up, the column is as wide as its widest item.
                height += mMeasuredDimension[1];
                width = Math.max(width, mMeasuredDimension[0]);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Binds and measures the item at position with the parent's specs, margins included. Returns
     * false when the item could not be had (e.g. the data changed under the adapter).
     */
    private boolean measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                      int heightSpec, int[] measuredDimension) {
        View view;
        try {
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return false;
        }
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int childWidthSpec;
        int childHeightSpec;
        if (getOrientation() == HORIZONTAL) {
            // Along the list the item may take all the room it wants.
            childWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, verticalPadding + p.topMargin + p.bottomMargin, p.height);
        } else {
            childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, horizontalPadding + p.leftMargin + p.rightMargin, p.width);
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
        measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
        measuredDimension[1] = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
        recycler.recycleView(view);
        return true;
    }
}
