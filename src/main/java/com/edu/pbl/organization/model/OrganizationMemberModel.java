package com.edu.pbl.organization.model;

import java.io.Serializable;

/**
 * One member of an organization as listed by the member screens. Serializable because a list of
 * members is passed to AddOrganzationManagerActivity as an Intent extra.
 */
public class OrganizationMemberModel implements Serializable {

    private String employeeID;
    private String name;
    /**
     * Organization role as the server sends it; the screens test 1, -1, 2 and 4.
     */
    private int role;
    private String phone;
    private String userUUID;
    private String imageUrl;
    private String gender;

    public OrganizationMemberModel() {
    }

    public OrganizationMemberModel(String employeeID, String name, int role, String phone, String userUUID,
                                   String imageUrl, String gender) {
        this.employeeID = employeeID;
        this.name = name;
        this.role = role;
        this.phone = phone;
        this.userUUID = userUUID;
        this.imageUrl = imageUrl;
        this.gender = gender;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getGender() {
        return gender;
    }
}
