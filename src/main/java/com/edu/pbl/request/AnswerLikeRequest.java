package com.edu.pbl.request;

/**
 * Like ("1") or unlike ("0") of one homework answer by one employee, sent to /HomeWorkAnswerLike.
 * queryAnswerById also takes this class but reads only ID, which is set through setID.
 */
public class AnswerLikeRequest {

    private String type;
    private String employeeID;
    private String homeWorkAnswerID;
    private String ID;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getHomeWorkAnswerID() {
        return homeWorkAnswerID;
    }

    public void setHomeWorkAnswerID(String homeWorkAnswerID) {
        this.homeWorkAnswerID = homeWorkAnswerID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
