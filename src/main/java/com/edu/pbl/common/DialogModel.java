package com.edu.pbl.common;

import android.content.Context;

import com.edu.pbl.R;

/**
 * What PromptUtil needs to build a PopupAlertDialog: context, optional server message code
 * (TokenError0001 / TokenError0002 log out on "yes"), title, message, button labels, and the
 * message text size (sp) and colour.
 *
 * color is a colour resource id, not a colour value: PromptUtil resolves it with getColor. The
 * short forms default to size 14, R.color.warmGrey and an empty "no" label (PromptUtil shows
 * "取消" for an empty one).
 */
public class DialogModel {

    private static final int DEFAULT_SIZE = 14;
    private static final int DEFAULT_COLOR = R.color.warmGrey;

    private Context context;
    private String msgCode;
    private String title;
    private String message;
    private String yesStr;
    private String noStr;
    private int size;
    private int color;

    public DialogModel(Context context, String title, String message, String yesStr) {
        this(context, null, title, message, yesStr, "", DEFAULT_SIZE, DEFAULT_COLOR);
    }

    public DialogModel(Context context, String msgCode, String title, String message, String yesStr) {
        this(context, msgCode, title, message, yesStr, "", DEFAULT_SIZE, DEFAULT_COLOR);
    }

    public DialogModel(Context context, String title, String message, String yesStr, String noStr,
                       int size, int color) {
        this(context, null, title, message, yesStr, noStr, size, color);
    }

    public DialogModel(Context context, String msgCode, String title, String message, String yesStr,
                       String noStr, int size, int color) {
        this.context = context;
        this.msgCode = msgCode;
        this.title = title;
        this.message = message;
        this.yesStr = yesStr;
        this.noStr = noStr;
        this.size = size;
        this.color = color;
    }

    public Context getContext() {
        return context;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getYesStr() {
        return yesStr;
    }

    public String getNoStr() {
        return noStr;
    }

    public int getSize() {
        return size;
    }

    public int getColor() {
        return color;
    }
}
