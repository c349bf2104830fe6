/*
 * Holds one team's diagnosis data as a mutable bean: a list of EditDiagnosisModel entries, a list
 * of QuestionAnswerFileBean entries, a list of strings, a team id, a class id and a description.
 * It is filled either in one step through the full constructor or field by field through the
 * setters after the no-argument constructor. Getters hand back the stored list references as they
 * are, so a caller that changes a returned list changes this model's list too.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.diagnosis;

import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.EditDiagnosisModel;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisModel {
    private List<EditDiagnosisModel> sortList;
    /**
     * Typed as ArrayList rather than List, so the constructor and setter accept only ArrayList
     * instances.
     */
    private ArrayList<QuestionAnswerFileBean> analysisList;
    private List<String> changesList;
    private int teamId;
    /**
     * The capitalised name differs from the parameter only in case, which is why the constructor
     * and setter can assign it without "this.".
     */
    private int MedicalClassID;
    private String description;

    /**
     * Leaves all three lists null, both ids zero and the description null until the setters run.
     */
    public DiagnosisModel() {
    }

    public DiagnosisModel(List<EditDiagnosisModel> sortList, ArrayList<QuestionAnswerFileBean> analysisList, List<String> changesList, int teamId, int medicalClassID, String description) {
        this.sortList = sortList;
        this.analysisList = analysisList;
        this.changesList = changesList;
        this.teamId = teamId;
        MedicalClassID = medicalClassID;
        this.description = description;
    }

    public List<EditDiagnosisModel> getSortList() {
        return sortList;
    }

    public void setSortList(List<EditDiagnosisModel> sortList) {
        this.sortList = sortList;
    }

    public ArrayList<QuestionAnswerFileBean> getAnalysisList() {
        return analysisList;
    }

    public void setAnalysisList(ArrayList<QuestionAnswerFileBean> analysisList) {
        this.analysisList = analysisList;
    }

    public List<String> getChangesList() {
        return changesList;
    }

    public void setChangesList(List<String> changesList) {
        this.changesList = changesList;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public int getMedicalClassID() {
        return MedicalClassID;
    }

    public void setMedicalClassID(int medicalClassID) {
        MedicalClassID = medicalClassID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
