// Stand-in for the UMeng common SDK (com.umeng.commonsdk.UMConfigure).
// Not the real SDK: no artifact is served for it. It sends no statistics; it only records what it
// was given. Members: the ones the app calls (init, setProcessEvent, DEVICE_TYPE_PHONE).
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    /** Recorded: the arguments of the last init call. */
    public static volatile boolean initialized;
    public static volatile String appKey;
    public static volatile String channel;
    public static volatile int deviceType;
    public static volatile String pushSecret;
    /** Recorded: the last setProcessEvent value. */
    public static volatile boolean processEvent;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
        UMConfigure.initialized = true;
    }

    public static void setProcessEvent(boolean processEvent) {
        UMConfigure.processEvent = processEvent;
    }
}
