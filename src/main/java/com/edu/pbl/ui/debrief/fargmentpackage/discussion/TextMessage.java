/*
 * A plain text chat message, its text set after construction through setText.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

public class TextMessage extends Message {
    private String text;
    /**
     * The short form leaves the sender id, avatar version, employee id and status null.
     */
    public TextMessage(int gravity, int type, String userName) {
        super(gravity, type, userName);
    }

    public TextMessage(int gravity, int type, String userName, String userId, String avatarVersion, String employeeId, String sentStatus) {
        super(gravity, type, userName, userId, avatarVersion, employeeId, sentStatus);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


}
