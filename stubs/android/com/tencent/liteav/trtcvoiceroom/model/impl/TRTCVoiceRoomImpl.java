// Stand-in for the Tencent TRTC voice-room module class
// com.tencent.liteav.trtcvoiceroom.model.impl.TRTCVoiceRoomImpl (the app's modified copy, which
// has a static claer()). Not the real module: it was not part of the sources and no artifact is
// served for it. There is no audio and no network: it keeps the login and profile it was given and,
// for the whole process, the rooms (owner, seats, users in the room) and the invitations, and it
// answers every callback at once (code 0 on success, -1 with a reason otherwise). Every instance
// signed in in this process is a device of its user (claer starts a new one for the next user,
// the old one stays signed in): the delegates of all devices in a room hear of its seat changes
// and of its end, and the delegates of the invitee's devices hear of an invitation, as the service
// tells every member. Members: the ones the app calls (sharedInstance, claer and the TRTCVoiceRoom methods).
package com.tencent.liteav.trtcvoiceroom.model.impl;

import android.content.Context;

import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomDef;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TRTCVoiceRoomImpl extends TRTCVoiceRoom {

    private static final int DEFAULT_SEAT_COUNT = 4;

    private static TRTCVoiceRoomImpl sInstance;

    /** The rooms of this process by room id, kept across sign-ins. */
    private static final Map<Integer, Room> ROOMS = new HashMap<>();
    private static final Map<String, Invitation> INVITATIONS = new HashMap<>();
    /** The signed-in instances (devices) of this process. */
    private static final List<TRTCVoiceRoomImpl> DEVICES = new ArrayList<>();

    /** Recorded state. */
    public int sdkAppId;
    public String userId;
    public String userSig;
    public String userName;
    public String userAvatar;
    public boolean isLogin;
    public boolean earMonitorEnable;
    public boolean localAudioMuted;

    private TRTCVoiceRoomDelegate delegate;
    private int currentRoomId = -1;

    private static final class Room {
        int id;
        String ownerId;
        String name;
        TRTCVoiceRoomDef.SeatInfo[] seats;
        final LinkedHashMap<String, TRTCVoiceRoomDef.UserInfo> users = new LinkedHashMap<>();
    }

    private static final class Invitation {
        String inviter;
        String invitee;
    }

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
    public void setDelegate(TRTCVoiceRoomDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void login(int sdkAppId, String userId, String userSig,
                      TRTCVoiceRoomCallback.ActionCallback callback) {
        // Only checks that userId and userSig are non-empty, so any non-empty userSig signs in; in
        // the real module, login goes through the IM service, which rejects a userSig it cannot
        // verify.
        if (userId == null || userId.isEmpty() || userSig == null || userSig.isEmpty()) {
            isLogin = false;
            answer(callback, -1, "userId or userSig is empty");
            return;
        }
        this.sdkAppId = sdkAppId;
        this.userId = userId;
        this.userSig = userSig;
        this.isLogin = true;
        synchronized (ROOMS) {
            if (!DEVICES.contains(this)) {
                DEVICES.add(this);
            }
        }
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

    @Override
    public void createRoom(int roomId, TRTCVoiceRoomDef.RoomParam roomParam,
                           TRTCVoiceRoomCallback.ActionCallback callback) {
        Room room;
        synchronized (ROOMS) {
            if (!isLogin) {
                answer(callback, -1, "not logged in");
                return;
            }
            room = ROOMS.get(roomId);
            if (room != null && !userId.equals(room.ownerId)) {
                answer(callback, -1, "room " + roomId + " already exists");
                return;
            }
            if (room == null) {
                room = new Room();
                room.id = roomId;
                room.ownerId = userId;
                room.name = roomParam == null ? null : roomParam.roomName;
                int count = roomParam == null || roomParam.seatCount <= 0 ? DEFAULT_SEAT_COUNT : roomParam.seatCount;
                room.seats = new TRTCVoiceRoomDef.SeatInfo[count];
                for (int i = 0; i < count; i++) {
                    room.seats[i] = new TRTCVoiceRoomDef.SeatInfo();
                }
                ROOMS.put(roomId, room);
            }
            room.users.put(userId, self());
            currentRoomId = roomId;
        }
        answer(callback, 0, "create room success");
        notifySeats(room);
    }

    @Override
    public void destroyRoom(TRTCVoiceRoomCallback.ActionCallback callback) {
        Room room;
        synchronized (ROOMS) {
            room = ROOMS.get(currentRoomId);
            if (room == null || !room.ownerId.equals(userId)) {
                answer(callback, -1, "not the owner of a room");
                return;
            }
            ROOMS.remove(room.id);
            currentRoomId = -1;
        }
        answer(callback, 0, "destroy room success");
        for (TRTCVoiceRoomImpl device : devices()) {
            if (device.currentRoomId == room.id) {
                device.currentRoomId = -1;
                if (device.delegate != null) {
                    device.delegate.onRoomDestroy(String.valueOf(room.id));
                }
            }
        }
    }

    @Override
    public void enterRoom(int roomId, TRTCVoiceRoomCallback.ActionCallback callback) {
        Room room;
        synchronized (ROOMS) {
            if (!isLogin) {
                answer(callback, -1, "not logged in");
                return;
            }
            room = ROOMS.get(roomId);
            if (room == null) {
                answer(callback, -1, "room " + roomId + " does not exist");
                return;
            }
            room.users.put(userId, self());
            currentRoomId = roomId;
        }
        answer(callback, 0, "enter room success");
        notifySeats(room);
    }

    @Override
    public void exitRoom(TRTCVoiceRoomCallback.ActionCallback callback) {
        Room room;
        synchronized (ROOMS) {
            room = ROOMS.get(currentRoomId);
            if (room == null) {
                currentRoomId = -1;
                answer(callback, -1, "not in a room");
                return;
            }
            freeSeatOf(room, userId);
            room.users.remove(userId);
            currentRoomId = -1;
        }
        answer(callback, 0, "exit room success");
        notifySeats(room);
    }

    @Override
    public void getUserInfoList(List<String> userIdList, TRTCVoiceRoomCallback.UserListCallback callback) {
        List<TRTCVoiceRoomDef.UserInfo> list = new ArrayList<>();
        synchronized (ROOMS) {
            Room room = ROOMS.get(currentRoomId);
            if (room == null) {
                if (callback != null) {
                    callback.onCallback(-1, "not in a room", list);
                }
                return;
            }
            for (TRTCVoiceRoomDef.UserInfo info : room.users.values()) {
                if (userIdList == null || userIdList.contains(info.userId)) {
                    list.add(info);
                }
            }
        }
        if (callback != null) {
            callback.onCallback(0, "success", list);
        }
    }

    @Override
    public void enterSeat(int seatIndex, TRTCVoiceRoomCallback.ActionCallback callback) {
        Room room;
        synchronized (ROOMS) {
            room = ROOMS.get(currentRoomId);
            if (room == null) {
                answer(callback, -1, "not in a room");
                return;
            }
            if (seatIndex < 0 || seatIndex >= room.seats.length) {
                answer(callback, -1, "no seat " + seatIndex);
                return;
            }
            TRTCVoiceRoomDef.SeatInfo seat = room.seats[seatIndex];
            if (seat.status == TRTCVoiceRoomDef.SeatInfo.STATUS_USED) {
                answer(callback, userId.equals(seat.userId) ? 0 : -1,
                        userId.equals(seat.userId) ? "already on this seat" : "seat " + seatIndex + " is used");
                return;
            }
            freeSeatOf(room, userId);
            seat.status = TRTCVoiceRoomDef.SeatInfo.STATUS_USED;
            seat.userId = userId;
        }
        answer(callback, 0, "enter seat success");
        notifySeats(room);
    }

    @Override
    public void leaveSeat(TRTCVoiceRoomCallback.ActionCallback callback) {
        Room room;
        synchronized (ROOMS) {
            room = ROOMS.get(currentRoomId);
            if (room == null || !freeSeatOf(room, userId)) {
                answer(callback, -1, "not on a seat");
                return;
            }
        }
        answer(callback, 0, "leave seat success");
        notifySeats(room);
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        // Only records the flag; in the real module this call mutes the local microphone on the
        // TRTC connection.
        localAudioMuted = mute;
    }

    @Override
    public void setVoiceEarMonitorEnable(boolean enable) {
        // Only records the flag; in the real module this turns ear monitoring of the local voice
        // on or off in the TRTC audio engine.
        earMonitorEnable = enable;
    }

    @Override
    public String sendInvitation(String cmd, String inviteeId, String content,
                                 TRTCVoiceRoomCallback.ActionCallback callback) {
        if (!isLogin || inviteeId == null) {
            answer(callback, -1, "cannot invite");
            return null;
        }
        String id = UUID.randomUUID().toString();
        Invitation invitation = new Invitation();
        invitation.inviter = userId;
        invitation.invitee = inviteeId;
        synchronized (ROOMS) {
            INVITATIONS.put(id, invitation);
        }
        answer(callback, 0, "send invitation success");
        for (TRTCVoiceRoomImpl device : devices()) {
            if (inviteeId.equals(device.userId) && device.delegate != null) {
                device.delegate.onReceiveNewInvitation(id, userId, cmd, content);
            }
        }
        return id;
    }

    @Override
    public void rejectInvitation(String id, TRTCVoiceRoomCallback.ActionCallback callback) {
        synchronized (ROOMS) {
            Invitation invitation = id == null ? null : INVITATIONS.get(id);
            if (invitation == null || !invitation.invitee.equals(userId)) {
                answer(callback, -1, "no such invitation");
                return;
            }
            INVITATIONS.remove(id);
        }
        answer(callback, 0, "reject invitation success");
    }

    private TRTCVoiceRoomDef.UserInfo self() {
        TRTCVoiceRoomDef.UserInfo info = new TRTCVoiceRoomDef.UserInfo();
        info.userId = userId;
        info.userName = userName;
        info.userAvatar = userAvatar;
        return info;
    }

    private static boolean freeSeatOf(Room room, String user) {
        boolean freed = false;
        for (TRTCVoiceRoomDef.SeatInfo seat : room.seats) {
            if (user != null && user.equals(seat.userId)) {
                seat.status = TRTCVoiceRoomDef.SeatInfo.STATUS_UNUSED;
                seat.userId = null;
                freed = true;
            }
        }
        return freed;
    }

    private static List<TRTCVoiceRoomImpl> devices() {
        synchronized (ROOMS) {
            return new ArrayList<>(DEVICES);
        }
    }

    /** Tells every device in the room its seats. */
    private static void notifySeats(Room room) {
        for (TRTCVoiceRoomImpl device : devices()) {
            if (device.delegate != null && room.id == device.currentRoomId) {
                device.delegate.onSeatListChange(seats(room));
            }
        }
    }

    private static List<TRTCVoiceRoomDef.SeatInfo> seats(Room room) {
        List<TRTCVoiceRoomDef.SeatInfo> list = new ArrayList<>();
        synchronized (ROOMS) {
            for (TRTCVoiceRoomDef.SeatInfo seat : room.seats) {
                TRTCVoiceRoomDef.SeatInfo copy = new TRTCVoiceRoomDef.SeatInfo();
                copy.status = seat.status;
                copy.userId = seat.userId;
                list.add(copy);
            }
        }
        return list;
    }

    /** Whether a room with this id exists in this process (for VoiceRoomManager). */
    public static boolean roomExists(int roomId) {
        synchronized (ROOMS) {
            return ROOMS.containsKey(roomId);
        }
    }

    private static void answer(TRTCVoiceRoomCallback.ActionCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onCallback(code, msg);
        }
    }
}
