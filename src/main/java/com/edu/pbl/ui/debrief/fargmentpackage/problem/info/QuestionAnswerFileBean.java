package com.edu.pbl.ui.debrief.fargmentpackage.problem.info;

import java.io.Serializable;

/**
 * One attached file: of a scenario, an answer, a homework answer or a diagnosis analysis.
 * fastjson fills it from the server's file objects {ID, file, type, name, md5, width, height}, so
 * the field names are those keys. path and action are kept on the phone only: path is the local
 * copy (a picked or downloaded file), action the pending edit sent with the next submit ("add",
 * "deleteByID" or ""). Serializable because file lists travel as Intent extras (PhotosActivity,
 * the preview's "photosDel").
 */
public class QuestionAnswerFileBean implements Serializable {

    private String ID;
    /**
     * The server's name for the file: the "upload" value of an upload reply, later sent back as
     * "file" with the answer.
     */
    private String file;
    /**
     * Type code from DataUtils.getType: "1" image, "2" word, "3" excel, "4" ppt, "5" pdf, ...
     */
    private String type;
    private String name;
    private String md5;
    private String width;
    private String height;
    private String path;
    private String action;

    public QuestionAnswerFileBean() {
    }

    /**
     * A file known only by its local path, e.g. Global.answerFileBean ("add", "0").
     */
    public QuestionAnswerFileBean(String path, String type) {
        this.path = path;
        this.type = type;
    }

    /**
     * A file just uploaded: its local path, the server's "upload" value and its type code. It has
     * no ID until the answer is saved.
     */
    public QuestionAnswerFileBean(String path, String file, String type) {
        this.path = path;
        this.file = file;
        this.type = type;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * The same file as the answer screens match them: by ID when either has one, otherwise (a file
     * uploaded in this session) by its server file value. Beans with neither are equal only to
     * themselves. The answer screens' contains/remove on their add and delete lists rely on this,
     * also for beans that came back from the preview as copies.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QuestionAnswerFileBean other = (QuestionAnswerFileBean) o;
        if (!isEmpty(ID) || !isEmpty(other.ID)) {
            return ID != null && ID.equals(other.ID);
        }
        return file != null && file.equals(other.file);
    }

    @Override
    public int hashCode() {
        if (!isEmpty(ID)) {
            return ID.hashCode();
        }
        return file != null ? file.hashCode() : System.identityHashCode(this);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
