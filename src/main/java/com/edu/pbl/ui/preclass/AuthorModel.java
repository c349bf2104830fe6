/*
 * Holds one case author's profile as plain strings, set and read one field at a time with no
 * checks, defaults or derived values. Every field stays null until its setter is called.
 */
package com.edu.pbl.ui.preclass;

/**
 * A case author in the author list (MedicalCaseAuthorUtil.getAuthor): name, company, department,
 * title, introduction, achievement, ID, the photo's file name and its type.
 */
public class AuthorModel {

    private String name;
    private String company;
    private String department;
    private String title;
    private String introduction;
    private String achievement;
    /**
     * The field is named ID, so its accessors are getID and setID rather than getId and setId.
     */
    private String ID;
    private String file;
    /**
     * The photo's type is kept as a String here, while TeacherInfoModel keeps its type as an int.
     */
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getAchievement() {
        return achievement;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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
}
