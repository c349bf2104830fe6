package com.edu.pbl.ui.demonstrationlesson.adaptermodel;

import java.io.Serializable;

/**
 * One entry of a public class's "teacher" array. Serializable because it travels inside
 * PublicClassModel as an intent extra. The avatar is not in the class reply; it is filled in
 * afterwards from the image-URL query, matched by employeeID.
 */
public class PublicClassTeacherModel implements Serializable {
    private int ID;
    private String employeeID;
    private String employeeName;
    private String userID;
    private String role;
    private String avatarVersion;
    private String userUUID;
    private String createdDatetime;
    private String avatar;

    public PublicClassTeacherModel(int ID, String employeeID, String employeeName, String userID, String role, String avatarVersion, String userUUID, String createdDatetime) {
        this.ID = ID;
        this.employeeID = employeeID;
        this.employeeName = employeeName;
        this.userID = userID;
        this.role = role;
        this.avatarVersion = avatarVersion;
        this.userUUID = userUUID;
        this.createdDatetime = createdDatetime;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
