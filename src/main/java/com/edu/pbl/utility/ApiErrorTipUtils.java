/*
 * Shows an API error as a tip dialog. The three shorter overloads fill in the default button label
 * "请重试", a null listener, or both, and forward to the four-argument form, which reads the error
 * JSON and builds the DialogModel.
 */
package com.edu.pbl.utility;

import android.content.Context;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.PopupAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiErrorTipUtils {
    public static void apiErrorTipDialog(Context context, JSONObject errObj) throws JSONException {
        apiErrorTipDialog(context, errObj, "请重试", null);
    }

    public static void apiErrorTipDialog(Context context, JSONObject errObj, PopupAlertDialog.onYesOnclickListener listener) throws JSONException {
        apiErrorTipDialog(context, errObj, "请重试", listener);
    }

    public static void apiErrorTipDialog(Context context, JSONObject errObj, String yesName) throws JSONException {
        apiErrorTipDialog(context, errObj, yesName, null);
    }

    public static void apiErrorTipDialog(Context context, JSONObject errObj, String yesName, PopupAlertDialog.onYesOnclickListener listener) throws JSONException {
        // message is required, and getString throws JSONException when it is missing; messageCode
        // is optional and stays null when absent, so {"message":"x"} produces a dialog whose
        // second DialogModel argument is null.
        String message = errObj.getString("message");
        String messageCode = null;
        if (errObj.has("messageCode")) {
            messageCode = errObj.getString("messageCode");
        }
        PromptUtil.tipsDialog(new DialogModel(context,
                messageCode,
                message,
                yesName,
                "好",
                "", 14, R.color.warmGrey), listener);
    }
}
