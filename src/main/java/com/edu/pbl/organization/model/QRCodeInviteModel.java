/*
 * Carries the data behind a QR-code invitation to a top-level organization: the organization, the
 * inviting user and their image, a time and an action, all as strings.
 */
package com.edu.pbl.organization.model;

import java.io.Serializable;

/**
 * Only the implicit no-argument constructor exists, so every field is null until its setter runs.
 * Because the class is Serializable and no field is transient, all fields travel with the object.
 */
public class QRCodeInviteModel implements Serializable {

    private String orgTopName;
    private String sponsorUserName;
    private String sponsorUserUuid;
    private String orgTopUuid;
    /**
     * Time is stored as the given text; nothing here parses it or checks an expiry.
     */
    private String time;
    private String action;
    private String userImageUrl;

    public String getOrgTopName() {
        return orgTopName;
    }

    public void setOrgTopName(String orgTopName) {
        this.orgTopName = orgTopName;
    }

    public String getSponsorUserName() {
        return sponsorUserName;
    }

    public void setSponsorUserName(String sponsorUserName) {
        this.sponsorUserName = sponsorUserName;
    }

    public String getSponsorUserUuid() {
        return sponsorUserUuid;
    }

    public void setSponsorUserUuid(String sponsorUserUuid) {
        this.sponsorUserUuid = sponsorUserUuid;
    }

    public String getOrgTopUuid() {
        return orgTopUuid;
    }

    public void setOrgTopUuid(String orgTopUuid) {
        this.orgTopUuid = orgTopUuid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }
}
