// Stand-in for SpringView (com.liaoinstan.springview.container.BaseFooter).
// Not the real library: no artifact is served for it. The type SpringView.setFooter takes: the view
// shown below the content when it is pulled up (see BaseDragHandler).
package com.liaoinstan.springview.container;

import android.content.Context;

public abstract class BaseFooter extends BaseDragHandler {

    protected BaseFooter(Context context) {
        super(context);
    }
}
