/*
 * A TextView that reports a touch as consumed only when it lands on a link, so touches elsewhere
 * pass on to parent views. The flag is set by CustomLinkMovementMethod during super.onTouchEvent.
 */
package com.edu.pbl.ui.base.baseadapter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView which considers only click events on links
 */
public class CustomLinkTextView extends AppCompatTextView {
    boolean linkHit;
    boolean dontConsumeNonUrlClicks = true;

    public CustomLinkTextView(Context context) {
        super(context);
    }

    public CustomLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before each event so a link hit from an earlier event does not carry over.
        linkHit = false;
        boolean res = super.onTouchEvent(event);

        if (dontConsumeNonUrlClicks)
            return linkHit;

        return res;
    }
}
