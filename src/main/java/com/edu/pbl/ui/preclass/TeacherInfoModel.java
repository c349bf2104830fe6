package com.edu.pbl.ui.preclass;

import java.io.Serializable;

/**
 * A teacher of the "学术支持" list (MedicalCaseAuthorUtil.getTeacher): ID, name, introduction, and
 * the photo's file, type, width, height and md5. Passed to TeacherInfoActivity as "info".
 */
public class TeacherInfoModel implements Serializable {

    private int id;
    private String name;
    private String introduction;
    private String file;
    private int type;
    private String width;
    private String height;
    /**
     * md5 of the photo; part of the cached photo's file name.
     */
    private String md5;

    public TeacherInfoModel(int id, String name, String introduction, String file, int type,
                            String width, String height, String md5) {
        this.id = id;
        this.name = name;
        this.introduction = introduction;
        this.file = file;
        this.type = type;
        this.width = width;
        this.height = height;
        this.md5 = md5;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getMd5() {
        return md5;
    }
}
