/*
 * Plain data holder for one team member, made up of a name, avatar fields, an employee ID, a user
 * ID and a few counters, with a getter and a setter for every field. The three argument
 * constructors each fill a different subset of fields. Any field a constructor skips keeps its
 * default, which is 0 for ints and null for Strings. TeamGridAdapter reads employeeID to build the
 * avatar URL and userName for the cell label.
 */
package com.edu.pbl.ui.preclass.TeamGridView;

public class TeamGridModel {
    private int checkTypeNum = 0; // 打卡数
    private int ID = 0;
    private int vindicateDiagnosisID = 0;// 辩证论治
    private int userId; // 用户id
    private int userAvatarVersion; // 用户头像版本
    private String userName; // 用户名
    private String userAvatar;//头像图片
    private String employeeID;

    /**
     * Leaves every String null, so getUserName and getEmployeeID return null until they are set.
     */
    public TeamGridModel() {}

    public TeamGridModel(int checkTypeNum, int ID, int vindicateDiagnosisID, int userId, int userAvatarVersion, String userName, String userAvatar, String employeeID) {
        this.checkTypeNum = checkTypeNum;
        this.ID = ID;
        this.vindicateDiagnosisID = vindicateDiagnosisID;
        this.userId = userId;
        this.userAvatarVersion = userAvatarVersion;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.employeeID = employeeID;
    }

    /**
     * Leaves userId at 0; the eight-argument form is the one that sets it.
     */
    public TeamGridModel(int checkTypeNum, int ID, int vindicateDiagnosisID, int userAvatarVersion, String userName, String userAvatar, String employeeID) {
        this.checkTypeNum = checkTypeNum;
        this.ID = ID;
        this.vindicateDiagnosisID = vindicateDiagnosisID;
        this.userAvatarVersion = userAvatarVersion;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.employeeID = employeeID;
    }

    /**
     * Leaves checkTypeNum, ID and vindicateDiagnosisID at their 0 initial values.
     */
    public TeamGridModel(int userId,   int userAvatarVersion, String userName, String userAvatar, String employeeID) {
        this.userId = userId;
        this.userAvatarVersion = userAvatarVersion;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.employeeID = employeeID;
    }
    public int getCheckTypeNum() {
        return checkTypeNum;
    }

    public void setCheckTypeNum(int checkTypeNum) {
        this.checkTypeNum = checkTypeNum;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getVindicateDiagnosisID() {
        return vindicateDiagnosisID;
    }

    public void setVindicateDiagnosisID(int vindicateDiagnosisID) {
        this.vindicateDiagnosisID = vindicateDiagnosisID;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


    public int getUserAvatarVersion() {
        return userAvatarVersion;
    }

    public void setUserAvatarVersion(int userAvatarVersion) {
        this.userAvatarVersion = userAvatarVersion;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }
}
