package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

/**
 * Voice clip chat message. length is the clip length in seconds, url the server file id, filename
 * the local file name under the chat voice folder, and comment the transcript sent with the clip.
 */
public class AudioMessage extends Message {
    private int length;
    private String url;
    private String comment;
    private String filename;

    public AudioMessage(int gravity, int type, String userName, String userId, String avatarVersion, String employeeId, String sentStatus) {
        super(gravity, type, userName, userId, avatarVersion, employeeId, sentStatus);
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
