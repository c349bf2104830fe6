/*
 * Holds one class entry as plain strings: the class, its group, case, start and end times,
 * address, status and last update time, plus an employee ID and a description. Each getter and
 * setter stores or returns its field unchanged. Because it implements Serializable, the whole
 * object can be written out, for example into an Android Intent extra, and read back as a copy.
 */
package com.edu.pbl.common;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and data serialized before the change then fails to deserialize.
 */
public class MyCheckModel
        implements Serializable {

    private String employeeID;
    private String description;
    private String medicalCaseID;
    private String medicalClassGroupID;
    private String medicalClassName;
    private String endTime;
    private String startTime;
    private String medicalClassID;
    private String medicalCaseName;
    private String updatedDatetime;
    /**
     * The status is a String, so matching it against the int class status codes in Global needs a
     * conversion first, for example "1" parsed to 1 equals CLASS_STATUS_OPEN. Times and IDs are
     * likewise strings, so they must be parsed before any arithmetic.
     */
    private String medicalClassStatus;

    private String medicalClassAddress;

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMedicalCaseID() {
        return medicalCaseID;
    }

    public void setMedicalCaseID(String medicalCaseID) {
        this.medicalCaseID = medicalCaseID;
    }

    public String getMedicalClassGroupID() {
        return medicalClassGroupID;
    }

    public void setMedicalClassGroupID(String medicalClassGroupID) {
        this.medicalClassGroupID = medicalClassGroupID;
    }

    public String getMedicalClassName() {
        return medicalClassName;
    }

    public void setMedicalClassName(String medicalClassName) {
        this.medicalClassName = medicalClassName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getMedicalClassID() {
        return medicalClassID;
    }

    public void setMedicalClassID(String medicalClassID) {
        this.medicalClassID = medicalClassID;
    }

    public String getMedicalCaseName() {
        return medicalCaseName;
    }

    public void setMedicalCaseName(String medicalCaseName) {
        this.medicalCaseName = medicalCaseName;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public String getMedicalClassStatus() {
        return medicalClassStatus;
    }

    public void setMedicalClassStatus(String medicalClassStatus) {
        this.medicalClassStatus = medicalClassStatus;
    }

    public String getMedicalClassAddress() {
        return medicalClassAddress;
    }

    public void setMedicalClassAddress(String medicalClassAddress) {
        this.medicalClassAddress = medicalClassAddress;
    }
}
