// Stand-in for the Tencent TRTC voice-room module class
// com.tencent.liteav.trtcvoiceroom.model.VoiceRoomManager (the room list and IM group lookup of the
// voice-room demo). Not the real module: it was not part of the sources and no artifact is served
// for it. It keeps the room list of this process; getGroupInfo answers with the served
// com.tencent.imsdk V2TIMGroupInfoResult: result code 0 while a voice room with that id exists
// (TRTCVoiceRoom.createRoom until destroyRoom), 10010 ("group does not exist") otherwise.
// Callbacks come at once. Members: the ones the app calls (getInstance, createRoom, destroyRoom,
// getGroupInfo).
package com.tencent.liteav.trtcvoiceroom.model;

import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.liteav.trtcvoiceroom.model.impl.TRTCVoiceRoomImpl;

import java.util.HashSet;
import java.util.Set;

public class VoiceRoomManager {

    /** IM result code for a group that does not exist. */
    public static final int ERR_GROUP_NOT_FOUND = 10010;

    private static VoiceRoomManager sInstance;

    /** Recorded: the room list (ids of rooms created and not destroyed through this manager). */
    private final Set<Integer> roomList = new HashSet<>();

    public interface ActionCallback {
        void onSuccess();

        void onError(int code, String msg);
    }

    public interface GetGroupInfoCallback {
        void onSuccess(V2TIMGroupInfoResult result);

        void onFailed(int code, String msg);
    }

    public static synchronized VoiceRoomManager getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceRoomManager();
        }
        return sInstance;
    }

    public synchronized void createRoom(int roomId, ActionCallback callback) {
        roomList.add(roomId);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void destroyRoom(int roomId, ActionCallback callback) {
        boolean removed;
        synchronized (this) {
            removed = roomList.remove(roomId);
        }
        if (callback == null) {
            return;
        }
        if (removed) {
            callback.onSuccess();
        } else {
            callback.onError(-1, "room " + roomId + " is not in the room list");
        }
    }

    public void getGroupInfo(String roomId, GetGroupInfoCallback callback) {
        int id;
        try {
            id = Integer.parseInt(roomId);
        } catch (NumberFormatException e) {
            callback.onFailed(-1, "invalid group id " + roomId);
            return;
        }
        boolean exists = TRTCVoiceRoomImpl.roomExists(id);
        callback.onSuccess(new GroupInfoResult(exists ? 0 : ERR_GROUP_NOT_FOUND,
                exists ? "" : "group " + roomId + " does not exist"));
    }

    /** The served result class answers from IM internals; this one carries the code given. */
    private static final class GroupInfoResult extends V2TIMGroupInfoResult {
        private final int code;
        private final String message;

        GroupInfoResult(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getResultCode() {
            return code;
        }

        @Override
        public String getResultMessage() {
            return message;
        }
    }
}
