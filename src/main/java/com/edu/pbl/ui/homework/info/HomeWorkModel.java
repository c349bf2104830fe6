package com.edu.pbl.ui.homework.info;

import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One homework item of a team, as fastjson parses it from the "data" array of
 * queryMyGroupHomeWork. Serializable because a whole item travels as a fragment argument and an
 * intent extra ("homeWorkModel"), with its members, answers, keywords and common answer.
 */
public class HomeWorkModel implements Serializable {

    private String ID;
    /**
     * ID of the question the homework came from; deleting a non-user homework uses it.
     */
    private int questionID;
    private String question;
    /**
     * 1 resolved, 0 unresolved.
     */
    private int isResolved;
    /**
     * 1 created by a user, 2 from the case, 3 from the teacher.
     */
    private int questionOrigin;
    /**
     * 1 when a common answer has been committed.
     */
    private int isCommitted;
    private String userAvatar;
    private String updatedDatetime;
    private String medicalClassID;
    private String medicalClassGroupID;
    /**
     * Members assigned to answer.
     */
    private List<MemberBean> member;
    private List<AnswerBean> answer;
    private List<KeywordInfo> keywordList;
    private AllAnswerInfo commonViewObject;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getQuestionID() {
        return questionID;
    }

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getIsResolved() {
        return isResolved;
    }

    public void setIsResolved(int isResolved) {
        this.isResolved = isResolved;
    }

    public int getQuestionOrigin() {
        return questionOrigin;
    }

    public void setQuestionOrigin(int questionOrigin) {
        this.questionOrigin = questionOrigin;
    }

    public int getIsCommitted() {
        return isCommitted;
    }

    public void setIsCommitted(int isCommitted) {
        this.isCommitted = isCommitted;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public String getMedicalClassID() {
        return medicalClassID;
    }

    public void setMedicalClassID(String medicalClassID) {
        this.medicalClassID = medicalClassID;
    }

    public String getMedicalClassGroupID() {
        return medicalClassGroupID;
    }

    public void setMedicalClassGroupID(String medicalClassGroupID) {
        this.medicalClassGroupID = medicalClassGroupID;
    }

    public List<MemberBean> getMember() {
        return member;
    }

    public void setMember(List<MemberBean> member) {
        this.member = member;
    }

    public List<AnswerBean> getAnswer() {
        return answer;
    }

    public void setAnswer(List<AnswerBean> answer) {
        this.answer = answer;
    }

    public List<KeywordInfo> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(List<KeywordInfo> keywordList) {
        this.keywordList = keywordList;
    }

    public AllAnswerInfo getCommonViewObject() {
        return commonViewObject;
    }

    public void setCommonViewObject(AllAnswerInfo commonViewObject) {
        this.commonViewObject = commonViewObject;
    }
}
