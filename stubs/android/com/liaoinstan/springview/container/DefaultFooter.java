// Stand-in for SpringView (com.liaoinstan.springview.container.DefaultFooter).
// Not the real library: no artifact is served for it. A plain load-more footer: one text line
// following the pull. Members: the constructor the app calls.
package com.liaoinstan.springview.container;

import android.content.Context;

public class DefaultFooter extends BaseFooter {

    public DefaultFooter(Context context) {
        super(context);
    }

    @Override
    protected String textFor(State state) {
        switch (state) {
            case RELEASE_TO_START:
                return "松开加载";
            case WORKING:
                return "正在加载…";
            default:
                return "上拉加载更多";
        }
    }
}
