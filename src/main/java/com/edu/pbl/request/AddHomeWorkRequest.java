package com.edu.pbl.request;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder for a homework question and the members asked to answer it. action is "add" or
 * "update"; ID is sent only for "update". The member list becomes JSON only through
 * listToJsonArray.
 */
public class AddHomeWorkRequest {

    private String action;
    private String ID;
    private String medicalClassID;
    private String medicalClassGroupID;
    private String employeeID;
    private String question;
    private List<MemberBean> member;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getMedicalClassID() {
        return medicalClassID;
    }

    public void setMedicalClassID(String medicalClassID) {
        this.medicalClassID = medicalClassID;
    }

    public String getMedicalClassGroupID() {
        return medicalClassGroupID;
    }

    public void setMedicalClassGroupID(String medicalClassGroupID) {
        this.medicalClassGroupID = medicalClassGroupID;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<MemberBean> getMember() {
        return member;
    }

    public void setMember(List<MemberBean> member) {
        this.member = member;
    }

    /**
     * One answerer. action says what to do with the row ("add", "deleteByID", ...); ID and
     * homeWorkID identify an existing row when editing.
     */
    public static class MemberBean {

        private String employeeID;
        private String homeWorkID;
        private String ID;
        private String action;

        public String getEmployeeID() {
            return employeeID;
        }

        public void setEmployeeID(String employeeID) {
            this.employeeID = employeeID;
        }

        public String getHomeWorkID() {
            return homeWorkID;
        }

        public void setHomeWorkID(String homeWorkID) {
            this.homeWorkID = homeWorkID;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }

    /**
     * Builds the array from the list argument, one object per member in list order, with the keys
     * employeeID, homeWorkID, ID and action. org.json drops a key whose value is null. A null list
     * gives [].
     */
    public JSONArray listToJsonArray(List<MemberBean> list) {
        JSONArray jsonArray = new JSONArray();
        if (list == null) {
            return jsonArray;
        }
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("employeeID", list.get(i).getEmployeeID());
                jsonObject.put("homeWorkID", list.get(i).getHomeWorkID());
                jsonObject.put("ID", list.get(i).getID());
                jsonObject.put("action", list.get(i).getAction());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }
}
