/*
 * Carries one answer to a scenario question: the answer text, the author's employee ID, the
 * question and class group it belongs to, and its attached files. Each getter and setter stores or
 * returns its field unchanged, with no checks.
 */
package com.edu.pbl.common;

import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;

import java.util.List;

public class MedicalCaseScenarioAnswer {

    public int id;
    /**
     * Unlike the other fields, this one is private, so outside code reaches it only through its
     * getter and setter. The other fields can also be read or written directly.
     */
    private int medicalClassGroupID;
    public int medicalCaseScenarioQuestionID;
    public String employeeID;
    public String answer;
    /**
     * The setter keeps the list reference as given, so a caller that edits the list it passed in
     * or got back changes this object's list too.
     */
    public List<QuestionAnswerFileBean> medicalCaseScenarioFileList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMedicalClassGroupID() {
        return medicalClassGroupID;
    }

    public void setMedicalClassGroupID(int medicalClassGroupID) {
        this.medicalClassGroupID = medicalClassGroupID;
    }

    public int getMedicalCaseScenarioQuestionID() {
        return medicalCaseScenarioQuestionID;
    }

    public void setMedicalCaseScenarioQuestionID(int medicalCaseScenarioQuestionID) {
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

    public List<QuestionAnswerFileBean> getMedicalCaseScenarioFileList() {
        return medicalCaseScenarioFileList;
    }

    public void setMedicalCaseScenarioFileList(List<QuestionAnswerFileBean> medicalCaseScenarioFileList) {
        this.medicalCaseScenarioFileList = medicalCaseScenarioFileList;
    }
}
