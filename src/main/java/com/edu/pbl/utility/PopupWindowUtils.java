/*
 * Opens a full-height side drawer or a full-width bottom sheet as a PopupWindow over the given
 * Activity, and dims the Activity window to half opacity while it is open. initPopupWindow builds,
 * animates and shows the window in one call and stores it in a field. popupWindowDismiss closes
 * that stored window, and the dismiss listener then restores full opacity. The location int is
 * compared with Location ordinals, so 0 is LEFT, 1 is RIGHT and 2 is BOTTOM.
 */
package com.edu.pbl.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.edu.pbl.R;

public class PopupWindowUtils {
    private Activity mActivity;
    /**
     * Holds only the most recent window; a second initPopupWindow call replaces the reference, and
     * popupWindowDismiss then reaches only the newer window.
     */
    private PopupWindow popupWindow;

    public PopupWindowUtils(Activity mActivity) {
        this.mActivity=mActivity;
    }

    public void initPopupWindow(View view, int type) {
        initPopupWindow(view,type,0);
    }

    /**
     * height is a fraction of the screen height and is used only for location 2: with 0.4 on a
     * 2000 px tall screen the sheet is 800 px tall, and 0 means wrap content. Other locations get
     * three quarters of the screen width, for example 810 px on a 1080 px wide screen.
     */
    public void initPopupWindow(View view, int location, float height) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int windowWidth = dm.widthPixels;
        int windowHeight=dm.heightPixels;

        if (2 == location) {
            // 设置高度的PopupWindow
            if (height == 0) {
                popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }
            else {
                popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, (int)(windowHeight * height), true);

            }

        } else {
            // 设置宽度的PopupWindow
            popupWindow = new PopupWindow(view, windowWidth * 3 / 4, ViewGroup.LayoutParams.MATCH_PARENT, true);

        }

        // 设置动画
        if (Location.LEFT.ordinal() == location) {
            popupWindow.setAnimationStyle(R.style.AnimationLeftFade);
        } else if (Location.RIGHT.ordinal() == location) {
            popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        } else if (Location.BOTTOM.ordinal() == location) {
            popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        }

        ColorDrawable dw = new ColorDrawable(0xff000000);
        popupWindow.setBackgroundDrawable(dw);

        // 显示的位置
        if (Location.LEFT.ordinal() == location) {
            // Side drawers are placed 500 px down from their gravity edge, while the bottom sheet
            // sits flush at the bottom and centred.
            popupWindow.showAtLocation(mActivity.getLayoutInflater().inflate(R.layout.fragment_course_manage, null), Gravity.LEFT, 0, 500);
        } else if (Location.RIGHT.ordinal() == location) {
            popupWindow.showAtLocation(mActivity.getLayoutInflater().inflate(R.layout.fragment_course_manage, null), Gravity.RIGHT, 0, 500);
        } else if (Location.BOTTOM.ordinal() == location) {
            popupWindow.showAtLocation(mActivity.getLayoutInflater().inflate(R.layout.fragment_course_manage, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        // The dimming set here is undone only by PopupDismissListener, so the listener must stay
        // attached or the Activity stays at half opacity.
        backgroundAlpha(0.5f);

        // 当popupwindow消失时监听
        popupWindow.setOnDismissListener(new PopupDismissListener());

        // 子视图不消费触摸事件
        view.setOnTouchListener(new View.OnTouchListener() {
            // Returning false leaves the touch unconsumed, so the content view's children and
            // their click handling still receive it.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * 设置背景透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 关闭popupwindow
     */
    public void popupWindowDismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    class PopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1);
        }
    }

    public enum Location {
        LEFT, RIGHT, BOTTOM
    }
}
