package com.edu.pbl.common;

import java.io.Serializable;

/**
 * The signed-in user, or a user being activated. Serializable because the activation steps pass
 * it along as the intent extra "user". The fields are filled by hand from the /User replies
 * (ID, employeeID, name, phone, jobDescription, mail, role, avatar, avatarVersion, gender, token,
 * userUUID, imageUrl); password is the plain text the user typed.
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String employeeId;     //工号
    public String name;
    public String phone;
    public String department;     //jobDescription
    public String email;          //mail
    public int role;              //1 教师, 2 学生, 4 管理员
    public String avatar;
    public String avatarVersion;
    public int gender;            //1 男, 0 女, -1 未设置
    public String token;
    public String userUUID;
    public String imageUrl;       //头像地址
    public String password;

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public int getGender() {
        return gender;
    }

    public String getDepartment() {
        return department;
    }

    public String getEmail() {
        return email;
    }

    public int getRole() {
        return role;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
