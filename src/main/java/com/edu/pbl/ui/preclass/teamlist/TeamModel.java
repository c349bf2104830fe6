package com.edu.pbl.ui.preclass.teamlist;

/**
 * One row of a course's team list (TeamAdapter): the team's ID and name, the name of the scene it
 * is in ("" when none), its number in the list, and its lock state (0 unlocked, 1 locked).
 */
public class TeamModel {

    private int id;
    private String name;
    private String scene;
    private String number;
    private int lockProgress;
    /**
     * The team leader's employee ID.
     */
    private String managerId;
    private String managerName;

    public TeamModel(int id, String name, String scene, String number, int lockProgress) {
        this.id = id;
        this.name = name;
        this.scene = scene;
        this.number = number;
        this.lockProgress = lockProgress;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getScene() {
        return scene;
    }

    public String getNumber() {
        return number;
    }

    public int getLockProgress() {
        return lockProgress;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }
}
