package com.edu.pbl.ui.preclass.TeamGridView;

/**
 * One scene row of a team's progress list: the scene's name, its status (0 not started, 1 the
 * team's current scene, 2 done) and how many messages were sent in it out of the total.
 */
public class SceneProgressModel {

    private int status;
    /**
     * Messages sent, as digits.
     */
    private String number;
    /**
     * Total, as digits.
     */
    private String totalNumber;
    /**
     * The scene's name.
     */
    private String sceneProgress;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(String totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getSceneProgress() {
        return sceneProgress;
    }

    public void setSceneProgress(String sceneProgress) {
        this.sceneProgress = sceneProgress;
    }
}
