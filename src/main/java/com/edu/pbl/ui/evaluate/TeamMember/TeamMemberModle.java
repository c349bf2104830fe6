/*
 * Holds one team member's data for the member list. It is Serializable so it can travel in Intent
 * extras. The evaluate and isFirst flags decide which button state the member's row shows in
 * TeamMemberAdapter.
 */
package com.edu.pbl.ui.evaluate.TeamMember;

import java.io.Serializable;

public class TeamMemberModle implements Serializable {
    private String userAvatar;
    private int userAvatarVersion;
    private int userId;
    private String name;
    /**
     * True means the member is already evaluated, so the row offers only viewing.
     */
    private boolean evaluate;
    /**
     * Used to build the avatar URL and to match evaluation records by employee id.
     */
    private String employeeId;

    public int getUserAvatarVersion() {
        return userAvatarVersion;
    }

    public void setUserAvatarVersion(int userAvatarVersion) {
        this.userAvatarVersion = userAvatarVersion;
    }

    /**
     * When set and the member is not yet evaluated, the row gets no clickable evaluate button.
     */
    private boolean isFirst;

    /**
     * Parameter order differs from field order: employeeId comes before the evaluate and isFirst
     * flags.
     */
    public TeamMemberModle(String userAvatar, int userAvatarVersion, int userId, String name, String employeeId, boolean evaluate, boolean isFirst) {
        this.userAvatar = userAvatar;
        this.userAvatarVersion = userAvatarVersion;
        this.userId = userId;
        this.name = name;
        this.employeeId = employeeId;
        this.evaluate = evaluate;
        this.isFirst = isFirst;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEvaluate() {
        return evaluate;
    }

    public void setEvaluate(boolean evaluate) {
        this.evaluate = evaluate;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }
}
