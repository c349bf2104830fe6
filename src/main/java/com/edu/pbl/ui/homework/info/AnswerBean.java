/*
 * Plain serializable holder with no logic: each getter returns its field and each setter stores
 * its argument as given, with no validation or defaults, so null or empty values pass through
 * unchanged. The two lists are stored by reference, so changing a list obtained from a getter
 * changes this bean's contents. Renaming a field or its getter and setter pair changes the key
 * this bean maps to.
 */
package com.edu.pbl.ui.homework.info;

import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;

import java.io.Serializable;
import java.util.List;

/**
 * One student's answer to a homework item, from the homework's "answer" list. fastjson fills it
 * there; the edit screen gets it back through Gson, so the field names are the JSON keys.
 */
public class AnswerBean implements Serializable {

    /**
     * Answer record ID, kept as a string and never parsed here.
     */
    private String ID;
    private String employeeID;
    private String employeeName;
    private String userAvatar;
    private String answer;
    /**
     * 资料来源
     */
    private String documentSource;
    /**
     * Kept as the raw string from the data; no date parsing or formatting happens in this class.
     */
    private String updatedDatetime;
    /**
     * Stays null when the data has no attachment list, so readers should check for null before
     * iterating.
     */
    private List<QuestionAnswerFileBean> answerFile;
    /**
     * Like count as a decimal string.
     */
    private String answerLikeNum;
    /**
     * Matching against this list goes through AnswerLikeBean.equals, which compares only
     * employeeID. A lookup with any bean carrying the user's employee ID finds that user's like,
     * whatever its ID or type.
     */
    private List<AnswerLikeBean> answerLike;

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

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getDocumentSource() {
        return documentSource;
    }

    public void setDocumentSource(String documentSource) {
        this.documentSource = documentSource;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public List<QuestionAnswerFileBean> getAnswerFile() {
        return answerFile;
    }

    public void setAnswerFile(List<QuestionAnswerFileBean> answerFile) {
        this.answerFile = answerFile;
    }

    public String getAnswerLikeNum() {
        return answerLikeNum;
    }

    /**
     * Stored as given; nothing here checks that it is numeric or keeps it in step with the size of
     * answerLike.
     */
    public void setAnswerLikeNum(String answerLikeNum) {
        this.answerLikeNum = answerLikeNum;
    }

    public List<AnswerLikeBean> getAnswerLike() {
        return answerLike;
    }

    public void setAnswerLike(List<AnswerLikeBean> answerLike) {
        this.answerLike = answerLike;
    }
}
