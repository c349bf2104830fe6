/*
 * Carries the fields of an answer to one case-scenario question: class, group, question and
 * scenario ids, the employee, the answer text and the question itself. It also holds keyword
 * entries and attached files. Two helpers turn these lists into JSON arrays: keywords become a
 * flat array of their ids, and files become objects built the same way as in AddAnswerRequest.
 */
package com.edu.pbl.request;

import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerProblemRequest {

    private String action;
    private String ID;
    private String medicalClassID;
    private String medicalClassGroupID;
    private String medicalCaseScenarioQuestionID;
    private String employeeID;
    private String answer;
    private String medicalCaseScenarioID;
    private String question;
    /**
     * Only each entry's getID() is used when building JSON; the other KeywordInfo data is not
     * sent.
     */
    private List<KeywordInfo> keywordList;


    /**
     * Attached files reuse the nested bean from AddAnswerRequest, so both requests encode files
     * the same way.
     */
    private List<AddAnswerRequest.UploadFileBean> medicalCaseScenarioQuestionAnswerFile;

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

    public String getMedicalCaseScenarioQuestionID() {
        return medicalCaseScenarioQuestionID;
    }

    public void setMedicalCaseScenarioQuestionID(String medicalCaseScenarioQuestionID) {
        this.medicalCaseScenarioQuestionID = medicalCaseScenarioQuestionID;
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

    public List<AddAnswerRequest.UploadFileBean> getMedicalCaseScenarioQuestionAnswerFile() {
        return medicalCaseScenarioQuestionAnswerFile;
    }

    public void setMedicalCaseScenarioQuestionAnswerFile(List<AddAnswerRequest.UploadFileBean> medicalCaseScenarioQuestionAnswerFile) {
        this.medicalCaseScenarioQuestionAnswerFile = medicalCaseScenarioQuestionAnswerFile;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMedicalCaseScenarioID() {
        return medicalCaseScenarioID;
    }

    public void setMedicalCaseScenarioID(String medicalCaseScenarioID) {
        this.medicalCaseScenarioID = medicalCaseScenarioID;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<KeywordInfo> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(List<KeywordInfo> keywordList) {
        this.keywordList = keywordList;
    }

    /**
     * Builds the array from the keywordList field set through setKeywordList. A null field gives
     * []. Two keywords give a two-element array of their IDs, in list order.
     */
    public JSONArray keywordListToJsonArray(List<KeywordInfo> list){
        JSONArray jsonArray = new JSONArray();
        if (keywordList!=null) {
            for (int i = 0; i < keywordList.size(); i++) {
                jsonArray.put(keywordList.get(i).getID());
            }
        }
        return jsonArray;
    }

    /**
     * Same conversion as AddAnswerRequest.listToJsonArray. A null list throws
     * NullPointerException, and a bean whose puts fail is skipped.
     */
    public JSONArray listToJsonArray(List<AddAnswerRequest.UploadFileBean> list){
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
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

}
