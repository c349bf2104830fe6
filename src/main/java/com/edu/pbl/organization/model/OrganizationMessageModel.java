package com.edu.pbl.organization.model;

import java.io.Serializable;

/**
 * One entry of the organization message list (an application or invitation and its state), built
 * from the server's log record. All values are kept as the strings the server sends. Serializable
 * because the detail screens receive it as the "model" extra.
 */
public class OrganizationMessageModel implements Serializable {

    private String logUuid;
    private String logType;
    private String subSystemUuid;
    private String userUuid;
    private String userName;
    private String imageUrl;
    private String note;
    /**
     * "0" unread, "1" read.
     */
    private String isRead;
    private String isDelete;
    private String applyStatus;
    private String timestamp;

    public OrganizationMessageModel(String logUuid, String logType, String subSystemUuid, String userUuid,
                                    String userName, String imageUrl, String note, String isRead,
                                    String isDelete, String applyStatus, String timestamp) {
        this.logUuid = logUuid;
        this.logType = logType;
        this.subSystemUuid = subSystemUuid;
        this.userUuid = userUuid;
        this.userName = userName;
        this.imageUrl = imageUrl;
        this.note = note;
        this.isRead = isRead;
        this.isDelete = isDelete;
        this.applyStatus = applyStatus;
        this.timestamp = timestamp;
    }

    public String getLogUuid() {
        return logUuid;
    }

    public String getLogType() {
        return logType;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public String getUserName() {
        return userName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNote() {
        return note;
    }

    public String getIsRead() {
        return isRead;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
