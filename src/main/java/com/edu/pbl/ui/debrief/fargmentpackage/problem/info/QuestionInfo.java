package com.edu.pbl.ui.debrief.fargmentpackage.problem.info;

import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One question of a scenario. Case questions are parsed by fastjson from the server's
 * {ID, question, questionType, resolution, keywordList, questionAnswer, isTransferredHomework}
 * entries, so the property names are the server's keys; group questions are filled by hand.
 * questionType is "case" or "teacher" for tagged questions; isTransferredHomework is 1 once the
 * leader has set the question as homework. action is the pending edit of the edit screen ("add",
 * "updateByID", "deleteByID" or "" for none) and is never read from the server. Serializable
 * because it travels as the "question" extra.
 */
public class QuestionInfo implements Serializable {

    private int ID;
    private String question;
    private String questionType;
    /**
     * Teacher's analysis of a case question; "" when there is none.
     */
    private String resolution = "";
    private List<KeywordInfo> keywordList;
    private List<QuestionAnswerInfo> questionAnswer;
    private int isTransferredHomework;
    private String action;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public List<KeywordInfo> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(List<KeywordInfo> keywordList) {
        this.keywordList = keywordList;
    }

    public List<QuestionAnswerInfo> getQuestionAnswer() {
        return questionAnswer;
    }

    public void setQuestionAnswer(List<QuestionAnswerInfo> questionAnswer) {
        this.questionAnswer = questionAnswer;
    }

    public int getIsTransferredHomework() {
        return isTransferredHomework;
    }

    public void setIsTransferredHomework(int isTransferredHomework) {
        this.isTransferredHomework = isTransferredHomework;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
