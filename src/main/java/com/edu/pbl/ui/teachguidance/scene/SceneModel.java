package com.edu.pbl.ui.teachguidance.scene;

import java.util.HashMap;

/**
 * One row of a scene list. type picks the row layout ("Description", "Img", "Video", "Voice",
 * "Question" or "keyword") and content holds that row's values by key, for example "name" and
 * "description" for a Description row.
 */
public class SceneModel {
    private String type;
    private HashMap<String, String> content;

    public SceneModel(String type, HashMap<String, String> content) {
        this.type = type;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public HashMap<String, String> getContent() {
        return content;
    }
}
