/*
 * Turns a list of strings into rounded, bordered TextView chips and lays them out as a wrapping
 * flow: onMeasure walks the visible children in order, starting a new row whenever the next chip
 * would pass the content width, and onLayout walks them again with the same wrap test and spacing
 * to place each chip. A chip wider than a whole row is never pushed to the next line; it sits
 * alone on its own row.
 */
package com.edu.pbl.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.edu.pbl.R;

import java.util.List;

/**
 * Shows keywords as rounded chips that flow left to right and wrap onto new lines (the keywords
 * of a question, an answer or a homework).
 */
public class MultipleGroupView extends ViewGroup {

    /**
     * Gap in pixels between chips on a row and between rows; both are set to 8dp in the
     * constructor.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    public MultipleGroupView(Context context) {
        this(context, null);
    }

    public MultipleGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalSpacing = dp(8);
        verticalSpacing = dp(8);
    }

    /**
     * Replaces the chips with one per text, in list order.
     */
    public void setTextViews(List<String> texts) {
        // Old chips are removed before the null check, so a null list leaves the view empty.
        removeAllViews();
        if (texts == null) {
            return;
        }
        int color = ContextCompat.getColor(getContext(), R.color.Orange);
        for (String text : texts) {
            TextView chip = new TextView(getContext());
            chip.setText(text);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            chip.setTextColor(color);
            chip.setSingleLine(true);
            chip.setPadding(dp(10), dp(3), dp(10), dp(3));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(12));
            background.setStroke(dp(1), color);
            chip.setBackground(background);
            addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every chip stays on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wraps only when the row already holds a chip. Example at density 3 (spacing 24px):
            // maxLineWidth 300, lineWidth 250 and a 40px chip give 250 + 24 + 40 = 314 > 300, so
            // the chip starts a new row.
            if (lineWidth > 0 && lineWidth + horizontalSpacing + w > maxLineWidth) {
                height += lineHeight + verticalSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row's height is added after the loop; with no visible children lineHeight stays
        // 0 and only the padding remains.
        height += lineHeight;
        // EXACTLY keeps the given width; otherwise it is the widest row plus padding, capped at
        // the AT_MOST size.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x past the left padding means the row is not empty; x already includes the spacing
            // after the previous chip, so the test matches lineWidth + spacing + w in onMeasure.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: dp(3) at density 1.5 is 4.5 + 0.5 = 5.0, giving 5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
