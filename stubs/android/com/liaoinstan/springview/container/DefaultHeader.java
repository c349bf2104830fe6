// Stand-in for SpringView (com.liaoinstan.springview.container.DefaultHeader).
// Not the real library: no artifact is served for it. A plain refresh header: one text line
// following the pull. Members: the constructor the app calls.
package com.liaoinstan.springview.container;

import android.content.Context;

public class DefaultHeader extends BaseHeader {

    public DefaultHeader(Context context) {
        super(context);
    }

    @Override
    protected String textFor(State state) {
        switch (state) {
            case RELEASE_TO_START:
                return "松开刷新";
            case WORKING:
                return "正在刷新…";
            default:
                return "下拉刷新";
        }
    }
}
