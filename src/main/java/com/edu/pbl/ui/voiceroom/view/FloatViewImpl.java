/*
 * Gives subclasses default float view settings: background enabled and a side offset of 5.
 */
package com.edu.pbl.ui.voiceroom.view;

public abstract class FloatViewImpl implements FloatView {

    @Override
    public boolean setEnableBackground() {
        return true;
    }

    @Override
    public int setFloatViewSideOffset() {
        return 5;
    }
}
