/*
 * Lets a view or object be given a position as a point.
 */
package com.edu.pbl.ui.voiceroom.anchor;

import android.graphics.Point;

public interface Positionable {
    void setPosition(Point point);
}
