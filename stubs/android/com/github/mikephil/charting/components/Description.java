// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Description).
// Not the real library: no artifact is served for it. The chart's description; the app only turns
// it off (setEnabled from ComponentBase) and sets no text, so the stand-in draws nothing for it.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
