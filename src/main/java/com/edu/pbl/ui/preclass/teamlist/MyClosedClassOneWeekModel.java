/*
 * Holds one week's entry for a closed class as a plain mutable record. Values come either from the
 * fourteen-argument constructor or field by field through the setters, and are read back through
 * matching getters, with no validation or derived values. The constructor leaves medicalClassID,
 * teacherName, modelType and courseType at their Java defaults (0 or null), so those must be
 * filled through their setters after construction.
 */
package com.edu.pbl.ui.preclass.teamlist;

import java.util.Date;
import java.util.HashMap;

/**
 * @description 我关闭的课一周
 */
public class MyClosedClassOneWeekModel {
    /**
     * Fields are package-private, so other classes in this package can read and write them
     * directly without going through the setters.
     */
    int ID;
    int medicalCaseID;
    String medicalCaseAuthorID;
    int medicalClassGroupID;
    String medicalCaseName;
    String name;
    int status;
    String myClassHomeWorkID;
    Date startTime;
    Date endTime;
    String myGroupHomeWork;
    String myGroupTeacherEvaluation;
    /**
     * The constructor and setter store the caller's map reference itself, not a copy, so later
     * changes made through either reference are visible to both.
     */
    HashMap<String, Integer> myGroupEvaluation;
    int medicalClassID;
    String teacherEmployeeID;
    String teacherName;

    /**
     * modelType and courseType are not constructor parameters and read as 0 until their setters
     * run.
     */
    int modelType;
    int courseType;

    /**
     * Leaves every field at its default: 0 for ints and null for strings, dates and the map, so
     * object getters return null until set.
     */
    public MyClosedClassOneWeekModel() {

    }


    /**
     * Assigns the fourteen arguments straight to their fields with no checks, so nulls are stored
     * as given.
     */
    public MyClosedClassOneWeekModel(int ID, int medicalCaseID, String medicalCaseAuthorID, int medicalClassGroupID, String medicalCaseName, String name, int status, String myClassHomeWorkID, Date startTime, Date endTime, String myGroupHomeWork, String myGroupTeacherEvaluation, HashMap<String, Integer> myGroupEvaluation, String teacherEmployeeID) {
        this.ID = ID;
        this.medicalCaseID = medicalCaseID;
        this.medicalCaseAuthorID = medicalCaseAuthorID;
        this.medicalClassGroupID = medicalClassGroupID;
        this.medicalCaseName = medicalCaseName;
        this.name = name;
        this.status = status;
        this.myClassHomeWorkID = myClassHomeWorkID;
        this.startTime = startTime;
        this.endTime = endTime;
        this.myGroupHomeWork = myGroupHomeWork;
        this.myGroupTeacherEvaluation = myGroupTeacherEvaluation;
        this.myGroupEvaluation = myGroupEvaluation;
        this.teacherEmployeeID = teacherEmployeeID;
    }

    public int getMedicalClassGroupID() {
        return medicalClassGroupID;
    }

    public void setMedicalClassGroupID(int medicalClassGroupID) {
        this.medicalClassGroupID = medicalClassGroupID;
    }

    public String getMedicalCaseAuthorID() {
        return medicalCaseAuthorID;
    }

    public void setMedicalCaseAuthorID(String medicalCaseAuthorID) {
        this.medicalCaseAuthorID = medicalCaseAuthorID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getMedicalCaseID() {
        return medicalCaseID;
    }

    public void setMedicalCaseID(int medicalCaseID) {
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMyClassHomeWorkID() {
        return myClassHomeWorkID;
    }

    public void setMyClassHomeWorkID(String myClassHomeWorkID) {
        this.myClassHomeWorkID = myClassHomeWorkID;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getMyGroupHomeWork() {
        return myGroupHomeWork;
    }

    public void setMyGroupHomeWork(String myGroupHomeWork) {
        this.myGroupHomeWork = myGroupHomeWork;
    }

    public String getMyGroupTeacherEvaluation() {
        return myGroupTeacherEvaluation;
    }

    public void setMyGroupTeacherEvaluation(String myGroupTeacherEvaluation) {
        this.myGroupTeacherEvaluation = myGroupTeacherEvaluation;
    }

    /**
     * Returns the stored map itself, so a caller that edits it changes this object's state.
     */
    public HashMap<String, Integer> getMyGroupEvaluation() {
        return myGroupEvaluation;
    }

    public void setMyGroupEvaluation(HashMap<String, Integer> myGroupEvaluation) {
        this.myGroupEvaluation = myGroupEvaluation;
    }

    /**
     * This value is only ever assigned through its setter, never by the constructor.
     */
    public int getMedicalClassID() {
        return medicalClassID;
    }

    public void setMedicalClassID(int medicalClassID) {
        this.medicalClassID = medicalClassID;
    }

    public String getTeacherEmployeeID() {
        return teacherEmployeeID;
    }

    public void setTeacherEmployeeID(String teacherEmployeeID) {
        this.teacherEmployeeID = teacherEmployeeID;
    }

    /**
     * Like medicalClassID, teacherName has no constructor parameter and stays null until this
     * setter is called.
     */
    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }
}
