/*
 * Shows the app's message dialogs and a first-run guide dialog. Every setDialog, tipsDialog and
 * alertsDialog overload ends in the five-argument setDialog, which builds a PopupAlertDialog from
 * a DialogModel, wires the yes and no buttons, and swaps in fixed login texts for the two token
 * error codes. tipsDialog passes false and alertsDialog passes true to setNoVisibility, and
 * neither sets a no-button callback. showGuideDialog builds a separate non-cancelable dialog whose
 * three buttons each close it before notifying a DialogClickListener, and getNavigationBarHeight
 * supplies its vertical offset.
 */
package com.edu.pbl.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.PopupAlertDialog;

import java.lang.reflect.Method;

public class PromptUtil {

    /**
     * 提示信息对话框
     */
    public static void setDialog(DialogModel dHelper, boolean bNoShow
            , PopupAlertDialog.onYesOnclickListener listener, PopupAlertDialog.onNoOnclickListener ListenerNo) {
        setDialog(dHelper, null, bNoShow, listener, ListenerNo);
    }

    /**
     * A null OnKeyListener selects the two-argument PopupAlertDialog constructor. Any exception
     * while building or showing, such as a null model, is caught and only logged, so the caller
     * gets neither a dialog nor an error.
     */
    public static void setDialog(DialogModel dHelper, DialogInterface.OnKeyListener OnKeyListener
            , boolean bNoShow, PopupAlertDialog.onYesOnclickListener listener
            , PopupAlertDialog.onNoOnclickListener ListenerNo) {
        try {
            final DialogModel dialogHelper = dHelper;
            final PopupAlertDialog.onYesOnclickListener Listener = listener;
            final PopupAlertDialog.onNoOnclickListener ListenerCancel = ListenerNo;
            PopupAlertDialog builder = null;
            // The code is read once, before the listeners are built, so the yes handler and the
            // title choice below test the same value.
            String errorCode = dialogHelper.getMsgCode();
            if (OnKeyListener != null) {
                builder = new PopupAlertDialog(dialogHelper.getContext(), R.style.Dialog, OnKeyListener);
            } else {
                builder = new PopupAlertDialog(dialogHelper.getContext(), R.style.Dialog);
            }

            // This effectively final copy lets the anonymous listeners dismiss the dialog they
            // belong to.
            PopupAlertDialog finalBuilder = builder;
            builder.setYesOnclickListener(dialogHelper.getYesStr(),new PopupAlertDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    // For either token error, pressing yes logs the user out first, then runs the
                    // caller's listener, and dismisses the dialog last.
                    if("TokenError0001".equals(errorCode) || "TokenError0002".equals(errorCode)){
                        LoginUtils.Logout(dialogHelper.getContext());
                    }

                    if (Listener != null) {
                        Listener.onYesClick();
                    }
                    finalBuilder.dismiss();
                }
            });

            String noStr = dialogHelper.getNoStr();
            // A null or empty no label falls back to the fixed text "取消". The no button dismisses
            // the dialog before running the caller's cancel callback, the reverse of the yes
            // button's order.
            builder.setNoOnclickListener(noStr != null && !noStr.isEmpty() ? noStr : "取消", new PopupAlertDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    finalBuilder.dismiss();
                    if (ListenerCancel != null) {
                        ListenerCancel.onNoClick();
                    }
                }
            });

            // The token error codes override whatever title and message the model carries;
            // TokenError0001 also clears the message to an empty string.
            if ("TokenError0001".equals(errorCode)) {
                builder.setTitle("登录已失效，请重新登录");
                builder.setMessage("");
            }
            else if ("TokenError0002".equals(errorCode)) {
                builder.setTitle("您的账号在其他设备登录");
                builder.setMessage("请检查账号安全");
            }
            else {
                builder.setTitle(dialogHelper.getTitle());
                builder.setMessage(dialogHelper.getMessage());
            }

            builder.setdialogMessageSize(dialogHelper.getSize());
            // The model's colour value is treated as a colour resource id and resolved through the
            // Context's resources, so it must name a valid resource, or the lookup throws and the
            // catch below drops the dialog.
            builder.setdialogMessageColour(dialogHelper.getContext().getResources().getColor(dialogHelper.getColor()));
            builder.setNoVisibility(bNoShow);

            builder.show();
        }catch (Exception e){
            Log.i("Exception", e.toString());
        }
    }

    /**
     * Tips提示
     */
    public static void tipsDialog(DialogModel dialogHelper, PopupAlertDialog.onYesOnclickListener listener) {
        setDialog(dialogHelper,false,listener,null);
    }

    public static void tipsDialog(DialogModel dialogHelper, PopupAlertDialog.onYesOnclickListener listener, DialogInterface.OnKeyListener OnKeyListener) {
        setDialog(dialogHelper,OnKeyListener,false,listener,null);
    }

    /**
     * Alert 警告提示
     */
    public static void alertsDialog(DialogModel dialogHelper, PopupAlertDialog.onYesOnclickListener listener) {
        setDialog(dialogHelper,true,listener,null);
    }

    public static void alertsDialog(DialogModel dialogHelper, PopupAlertDialog.onYesOnclickListener listener, DialogInterface.OnKeyListener   OnKeyListener) {
        setDialog(dialogHelper,OnKeyListener,true,listener,null);
    }

    public interface DialogClickListener{
        void onAddOrganizationClick();
        void onCreateOrganizationClick();
        void onCancelClick();
    }

    public static void showGuideDialog(Context context, DialogClickListener onclickListener) {
        //解析自定义布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_guide, null);
        //两个参数分别为上下文和自定义样式
        Dialog guideDialog = new AlertDialog.Builder(context, R.style.dialog_transparent).create();
        guideDialog.setCanceledOnTouchOutside(false);
        guideDialog.setCancelable(false);
        // show must come before setContentView, because AlertDialog builds its own content on
        // first show and would replace a view set earlier.
        guideDialog.show();
        guideDialog.setContentView(view);

        Window dialogWindow = guideDialog.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the input method appear over this dialog window.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // These edits change the window's attributes object in place; the setLayout and setGravity
        // calls below apply that same object, which carries the alpha, dim and offset changes with
        // it.
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.alpha = 1f; //设置透明度
        attributes.dimAmount = 0.5f; //设置dialog的背景遮罩为半透明

        int height = getNavigationBarHeight(context);
        // The offset equals the navigation bar height, or 0 when no bar is detected.
        attributes.y = height;

        dialogWindow.setLayout (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);

        TextView tvAddOrganization = (TextView) view.findViewById(R.id.tv_guide_add_organization);
        tvAddOrganization.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                guideDialog.dismiss();
                if (onclickListener != null) {
                    onclickListener.onAddOrganizationClick();
                }
            }
        });

        TextView tv_create_organization = (TextView)view.findViewById(R.id.tv_guide_create_organization);
        tv_create_organization.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                guideDialog.dismiss();
                if (onclickListener != null) {
                    onclickListener.onCreateOrganizationClick();
                }
            }
        });

        TextView tv_cancel = (TextView)view.findViewById(R.id.tv_guide_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideDialog.dismiss();
                if (onclickListener != null) {
                    onclickListener.onCancelClick();
                }
            }
        });
    }

    /**
     * Returns the framework navigation_bar_height dimension in pixels, or 0 when no bar is
     * detected or the resource lookup returns id 0.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        if (checkDeviceHasNavigationBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * 检查是否存在虚拟按键栏
     */
    private static boolean checkDeviceHasNavigationBar(Context context) {
        // Starts from the framework config_showNavigationBar flag, which stays false if that
        // resource is absent. The qemu.hw.mainkeys system property can then override it: "1"
        // forces false, "0" forces true, and any other value keeps the config result.
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is not public API, so it is reached through reflection; any failure
            // is swallowed and the config value stands.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }
}
