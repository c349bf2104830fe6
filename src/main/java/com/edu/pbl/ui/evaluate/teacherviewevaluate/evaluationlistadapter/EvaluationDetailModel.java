package com.edu.pbl.ui.evaluate.teacherviewevaluate.evaluationlistadapter;

/**
 * One member's grade for one criterion in the teacher's evaluation overview: the member's employee
 * ID and name and the grade as text (10-point scale, "" when not rated).
 */
public class EvaluationDetailModel {

    private String emloyeeId;
    private String grade;
    private String userName;

    public EvaluationDetailModel(String emloyeeId, String grade, String userName) {
        this.emloyeeId = emloyeeId;
        this.grade = grade;
        this.userName = userName;
    }

    public String getEmloyeeId() {
        return emloyeeId;
    }

    public String getGrade() {
        return grade;
    }

    public String getUserName() {
        return userName;
    }
}
