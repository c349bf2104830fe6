package com.edu.pbl.ui.homework.info;

import java.io.Serializable;

/**
 * A team member as a homework answerer or an opinion source. fastjson fills it from a homework's
 * "member" list; the member pickers fill it by hand from the team's members (ID, employeeID,
 * userID, employeeName, userAvatar, userAvatarVersion). Serializable because member lists travel
 * as Intent extras ("answers", "old_answers").
 */
public class MemberBean implements Serializable {

    /**
     * ID of the answerer record; with homeWorkID it names an existing row when editing.
     */
    private String ID;
    private String homeWorkID;
    private String employeeID;
    private String employeeName;
    private String userID;
    private String userAvatar;
    private String userAvatarVersion;
    /**
     * Pending change sent with the homework: "add", "deleteByID", or "" / null for none.
     */
    private String action;
    /**
     * Tick state in the member pickers; never sent to the server.
     */
    private boolean selected;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getHomeWorkID() {
        return homeWorkID;
    }

    public void setHomeWorkID(String homeWorkID) {
        this.homeWorkID = homeWorkID;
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

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserAvatarVersion(String userAvatarVersion) {
        this.userAvatarVersion = userAvatarVersion;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
