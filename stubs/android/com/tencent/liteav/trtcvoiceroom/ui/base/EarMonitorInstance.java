// Stand-in for the Tencent TRTC voice-room module class
// com.tencent.liteav.trtcvoiceroom.ui.base.EarMonitorInstance (whether ear monitoring is on).
// Not the real module: it was not part of the sources and no artifact is served for it. It keeps
// the flag in memory. Members: the ones the app calls (getInstance, ismEarMonitorOpen,
// updateEarMonitorState).
package com.tencent.liteav.trtcvoiceroom.ui.base;

public class EarMonitorInstance {

    private static EarMonitorInstance sInstance;
    private boolean mEarMonitorOpen;

    public static synchronized EarMonitorInstance getInstance() {
        if (sInstance == null) {
            sInstance = new EarMonitorInstance();
        }
        return sInstance;
    }

    public boolean ismEarMonitorOpen() {
        return mEarMonitorOpen;
    }

    public void updateEarMonitorState(boolean open) {
        mEarMonitorOpen = open;
    }
}
