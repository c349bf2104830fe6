/*
 * Coordinates an IflyView input panel, the soft keyboard and a ScrollView within one Activity. As
 * a layout-change listener it treats bottom-edge changes larger than a quarter of the screen as
 * the keyboard showing or hiding. It then shows the panel over the keyboard and scrolls the
 * focused EditText into view. As the panel's action listener it swaps between keyboard and voice
 * panel, resizes the scroll view, and inserts recognized text at the cursor. An optional inverse
 * view is hidden while input is active and shown again after a delay, and inverseViewState tracks
 * the one pending delayed update. Several steps wait 300 or 400 ms so layout changes settle in
 * order.
 */
package com.edu.pbl.utility;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;

public class IflyUtil implements IflyView.OnIflyActionListener, View.OnLayoutChangeListener {

    private Activity mContext;
    private IflyView iflyView;
    private ScrollView scrollView;

    /**
     * 0 means not yet measured; getScreenHeight fills it once and reuses it for the life of this
     * object.
     */
    private int screenHeight = 0;//屏幕的高度

    private View inverseView = null;
    /**
     * -1 means no delayed update is pending; any other value is the state the pending task will
     * apply.
     */
    private int inverseViewState = -1;

    public IflyUtil(Activity context, IflyView mIflyView, ScrollView mScrollView) {
        mContext = context;
        iflyView = mIflyView;
        scrollView = mScrollView;
    }

    /**
     * 键盘出现、隐藏会打开或关闭的视图
     */
    public void setInverseView(View view) {
        inverseView = view;
    }

    /**
     * 延迟更新inverseView的状态
     *
     * @param newState newState
     */
    private void delayUpdateInverseView(int newState) {
        if (inverseView == null) {
            return;
        }
        if (inverseViewState == -1) {    //没有待执行的延时任务
            // Hiding is applied at once while showing waits 400 ms, so a quick show-then-hide does
            // not make the view flash.
            if (newState == View.GONE) {
                inverseView.setVisibility(View.GONE);
            } else {
                inverseViewState = newState;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The last request before the delay runs wins: VISIBLE then GONE within
                        // 400 ms leaves the view hidden and skips the slide-in animation.
                        int newState = inverseViewState != View.GONE ? View.VISIBLE : View.GONE;
                        inverseView.setVisibility(newState);
                        if (newState == View.VISIBLE) {
                            inverseView.setAnimation(AnimationUtil.moveToViewLocation());
                        }

                        // Resetting the sentinel lets the next request start a new delayed task
                        // instead of only overwriting the state.
                        inverseViewState = -1;
                    }
                }, 400);
            }
        } else { //延时任务尚未执行,则更新新状态
            inverseViewState = newState;
        }
    }

    /**
     * Ifly输入框显示时,处理子控件滚动.
     */
    private void handleScrollForIflyText(final int keyboardHeight) {
        //延迟执行,页面布局调整过默认高度则为键盘高度
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only a focused EditText is handled; any other focused view is left where it is.
                View focusView = getFocusedView();
                if (focusView != null && focusView instanceof EditText) {
                    int[] location = new int[2];
                    focusView.getLocationInWindow(location);

                    int iflyHeight = iflyView.getHeight();
                    int screenHeight = getScreenHeight();
                    int offset = screenHeight - keyboardHeight - iflyHeight - location[1] - focusView.getHeight();
                    // Scrolls when the field's bottom lies below the space left above keyboard and
                    // panel. For example, screen 2000, keyboard 800 and panel 200 leave 1000, and
                    // a field at y 950 with height 100 ends at 1050, so it scrolls by the panel
                    // height, 200.
                    if ((screenHeight - keyboardHeight - iflyHeight) < location[1] + focusView.getHeight()) {
                        int scroll = iflyHeight;
                        Log.i("---------------------", "handleScrollForIflyText - scroll(): " + scroll);
                        scrollView.smoothScrollBy(0, scroll);
                    } else
                        Log.i("---------------------", "handleScrollForIflyText - Not scroll()");
                    Log.i("---------------------", "handleScrollForIflyText - offset: " + offset);

                }
            }
        }, 300);
    }

    /**
     * Ifly语音输入框显示时,处理子控件滚动.
     */
    private void handleScrollForIflyVoice() {
        //延迟执行,页面布局调整过默认高度则为键盘高度
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View focusView = getFocusedView();
                if (focusView != null && focusView instanceof EditText) {
                    int[] location = new int[2];
                    focusView.getLocationInWindow(location);

                    int iflyHeight = iflyView.getHeight();
                    int screenHeight = getScreenHeight();
                    // This holds the y where the voice panel begins, screen height minus panel
                    // height, because the voice panel takes the keyboard's place.
                    int keyboardHeight = screenHeight - iflyHeight;
                    int offset = keyboardHeight - location[1];

                    // Acts when the field's midpoint lies below that line. For example, screen
                    // 2000 and panel 600 give 1400, and a field at y 1380 with height 100 has its
                    // midpoint at 1430, so the view shrinks by 600 and scrolls by 1380 - 1400 +
                    // 100 = 80.
                    if (keyboardHeight < location[1] + 0.5 * focusView.getHeight()) {
                        // New RelativeLayout params replace the scroll view's, so its parent must
                        // be a RelativeLayout; onVoicePanelInvisible restores full size the same
                        // way.
                        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                scrollView.getHeight() - iflyHeight);
                        scrollView.setLayoutParams(layoutParams);

                        int scroll = location[1] - keyboardHeight + focusView.getHeight();
                        Log.i("---------------------", "handleScrollForIflyVoice - scroll(): " + scroll);
                        scrollView.smoothScrollBy(0, scroll);
                    } else
                        Log.i("---------------------", "handleScrollForIflyVoice - Not scroll()");
                    Log.i("---------------------", "handleScrollForIflyVoice - offset: " + (offset - 0.5 * focusView.getHeight()));

                }
            }
        }, 300);
    }

    /**
     * 获取判断键盘出现、消失的大概高度(屏幕1/4)
     *
     * @return 屏幕1/4
     */
    private int getKeyHeightRough() {
        // Example: a 2000-pixel screen gives 500, so only a bottom-edge change above 500 pixels
        // counts as the keyboard showing or hiding.
        return getScreenHeight() / 4;
    }

    //获取屏幕的大小
    private int getScreenHeight() {
        // Measured once; later calls return the cached value even if the display changes.
        if (screenHeight == 0) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Activity.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            screenHeight = outMetrics.heightPixels;
        }
        return screenHeight;
    }

    /**
     * 获取当前获得焦点的控件
     *
     * @return View
     */
    private View getFocusedView() {
        View focusedView;
        // findFocus searches the whole window hierarchy, so a focused view anywhere in the
        // Activity is found, not only inside scrollView.
        View decorView = mContext.getWindow().getDecorView();
        if (decorView == null)
            focusedView = null;
        else
            focusedView = decorView.findFocus();
        Log.i("---------------------", "getFocusedView = " + (focusedView == null ? "null" : focusedView.toString()));
        return focusedView;
    }

    private void showKeyboard(boolean show) {
        //另外一种方式显示,隐藏键盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (show) {
            // Showing targets the Activity's current focus, while hiding uses the decor view's
            // window token, so hiding works whichever view holds focus.
            imm.showSoftInput(mContext.getCurrentFocus(), 0);
        } else {
            if (imm != null) {
                imm.hideSoftInputFromWindow(mContext.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    /**
     * 讯飞界面完成事件
     */
    @Override
    public void onFinishBtnClick() {
        showKeyboard(false);
        iflyView.setVisibility(View.GONE);
        delayUpdateInverseView(View.VISIBLE);
    }

    /**
     * 讯飞控件中切换到语音输入界面,显示语音输入面板
     */
    @Override
    public void onSwitchToVoice() {
        // Closing the keyboard fires onLayoutChange, which hides the panel and schedules the
        // inverse view to show. Waiting 300 ms lets that happen first, so the GONE request below
        // overrides the pending show and the panel stays visible.
        showKeyboard(false);
        //延迟执行,防止布局顺序出现奇怪的情况
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                delayUpdateInverseView(View.GONE);
                iflyView.setVisibility(View.VISIBLE);
                iflyView.setAnimation(AnimationUtil.moveToViewLocation());
            }
        }, 300);
    }

    /**
     * 讯飞控件中切换到文字输入界面,显示键盘
     */
    @Override
    public void onSwitchToText() {
        // Only the keyboard is shown here; the resulting layout change makes onLayoutChange put
        // the panel in mode 0 and scroll the focused field.
        showKeyboard(true);
    }

    /**
     * 语音输入面板隐藏时,处理子控件滚动.
     */
    @Override
    public void onVoicePanelInvisible() {
        // Restores the scroll view to full size after handleScrollForIflyVoice shrank it, again
        // assuming a RelativeLayout parent.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(layoutParams);
    }

    /**
     * 语音输入面板显示时,处理子控件滚动.
     */
    @Override
    public void onVoicePanelVisible() {
        //延迟执行,防止步骤出现错误
        handleScrollForIflyVoice();
    }

    @Override
    public void onRecognitionFinish(final String resultStr) {
        // Recognized text goes into whichever EditText holds focus; nothing happens if focus is
        // elsewhere.
        View focusView = getFocusedView();
        if (focusView != null && focusView instanceof EditText) {
            EditText focusEditText = (EditText) focusView;
            String result = focusEditText.getText().toString();
            int cursorPos = focusEditText.getSelectionStart();

            StringBuffer sb = new StringBuffer(result);

            try {
                // If the cursor position is invalid (-1 when there is no selection), the insert
                // throws and the result is appended instead.
                sb = sb.insert(cursorPos, resultStr);
            } catch (Exception e) {
                e.printStackTrace();
                sb.append(resultStr);
            }
            focusEditText.setText(sb);

            try {
                // Puts the cursor right after the inserted text: abcd with cursor 2 and result xy
                // gives abxycd with the cursor at 4. An out-of-range position sends the cursor to
                // the end instead.
                focusEditText.setSelection(resultStr == null ? sb.length() : resultStr.length() + cursorPos);
            } catch (Exception e) {
                e.printStackTrace();
                focusEditText.setSelection(sb.length());
            }

        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms occur before the view has been laid out, so that pass is ignored.
        if (oldBottom != 0 && bottom != 0) {
            // A shrink larger than a quarter of the screen counts as the keyboard opening: on a
            // 2000-pixel screen, a bottom going from 1900 to 1100 is 800, above 500.
            int keyboardHeight = oldBottom - bottom;
            if (keyboardHeight > getKeyHeightRough()) {
                //切换到文字输入模式
                delayUpdateInverseView(View.GONE);
                iflyView.setMode(0);
                iflyView.setVisibility(View.VISIBLE);
                iflyView.setAnimation(AnimationUtil.moveToViewLocation());

                //处理控件滚动
                handleScrollForIflyText(keyboardHeight);
            } else {
                // Growth beyond the same threshold counts as the keyboard closing; smaller changes
                // in either direction are ignored.
                if (bottom - oldBottom > getKeyHeightRough()) {
                    iflyView.setVisibility(View.GONE);
                    delayUpdateInverseView(View.VISIBLE);
                }
            }
        }
    }
}
