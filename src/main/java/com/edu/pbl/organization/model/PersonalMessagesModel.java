/*
 * Holds one personal message shown to a user: title, content, read flag, the organization it
 * concerns, the event that produced it and its creation time. All values are kept as strings
 * exactly as supplied, with no parsing or validation.
 */
package com.edu.pbl.organization.model;

public class PersonalMessagesModel {
    // 消息Id
    private String messageId;
    // 组织类型，一级组织
    private String type;
    // 消息主题
    private String messageTitle;
    // 消息内容
    private String messageContent;
    // 是否已读
    private String isReaded;
    // 组织Id
    private String organizationUuid;
    // 组织图片
    private String organizationImgUrl;
    // 事件（例：SAVE_PUSH_MESSAGE，用户申请加入时的消息推送）
    private String event;
    // 创建时间
    private String createdDatetime;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * The parameters start with type and then messageId, unlike the field order; because both are
     * strings, swapping the first two arguments still compiles. organizationImgUrl is not among
     * the parameters and stays null until setOrganizationImgUrl is called.
     */
    public PersonalMessagesModel(String type, String messageId, String messageTitle, String messageContent, String isReaded,
                                 String organizationUuid, String event, String createdDatetime) {
        this.type = type;
        this.messageId = messageId;
        this.messageTitle = messageTitle;
        this.messageContent = messageContent;
        this.isReaded = isReaded;
        this.organizationUuid = organizationUuid;
        this.event = event;
        this.createdDatetime = createdDatetime;
    }

    /**
     * Leaves every field null, for callers that fill the message through setters.
     */
    public PersonalMessagesModel() {
    }

    public String getOrganizationUuid() {
        return organizationUuid;
    }

    public void setOrganizationUuid(String organizationUuid) {
        this.organizationUuid = organizationUuid;
    }

    public String getOrganizationImgUrl() {
        return organizationImgUrl;
    }

    public void setOrganizationImgUrl(String organizationImgUrl) {
        this.organizationImgUrl = organizationImgUrl;
    }

    /**
     * Read state is a string, not a boolean; this class defines no values for it, so callers must
     * agree on the encoding.
     */
    public String getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(String isReaded) {
        this.isReaded = isReaded;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }


    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
