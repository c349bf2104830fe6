/*
 * A RecyclerView decoration for a linear list that reserves a fixed-size gap after every item and
 * paints it in one solid colour. getItemOffsets adds the gap below each item in vertical mode or
 * to its right in horizontal mode. onDraw then fills exactly that strip for each attached child,
 * so the painted band and the reserved space stay the same size.
 */
package com.edu.pbl.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private int mOrientation = LinearLayoutManager.VERTICAL;

    /**
     * Thickness of the divider in pixels; it is used for both the offset and the drawn rectangle.
     */
    private int mSize;

    private Paint mPaint;

    /**
     * Any orientation other than VERTICAL or HORIZONTAL is rejected with IllegalArgumentException,
     * so later code can treat every non-vertical value as horizontal.
     */
    public DividerItemDecoration(Context context, int orientation, int color, int size) {
        mOrientation = orientation;
        mSize = size;
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("LinearLayoutManager error");
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // The divider spans the parent's content width, between its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Only attached children are visited, so dividers are drawn just for items currently laid
        // out.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin. For example, with a child bottom
            // of 200, a margin of 8 and mSize 2, the rectangle covers y 208 to 210.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + mSize;
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // This mirrors the vertical case: the strip starts after the right margin and spans
            // the parent's padded height.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + mSize;
            c.drawRect(left, top, right, bottom, mPaint);
        }

    }

    /**
     * Every item gets the gap, including the last one, so the list ends with a divider too.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }
}
