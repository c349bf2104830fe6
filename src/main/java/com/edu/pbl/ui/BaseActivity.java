/*
 * Base for the app's screens: it inflates the layout named by setLayoutId, styles the system bars,
 * finds the shared toolbar views and registers the screen with AppManager. Screen changes are
 * animated through Global.Activity_Tracking_Stack: startActivityForResult pushes an ActAnimation
 * and passes its id in the "ActivityTrackingId" extra, finish reads the top entry to play the
 * reverse transition, and onDestroy removes this screen's entry. It also offers shared helpers for
 * toolbar themes, a reused toast, the soft keyboard, a lazily built progress dialog and sp/px
 * conversion, and drops touch-down events that DataUtils reports as fast double clicks.
 */
package com.edu.pbl.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.edu.pbl.R;
import com.edu.pbl.common.ActAnimation;
import com.edu.pbl.common.Global;
import com.edu.pbl.config.AppManager;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.DataUtils;

import java.util.Stack;

public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    private ProgressDialog mProgressDialog;
    private Toast mToast;

    protected TextView title;
    public Activity mContext;
    /**
     * Subclasses return the layout to inflate; it must contain the toolbar, title and btn_bar
     * views for the toolbar helpers to work.
     */
    protected abstract int setLayoutId();
    public TextView btn_bar;		//右上角
    /**
     * Id of the ActAnimation pushed when this screen was opened; null when the launching screen
     * did not supply one, which turns off the stack handling in finish and onDestroy.
     */
    private String TRACKING_ID;		//acitivity标志ID
    /**
     * 0 selects the slide transition and any other value the fade; the choice stays in effect for
     * every later start from this screen until it is set again.
     */
    private int animForNextActivity = 0;	//判断跳转next页面使用哪种动画,默认使用侧滑

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*隐藏状态栏的背景，输入框所在的状态栏 可以实现白色背景，手机图标为深色*/
        setContentView(setLayoutId());
        Window window = getWindow();
        // Translucent bars are cleared and the layout is extended under the status and navigation
        // bars, with this window drawing the bar backgrounds itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decor = this.getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) { //5.0及以上
            getWindow().setNavigationBarColor(Color.parseColor("#FFFFFF")); //底部导航栏
            window.setNavigationBarColor(Color.WHITE);
        }

        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // One toast is created here and reused, so repeated showToast calls replace its text
        // instead of queueing new toasts.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        mContext = this;
        // Registered here and removed in onDestroy, so AppManager tracks only screens that are
        // still alive.
        AppManager.getAppManager().addActivity(this);

        // Each lookup yields null if the layout lacks that id; the toolbar and title helpers then
        // fail on their first use.
        toolbar = ((Toolbar) findViewById(R.id.toolbar));
        title = ((TextView) findViewById(R.id.title));
        btn_bar = ((TextView) findViewById(R.id.btn_bar));
        TRACKING_ID = this.getIntent().getStringExtra("ActivityTrackingId");
    }

    //Menu item select listener
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow behaves like the back key, which here ends in finish and its
        // reverse animation.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else{
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Themes with a resource title; "black" sets no navigation icon, and an unknown theme leaves
     * the colours unchanged but still sets the title and action bar.
     */
    protected void setToolbarTheme(String theme, int title, boolean displayHome){
        if("white".equals(theme)){
            toolbar.setBackgroundColor(this.getResources().getColor(R.color.white));
            this.title.setTextColor(this.getResources().getColor(R.color.black));
            toolbar.setNavigationIcon(R.drawable.selector_btnback);
        } else if("red".equals(theme)){
            toolbar.setBackgroundColor(this.getResources().getColor(R.color.reddish));
            this.title.setTextColor(this.getResources().getColor(R.color.white));
            toolbar.setNavigationIcon(R.drawable.selector_btnback_white);
        } else if("black".equals(theme)){
            toolbar.setBackgroundColor(this.getResources().getColor(R.color.black));
            this.title.setTextColor(this.getResources().getColor(R.color.white));
        } else if("other".equals(theme)){
            toolbar.setBackgroundColor(this.getResources().getColor(R.color.white));
            this.title.setTextColor(this.getResources().getColor(R.color.black));
            toolbar.setNavigationIcon(R.drawable.selector_btnback_cancel);
        }

        this.title.setText(title);
        setSupportActionBar(toolbar);
        // The action bar's own title is blanked so only the custom title TextView shows text.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(displayHome);
        getSupportActionBar().setDisplayHomeAsUpEnabled(displayHome);
    }

    /**
     * Same themes as the overload above, for a title given as text rather than a resource id.
     */
    protected void setToolbarTheme(String theme, String title, boolean displayHome){
        if("white".equals(theme)){
            toolbar.setBackgroundColor(this.getResources().getColor(R.color.white));
            this.title.setTextColor(this.getResources().getColor(R.color.black));
            toolbar.setNavigationIcon(R.drawable.selector_btnback);
        } else if("red".equals(theme)){
            toolbar.setBackgroundColor(this.getResources().getColor(R.color.reddish));
            this.title.setTextColor(this.getResources().getColor(R.color.white));
            toolbar.setNavigationIcon(R.drawable.selector_btnback_white);
        } else if("black".equals(theme)){
            toolbar.setBackgroundColor(this.getResources().getColor(R.color.black));
            this.title.setTextColor(this.getResources().getColor(R.color.white));
        } else if("other".equals(theme)){
            toolbar.setBackgroundColor(this.getResources().getColor(R.color.white));
            this.title.setTextColor(this.getResources().getColor(R.color.black));
            toolbar.setNavigationIcon(R.drawable.selector_btnback_cancel);
        }

        this.title.setText(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(displayHome);
        getSupportActionBar().setDisplayHomeAsUpEnabled(displayHome);
    }

    protected void setTitle(String title){
        this.title.setText(title);
    }

    /**
     * 返回按钮
     */
    public void onBackPressed() {
        // Calls finish directly instead of the default back handling, so the tracked reverse
        // animation runs.
        finish();
    }

    public void setAnimBeforeStartActivity(int animForNextActivity) {
        this.animForNextActivity = animForNextActivity;
    }

    /*******************************************************************************
     * 重写startActivityForResult
     ******************************************************************************/
    @Override
    public void startActivityForResult(Intent intent,int requestCode,Bundle options){
        boolean standardAction = false;
        // These system actions open outside screens that never read the tracking id, so no stack
        // entry is pushed for them.
        if("com.android.camera.action.CROP".equals(intent.getAction())||			//系统请求剪裁图片
                "android.media.action.IMAGE_CAPTURE".equals(intent.getAction())||	//系统请求照相机
                "android.intent.action.GET_CONTENT".equals(intent.getAction())||	//系统请求选择文件
                "android.intent.action.VIEW".equals(intent.getAction())){			//系统查看/打电话
            standardAction = true;																//请求系统操作，不记录Activity栈
        }

        // Screens outside this app never read the tracking id either, so none is pushed for them.
        ComponentName target = intent.resolveActivity(getPackageManager());
        if(target == null || !getPackageName().equals(target.getPackageName())){
            standardAction = true;
        }

        if(!standardAction){	//当前activity跳转使用自己的activity跳转动画
            // The shared stack is created on first use.
            if(Global.Activity_Tracking_Stack == null){
                Global.Activity_Tracking_Stack = new Stack<>();
            }
            ActAnimation actAnimation = new ActAnimation(animForNextActivity);
            // The pushed entry records the transition used now so the opened screen can play the
            // reverse one when it finishes.
            Global.Activity_Tracking_Stack.push(actAnimation);	//打开一个Activity，跟踪Activity跳转动画
            intent.putExtra("ActivityTrackingId", actAnimation.activityTrackingId);
            super.startActivityForResult(intent, requestCode, options);
            // Example: with the default 0 the new screen slides in from the right; any other value
            // fades.
            if(animForNextActivity == 0)
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);// 设置切换动画，从右边进入，左边退出
            else
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 设置渐显渐隐切换动画
        }else{
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /*******************************************************************************
     * 重写finish
     ******************************************************************************/
    @Override
    public void finish(){
        super.finish();
        if(Global.Activity_Tracking_Stack != null && !Global.Activity_Tracking_Stack.isEmpty() && TRACKING_ID != null){
            //Activity关闭，动画根据Activity跳转到这个Activity时使用的动画反转
            ActAnimation temp = Global.Activity_Tracking_Stack.peek();
            if(TRACKING_ID.equals(temp.activityTrackingId)){
                // A screen opened with 0 slides out to the right; any other recorded value fades.
                if(temp.animation == 0)
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);// 设置切换动画，
                else
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 设置渐显渐隐切换动画
            }
        }

        // Hides the keyboard using the window's decor token so it does not stay open over the
        // previous screen.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mContext.getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        if(Global.Activity_Tracking_Stack != null && !Global.Activity_Tracking_Stack.isEmpty() && TRACKING_ID != null){
            // Builds a lookup entry with this screen's id and -1 for the animation; finding and
            // removing the real entry depends on ActAnimation's own equality.
            ActAnimation actAnimation = new ActAnimation(TRACKING_ID, -1);
            if(Global.Activity_Tracking_Stack.contains(actAnimation))
                Global.Activity_Tracking_Stack.remove(actAnimation);
        }
    }

    /**
     * 设置右上角标题
     * @param msg
     */
    protected void setRightTitle(String msg){
        btn_bar.setText(msg);
    }

    /**
     * 右上角字体颜色
     * @param csl
     */
    protected void setRightTitleColor(ColorStateList csl){
        btn_bar.setTextColor(csl);
    }

    /**
     * toast
     * @param resId
     */
    public void showToast(int resId) {
        // Every toast shows centred on the screen.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setText(resId);
        mToast.show();
    }

    public void showToast(String str) {
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setText(str);
        mToast.show();
    }

    /**
     * 防止按钮快速点击
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only touch-down events are filtered; when DataUtils reports a fast double click, the
        // event is consumed and no view sees it, while move and up events always pass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (DataUtils.isFastDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 隐藏、显示键盘
     * @param isShow
     */
    public void showKeyboard(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            if (getCurrentFocus() == null) {
                // With nothing focused there is no view to show the keyboard for, so the keyboard
                // is toggled instead.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(getCurrentFocus(), 0);
            }
        } else {
            // Hiding needs a focused view's window token; without focus nothing happens.
            if (getCurrentFocus() != null){
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initDialog() {
        mProgressDialog = new ProgressDialog(this);
        // 点击进度条以外其他地方是否可以取消进度条
        mProgressDialog.setCanceledOnTouchOutside(false);
        // 设置进度条是否可以按退回键取消
        mProgressDialog.setCancelable(false);
    }

    public void showProgress() {
        // The dialog is made on first use; a call while it is already showing does nothing.
        if (mProgressDialog == null) initDialog();
        if (!mProgressDialog.isShowing()) mProgressDialog.show();
    }

    public void showProgress(String message) {
        if (mProgressDialog == null) initDialog();
        // A new message is applied only when the dialog is not already showing.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    /**
     * 显示进度
     *
     * @param progressType progress style
     */
    public void showProgress(ProgressDialog.ProgressType progressType) {
        if (mProgressDialog == null) initDialog();
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setType(progressType);
            mProgressDialog.show();
        }
    }

    public void closeProgress() {
        // Creates the dialog if needed so the isShowing check has an object; a freshly made dialog
        // is not showing, so nothing is dismissed.
        if (mProgressDialog == null)
            initDialog();
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * sp转px
     * @param spValue
     * @return
     */
    protected int sp2px(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 14 sp at scaledDensity 2.0
        // gives 28.5, which becomes 28.
        return (int) (spValue * fontScale + 0.5f);
    }

    protected int px2sp(float pxValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        // The same rounding applies in reverse: 45 px at scaledDensity 3.0 gives 15.5, which
        // becomes 15.
        return (int) (pxValue / fontScale + 0.5f);
    }
}
