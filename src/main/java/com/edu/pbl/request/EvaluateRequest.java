package com.edu.pbl.request;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Evaluation request for /Evaluation. updateEvaluate sends the base fields plus exactly one of the
 * five lists, chosen by its type argument (1 self, 2 student, 3 student on teacher, 4 teacher on
 * student, 5 self-check). name has no setter, so it is always left out of the body.
 */
public class EvaluateRequest {

    private String action;
    private String medicalClassID;
    private String medicalClassGroupID;
    private String employeeID;
    private String name;
    private List<EvaluationData> evaluationSelf;
    private List<EvaluationData> evaluationStudent;
    private List<EvaluationData> evaluationStudentTeacher;
    private List<EvaluationData> evaluationTeacherStudent;
    private List<EvaluationSelfCheck> evaluationSelfcheck;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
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

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getName() {
        return name;
    }

    public List<EvaluationData> getEvaluationSelf() {
        return evaluationSelf;
    }

    public void setEvaluationSelf(List<EvaluationData> evaluationSelf) {
        this.evaluationSelf = evaluationSelf;
    }

    public List<EvaluationData> getEvaluationStudent() {
        return evaluationStudent;
    }

    public void setEvaluationStudent(List<EvaluationData> evaluationStudent) {
        this.evaluationStudent = evaluationStudent;
    }

    public List<EvaluationData> getEvaluationStudentTeacher() {
        return evaluationStudentTeacher;
    }

    public void setEvaluationStudentTeacher(List<EvaluationData> evaluationStudentTeacher) {
        this.evaluationStudentTeacher = evaluationStudentTeacher;
    }

    public List<EvaluationData> getEvaluationTeacherStudent() {
        return evaluationTeacherStudent;
    }

    public void setEvaluationTeacherStudent(List<EvaluationData> evaluationTeacherStudent) {
        this.evaluationTeacherStudent = evaluationTeacherStudent;
    }

    public List<EvaluationSelfCheck> getEvaluationSelfcheck() {
        return evaluationSelfcheck;
    }

    public void setEvaluationSelfcheck(List<EvaluationSelfCheck> evaluationSelfcheck) {
        this.evaluationSelfcheck = evaluationSelfcheck;
    }

    /**
     * One score: employeeID is the person rated, evaluationEmployeeID the rater, evaluationTypeID
     * the criterion and evaluationValue the score as text. The same class holds scores read back
     * from the server (the lists of EvaluateModel), whose criterion key is evaluationTypeID.
     */
    public static class EvaluationData implements Serializable {

        private String action;
        private String employeeID;
        private String evaluationEmployeeID;
        private String evaluationTypeID;
        private String evaluationValue;

        public void setAction(String action) {
            this.action = action;
        }

        public String getEmployeeID() {
            return employeeID;
        }

        public void setEmployeeID(String employeeID) {
            this.employeeID = employeeID;
        }

        public void setEvaluationEmployeeID(String evaluationEmployeeID) {
            this.evaluationEmployeeID = evaluationEmployeeID;
        }

        public String getEvaluationTypeID() {
            return evaluationTypeID;
        }

        /**
         * The name MarkingActivity uses when it builds a score. It writes the same field as
         * setEvaluationTypeID, so a score built here and one read from the server match on
         * getEvaluationTypeID.
         */
        public void setEvaluationType(String evaluationType) {
            this.evaluationTypeID = evaluationType;
        }

        /**
         * Setter fastjson uses for the server's evaluationTypeID key.
         */
        public void setEvaluationTypeID(String evaluationTypeID) {
            this.evaluationTypeID = evaluationTypeID;
        }

        public String getEvaluationValue() {
            return evaluationValue;
        }

        public void setEvaluationValue(String evaluationValue) {
            this.evaluationValue = evaluationValue;
        }
    }

    /**
     * One self-check (reflection) text by one employee.
     */
    public static class EvaluationSelfCheck implements Serializable {

        private String action;
        private String employeeID;
        private String description;

        public void setAction(String action) {
            this.action = action;
        }

        public void setEmployeeID(String employeeID) {
            this.employeeID = employeeID;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * One object per score, in list order, with the keys action, employeeID,
     * evaluationEmployeeID, evaluationTypeID and evaluationValue. org.json drops a key whose value
     * is null. A null list gives [].
     */
    public JSONArray listToJsonArray(List<EvaluationData> list) {
        JSONArray jsonArray = new JSONArray();
        if (list == null) {
            return jsonArray;
        }
        for (int i = 0; i < list.size(); i++) {
            EvaluationData data = list.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", data.action);
                jsonObject.put("employeeID", data.employeeID);
                jsonObject.put("evaluationEmployeeID", data.evaluationEmployeeID);
                jsonObject.put("evaluationTypeID", data.evaluationTypeID);
                jsonObject.put("evaluationValue", data.evaluationValue);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * One object per entry, in list order, with the keys action, employeeID and description. A
     * null list gives [].
     */
    public JSONArray selfCheckListToJsonArray(List<EvaluationSelfCheck> list) {
        JSONArray jsonArray = new JSONArray();
        if (list == null) {
            return jsonArray;
        }
        for (int i = 0; i < list.size(); i++) {
            EvaluationSelfCheck selfCheck = list.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", selfCheck.action);
                jsonObject.put("employeeID", selfCheck.employeeID);
                jsonObject.put("description", selfCheck.description);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }
}
