/*
 * Carries one public class between screens: its id, linked medical case, name, address, capacity
 * and applied count, an applicant employee id, a status code, the application window as two
 * strings, the session times and the teacher. The list adapter reads the name, teacher and applied
 * count for each row, and the details screen also reads the id, times, capacity, address and
 * application window. Being Serializable, the whole object, nested times and teacher included, is
 * passed through an Intent extra.
 */
package com.edu.pbl.ui.demonstrationlesson.adaptermodel;

import java.io.Serializable;
import java.util.LinkedList;

public class PublicClassModel implements Serializable {
    private int id;
    private String medicalCaseID;
    private String medicalCaseName;
    private String name;
    private String address;
    /**
     * Both counts are shown as plain numbers; nothing in this class ties the applied count to the
     * capacity.
     */
    private int maxMembers;
    private int appliedMembers;
    private String appliedEmployeeID;
    private int status;
    /**
     * Kept as given; the details screen shows both window strings verbatim, with no parsing or
     * reformatting, unlike the session start times.
     */
    private String applyStartDatetime;
    private String applyEndDatetime;
    /**
     * The details screen turns these entries, in list order, into one text line each.
     */
    private LinkedList<TimeModel> time;
    private PublicClassTeacherModel teacher;

    public int getAppliedMembers() {
        return appliedMembers;
    }

    public void setAppliedMembers(int appliedMembers) {
        this.appliedMembers = appliedMembers;
    }

    public String getAppliedEmployeeID() {
        return appliedEmployeeID;
    }

    public void setAppliedEmployeeID(String appliedEmployeeID) {
        this.appliedEmployeeID = appliedEmployeeID;
    }

    /**
     * Leaves references null and ints 0, for building the object through setters.
     */
    public PublicClassModel() {}
    /**
     * Assigns each argument as is; the time list and teacher are stored by reference, not copied.
     */
    public PublicClassModel(int id, String medicalCaseID, String medicalCaseName, String name, String address, int maxMembers, int appliedMembers,String appliedEmployeeID, int status, String applyStartDatetime, String applyEndDatetime, LinkedList<TimeModel> time, PublicClassTeacherModel teacher) {
        this.id = id;
        this.medicalCaseID = medicalCaseID;
        this.medicalCaseName = medicalCaseName;
        this.name = name;
        this.address = address;
        this.maxMembers = maxMembers;
        this.appliedMembers = appliedMembers;
        this.appliedEmployeeID = appliedEmployeeID;
        this.status = status;
        this.applyStartDatetime = applyStartDatetime;
        this.applyEndDatetime = applyEndDatetime;
        this.time = time;
        this.teacher = teacher;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMedicalCaseID() {
        return medicalCaseID;
    }

    public void setMedicalCaseID(String medicalCaseID) {
        this.medicalCaseID = medicalCaseID;
    }

    public String getMedicalCaseName() {
        return medicalCaseName;
    }

    public void setMedicalCaseName(String medicalCaseName) {
        this.medicalCaseName = medicalCaseName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getMaxMembers() {
        return maxMembers;
    }

    public void setMaxMembers(int maxMembers) {
        this.maxMembers = maxMembers;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getApplyStartDatetime() {
        return applyStartDatetime;
    }

    public void setApplyStartDatetime(String applyStartDatetime) {
        this.applyStartDatetime = applyStartDatetime;
    }

    public String getApplyEndDatetime() {
        return applyEndDatetime;
    }

    public void setApplyEndDatetime(String applyEndDatetime) {
        this.applyEndDatetime = applyEndDatetime;
    }

    public LinkedList<TimeModel> getTime() {
        return time;
    }

    public void setTime(LinkedList<TimeModel> time) {
        this.time = time;
    }

    public PublicClassTeacherModel getTeacher() {
        return teacher;
    }

    public void setTeacher(PublicClassTeacherModel teacher) {
        this.teacher = teacher;
    }
}
