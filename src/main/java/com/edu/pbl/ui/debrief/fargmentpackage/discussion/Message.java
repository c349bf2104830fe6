/*
 * The base for chat messages, holding gravity, type, sender identity, avatar version and sent
 * status; the text, image, reminder and system messages extend it with their content.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import java.io.Serializable;

/**
 * Every field is an int or a String, so the base state serializes with standard Java
 * serialization.
 */
public class Message implements Serializable {
    private int gravity;
    private int type;
    private String userName;//用户名
    private String userId;//用户ID
    /**
     * Neither constructor sets this, so it stays null until setMessageId is called.
     */
    private String messageId;
    private String avatarVersion;//头像版本
    private String employeeId;
    private String sentStatus;//发送状态

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * The short form leaves userId, avatarVersion, employeeId and sentStatus null.
     */
    public Message(int gravity, int type, String userName) {
        this.gravity = gravity;
        this.type = type;
        this.userName = userName;
    }

    /**
     * The seven-argument form fills every field except messageId, by position, so callers must
     * pass values in exactly this order.
     */
    public Message(int gravity, int type, String userName, String userId, String avatarVersion, String employeeId, String sentStatus) {
        this.gravity = gravity;
        this.type = type;
        this.userName = userName;
        this.userId = userId;
        this.avatarVersion = avatarVersion;
        this.employeeId = employeeId;
        this.sentStatus = sentStatus;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatarVersion() {
        return avatarVersion;
    }

    public void setAvatarVersion(String avatarVersion) {
        this.avatarVersion = avatarVersion;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(String sentStatus) {
        this.sentStatus = sentStatus;
    }
}
