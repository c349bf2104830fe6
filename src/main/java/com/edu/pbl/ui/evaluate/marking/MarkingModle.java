package com.edu.pbl.ui.evaluate.marking;

/**
 * One evaluation criterion of the marking list: its ID and text, the grade given here (twice the
 * stars, 0 when unrated), and in the teacher app the peer ("other", with the number of raters)
 * and self ("myself") grades as text, "" when there are none. key is the criterion ID those
 * grades were merged under.
 */
public class MarkingModle {

    private int id;
    private String content;
    private int grade;
    private String otherGrade;
    private String myselfGrade;
    private int key;
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getOtherGrade() {
        return otherGrade;
    }

    public void setOtherGrade(String otherGrade) {
        this.otherGrade = otherGrade;
    }

    public String getMyselfGrade() {
        return myselfGrade;
    }

    public void setMyselfGrade(String myselfGrade) {
        this.myselfGrade = myselfGrade;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
