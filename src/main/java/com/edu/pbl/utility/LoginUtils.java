/*
 * Keeps the signed-in user's profile in SharedPreferencesUtils, and treats a non-empty stored
 * token as the logged-in state. saveUserInfo writes each field of a User, turning null text into
 * an empty string. Logout clears the store but restores a fixed set of values so they survive
 * sign-out, then opens the login screen and calls finishAllActivity.
 */
package com.edu.pbl.utility;

import android.content.Context;
import android.text.TextUtils;

import com.edu.pbl.common.User;
import com.edu.pbl.config.AppManager;
import com.edu.pbl.ui.login.LoginActivity;

public class LoginUtils {
    /**
     * A missing token is saved as an empty string by saveUserInfo, so it counts the same as no
     * token and this returns false.
     */
    public static boolean isLogined() {
        return !TextUtils.isEmpty(SharedPreferencesUtils.getToken());
    }

    public static void saveUserInfo(User user) {
        // A null user leaves every stored field as it was; nothing is cleared.
        if (user == null) return;
        SharedPreferencesUtils.saveToken(getNullText(user.getToken()));
        SharedPreferencesUtils.saveName(getNullText(user.getName()));
        SharedPreferencesUtils.saveTelephone(getNullText(user.getPhone()));
        SharedPreferencesUtils.saveEmployeeId(getNullText(user.getEmployeeId()));
        SharedPreferencesUtils.saveGender(user.getGender());
        SharedPreferencesUtils.saveDepartment(getNullText(user.getDepartment()));
        SharedPreferencesUtils.saveEmail(getNullText(user.getEmail()));
        SharedPreferencesUtils.saveRole(user.getRole());
        //用户密码
        SharedPreferencesUtils.savePassword(getNullText(user.getPassword()));
        SharedPreferencesUtils.saveUUID(getNullText(user.getUserUUID()));
        //图片地址
        SharedPreferencesUtils.saveImageurl(getNullText(user.getImageUrl()));
    }

    public static void Logout(Context context) {
        // These reads must happen before clear wipes the store. Only the values read here are
        // restored, so the token stays empty and isLogined turns false.
        String telephone = SharedPreferencesUtils.getTelephone();

        String employeeId = SharedPreferencesUtils.getEmployeeId();
        String version = SharedPreferencesUtils.getVersion();
        boolean first = SharedPreferencesUtils.getFirst();
        String userName = SharedPreferencesUtils.getUserName();

        boolean isAgreeLicense = SharedPreferencesUtils.isAgreeLicense();

        SharedPreferencesUtils.clear();
        SharedPreferencesUtils.saveTelephone(telephone);

        SharedPreferencesUtils.saveEmployeeId(employeeId);
        SharedPreferencesUtils.saveVersion(version);
        SharedPreferencesUtils.saveFirst(first);
        SharedPreferencesUtils.saveUserName(userName);
        SharedPreferencesUtils.saveAgreeLicense(isAgreeLicense);
        LoginActivity.start(context);
        AppManager.getAppManager().finishAllActivity();
    }


    /**
     * TextUtils.isEmpty is true for both null and an empty string, so either gives an empty string
     * and any other text comes back unchanged.
     */
    public static String getNullText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            return text;
        }
    }
}
