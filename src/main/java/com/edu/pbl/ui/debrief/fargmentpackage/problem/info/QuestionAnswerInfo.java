/*
 * Holds one submitted answer to a case-scenario question as a mutable, serializable bean. It
 * carries plain string identifiers and the answer text, plus lists of attached file records and of
 * submitting employees, each read and written only through paired getters and setters with no
 * checks.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.info;

import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordSupporterInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, serializing an instance succeeds only if both assigned lists
 * and all their elements are serializable too; every field starts null until its setter is called.
 */
public class QuestionAnswerInfo implements Serializable {
    private String ID;
    private String medicalClassGroupID;
    private String medicalCaseScenarioQuestionID;
    private String employeeID;
    private String answer;

    private List<QuestionAnswerFileBean> medicalCaseScenarioQuestionAnswerFile;
    private List<KeywordSupporterInfo> submitEmployeeList;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getMedicalClassGroupID() {
        return medicalClassGroupID;
    }

    public void setMedicalClassGroupID(String medicalClassGroupID) {
        this.medicalClassGroupID = medicalClassGroupID;
    }

    public String getMedicalCaseScenarioQuestionID() {
        return medicalCaseScenarioQuestionID;
    }

    public void setMedicalCaseScenarioQuestionID(String medicalCaseScenarioQuestionID) {
        this.medicalCaseScenarioQuestionID = medicalCaseScenarioQuestionID;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Returns the stored list reference itself, so a caller's changes to it show up in this
     * object; null if never set.
     */
    public List<QuestionAnswerFileBean> getMedicalCaseScenarioQuestionAnswerFile() {
        return medicalCaseScenarioQuestionAnswerFile;
    }

    public void setMedicalCaseScenarioQuestionAnswerFile(List<QuestionAnswerFileBean> medicalCaseScenarioQuestionAnswerFile) {
        this.medicalCaseScenarioQuestionAnswerFile = medicalCaseScenarioQuestionAnswerFile;
    }

    public List<KeywordSupporterInfo> getSubmitEmployeeList() {
        return submitEmployeeList;
    }

    public void setSubmitEmployeeList(List<KeywordSupporterInfo> submitEmployeeList) {
        this.submitEmployeeList = submitEmployeeList;
    }
}
