package com.edu.pbl.ui.debrief.fargmentpackage.editvindicate;

/**
 * One diagnosis chip of the VINDICATE editor: des is its text and id the server's diagnosis ID
 * (0 or -1 for an entry typed on this screen). action is the pending change for the save: null
 * for unchanged, "addDiagnosis" for new and "deleteByID" for removed.
 */
public class ShowItem {

    private String des;
    private int id;
    private String action;

    public ShowItem(String des, int id) {
        this.des = des;
        this.id = id;
    }

    public String getDes() {
        return des;
    }

    public int getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
