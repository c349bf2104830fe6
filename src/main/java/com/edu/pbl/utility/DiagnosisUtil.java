/*
 * Each method gets the WebAPIUtil instance for the context and forwards one diagnosis call
 * unchanged; the result arrives through the IWebAPIResponse callback.
 */
package com.edu.pbl.utility;

import android.content.Context;

import org.json.JSONObject;

/**
 * Static wrappers for the team's diagnosis calls (/DiagnosisRecord and /Diagnosis).
 */
public class DiagnosisUtil {

    public static void getMyGroupDiagnosis(String medicalClassId, String medicalClassGroupId, String medicalCaseScenarioId, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).getMyGroupDiagnosis(medicalClassId, medicalClassGroupId, medicalCaseScenarioId, action);
    }

    public static void updateDiagnosis(JSONObject data, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).updateDiagnosis(data, action);
    }

    /**
     * getMyGroupDiagnosis takes the class, group and scenario IDs as strings, while this call
     * takes them as ints along with the reason text.
     */
    public static void changeCause(int medicalClassId, int medicalClassGroupId, int currentScenarioId, String reason, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).changeCause(medicalClassId, medicalClassGroupId, currentScenarioId, reason, action);
    }
}
