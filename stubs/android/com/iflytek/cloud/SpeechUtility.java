// Stand-in for the iFlytek MSC speech SDK class com.iflytek.cloud.SpeechUtility.
// Not the real SDK: no artifact is served for it. There is no speech service to sign in to, so
// createUtility only records the parameters ("appid=..."). Members: the one the app calls
// (createUtility).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    /** Recorded: the parameters of the last createUtility. */
    public final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
