/*
 * Holds one serializable list item: an id, a diagnose text, agree totals kept as strings, two
 * nullable check flags, a type code, a review check value and a list of TeamGridModel entries.
 * Three constructors fill growing subsets of these fields, and each field also has a getter and
 * setter, so an item can be built in one call or set up piece by piece.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.vindicate;

import com.edu.pbl.ui.preclass.TeamGridView.TeamGridModel;

import java.io.Serializable;
import java.util.List;

public class VindicateItemModel implements Serializable {
    private int id;
    private String diagnose;
    private String agreeTotal;
    /**
     * Boxed Boolean, so getUpcheck and getDowncheck return null rather than false when no
     * constructor or setter has given a value.
     */
    private Boolean upcheck;
    private Boolean downcheck;
    private String agreeTotaldown;

    private int type;
    /**
     * Stored by reference, not copied; serializing the item also serializes this list, so each
     * TeamGridModel in it must be serializable for that to succeed.
     */
    private List<TeamGridModel> agreePeople;

    public int getReviewcheck() {
        return reviewcheck;
    }

    public void setReviewcheck(int reviewcheck) {
        this.reviewcheck = reviewcheck;
    }


    public String getAgreeTotaldown() {
        return agreeTotaldown;
    }

    public void setAgreeTotaldown(String agreeTotaldown) {
        this.agreeTotaldown = agreeTotaldown;
    }

    /**
     * Declared after its accessors, which Java allows; only the nine-argument constructor or
     * setReviewcheck sets it, otherwise it stays 0.
     */
    private int reviewcheck;


    public VindicateItemModel() {

    }
    /**
     * Leaves upcheck, downcheck and agreeTotaldown null and reviewcheck at 0.
     */
    public VindicateItemModel(int id, String diagnose, String agreeTotal, int type, List<TeamGridModel> agreePeople) {
        this.id=id;
        this.diagnose = diagnose;
        this.agreeTotal=agreeTotal;
        this.type = type;
        this.agreePeople = agreePeople;
    }
    /**
     * Adds the two check flags to the five-argument form; agreeTotaldown still stays null and
     * reviewcheck 0.
     */
    public VindicateItemModel(int id,String diagnose,String agreeTotal, Boolean upcheck, Boolean downcheck, int type , List<TeamGridModel> agreePeople) {
        this.id=id;
        this.diagnose=diagnose;
        this.agreeTotal=agreeTotal;
        this.upcheck=upcheck;
        this.downcheck=downcheck;
        this.type = type;
        this.agreePeople = agreePeople;
    }
    public VindicateItemModel(int id,String diagnose,String agreeTotal,String agreeTotaldown, Boolean upcheck, Boolean downcheck, int type , List<TeamGridModel> agreePeople,int reviewcheck) {
        this.id=id;
        this.diagnose=diagnose;
        this.agreeTotal=agreeTotal;
        this.agreeTotaldown=agreeTotaldown;
        this.upcheck=upcheck;
        this.downcheck=downcheck;
        this.type = type;
        this.agreePeople = agreePeople;
        this.reviewcheck=reviewcheck;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Boolean getUpcheck() {
        return upcheck;
    }

    public void setUpcheck(Boolean upcheck) {
        this.upcheck = upcheck;
    }

    public Boolean getDowncheck() {
        return downcheck;
    }

    public void setDowncheck(Boolean downcheck) {
        this.downcheck = downcheck;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public String getAgreeTotal() {
        return agreeTotal;
    }

    public void setAgreeTotal(String agreeTotal) {
        this.agreeTotal = agreeTotal;
    }

    public List<TeamGridModel> getAgreePeople() {
        return agreePeople;
    }

    public void setAgreePeople(List<TeamGridModel> agreePeople) {
        this.agreePeople = agreePeople;
    }
}
