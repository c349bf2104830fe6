// Stand-in for the Tencent TRTC voice-room module class
// com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomDef (its data holders).
// Not the real module: it was not part of the sources and no artifact is served for it.
// Members: the fields the app sets or reads (RoomParam, SeatInfo, UserInfo).
package com.tencent.liteav.trtcvoiceroom.model;

public class TRTCVoiceRoomDef {

    public static class RoomParam {
        public String roomName;
        public String coverUrl;
        /** Whether taking a seat needs the owner's consent. */
        public boolean needRequest;
        /** Number of seats, the owner's seat 0 included. */
        public int seatCount;
    }

    public static class SeatInfo {
        public static final int STATUS_UNUSED = 0;
        public static final int STATUS_USED = 1;

        public int status;
        public String userId;
    }

    public static class UserInfo {
        public String userId;
        public String userName;
        public String userAvatar;
    }
}
