/*
 * A serializable holder for a reminder time string, together with the class, team and case
 * scenario ids it applies to.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import java.io.Serializable;

public class RemindTimeModel implements Serializable {

    /**
     * 提醒时间
     */
    private String remindTime;
    /**
     * The int ids start at 0 until set, so 0 cannot be told apart from never set.
     */
    private int medicalClassID;
    private int teamId;
    private int medicalCaseScenarioID;

    public int getMedicalClassID() {
        return medicalClassID;
    }

    public void setMedicalClassID(int medicalClassID) {
        this.medicalClassID = medicalClassID;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public int getMedicalCaseScenarioID() {
        return medicalCaseScenarioID;
    }

    public void setMedicalCaseScenarioID(int medicalCaseScenarioID) {
        this.medicalCaseScenarioID = medicalCaseScenarioID;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }
}
