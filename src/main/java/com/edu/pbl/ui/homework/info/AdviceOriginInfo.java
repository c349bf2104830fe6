package com.edu.pbl.ui.homework.info;

import java.io.Serializable;

/**
 * One source of a homework's common answer (a team member), from "adviceOriginList". Only the
 * employee ID is sent back to the server; the avatar is for display.
 */
public class AdviceOriginInfo implements Serializable {

    private String employeeID;
    private String avatar;

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
