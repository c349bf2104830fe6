// Stand-in for the Tencent TRTC voice-room module class
// com.tencent.liteav.trtcvoiceroom.model.impl.trtc.VoiceRoomTRTCService (the app's modified copy,
// which has a static claer()). Not the real module: it was not part of the sources and no artifact
// is served for it. It holds no audio state, so claer only records the call.
// Members: the one the app calls so far (claer).
package com.tencent.liteav.trtcvoiceroom.model.impl.trtc;

public class VoiceRoomTRTCService {

    /** Recorded: how many times claer was called. */
    public static volatile int clearCount;

    /** Drops the service's state when the signed-in user changes. */
    public static synchronized void claer() {
        clearCount++;
    }
}
