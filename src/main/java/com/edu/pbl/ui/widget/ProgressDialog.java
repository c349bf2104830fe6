/*
 * Loading dialog with an animated indicator and a message line. The message text comes either from
 * one of four preset strings through setType or from any string through setMessage.
 */
package com.edu.pbl.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.edu.pbl.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ProgressDialog extends Dialog {

    private AVLoadingIndicatorView mProgress;
    private TextView mTvMessage;

    Context context;

    /**
     * Only this constructor applies the loading_dialog style, stores context and binds the views,
     * and setType and setMessage rely on all three.
     */
    public ProgressDialog(@NonNull Context context) {
        super(context, R.style.loading_dialog);
        this.context = context;
        init();
    }

    public ProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ProgressDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    private void init() {
        setContentView(R.layout.dialog_progress);
        mProgress = (AVLoadingIndicatorView) findViewById(R.id.progressBar);
        mTvMessage = (TextView) findViewById(R.id.tv_message);
    }

    /**
     * Each type maps to one string resource, and the message is made visible even if an earlier
     * setMessage(null) hid it.
     */
    public void setType(ProgressType type) {

        switch (type) {

            case loading:
                mTvMessage.setText(context.getString(R.string.loading));
                break;
            case submitting:
                mTvMessage.setText(context.getString(R.string.submitting));
                break;
            case downloading:
                mTvMessage.setText(context.getString(R.string.downloading));
                break;
            case deleting:
                mTvMessage.setText(context.getString(R.string.deleting));
                break;
        }
        mTvMessage.setVisibility(View.VISIBLE);

    }

    /**
     * Null hides the message line instead of showing empty text; a later setType call or a
     * non-null message shows it again.
     */
    public void setMessage(String message) {

        if (message != null) {
            mTvMessage.setText(message);
            mTvMessage.setVisibility(View.VISIBLE);
        } else {
            mTvMessage.setVisibility(View.GONE);
        }
    }

    public enum ProgressType {

        loading, submitting, downloading, deleting

    }

}
