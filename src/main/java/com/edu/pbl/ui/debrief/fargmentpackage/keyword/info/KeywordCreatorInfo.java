package com.edu.pbl.ui.debrief.fargmentpackage.keyword.info;

import java.util.ArrayList;

/**
 * One member's keywords in the per-member keyword view, filled by hand from the server's
 * {avatar, employeeID, employeeName, keywordList} entries. showKeyword is the row's expanded
 * state in KeywordEveryAdapter and starts collapsed.
 */
public class KeywordCreatorInfo {

    private String avatar;
    private String employeeID;
    private String employeeName;
    private ArrayList<KeywordInfo> keywordList;
    private boolean showKeyword;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public ArrayList<KeywordInfo> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(ArrayList<KeywordInfo> keywordList) {
        this.keywordList = keywordList;
    }

    public boolean isShowKeyword() {
        return showKeyword;
    }

    public void setShowKeyword(boolean showKeyword) {
        this.showKeyword = showKeyword;
    }
}
