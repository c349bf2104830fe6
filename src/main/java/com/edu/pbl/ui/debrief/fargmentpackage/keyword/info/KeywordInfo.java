package com.edu.pbl.ui.debrief.fargmentpackage.keyword.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One keyword of a group discussion. Screens fill it by hand from the server's keyword JSON
 * (likeNumber, unlikeNumber and myPraise go into likeNum, unlikeNum and likeStatus), while
 * fastjson fills ID, keyword and discussStatus when it parses the keywordList of a question or a
 * homework. Serializable because keyword lists travel as Intent extras.
 */
public class KeywordInfo implements Serializable {

    private String ID;
    private String keyword;
    /**
     * Pending edit for the edit screens: "" (none), "add", "updateByID" or "deleteByID".
     */
    private String action;
    private String submitEmployeeID;
    private int likeNum;
    private int unlikeNum;
    /**
     * The current user's vote: 0 none, 1 like, 2 dislike.
     */
    private int likeStatus;
    /**
     * 0 hides the discussion icon in the keyword lists; any other value shows it.
     */
    private int discussStatus;
    private ArrayList<KeywordSupporterInfo> keywordSupporterList;
    /**
     * Checkbox state in KeywordChooseActivity; never sent to the server.
     */
    private boolean selected;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setSubmitEmployeeID(String submitEmployeeID) {
        this.submitEmployeeID = submitEmployeeID;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getUnlikeNum() {
        return unlikeNum;
    }

    public void setUnlikeNum(int unlikeNum) {
        this.unlikeNum = unlikeNum;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getDiscussStatus() {
        return discussStatus;
    }

    public void setDiscussStatus(int discussStatus) {
        this.discussStatus = discussStatus;
    }

    public ArrayList<KeywordSupporterInfo> getKeywordSupporterList() {
        return keywordSupporterList;
    }

    public void setKeywordSupporterList(ArrayList<KeywordSupporterInfo> keywordSupporterList) {
        this.keywordSupporterList = keywordSupporterList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
