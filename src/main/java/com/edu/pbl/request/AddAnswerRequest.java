/*
 * Carries the fields of an answer submission together with a list of attached files, each
 * described by the nested UploadFileBean. listToJsonArray turns such a list into a JSONArray of
 * objects with fixed keys. AnswerProblemRequest reuses UploadFileBean and the same conversion.
 */
package com.edu.pbl.request;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAnswerRequest {

    private String action;
    private String homeWorkID;
    private String employeeID;
    private String answer;
    private String documentSource;
    private String ID;
    /**
     * The setter keeps a reference to the caller's list, so later changes to that list show up
     * here.
     */
    private List<UploadFileBean> answerFile;

    public String getHomeWorkID() {
        return homeWorkID;
    }

    public void setHomeWorkID(String homeWorkID) {
        this.homeWorkID = homeWorkID;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getDocumentSource() {
        return documentSource;
    }

    public void setDocumentSource(String documentSource) {
        this.documentSource = documentSource;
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


    public List<UploadFileBean> getAnswerFile() {
        return answerFile;
    }

    public void setAnswerFile(List<UploadFileBean> answerFile) {
        this.answerFile = answerFile;
    }

    @Override
    public String toString() {
        // Leaves out action and ID, so two requests that differ only in those fields print the
        // same text.
        return "AddAnswerRequest{" +
                "homeWorkID='" + homeWorkID + '\'' +
                ", employeeID='" + employeeID + '\'' +
                ", answer='" + answer + '\'' +
                ", documentSource='" + documentSource + '\'' +
                ", answerFile=" + answerFile +
                '}';
    }

    /**
     * One attached file, with six string fields and showOrder also kept as a string;
     * listToJsonArray writes its fields under the same names.
     */
    public static class UploadFileBean {

        private String file;
        private String type;
        private String name;
        private String ID;
        private String action;
        private String showOrder;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getShowOrder() {
            return showOrder;
        }

        public void setShowOrder(String showOrder) {
            this.showOrder = showOrder;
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
     * Converts the list argument, not the answerFile field, so callers pass getAnswerFile()
     * explicitly. A null list throws NullPointerException at size(), and an empty list gives [].
     * Each bean becomes an object with file, type, name, ID, action and showOrder. With Android's
     * org.json, putting a null value removes the key, so unset fields are left out.
     */
    public JSONArray listToJsonArray(List<UploadFileBean> list){
        JSONArray jsonArray = new JSONArray();
        for(int i=0;i<list.size();i++){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("file",list.get(i).getFile());
                jsonObject.put("type",list.get(i).getType());
                jsonObject.put("name",list.get(i).getName());
                jsonObject.put("ID",list.get(i).getID());
                jsonObject.put("action",list.get(i).getAction());
                jsonObject.put("showOrder",list.get(i).getShowOrder());
                // The object is appended only after all six puts succeed, so a failure never adds
                // a half-filled entry.
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                // The failing bean is skipped and the loop goes on, so the array can be shorter
                // than the list.
                e.printStackTrace();
            }
        }
        return jsonArray;
    }
}
