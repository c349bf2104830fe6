package com.edu.pbl.ui.debrief.fargmentpackage.keyword.info;

import java.io.Serializable;

/**
 * A member shown by avatar under a keyword (one who liked it, from the keyword's praiseList) or
 * under an answer (its submitEmployeeList, filled by fastjson). The field names are the server's
 * keys {avatar, employeeID, name}. Serializable because KeywordInfo and QuestionAnswerInfo, which
 * hold lists of it, travel as Intent extras.
 */
public class KeywordSupporterInfo implements Serializable {

    /**
     * Avatar URL; null or "" shows the default avatar.
     */
    private String avatar;
    private String employeeID;
    private String name;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public void setName(String name) {
        this.name = name;
    }
}
