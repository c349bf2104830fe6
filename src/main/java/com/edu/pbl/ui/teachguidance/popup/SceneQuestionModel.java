/*
 * Holds one question row for the scene navigation list: its text, whether it is the current
 * question, and whether it is a keyword. Each of these is mutable through a setter, so the adapter
 * can redraw the row with a different icon.
 */
package com.edu.pbl.ui.teachguidance.popup;

public class SceneQuestionModel {
    /**
     * 是否为当前问题
     */
    private boolean current;
    /**
     * 问题名称
     */
    private String question;
    /**
     * 问题是否为keyword
     */
    private boolean isKeyword = false;
    /**
     * This two-argument form leaves the keyword flag at its false default.
     */
    public SceneQuestionModel(boolean current, String question) {
        this.current = current;
        this.question = question;
    }

    /**
     * Use this form when the row should get one of the keyword icons.
     */
    public SceneQuestionModel(boolean current, String question,boolean isKeyword) {
        this.current = current;
        this.question = question;
        this.isKeyword = isKeyword;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public boolean isKeyword() {
        return isKeyword;
    }

    public void setKeyword(boolean keyword) {
        isKeyword = keyword;
    }
}
