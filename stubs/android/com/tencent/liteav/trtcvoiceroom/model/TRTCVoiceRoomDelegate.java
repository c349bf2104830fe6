// Stand-in for the Tencent TRTC voice-room module interface
// com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomDelegate.
// Not the real module: it was not part of the sources and no artifact is served for it.
// Members: the events the app's voice-room screens handle (onSeatListChange,
// onReceiveNewInvitation, onRoomDestroy).
package com.tencent.liteav.trtcvoiceroom.model;

import java.util.List;

public interface TRTCVoiceRoomDelegate {

    /** The seats of the room now, seat 0 (the owner's) first. */
    void onSeatListChange(List<TRTCVoiceRoomDef.SeatInfo> seatInfoList);

    /** An invitation to this user, e.g. cmd "pickSeat" with the seat number as content. */
    void onReceiveNewInvitation(String id, String inviter, String cmd, String content);

    /** The room this device is in was destroyed by its owner. */
    void onRoomDestroy(String roomId);
}
