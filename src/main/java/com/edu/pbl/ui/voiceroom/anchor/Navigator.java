package com.edu.pbl.ui.voiceroom.anchor;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Keeps content views stacked under one root view, with the newest pushed content on top.
 */
public interface Navigator {

    /**
     * Adds new content on top of the current views
     *
     * @param content contains view containing logic
     */
    void pushContent(@NonNull NavigatorContent content);

    /**
     * Request to hide current view
     */
    boolean popContent();

    /**
     * Removes all views from the view hierarchy
     */
    void clearContent();

    /**
     * Returns navigator root view
     */
    @NonNull
    View getView();
}
