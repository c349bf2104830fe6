/*
 * Holds one teacher's identity, avatar URL and contact details, plus two flags that TeacherAdapter
 * reads to draw the checkbox: isSelected for checked or unchecked, and isSelectedStudent for
 * disabled.
 */
package com.edu.pbl.ui.coursemanagement.adaptermodel;

public class TeacherModel {
    /**
     * ID and role have no setters, so only the seven-argument constructor sets them; the
     * no-argument constructor leaves them null.
     */
    private String ID;
    private String role;
    private String teacherAvatarUrl;
    private String teacherName;
    private String teacherEmployeeID;
    private String phone;
    private boolean isSelected;
    /**
     * Neither constructor takes this flag, so it starts false until setSelectedStudent is called;
     * when it is true, the adapter shows the row as disabled regardless of isSelected.
     */
    private boolean isSelectedStudent;

    public TeacherModel() {

    }

    public TeacherModel(String ID, String role, String teacherAvatarUrl, String teacherName, String teacherEmployeeID, String phone, boolean isSelected) {
        this.ID = ID;
        this.role = role;
        this.teacherAvatarUrl = teacherAvatarUrl;
        this.teacherName = teacherName;
        this.teacherEmployeeID = teacherEmployeeID;
        this.phone = phone;
        this.isSelected = isSelected;
    }

    public String getTeacherAvatarUrl() {
        return teacherAvatarUrl;
    }

    public void setTeacherAvatarUrl(String teacherAvatarUrl) {
        this.teacherAvatarUrl = teacherAvatarUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherEmployeeID() {
        return teacherEmployeeID;
    }

    public void setTeacherEmployeeID(String teacherEmployeeID) {
        this.teacherEmployeeID = teacherEmployeeID;
    }

    public String getID() {
        return ID;
    }

    public String getRole() {
        return role;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isSelectedStudent() {
        return isSelectedStudent;
    }

    public void setSelectedStudent(boolean selectedStudent) {
        isSelectedStudent = selectedStudent;
    }
}
