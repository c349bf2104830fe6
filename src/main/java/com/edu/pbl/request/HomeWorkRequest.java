/*
 * Holds an action, the class and class-group ids and an isResolved flag for one request. The ids
 * are ints, so unset ones read as 0, not null. isResolved is kept as a string rather than a
 * boolean.
 */
package com.edu.pbl.request;

public class HomeWorkRequest {

    private String action;
    /**
     * A primitive int cannot be null, so leaving this unset sends 0, and a caller can't tell that
     * apart from a real id 0.
     */
    private int medicalClassID;
    private int medicalClassGroupID;
    private String isResolved;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getMedicalClassID() {
        return medicalClassID;
    }

    public void setMedicalClassID(int medicalClassID) {
        this.medicalClassID = medicalClassID;
    }

    public int getMedicalClassGroupID() {
        return medicalClassGroupID;
    }

    public void setMedicalClassGroupID(int medicalClassGroupID) {
        this.medicalClassGroupID = medicalClassGroupID;
    }

    public String getIsResolved() {
        return isResolved;
    }

    public void setIsResolved(String isResolved) {
        this.isResolved = isResolved;
    }
}
