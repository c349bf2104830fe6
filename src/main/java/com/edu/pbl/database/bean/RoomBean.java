package com.edu.pbl.database.bean;

/**
 * The room table row: the last tagging fetched for a chat room, per owner.
 */
public class RoomBean {

    private String roomId;
    /**
     * Cursor of the last fetched batch of this room; the next fetch starts after it.
     */
    private String tagging;
    private String ownerId;
    private String createTime;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getTagging() {
        return tagging;
    }

    public void setTagging(String tagging) {
        this.tagging = tagging;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
