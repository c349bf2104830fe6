package com.edu.pbl.ui.userguide.model;

import java.io.Serializable;

/**
 * One entry of the user guide: a title for the list and the text the detail page shows.
 * Serializable because it is passed to GuideDetailActivity as the "model" extra.
 */
public class GuideModel implements Serializable {

    private String title;
    private String content;

    public GuideModel(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
