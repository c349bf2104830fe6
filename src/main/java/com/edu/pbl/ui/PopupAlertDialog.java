/*
 * A modal alert with a title, a message and up to two buttons. Setters only store the texts,
 * message styling, cancel visibility and callbacks in fields, and onCreate pushes them into the
 * inflated views. Callers must therefore configure the dialog before its first show(), because
 * setter calls after that change the fields but not the views. onCreate inflates the layout, looks
 * up the four views, copies the stored strings, applies a colour if one was set, wires both click
 * callbacks and then applies cancel visibility and text size. A button click only calls its
 * registered interface, and the dialog never dismisses itself.
 */
package com.edu.pbl.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.edu.pbl.R;

/***
 *  弹出框
 */

public class PopupAlertDialog extends Dialog {
    public Context context;
    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;

    private TextView dialogComplete, dialogCancel, dialogTitle, dialogMessage;
    private String titleStr, messageStr, yesStr, noStr;
    private int color;
    /**
     * Records whether setdialogMessageColour was called. Every int, including 0, is a valid
     * colour, so color alone cannot mean "not set".
     */
    private boolean colorSet = false;
    /**
     * Message size, passed to TextView.setTextSize(float), which reads the number as sp; 14 is
     * used when setdialogMessageSize is never called.
     */
    private int size=14;
    private boolean visibility=true;

    /**
     * Only the three-argument constructor fills this; with the other constructors it stays null
     * and onCreate installs no key listener.
     */
    private DialogInterface.OnKeyListener onKeyListener;

    public PopupAlertDialog(Context context) {
        super(context);
        this.context = context;
    }

    public PopupAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public PopupAlertDialog(Context context, int themeResId, DialogInterface.OnKeyListener keyListener) {
        super(context, themeResId);
        this.context = context;
        this.onKeyListener=keyListener;
    }

    protected PopupAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    //设置确定按钮和取消被点击的接口
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        // A null label leaves noStr unchanged, so the layout's text or an earlier label stays, but
        // the listener is replaced anyway and a null listener clears it.
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(View.inflate(context, R.layout.layout_popup_alert, null));
        // Touches outside the window don't cancel the dialog.
        setCanceledOnTouchOutside(false);
        setOnKeyListener(onKeyListener);
        initView();
        initData();
        if (colorSet) {
            messageColor(color);
        }
        initEvent();
        noVisibility(visibility);
        messageSize(size);
    }


    private void initEvent() {
        //确定按钮回调
        dialogComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismiss here: the callback decides whether the dialog closes, and with no
                // listener the button does nothing.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });

        //设置取消按钮被回调
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    private void initData() {
        // Null fields are skipped so the texts defined in the layout remain as defaults.
        if (titleStr != null) {
            dialogTitle.setText(titleStr);
        }
        if (messageStr != null) {
            dialogMessage.setText(messageStr);
        }
        if (yesStr != null) {
            dialogComplete.setText(yesStr);
        }
        //如果设置按钮的文字
        if (noStr != null) {
            dialogCancel.setText(noStr);
        }


    }

    private void initView() {
        dialogComplete = (TextView) findViewById(R.id.dialogComplete);
        dialogCancel = (TextView) findViewById(R.id.dialogCancel);
        dialogTitle = (TextView) findViewById(R.id.dialogTitle);
        dialogMessage = (TextView) findViewById(R.id.dialogMessage);

    }


    //从外界Activity为Dialog设置标题
    public void setTitle(String title) {
        titleStr = title;
    }

    //从外界Activity为Dialog设置Message
    public void setMessage(String message) {
        messageStr = message;
    }

    //更改取消按钮的可见性
    private void noVisibility(boolean visibility) {
        if (visibility) {
            dialogCancel.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden cancel button takes no layout space.
            dialogCancel.setVisibility(View.GONE);
        }
    }

    //设置中间的Message的颜色
    private void messageColor(int color) {
        dialogMessage.setTextColor(color);
    }

    //设置中间的Message的大小
    private void messageSize(int size) {
        dialogMessage.setTextSize(size);
    }

    /**
     * 设置按钮点击之间事件
     */
    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    /**
     *是否有取消按钮的方法
     */
    public void setNoVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    /**
     *设置中间Message显示的颜色
     */
    public void setdialogMessageColour(int color){
        this.color= color;
        this.colorSet = true;
    }
    /**
     *设置中间Message显示的大小
     */
    public void setdialogMessageSize(int size){
     this.size=size;
    }



}
