/*
 * Forwards video playback requests by video id, for a play authorization or a play URL, to the
 * WebAPIUtil instance of the given Context.
 */
package com.edu.pbl.utility;

import android.content.Context;

public class VideoUtil {
    public static void getVideoPlayAuth(Context context, String mVideoID, IWebAPIResponse response) {
        WebAPIUtil.getInstance(context).getVideoPlayAuth(mVideoID, response);
    }

    public static void getVideoPlayUrl(Context context, String mVideoID, IWebAPIResponse response) {
        WebAPIUtil.getInstance(context).getVideoPlayUrl(mVideoID, response);
    }
}
