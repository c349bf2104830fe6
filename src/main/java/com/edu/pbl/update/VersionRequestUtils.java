/*
 * Asks the shared WebAPIUtil instance for the app version, passing along the caller's
 * IWebAPIResponse to receive the reply.
 */
package com.edu.pbl.update;

import android.content.Context;

import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.WebAPIUtil;

public class VersionRequestUtils {
    public static void getAppVersion(final Context context, final IWebAPIResponse responseInterface) {
        WebAPIUtil.getInstance(context).getAppVersion(context, responseInterface);
    }
}
