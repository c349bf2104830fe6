package com.edu.pbl.ui.debrief.fargmentpackage.problem.info;

import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One author's block of group questions, filled by hand from the server's {avatar, employeeID,
 * employeeName, blockOrder, keywordList, questionList} entries. keywordQuestionList holds the
 * questions the edit screen builds from the chosen keywords; the server never sends it.
 * Serializable because it travels as the "questionGroupInfo" extra.
 */
public class QuestionGroupInfo implements Serializable {

    private String avatar;
    private String employeeID;
    private String employeeName;
    private int blockOrder;
    private List<KeywordInfo> keywordList;
    private List<QuestionInfo> keywordQuestionList;
    private List<QuestionInfo> questionList;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public int getBlockOrder() {
        return blockOrder;
    }

    public void setBlockOrder(int blockOrder) {
        this.blockOrder = blockOrder;
    }

    public List<KeywordInfo> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(List<KeywordInfo> keywordList) {
        this.keywordList = keywordList;
    }

    public List<QuestionInfo> getKeywordQuestionList() {
        return keywordQuestionList;
    }

    public void setKeywordQuestionList(List<QuestionInfo> keywordQuestionList) {
        this.keywordQuestionList = keywordQuestionList;
    }

    public List<QuestionInfo> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionInfo> questionList) {
        this.questionList = questionList;
    }
}
