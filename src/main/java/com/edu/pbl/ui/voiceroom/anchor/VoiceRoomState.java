/*
 * Keeps one shared, lazily created open/closed flag for the voice room and reports each set call
 * to a single listener.
 */
package com.edu.pbl.ui.voiceroom.anchor;

public class VoiceRoomState {
    private boolean IsRoomOpen = false;
    private static VoiceRoomState statrInstance;

    public static VoiceRoomState getInstance() {
        if (statrInstance == null) {
            statrInstance = new VoiceRoomState();
        }
        return statrInstance;
    }

    private BroadListener broadListener;

    public interface BroadListener {
        void Listener(boolean mIsRoomOpen);
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setBroadListener(BroadListener broadListener) {
        this.broadListener = broadListener;
    }

    public boolean isRoomOpen() {
        return IsRoomOpen;
    }

    public void setRoomOpen(boolean roomOpen) {
        // Stored first, so isRoomOpen matches inside the callback, which fires even for an
        // unchanged value.
        IsRoomOpen = roomOpen;
        if (broadListener != null){
            broadListener.Listener(roomOpen);
        }
    }
}
