// Stand-in for the Tencent TRTC voice-room module class
// com.tencent.liteav.trtcvoiceroom.ui.base.VoiceRoomSeatEntity (one seat of a voice room).
// Not the real module: it was not part of the sources and no artifact is served for it.
// Members: the fields the app uses.
package com.tencent.liteav.trtcvoiceroom.ui.base;

public class VoiceRoomSeatEntity {
    public boolean isUsed;
    public String userId;
}
