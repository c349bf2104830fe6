package com.edu.pbl.ui.voiceroom.anchor;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * One screen shown in a Navigator; onShown and onHidden bracket its time in the hierarchy.
 */
public interface NavigatorContent {

    /**
     * Called when the content is displays on the navigator's view hierarchy
     */
    void onShown(Navigator navigator);

    /**
     * Called when the content is being removed from the view hierarchy
     */
    void onHidden();

    /**
     * @return View representing current content
     */
    @NonNull
    View getView();
}
