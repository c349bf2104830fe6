// Stand-in for the Tencent TRTC voice-room module class
// com.tencent.liteav.trtcvoiceroom.ui.widget.ConfirmDialogFragment (a message with a negative and a
// positive button). Not the real module: it was not part of the sources and no artifact is served
// for it, nor its layout, so the view is built in code: the message, then "拒绝" and "同意"
// (type 1: "取消" and "加入"). A tap calls the matching listener and leaves dismissing to it.
// Members: the ones the app calls (the constructors, setMessage, setNegativeClickListener,
// setPositiveClickListener; show, isAdded and dismiss are DialogFragment's).
package com.tencent.liteav.trtcvoiceroom.ui.widget;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmDialogFragment extends DialogFragment {

    private final int type;
    private String message;
    private NegativeClickListener negativeClickListener;
    private PositiveClickListener positiveClickListener;

    public interface NegativeClickListener {
        void onClick();
    }

    public interface PositiveClickListener {
        void onClick();
    }

    public ConfirmDialogFragment() {
        this(0);
    }

    public ConfirmDialogFragment(int type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeClickListener(NegativeClickListener listener) {
        this.negativeClickListener = listener;
    }

    public void setPositiveClickListener(PositiveClickListener listener) {
        this.positiveClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                inflater.getContext().getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView text = new TextView(inflater.getContext());
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(16);
        text.setPadding(0, 0, 0, pad);
        root.addView(text);

        LinearLayout buttons = new LinearLayout(inflater.getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button negative = new Button(inflater.getContext());
        negative.setText(type == 1 ? "取消" : "拒绝");
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeClickListener != null) {
                    negativeClickListener.onClick();
                }
            }
        });
        Button positive = new Button(inflater.getContext());
        positive.setText(type == 1 ? "加入" : "同意");
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveClickListener != null) {
                    positiveClickListener.onClick();
                }
            }
        });
        buttons.addView(negative, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }
}
