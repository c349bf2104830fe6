package com.edu.pbl.common;

import java.io.Serializable;

/**
 * A user as the course screens pass it around: teacher or student of a course, member search
 * result, or the /User queryByEmployeeID record that fastjson parses in LessonListFragment.
 * Serializable because single models and lists of them travel as Intent extras.
 * <p>
 * Two models are equal when their employee IDs are equal, so a freshly parsed row is found by
 * contains and remove in a selection list built from earlier rows.
 */
public class UserTokenModel implements Serializable {

    /**
     * Record ID of the user's row in a course (its teacher or student entry), used to delete that
     * row when the course is edited. 0 when the model did not come from a course.
     */
    private int ID;
    private String employeeID;
    private String name;
    /**
     * "1" teacher, "2" student.
     */
    private String role;
    private String phone;
    private String imageUrl;
    private String userUUID;
    /**
     * "2" is a normal account; any other value makes LessonListFragment ask for a new login.
     */
    private String userStatus;
    /**
     * Set on the member that is already the course teacher, whose row is shown locked.
     */
    private boolean selected;

    public UserTokenModel() {
    }

    public UserTokenModel(String employeeID, String role, String name) {
        this.employeeID = employeeID;
        this.role = role;
        this.name = name;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    public String getUserStatus() {
        return userStatus;
    }

    /**
     * Needed by fastjson to fill userStatus from the server record.
     */
    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Row text for the member lists, "name（employeeID）" with full-width brackets, the same form
     * PublicSelectedRecyclerAdapter builds by hand; just the name when the employee ID is unknown.
     * type is the course type of the calling screen (1 internal class, 2 public class); both
     * types currently show the same text.
     */
    public String getDescription(int type) {
        String text = name == null ? "" : name;
        if (employeeID == null || employeeID.isEmpty()) {
            return text;
        }
        return text + "（" + employeeID + "）";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserTokenModel other = (UserTokenModel) o;
        return employeeID == null ? other.employeeID == null : employeeID.equals(other.employeeID);
    }

    @Override
    public int hashCode() {
        return employeeID == null ? 0 : employeeID.hashCode();
    }
}
