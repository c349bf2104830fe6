package com.edu.pbl.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Base of the small popups (ChatAtPop, ChatBottomPop). The constructor inflates getLayout() as
 * the content and then calls initView(content), initListener() and initData() in that order, so
 * they run before the subclass constructor's own statements.
 */
public abstract class BasePopWindow extends PopupWindow {

    public BasePopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(getLayout(), null);
        setContentView(view);
        // A background lets outside taps and the back key close the popup where it is touchable.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView(view);
        initListener();
        initData();
    }

    protected abstract int getLayout();

    protected abstract void initView(View view);

    protected abstract void initListener();

    protected abstract void initData();

    /**
     * Shows the popup at the bottom of the window the view belongs to.
     */
    public void showPop(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void dismissPop() {
        if (isShowing()) {
            dismiss();
        }
    }
}
