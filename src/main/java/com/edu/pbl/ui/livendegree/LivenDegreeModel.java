package com.edu.pbl.ui.livendegree;

/**
 * One member row of the activity (活跃度) list: the member's total message count, and the team's
 * highest total as the bar's maximum.
 */
public class LivenDegreeModel {

    private int maxNum;
    private String userAvatar;
    private int userAvatarVersion;
    private int userID;
    private int num;
    private String name;
    private String employeeId;

    public LivenDegreeModel(int maxNum, String userAvatar, int userAvatarVersion, int userID, int num,
                            String name, String employeeId) {
        this.maxNum = maxNum;
        this.userAvatar = userAvatar;
        this.userAvatarVersion = userAvatarVersion;
        this.userID = userID;
        this.num = num;
        this.name = name;
        this.employeeId = employeeId;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getEmployeeId() {
        return employeeId;
    }
}
