package com.edu.pbl.organization.model;

import java.io.Serializable;

/**
 * One ability score of a course in the growth line (queryEvaluationAbilityLine, one entry of
 * evaluationLineList). fastjson fills it from {ID, name, value}. ID is "1" to "4", one per ability;
 * name must equal an entry of R.array.member_chart for the score to land on that line.
 */
public class OrganizationMemberEvaluationModel implements Serializable {

    private String ID;
    private String name;
    /**
     * The score, e.g. 3.5. A missing value stays 0.
     */
    private float value;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
