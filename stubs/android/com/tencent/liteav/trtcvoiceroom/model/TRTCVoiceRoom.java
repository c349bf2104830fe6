// Stand-in for the Tencent TRTC voice-room module class
// com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom.
// Not the real module: it was not part of the sources and no artifact is served for it. There is
// no audio service: the instance (TRTCVoiceRoomImpl) keeps the rooms' state (owner, seats, users,
// invitations) and answers every callback. Members: the ones the app calls.
package com.tencent.liteav.trtcvoiceroom.model;

import android.content.Context;

import com.tencent.liteav.trtcvoiceroom.model.impl.TRTCVoiceRoomImpl;

import java.util.List;

public abstract class TRTCVoiceRoom {

    public static synchronized TRTCVoiceRoom sharedInstance(Context context) {
        return TRTCVoiceRoomImpl.sharedInstance(context);
    }

    public abstract void setDelegate(TRTCVoiceRoomDelegate delegate);

    public abstract void login(int sdkAppId, String userId, String userSig,
                               TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void setSelfProfile(String userName, String avatarURL,
                                        TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void createRoom(int roomId, TRTCVoiceRoomDef.RoomParam roomParam,
                                    TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void destroyRoom(TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void enterRoom(int roomId, TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void exitRoom(TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void getUserInfoList(List<String> userIdList,
                                         TRTCVoiceRoomCallback.UserListCallback callback);

    public abstract void enterSeat(int seatIndex, TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void leaveSeat(TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void muteLocalAudio(boolean mute);

    public abstract void setVoiceEarMonitorEnable(boolean enable);

    public abstract String sendInvitation(String cmd, String userId, String content,
                                          TRTCVoiceRoomCallback.ActionCallback callback);

    public abstract void rejectInvitation(String id, TRTCVoiceRoomCallback.ActionCallback callback);
}
