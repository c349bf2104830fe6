/*
 * Plain holder for one team row: team number, name, a current count and a total count, all kept as
 * strings for direct display.
 */
package com.edu.pbl.ui.groupteam.grouplist;

public class GroupModel {
    private String teamnumber;
    private String name;
    private String number;
    private String totalnumber;

    public GroupModel() {
    }

    /**
     * Parameter order is totalnumber before number, unlike the field order, so callers must pass
     * the total third.
     */
    public GroupModel(String teamnumber, String name, String totalnumber, String number) {
        this.teamnumber = teamnumber;
        this.name = name;
        this.totalnumber = totalnumber;
        this.number = number;
    }

    public String getTeamnumber() {
        return teamnumber;
    }

    public void setTeamnumber(String teamnumber) {
        this.teamnumber = teamnumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTotalnumber() {
        return totalnumber;
    }

    public void setTotalnumber(String totalnumber) {
        this.totalnumber = totalnumber;
    }
}
