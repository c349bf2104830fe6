// Stand-in for SpringView (com.liaoinstan.springview.container.BaseHeader).
// Not the real library: no artifact is served for it. The type SpringView.setHeader takes: the view
// shown above the content when it is pulled down (see BaseDragHandler).
package com.liaoinstan.springview.container;

import android.content.Context;

public abstract class BaseHeader extends BaseDragHandler {

    protected BaseHeader(Context context) {
        super(context);
    }
}
