package com.edu.pbl.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.edu.pbl.R;

/**
 * Chat input that can hold an @-mention of the member being replied to. addAtSpan inserts
 * mask + name + " " (e.g. "@Ann ") as one coloured span; the span is edited as a whole: the
 * cursor cannot be put inside it, and a backspace right after it deletes the whole mention and
 * hides the reply bar given by setLlRemind.
 */
public class MessageAtEditText extends AppCompatEditText {

    private LinearLayout llRemind;

    public MessageAtEditText(Context context) {
        super(context);
        init();
    }

    public MessageAtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageAtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return deleteSpanBeforeCursor();
                }
                return false;
            }
        });
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        if (ic == null) {
            return null;
        }
        return new InputConnectionWrapper(ic, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                if (beforeLength == 1 && afterLength == 0 && deleteSpanBeforeCursor()) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    /**
     * The reply bar shown while a mention is in the text.
     */
    public void setLlRemind(LinearLayout llRemind) {
        this.llRemind = llRemind;
    }

    /**
     * Inserts mask + name + " " at the cursor as a mention of userId.
     */
    public void addAtSpan(String mask, String name, String userId) {
        String showText = mask + name + " ";
        Editable text = getText();
        if (text == null) {
            return;
        }
        int start = Math.max(0, getSelectionStart());
        text.insert(start, showText);
        int color = ContextCompat.getColor(getContext(), R.color.lightBlue);
        text.setSpan(new MyTextSpan(color, showText, userId), start, start + showText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(start + showText.length());
    }

    /**
     * The text of the mention in the input (e.g. "@Ann "), or "" when there is none.
     */
    public String getUserNameString() {
        Editable text = getText();
        if (text == null) {
            return "";
        }
        MyTextSpan[] spans = text.getSpans(0, text.length(), MyTextSpan.class);
        return spans.length == 0 ? "" : spans[0].getShowText();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        Editable text = getText();
        if (text == null || selStart != selEnd) {
            return;
        }
        for (MyTextSpan span : text.getSpans(0, text.length(), MyTextSpan.class)) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            if (selStart > spanStart && selStart < spanEnd) {
                setSelection(spanEnd);
                return;
            }
        }
    }

    private boolean deleteSpanBeforeCursor() {
        Editable text = getText();
        int cursor = getSelectionStart();
        if (text == null || cursor != getSelectionEnd()) {
            return false;
        }
        for (MyTextSpan span : text.getSpans(0, text.length(), MyTextSpan.class)) {
            if (text.getSpanEnd(span) == cursor) {
                text.delete(text.getSpanStart(span), cursor);
                if (llRemind != null) {
                    llRemind.setVisibility(View.GONE);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The mention span: its text as shown and the member it mentions.
     */
    public static class MyTextSpan extends ForegroundColorSpan {
        private final String showText;
        private final String userId;

        public MyTextSpan(int color, String showText, String userId) {
            super(color);
            this.showText = showText;
            this.userId = userId;
        }

        public String getShowText() {
            return showText;
        }
    }
}
