package com.edu.pbl.ui.teachguidance.popup;

/**
 * One scene in the navigation popup: its name, whether it is the scene now in view, and the
 * 1-based row of its description in the scene list, used to scroll the list to it.
 */
public class SceneNameModel {
    /**
     * 是否为当前场景
     */
    private boolean current;
    /**
     * 场景名称
     */
    private String name;
    /**
     * 场景描述在列表中的行号（从1开始）
     */
    private int scenePosition;

    public SceneNameModel(boolean current, String name, int scenePosition) {
        this.current = current;
        this.name = name;
        this.scenePosition = scenePosition;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public String getName() {
        return name;
    }

    public int getScenePosition() {
        return scenePosition;
    }
}
