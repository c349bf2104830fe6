/*
 * Holds five string fields for one request (an action, an employee, an evaluating employee, a
 * class and a class group), each with a getter and setter. Every field starts null, and the
 * setters store whatever value they receive without checks.
 */
package com.edu.pbl.request;

public class AbilityRequest {

    private String employeeID;
    private String action;
    private String evaluationEmployeeID;
    private String medicalClassID;
    private String medicalClassGroupID;

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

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
