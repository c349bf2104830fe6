/*
 * Holds one course's details as read from a JSON object, and turns its time slots and student list
 * into display text. The static parseJson builds a model field by field and picks between
 * alternative keys where the JSON may carry either. It returns null if any required key is missing
 * or has the wrong JSON type. The string helpers getTimeStr, ellipsizeTimeStr and getStudentStr
 * only read the two lists, which start empty, so they return an empty string on a model that was
 * never filled. The other accessors store and return values unchanged.
 */
package com.edu.pbl.ui.coursemanagement.adaptermodel;

import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.ui.coursemanagement.DiscussDateTimeItemModel;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because the class is Serializable, teacherModel and the list elements must also be serializable
 * when they are non-null, or Java serialization of this object fails.
 */
public class CourseDetailsModel implements Serializable {

    private String ID;
    private String applyStartDatetime;//报名开始时间
    private String applyEndDatetime;//报名截止时间
    private int appliedMembers;//已报名人数
    private String medicalCaseID;//病例ID
    private String medicalCaseName;//病例名
    private String publicClassID;
    private String address;//地址
    private UserTokenModel teacherModel;
    /**
     * Both lists start empty rather than null so the string helpers can loop over them before
     * parseJson or a setter runs. The setters store the given list itself.
     */
    private ArrayList<UserTokenModel> studentModelArray = new ArrayList<>();
    private ArrayList<DiscussDateTimeItemModel> datetimeArray = new ArrayList<>();
    /**
     * Stays 0 when parseJson finds neither status key.
     */
    private int status = 0;
    private int maxMembers;
    private String membersPerGroup;//分组人數
    private int isRemind;
    private int isDelete;
    private String employeeID;
    private String organizationUUID;
    private String adviceTotalHour;
    private String adviceTotalPeriod;
    /**
     * Filled from the biasType key.
     */
    private int modelType;//模板类型
    /**
     * Stays -1 when the medicalCaseQuestionVisibility key is absent.
     */
    private int caseQAShow = -1;
    private String name;

    /**
     * Passed to each student's getDescription in getStudentStr, so changing it changes the student
     * text.
     */
    private int type;

    public CourseDetailsModel() {
    }

    /**
     * Sets only the case name and the course name; every other field keeps its default.
     */
    public CourseDetailsModel(String medicalCaseName, String name) {
        this.medicalCaseName = medicalCaseName;
        this.name = name;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getApplyStartDatetime() {
        return applyStartDatetime;
    }

    public void setApplyStartDatetime(String applyStartDatetime) {
        this.applyStartDatetime = applyStartDatetime;
    }

    public String getApplyEndDatetime() {
        return applyEndDatetime;
    }

    public void setApplyEndDatetime(String applyEndDatetime) {
        this.applyEndDatetime = applyEndDatetime;
    }

    public int getAppliedMembers() {
        return appliedMembers;
    }

    public void setAppliedMembers(int appliedMembers) {
        this.appliedMembers = appliedMembers;
    }


    /**
     * Returns an empty string instead of null when no case ID was set.
     */
    public String getMedicalCaseID() {
        return medicalCaseID == null ? "" : medicalCaseID;
    }

    public void setMedicalCaseID(String medicalCaseID) {
        this.medicalCaseID = medicalCaseID;
    }

    public String getMedicalCaseName() {
        return medicalCaseName;
    }

    public void setMedicalCaseName(String medicalCaseName) {
        this.medicalCaseName = medicalCaseName;
    }


    /**
     * Joins each time slot's description with a newline, in list order; slots a, b, c give a,
     * newline, b, newline, c. Whether a separator is added depends on the text built so far, not
     * on the index. An empty first description therefore makes the second one start without a
     * leading newline.
     */
    public String getTimeStr() {
        String str = "";
        for (int i = 0; i < datetimeArray.size(); i++) {
            DiscussDateTimeItemModel itemModel = datetimeArray.get(i);
            if (str.length() == 0) {
                str = itemModel.getDescription();
            } else {
                str += "\n" + itemModel.getDescription();
            }
        }

        return str;
    }

    /**
     * Short one-line form: the first slot's description, followed by three dots when more slots
     * exist. Slots a and b give a..., and an empty list gives an empty string.
     */
    public String ellipsizeTimeStr() {
        if (datetimeArray.size() > 0) {
            return datetimeArray.get(0).getDescription() + (datetimeArray.size() > 1 ? "..." : "");
        }
        return "";
    }

    public ArrayList<DiscussDateTimeItemModel> getDatetimeArray() {
        return datetimeArray;
    }

    public void setDatetimeArray(ArrayList<DiscussDateTimeItemModel> datetimeArray) {
        this.datetimeArray = datetimeArray;
    }

    public UserTokenModel getTeacherModel() {
        return teacherModel;
    }

    public void setTeacherModel(UserTokenModel teacherModel) {
        this.teacherModel = teacherModel;
    }


    /**
     * Builds the student text the same way as getTimeStr, one description per line, each computed
     * with this model's type.
     */
    public String getStudentStr() {
        String str = "";
        for (int i = 0; i < studentModelArray.size(); i++) {
            UserTokenModel userTokenModel = studentModelArray.get(i);
            if (!str.isEmpty()) {
                str += "\n";
            }
            str += userTokenModel.getDescription(type);
        }

        return str;
    }

    public ArrayList<UserTokenModel> getStudentModelArray() {
        return studentModelArray;
    }

    public void setStudentModelArray(ArrayList<UserTokenModel> studentModelArray) {
        this.studentModelArray = studentModelArray;
    }

    public String getPublicClassID() {
        return publicClassID;
    }

    public void setPublicClassID(String publicClassID) {
        this.publicClassID = publicClassID;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMaxMembers() {
        return maxMembers;
    }

    public void setMaxMembers(int maxMembers) {
        this.maxMembers = maxMembers;
    }

    public String getMembersPerGroup() {
        return membersPerGroup;
    }

    public void setMembersPerGroup(String membersPerGroup) {
        this.membersPerGroup = membersPerGroup;
    }

    public int getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(int isRemind) {
        this.isRemind = isRemind;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getOrganizationUUID() {
        return organizationUUID;
    }

    public void setOrganizationUUID(String organizationUUID) {
        this.organizationUUID = organizationUUID;
    }

    public String getAdviceTotalHour() {
        return adviceTotalHour;
    }

    public void setAdviceTotalHour(String adviceTotalHour) {
        this.adviceTotalHour = adviceTotalHour;
    }

    public String getAdviceTotalPeriod() {
        return adviceTotalPeriod;
    }

    public void setAdviceTotalPeriod(String adviceTotalPeriod) {
        this.adviceTotalPeriod = adviceTotalPeriod;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public int getCaseQAShow() {
        return caseQAShow;
    }

    public void setCaseQAShow(int caseQAShow) {
        this.caseQAShow = caseQAShow;
    }

    /**
     * Only 0 reads as off (关闭); any other isRemind value reads as on (开启).
     */
    public String getIsRemindStr() {
        return isRemind == 0 ? "关闭" : "开启";
    }

    /**
     * Reads a course from JSON. A JSONException from any required key is printed and turned into a
     * null return, so callers must check for null. A non-numeric value under a key read with
     * Integer.parseInt throws NumberFormatException instead, and that exception is not caught
     * here.
     */
    public static CourseDetailsModel parseJson(JSONObject jsonObject) {

        try {
            CourseDetailsModel model = new CourseDetailsModel();

            // ID and name are required; if either is missing, parsing ends with null.
            model.setID(jsonObject.getString("ID"));
            model.setName(jsonObject.getString("name"));

            // Without publicClassID, the course ID is used in its place, so the public class ID is
            // always filled after a successful parse.
            if (jsonObject.has("publicClassID")) {
                model.setPublicClassID(jsonObject.getString("publicClassID"));
            } else {
                model.setPublicClassID(jsonObject.getString("ID"));
            }

            model.setMedicalCaseID(jsonObject.getString("medicalCaseID"));
            model.setMedicalCaseName(jsonObject.getString("medicalCaseName"));

            if (jsonObject.has("type")) {
                model.setType(Integer.parseInt(jsonObject.getString("type")));
            }

            // status wins over publicClassStatus when both keys are present.
            if (jsonObject.has("status")) {
                model.setStatus(Integer.parseInt(jsonObject.getString("status")));
            } else if (jsonObject.has("publicClassStatus")) {
                model.setStatus(Integer.parseInt(jsonObject.getString("publicClassStatus")));
            }

            if (jsonObject.has("biasType")) {
                model.setModelType(Integer.parseInt(jsonObject.getString("biasType")));
            }
            if (jsonObject.has("medicalCaseQuestionVisibility")) {
                model.setCaseQAShow(Integer.parseInt(jsonObject.getString("medicalCaseQuestionVisibility")));
            }

            if (jsonObject.has("address")) {
                model.setAddress(jsonObject.getString("address"));
            }

            // The time array is required. Each entry's day is joined by a space to its start time
            // and to its end time, and both are parsed as year-month-day hour:minute:second in the
            // default time zone.
            JSONArray dateArray = jsonObject.getJSONArray("time");

            ArrayList<DiscussDateTimeItemModel> dateTimeItemModels = new ArrayList<>();
            for (int j = 0; j < dateArray.length(); j++) {
                JSONObject itemJSONObject = dateArray.getJSONObject(j);
                DiscussDateTimeItemModel itemModel = new DiscussDateTimeItemModel();

                String startDate = itemJSONObject.getString("day");
                startDate += " " + itemJSONObject.getString("startTime");
                String endDate = itemJSONObject.getString("day");
                endDate += " " + itemJSONObject.getString("endTime");

                // A new formatter is made for each entry. SimpleDateFormat is lenient by default,
                // so out-of-range fields roll over instead of failing.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // The ID is read only after both times parse, and the item is added last, so a
                // kept entry always has a start, an end and an ID. A missing ID throws
                // JSONException, which this inner catch does not handle, so the whole parse
                // returns null.
                try {
                    Date date1 = simpleDateFormat.parse(startDate);
                    itemModel.setStart(date1);
                    Date date2 = simpleDateFormat.parse(endDate);
                    itemModel.setEnd(date2);
                    itemModel.setID(itemJSONObject.getInt("ID"));
                    dateTimeItemModels.add(itemModel);
                } catch (ParseException e) {
                    // entries with unparsable times are skipped
                }

            }

            model.setDatetimeArray(dateTimeItemModels);

            UserTokenModel teacherModel = new UserTokenModel();

            // When a teacher array is present, only its first element is used: role is optional,
            // while employeeName, employeeID and ID are required. An empty array leaves
            // teacherModel null. Without the array, a teacher model is always set from the
            // optional flat employeeName and employeeID keys, and it may be left empty.
            if (jsonObject.has("teacher")) {
                JSONArray jsonArray1 = jsonObject.getJSONArray("teacher");
                if (jsonArray1 != null && jsonArray1.length() > 0) {
                    JSONObject dictionary = jsonArray1.getJSONObject(0);
                    if (dictionary.has("role")) {
                        teacherModel.setRole(dictionary.getString("role"));
                    }
                    teacherModel.setName(dictionary.getString("employeeName"));
                    teacherModel.setEmployeeID(dictionary.getString("employeeID"));
                    teacherModel.setID(Integer.parseInt(dictionary.getString("ID")));

                    model.setTeacherModel(teacherModel);
                }
            } else {
                if (jsonObject.has("employeeName")) {
                    teacherModel.setName(jsonObject.getString("employeeName"));
                }
                if (jsonObject.has("employeeID")) {
                    teacherModel.setEmployeeID(jsonObject.getString("employeeID"));
                }

                model.setTeacherModel(teacherModel);
            }

            // maxMembers stays 0 when absent.
            if (jsonObject.has("maxMembers")) {
                model.setMaxMembers(Integer.parseInt(jsonObject.getString("maxMembers")));
            }


            // The student key takes precedence over signUpEmployeeList, and the two read different
            // fields. Student entries carry ID and userUUID; sign-up entries carry phone and
            // avatar, which is stored as the image URL. Every listed field is required in each
            // entry. With neither key, the list stays empty.
            if (jsonObject.has("student")) {
                JSONArray student = jsonObject.getJSONArray("student");
                ArrayList<UserTokenModel> studentUserModelsArray = new ArrayList<>();

                for (int index = 0; index < student.length(); index++) {
                    JSONObject studentObject = student.getJSONObject(index);

                    UserTokenModel studentUserModel = new UserTokenModel();

                    studentUserModel.setID(studentObject.getInt("ID"));
                    studentUserModel.setEmployeeID(studentObject.getString("employeeID"));
                    studentUserModel.setName(studentObject.getString("employeeName"));
                    studentUserModel.setRole(studentObject.getString("role"));
                    studentUserModel.setUserUUID(studentObject.getString("userUUID"));

                    studentUserModelsArray.add(studentUserModel);
                }

                model.setStudentModelArray(studentUserModelsArray);
            } else if (jsonObject.has("signUpEmployeeList")) {
                JSONArray student = jsonObject.getJSONArray("signUpEmployeeList");
                ArrayList<UserTokenModel> studentUserModelsArray = new ArrayList<>();

                for (int index = 0; index < student.length(); index++) {
                    JSONObject studentObject = student.getJSONObject(index);

                    UserTokenModel studentUserModel = new UserTokenModel();

                    studentUserModel.setPhone(studentObject.getString("phone"));
                    studentUserModel.setEmployeeID(studentObject.getString("employeeID"));
                    studentUserModel.setName(studentObject.getString("employeeName"));
                    studentUserModel.setImageUrl(studentObject.getString("avatar"));
                    studentUserModel.setRole(studentObject.getString("role"));

                    studentUserModelsArray.add(studentUserModel);
                }

                model.setStudentModelArray(studentUserModelsArray);

            }

            if (jsonObject.has("isRemind")) {
                model.setIsRemind(jsonObject.getInt("isRemind"));
            }

            // appliedMembers takes precedence over signUpNumber; with neither key, the count stays
            // 0.
            if (jsonObject.has("appliedMembers")) {
                model.setAppliedMembers(jsonObject.getInt("appliedMembers"));
            } else if (jsonObject.has("signUpNumber")) {
                model.setAppliedMembers(jsonObject.getInt("signUpNumber"));
            }

            // The remaining keys are optional. This method never sets membersPerGroup, isDelete,
            // employeeID or organizationUUID, so they keep their defaults.
            if (jsonObject.has("applyStartDatetime")) {
                model.setApplyStartDatetime(jsonObject.getString("applyStartDatetime"));
            }

            if (jsonObject.has("applyEndDatetime")) {
                model.setApplyEndDatetime(jsonObject.getString("applyEndDatetime"));
            }

            if (jsonObject.has("adviceTotalHour")) {
                model.setAdviceTotalHour(jsonObject.getString("adviceTotalHour"));
            }

            if (jsonObject.has("adviceTotalPeriod")) {
                model.setAdviceTotalPeriod(jsonObject.getString("adviceTotalPeriod"));
            }

            return model;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
