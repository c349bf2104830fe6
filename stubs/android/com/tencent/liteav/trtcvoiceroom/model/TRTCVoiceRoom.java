// Stand-in for the Tencent TRTC voice-room module class
// com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom.
// Not the real module: it was not part of the sources and no artifact is served for it. There is
// no audio service: the instance (TRTCVoiceRoomImpl) keeps the state it was given and answers the
// callbacks. Members: the ones the app's start, login and profile screens call (sharedInstance,
// login, setSelfProfile).
package com.tencent.liteav.trtcvoiceroom.model;

import android.content.Context;

import com.tencent.liteav.trtcvoiceroom.model.impl.TRTCVoiceRoomImpl;

public abstract class TRTCVoiceRoom {

    public static synchronized TRTCVoiceRoom sharedInstance(Context context) {
        return TRTCVoiceRoomImpl.sharedInstance(context);
    }

    public abstract void login(int sdkAppId, String userId, String userSig,
                               TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void setSelfProfile(String userName, String avatarURL,
                                        TRTCVoiceRoomCallback.ActionCallback callback);
}
