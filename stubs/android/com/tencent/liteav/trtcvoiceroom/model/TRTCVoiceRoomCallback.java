// Stand-in for the Tencent TRTC voice-room module class
// com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback.
// Not the real module: it was not part of the sources and no artifact is served for it.
// Members: the ones the app uses (ActionCallback, UserListCallback).
package com.tencent.liteav.trtcvoiceroom.model;

import java.util.List;

public class TRTCVoiceRoomCallback {

    /** code 0 is success; msg describes the result. */
    public interface ActionCallback {
        void onCallback(int code, String msg);
    }

    public interface UserListCallback {
        void onCallback(int code, String msg, List<TRTCVoiceRoomDef.UserInfo> list);
    }
}
