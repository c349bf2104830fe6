package com.edu.pbl.common;

/**
 * Metadata of one chat message. sendNewMessage and sendFileMessage serialize it with Gson into the
 * Message-Comment header (as Base64), so the field names are the JSON keys the chat server reads:
 * {type, roomId, replyee, senderMessId, remindUserIds, comment, notes}. The message text or file
 * travels in the request body, not here.
 */
public class SendMessage {

    /**
     * 0 text, 1 image, 2 audio, 3 file.
     */
    private int type;
    private String roomId;
    /**
     * For a reply, "name:quoted text" of the message replied to; otherwise "".
     */
    private String replyee;
    /**
     * Client-made message ID, used to match the server's answer to the local row.
     */
    private String senderMessId;
    private String[] remindUserIds;
    /**
     * Extra text; for audio the transcript, otherwise usually "".
     */
    private String comment;
    private Notes notes;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getReplyee() {
        return replyee;
    }

    public void setReplyee(String replyee) {
        this.replyee = replyee;
    }

    public void setSenderMessId(String senderMessId) {
        this.senderMessId = senderMessId;
    }

    public String[] getRemindUserIds() {
        return remindUserIds;
    }

    public void setRemindUserIds(String[] remindUserIds) {
        this.remindUserIds = remindUserIds;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setNotes(Notes notes) {
        this.notes = notes;
    }
}
