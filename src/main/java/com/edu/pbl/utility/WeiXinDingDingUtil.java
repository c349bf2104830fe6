/*
 * Picks the WeChat or DingTalk app id string for the student or teacher package name, returning an
 * empty string for any other package.
 */
package com.edu.pbl.utility;

public class WeiXinDingDingUtil {

    public static String getWeiXinId(String packageName) {
        String wxAppId;
        // A switch on a String throws NullPointerException when packageName is null, in this
        // method and in getDingId.
        switch (packageName) {
            case "com.edu.pblstudent":
                wxAppId = "WEIXIN_APP_ID_STUDENT";
                break;
            case "com.edu.pblteacher":
                wxAppId = "WEIXIN_APP_ID_TEACHER";
                break;
            default:
                wxAppId = "";
        }
        return wxAppId;
    }

    public static String getDingId(String packageName) {
        String dingId;
        switch (packageName) {
            case "com.edu.pblstudent":
                dingId = "DINGTALK_APP_ID_STUDENT";
                break;
            case "com.edu.pblteacher":
                dingId = "DINGTALK_APP_ID_TEACHER";
                break;
            // An empty result means the package is not one of the two known ones; callers need to
            // check for it before use.
            default:
                dingId = "";
        }
        return dingId;
    }
}
