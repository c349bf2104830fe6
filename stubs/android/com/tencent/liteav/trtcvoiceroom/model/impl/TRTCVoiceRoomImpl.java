// Stand-in for the Tencent TRTC voice-room module class
// com.tencent.liteav.trtcvoiceroom.model.impl.TRTCVoiceRoomImpl (the app's modified copy, which
// has a static claer()). Not the real module: it was not part of the sources and no artifact is
// served for it. It keeps the login and profile it was given and answers the callbacks at once,
// with no network. Members: the ones the app calls so far (sharedInstance, login,
// setSelfProfile, claer).
package com.tencent.liteav.trtcvoiceroom.model.impl;

import android.content.Context;

import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback;

public class TRTCVoiceRoomImpl extends TRTCVoiceRoom {

    private static TRTCVoiceRoomImpl sInstance;

    /** Recorded state. */
    public int sdkAppId;
    public String userId;
    public String userSig;
    public String userName;
    public String userAvatar;
    public boolean isLogin;

    private TRTCVoiceRoomImpl() {
    }

    public static synchronized TRTCVoiceRoomImpl sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCVoiceRoomImpl();
        }
        return sInstance;
    }

    /**
     * Drops the instance and with it the signed-in user (called when the user changes).
     */
    public static synchronized void claer() {
        sInstance = null;
    }

    @Override
    public void login(int sdkAppId, String userId, String userSig,
                      TRTCVoiceRoomCallback.ActionCallback callback) {
        if (userId == null || userId.isEmpty() || userSig == null || userSig.isEmpty()) {
            isLogin = false;
            answer(callback, -1, "userId or userSig is empty");
            return;
        }
        this.sdkAppId = sdkAppId;
        this.userId = userId;
        this.userSig = userSig;
        this.isLogin = true;
        answer(callback, 0, "login success");
    }

    @Override
    public void setSelfProfile(String userName, String avatarURL,
                               TRTCVoiceRoomCallback.ActionCallback callback) {
        if (!isLogin) {
            answer(callback, -1, "not logged in");
            return;
        }
        this.userName = userName;
        this.userAvatar = avatarURL;
        answer(callback, 0, "set profile success");
    }

    private static void answer(TRTCVoiceRoomCallback.ActionCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onCallback(code, msg);
        }
    }
}
