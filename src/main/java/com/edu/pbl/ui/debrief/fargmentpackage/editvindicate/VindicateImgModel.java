/*
 * Holds a vindicate entry's name, its vindicateNum kept as a String, and an integer vindicateId.
 * The values can be given all at once through the three-argument constructor or one at a time
 * after the empty constructor, and the package-private fields can also be read directly by classes
 * in this package.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editvindicate;

public class VindicateImgModel {
    String  vindicateName,vindicateNum;
    int vindicateId;

    public VindicateImgModel(){}

    public VindicateImgModel(String vindicateName, String vindicateNum, int vindicateId){
        this.vindicateName=vindicateName;
        this.vindicateNum=vindicateNum;
        this.vindicateId=vindicateId;
    }

    public String getVindicateName() {
        return vindicateName;
    }

    public void setVindicateName(String vindicateName) {
        this.vindicateName = vindicateName;
    }

    public String getVindicateNum() {
        return vindicateNum;
    }

    public void setVindicateNum(String vindicateNum) {
        this.vindicateNum = vindicateNum;
    }

    public int getVindicateId() {
        return vindicateId;
    }

    public void setVindicateId(int vindicateId) {
        this.vindicateId = vindicateId;
    }
}
