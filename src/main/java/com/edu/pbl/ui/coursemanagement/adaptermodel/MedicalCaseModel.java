/*
 * Holds a medical case's ID, name, system flag and suggested total hours and periods, built from
 * JSON by parseJson. The two suggestion getters return an empty string in place of null, so
 * display code never sees null for them.
 */
package com.edu.pbl.ui.coursemanagement.adaptermodel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalCaseModel implements Serializable {


    private String id;
    private String medicalCaseName;
    private String isSystemMedicalCase;
    private String adviceTotalHour;
    private String adviceTotalPeriod;

    /**
     * The arguments are the name first, then the ID.
     */
    public MedicalCaseModel(String medicalCaseName, String id) {
        this.medicalCaseName = medicalCaseName;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMedicalCaseName() {
        return medicalCaseName;
    }

    public void setMedicalCaseName(String medicalCaseName) {
        this.medicalCaseName = medicalCaseName;
    }

    public String getIsSystemMedicalCase() {
        return isSystemMedicalCase;
    }

    public void setIsSystemMedicalCase(String isSystemMedicalCase) {
        this.isSystemMedicalCase = isSystemMedicalCase;
    }

    public String getAdviceTotalHour() {
        return adviceTotalHour == null ? "" : adviceTotalHour;
    }

    public void setAdviceTotalHour(String adviceTotalHour) {
        this.adviceTotalHour = adviceTotalHour;
    }

    public String getAdviceTotalPeriod() {
        return adviceTotalPeriod == null ? "" : adviceTotalPeriod;
    }

    public void setAdviceTotalPeriod(String adviceTotalPeriod) {
        this.adviceTotalPeriod = adviceTotalPeriod;
    }

    /**
     * name and ID are passed to the constructor, so if either is missing, model stays null and
     * null is returned. If isSystemMedicalCase is missing, the exception comes after construction,
     * and a model with only its name and ID is returned. Its advice fields are still null, which
     * the getters show as empty strings.
     */
    public static MedicalCaseModel parseJson(JSONObject jsonObject) {
        MedicalCaseModel model = null;
        try {
            model = new MedicalCaseModel(
                    jsonObject.getString("name"),
                    jsonObject.getString("ID")
            );
            model.setIsSystemMedicalCase(jsonObject.getString("isSystemMedicalCase"));

            // Absent advice keys are stored as empty strings rather than left null.
            if(jsonObject.has("adviceTotalHour")) {
                model.setAdviceTotalHour(jsonObject.getString("adviceTotalHour"));
            } else {
                model.setAdviceTotalHour("");
            }

            if(jsonObject.has("adviceTotalPeriod")) {
                model.setAdviceTotalPeriod(jsonObject.getString("adviceTotalPeriod"));
            } else {
                model.setAdviceTotalPeriod("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return model;
    }

}
