package com.edu.pbl.database.bean;

/**
 * One chat message row of the local database, for the owner (the signed-in employee) it was stored
 * for. Rows are written when a message is sent from this device and when fetched messages are
 * merged in (see DBManager).
 */
public class MessageBean {

    /**
     * Local row id (SocketActivity only); 0 for a bean not read from the table.
     */
    private int id;
    /**
     * The chat server's message id; 0 for a row sent from this device and not fetched back yet.
     */
    private int serverMessId;
    /**
     * UUID the sender gave the message; recall and the merge of own messages go by it.
     */
    private String senderMessId;
    private String senderId;
    private String roomId;
    /**
     * 0 text, 1 image, 2 audio, 3 file, 99 system.
     */
    private int type;
    private String content;
    /**
     * Server file id of an image, audio or file message.
     */
    private String fileUri;
    private String localFilePath;
    private String noteExt;
    /**
     * Audio length in seconds.
     */
    private int noteLength;
    private String noteName;
    /**
     * File size in KB.
     */
    private int noteSize;
    /**
     * Base64 thumbnail of an image message.
     */
    private String noteThumb;
    /**
     * Comma-separated employee ids the message @-mentions.
     */
    private String remindUserIds;
    private String replyee;
    private String remark;
    /**
     * 0 unread, 1 read.
     */
    private int readStatus;
    /**
     * "" sending text, "0" text sent, "1" failed, "2" file uploading, "3" file sent.
     */
    private String sentStatus;
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    private String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getServerMessId() {
        return serverMessId;
    }

    public void setServerMessId(int serverMessId) {
        this.serverMessId = serverMessId;
    }

    public String getSenderMessId() {
        return senderMessId;
    }

    public void setSenderMessId(String senderMessId) {
        this.senderMessId = senderMessId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getNoteExt() {
        return noteExt;
    }

    public void setNoteExt(String noteExt) {
        this.noteExt = noteExt;
    }

    public int getNoteLength() {
        return noteLength;
    }

    public void setNoteLength(int noteLength) {
        this.noteLength = noteLength;
    }

    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public int getNoteSize() {
        return noteSize;
    }

    public void setNoteSize(int noteSize) {
        this.noteSize = noteSize;
    }

    public String getNoteThumb() {
        return noteThumb;
    }

    public void setNoteThumb(String noteThumb) {
        this.noteThumb = noteThumb;
    }

    public String getRemindUserIds() {
        return remindUserIds;
    }

    public void setRemindUserIds(String remindUserIds) {
        this.remindUserIds = remindUserIds;
    }

    public String getReplyee() {
        return replyee;
    }

    public void setReplyee(String replyee) {
        this.replyee = replyee;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public String getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(String sentStatus) {
        this.sentStatus = sentStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
