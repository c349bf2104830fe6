/*
 * Holds four string fields for a group-level request (action, class, class group and evaluating
 * employee), each with a getter and setter. It matches AbilityRequest but has no employeeID, and
 * every field starts null.
 */
package com.edu.pbl.request;

public class GroupAbilityRequest {

    private String action;
    private String medicalClassID;
    private String medicalClassGroupID;
    private String evaluationEmployeeID;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getEvaluationEmployeeID() {
        return evaluationEmployeeID;
    }

    public void setEvaluationEmployeeID(String evaluationEmployeeID) {
        this.evaluationEmployeeID = evaluationEmployeeID;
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
}
