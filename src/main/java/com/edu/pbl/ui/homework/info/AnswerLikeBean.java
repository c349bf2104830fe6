package com.edu.pbl.ui.homework.info;

import java.io.Serializable;

/**
 * One like on a homework answer; fastjson fills it from an answer's "answerLike" list and from the
 * like reply. Two likes are the same like when they come from the same employee, so the answer
 * rows can look up and remove the current user's like with contains/remove.
 */
public class AnswerLikeBean implements Serializable {

    private String ID;
    private String employeeID;
    /**
     * "1" like, "0" none.
     */
    private String type;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AnswerLikeBean)) {
            return false;
        }
        String other = ((AnswerLikeBean) o).employeeID;
        return employeeID == null ? other == null : employeeID.equals(other);
    }

    @Override
    public int hashCode() {
        return employeeID == null ? 0 : employeeID.hashCode();
    }
}
