/*
 * Carries one course between screens as a plain Serializable object with no logic beyond getters
 * and setters, so the screen that fills it decides which fields hold values. Because it travels as
 * an Intent extra, every field, including each StudentGroup in teams and that group's members, has
 * to stay serializable or putting it into the extra fails at runtime.
 */
package com.edu.pbl.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A course (medical class) as the course list, course detail and review screens read it from
 * /MedicalClass; passed on as the "medicalClass" extra. Some screens fill the public fields,
 * others the setters; both reach the same fields.
 */
public class MedicalClass implements Serializable {

    /**
     * Public and also behind getId/setId; a value written either way is seen by both.
     */
    public int id;
    public int medicalCaseID;
    public String medicalCaseName;
    public String name;
    public String address;
    /**
     * 0 not started, 1 started, 2 ended.
     */
    public int status;
    /**
     * Has a setter but no getter, so readers use the public field.
     */
    public int membersPerGroup;
    /**
     * 1 when the discussion-duration reminder is on.
     */
    public int isRemind;
    /**
     * An int with no meaning checked here; the screens that read it give its values.
     */
    public int type;

    /**
     * The schedule strings are stored exactly as received; nothing here parses or validates them.
     */
    private String day;
    private String startTime;
    private String endTime;
    /**
     * The "timeArray" JSON array as a string.
     */
    private String courseTimeArray;
    /**
     * The server's "biasType".
     */
    private int modelType;
    private String teacherId;
    private String teacherName;
    /**
     * Each StudentGroup carries its own member list, so the whole roster travels with the course
     * when it is serialized.
     */
    private ArrayList<StudentGroup> teams;
    /**
     * Set for an ended course in the course list.
     */
    private boolean checkStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMembersPerGroup(int membersPerGroup) {
        this.membersPerGroup = membersPerGroup;
    }

    /**
     * Only a setter exists; readers use the public isRemind field.
     */
    public void setIsRemind(int isRemind) {
        this.isRemind = isRemind;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCourseTimeArray() {
        return courseTimeArray;
    }

    /**
     * Stores the array text as given; turning it back into JSON is left to the reader.
     */
    public void setCourseTimeArray(String courseTimeArray) {
        this.courseTimeArray = courseTimeArray;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this course.
     */
    public ArrayList<StudentGroup> getTeams() {
        return teams;
    }

    /**
     * Keeps the caller's list rather than a copy, so the course and the caller share it.
     */
    public void setTeams(ArrayList<StudentGroup> teams) {
        this.teams = teams;
    }

    /**
     * The flag is private and written only through this setter.
     */
    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }
}
