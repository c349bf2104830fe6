/*
 * Keeps one shared, lazily created voice room time string and reports each set call to a single
 * listener.
 */
package com.edu.pbl.ui.voiceroom.anchor;

public class VoiceRoomTime {
    /**
     * Returned by getRoomTime until setRoomTime is first called.
     */
    private String voiceRoomTime = "00:00";
    private static VoiceRoomTime statrInstance;

    public static VoiceRoomTime getInstance() {
        if (statrInstance == null) {
            statrInstance = new VoiceRoomTime();
        }
        return statrInstance;
    }

    private BroadListener broadListener;

    public interface BroadListener {
        void Listener(String mIsRoomOpen);
    }

    public void setBroadListener(BroadListener broadListener) {
        this.broadListener = broadListener;
    }

    public String getRoomTime() {
        return voiceRoomTime;
    }

    public void setRoomTime(String roomOpen) {
        // Stored first, so getRoomTime matches inside the callback, which gets the same new
        // string.
        voiceRoomTime = roomOpen;
        if (broadListener != null){
            broadListener.Listener(roomOpen);
        }
    }
}
