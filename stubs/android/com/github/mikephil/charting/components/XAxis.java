// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.XAxis).
// Not the real library: no artifact is served for it. The horizontal axis: where its labels go.
// Members: the ones the app calls (setPosition, XAxisPosition) on top of AxisBase.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;

    public XAxis() {
        mYOffset = 4f;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
