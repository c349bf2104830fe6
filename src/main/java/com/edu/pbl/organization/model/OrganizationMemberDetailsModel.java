/*
 * Groups the evaluation lines of one member for one medical class, in a form that can be written
 * with Java serialization.
 */
package com.edu.pbl.organization.model;

import java.io.Serializable;
import java.util.List;

public class OrganizationMemberDetailsModel implements Serializable {
    private String medicalClassId;
    private String medicalClassName;
    /**
     * Null until setEvaluationLineList is called, since no constructor creates it; Java
     * serialization of this object succeeds only if the list and its elements are serializable.
     */
    private List<OrganizationMemberEvaluationModel> evaluationLineList;

    public String getMedicalClassId() {
        return medicalClassId;
    }

    public void setMedicalClassId(String medicalClassId) {
        this.medicalClassId = medicalClassId;
    }

    public String getMedicalClassName() {
        return medicalClassName;
    }

    public void setMedicalClassName(String medicalClassName) {
        this.medicalClassName = medicalClassName;
    }

    public List<OrganizationMemberEvaluationModel> getEvaluationLineList() {
        return evaluationLineList;
    }

    public void setEvaluationLineList(List<OrganizationMemberEvaluationModel> evaluationLineList) {
        this.evaluationLineList = evaluationLineList;
    }
}
