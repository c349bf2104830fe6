/*
 * A message whose only added content is a text string, set after construction.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

public class SystemMessage extends Message {
    private String text;
    public SystemMessage(int gravity, int type, String userName, String userId, String avatarVersion, String employeeId, String sentStatus) {
        super(gravity, type, userName, userId, avatarVersion, employeeId, sentStatus);
    }


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
