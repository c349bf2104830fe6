package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis;

import java.io.Serializable;

/**
 * One ranked diagnosis of the team. id is the server's record ID and stays "" for an entry made
 * on the phone and not saved yet; num is its rank from 1; vindicateDiagnosisID links it to the
 * VINDICATE entry it was chosen from. Serializable because the lists travel between the editing
 * screens as extras.
 */
public class EditDiagnosisModel implements Serializable {

    private String id = "";
    private int num;
    private String name;
    private String vindicateDiagnosisID;

    public EditDiagnosisModel() {
    }

    public EditDiagnosisModel(int num, String name) {
        this.num = num;
        this.name = name;
    }

    public EditDiagnosisModel(String id, int num, String name) {
        this.id = id;
        this.num = num;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVindicateDiagnosisID() {
        return vindicateDiagnosisID;
    }

    public void setVindicateDiagnosisID(String vindicateDiagnosisID) {
        this.vindicateDiagnosisID = vindicateDiagnosisID;
    }
}
