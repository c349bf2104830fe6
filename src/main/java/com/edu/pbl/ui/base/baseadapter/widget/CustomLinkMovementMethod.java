/*
 * Routes touches on a TextView to its clickable spans: a down touch selects the span under the
 * finger, an up touch calls that span's onClick, and other actions go to the platform Touch
 * handler for scrolling. When a link is hit on a CustomLinkTextView, it sets that view's linkHit
 * flag. The view reads that flag after its own super.onTouchEvent call to decide whether to
 * consume the event.
 */
package com.edu.pbl.ui.base.baseadapter.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A movement method that traverses links in the text buffer and scrolls if
 * necessary.  Supports clicking on links with DPAD CENTER or ENTER.  Can
 * also be achieved with touch screens.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {
    static CustomLinkMovementMethod sInstance;

    /**
     * Lazily creates one shared instance on the first call; later calls return the same object.
     */
    public static CustomLinkMovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new CustomLinkMovementMethod();

        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to text-layout coordinates: padding is removed, then
            // scroll is added, so a touch on a scrolled view maps to the text actually under it.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // With start equal to end, getSpans returns the spans covering that single offset;
            // when spans overlap, only the first one is used.
            ClickableSpan[] link =
                    buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                // Tell the text view that the touch landed on a link
                if(widget instanceof CustomLinkTextView) {
                    ((CustomLinkTextView)widget).linkHit=true;
                }

                return true;
            } else {
                // With no link, any link selection is cleared and Touch still handles scrolling,
                // but false is returned so the event is not counted as consumed.
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
