// Stand-in for SpringView (com.liaoinstan.springview), the pull-to-refresh container.
// Not the real library: no artifact is served for it. What a SpringView header or footer shares in
// this stand-in: a centered text line that follows the pull (pulling, release to start, working).
// The app only constructs DefaultHeader and DefaultFooter; this base is the stand-in's own.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class BaseDragHandler {

    /** Where a pull is: idle, pulled less than the view's height, pulled far enough, or working. */
    public enum State {
        IDLE, PULLING, RELEASE_TO_START, WORKING
    }

    protected final Context context;
    private TextView textView;
    private State state = State.IDLE;

    protected BaseDragHandler(Context context) {
        this.context = context;
    }

    /** The view the SpringView shows above (header) or below (footer) its content. */
    public View getView(ViewGroup parent) {
        if (textView == null) {
            textView = new TextView(parent.getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.GRAY);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    parent.getResources().getDisplayMetrics());
            textView.setPadding(pad, pad, pad, pad);
            textView.setText(textFor(State.PULLING));
        }
        return textView;
    }

    public void setState(State newState) {
        state = newState;
        if (textView != null && newState != State.IDLE) {
            textView.setText(textFor(newState));
        }
    }

    public State getState() {
        return state;
    }

    /** The text shown in that state (never called with IDLE). */
    protected abstract String textFor(State state);
}
