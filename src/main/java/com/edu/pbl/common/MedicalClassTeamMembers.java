package com.edu.pbl.common;

import java.io.Serializable;

/**
 * A course member: a student of a team, or the course's teacher (the "teacher" extra). Filled from
 * the keys ID, userID, employeeID, employeeName, userAvatar, userAvatarVersion (or avatarVersion)
 * and isDeleted.
 */
public class MedicalClassTeamMembers implements Serializable {

    public int id;
    public int userID;
    public String employeeID;
    public String employeeName;
    public String userAvatar;
    public int userAvatarVersion;
    /**
     * 1 when the member has left the team.
     */
    public int isDeleted;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getUserAvatarVersion() {
        return userAvatarVersion;
    }

    public void setUserAvatarVersion(int userAvatarVersion) {
        this.userAvatarVersion = userAvatarVersion;
    }
}
