package com.edu.pbl.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.edu.pbl.R;

/**
 * Base of the bottom sheets built on an activity (PreviewFilePopwindow): focusable, closed by an
 * outside tap or the back key, slides in from the bottom, and can dim the activity behind it
 * (backgroundAlpha). The dimming is undone whenever the popup is dismissed.
 */
public class BasePopupWindow extends PopupWindow {

    protected Context mContext;
    private Activity mActivity;

    public BasePopupWindow(Activity activity) {
        super(activity);
        mContext = activity;
        mActivity = activity;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.AnimBottom);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(false);
            }
        });
    }

    /**
     * Dims (true, alpha 0.5) or restores (false) the activity's window behind the popup.
     */
    protected void backgroundAlpha(boolean isDim) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = isDim ? 0.5f : 1f;
        if (isDim) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mActivity.getWindow().setAttributes(lp);
    }
}
