/*
 * Requests the app usage list from the shared WebAPIUtil instance and passes the caller's response
 * callback through.
 */
package com.edu.pbl.utility;

import android.content.Context;

public class AppUsageUtil {
    public static void getUsageList(Context context, final IWebAPIResponse responseInterface) {
        WebAPIUtil.getInstance(context).getAppUsageList(context, responseInterface);
    }
}
