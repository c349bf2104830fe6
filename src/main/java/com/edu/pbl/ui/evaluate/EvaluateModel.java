/*
 * Plain serializable holder for one evaluation context: class, group and employee IDs, a case
 * name, an address, a name, and five lists of entries typed by EvaluateRequest's nested classes.
 * Each setter stores the reference it is given and each getter returns that same reference, with
 * no copying, defaults or checks, so any list may be null and callers share it with this object.
 * Because it implements Serializable, it can be put into an Intent or Bundle as a serializable
 * extra, provided the list contents are serializable too.
 */
package com.edu.pbl.ui.evaluate;

import com.edu.pbl.request.EvaluateRequest;

import java.io.Serializable;
import java.util.List;

public class EvaluateModel implements Serializable{

    /**
     * IDs are kept as strings; MarkingActivity holds class and group IDs as ints and converts them
     * with String.valueOf before building the matching EvaluateRequest fields.
     */
    private String medicalClassID;
    private String medicalClassGroupID;
    private String employeeID;
    private String medicalCaseName;
    private String medicalClassAddress;
    private String name;
    /**
     * These four lists share the EvaluationData element type and mirror the four same-named lists
     * on EvaluateRequest, which MarkingActivity fills one at a time according to its evaluation
     * type.
     */
    private List<EvaluateRequest.EvaluationData> evaluationSelf;
    private List<EvaluateRequest.EvaluationData> evaluationStudent;
    private List<EvaluateRequest.EvaluationData> evaluationStudentTeacher;
    private List<EvaluateRequest.EvaluationData> evaluationTeacherStudent;
    /**
     * Unlike the four lists above, this one holds EvaluateRequest.EvaluationSelfCheck entries.
     */
    private List<EvaluateRequest.EvaluationSelfCheck> evaluationSelfcheck;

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

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getMedicalCaseName() {
        return medicalCaseName;
    }

    public void setMedicalCaseName(String medicalCaseName) {
        this.medicalCaseName = medicalCaseName;
    }

    public String getMedicalClassAddress() {
        return medicalClassAddress;
    }

    public void setMedicalClassAddress(String medicalClassAddress) {
        this.medicalClassAddress = medicalClassAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<EvaluateRequest.EvaluationData> getEvaluationSelf() {
        return evaluationSelf;
    }

    public void setEvaluationSelf(List<EvaluateRequest.EvaluationData> evaluationSelf) {
        this.evaluationSelf = evaluationSelf;
    }

    public List<EvaluateRequest.EvaluationData> getEvaluationStudent() {
        return evaluationStudent;
    }

    public void setEvaluationStudent(List<EvaluateRequest.EvaluationData> evaluationStudent) {
        this.evaluationStudent = evaluationStudent;
    }

    public List<EvaluateRequest.EvaluationData> getEvaluationStudentTeacher() {
        return evaluationStudentTeacher;
    }

    public void setEvaluationStudentTeacher(List<EvaluateRequest.EvaluationData> evaluationStudentTeacher) {
        this.evaluationStudentTeacher = evaluationStudentTeacher;
    }

    public List<EvaluateRequest.EvaluationData> getEvaluationTeacherStudent() {
        return evaluationTeacherStudent;
    }

    public void setEvaluationTeacherStudent(List<EvaluateRequest.EvaluationData> evaluationTeacherStudent) {
        this.evaluationTeacherStudent = evaluationTeacherStudent;
    }

    public List<EvaluateRequest.EvaluationSelfCheck> getEvaluationSelfcheck() {
        return evaluationSelfcheck;
    }

    public void setEvaluationSelfcheck(List<EvaluateRequest.EvaluationSelfCheck> evaluationSelfcheck) {
        this.evaluationSelfcheck = evaluationSelfcheck;
    }
}
