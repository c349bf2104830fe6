/*
 * A chat message carrying a reminder: the ids of the users reminded, the message content, the
 * reminder text, the replyee and the sender's name, all set after construction.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

public class RemindMessage extends Message {

    private String[] remindUserIds;
    private String content;
    private String remindContent;
    private String replyee;

    private String senderName;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * Sets only the base fields; the reminder fields stay null until their setters run.
     */
    public RemindMessage(int gravity, int type, String userName, String userId, String avatarVersion, String employeeId, String sentStatus) {
        super(gravity, type, userName, userId, avatarVersion, employeeId, sentStatus);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }

    public String getReplyee() {
        return replyee;
    }

    public void setReplyee(String replyee) {
        this.replyee = replyee;
    }

    public String[] getRemindUserIds() {
        return remindUserIds;
    }

    public void setRemindUserIds(String[] remindUserIds) {
        // Keeps the caller's array by reference, so later changes to it show here.
        this.remindUserIds = remindUserIds;
    }
}
