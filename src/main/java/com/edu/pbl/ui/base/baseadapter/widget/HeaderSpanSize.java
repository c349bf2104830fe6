/*
 * A grid span lookup that gives each header or footer position the configured span count, so it
 * fills a whole row or column, while every other item takes one span.
 */
package com.edu.pbl.ui.base.baseadapter.widget;

import androidx.recyclerview.widget.GridLayoutManager;

import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;

/**
 * @Desc Gridlayout布局多个footer or header 占用一行或一列布局
 */

public class HeaderSpanSize extends GridLayoutManager.SpanSizeLookup {

    private BaseQuickAdapter mAdapter;
    private int mSpanSize;

    public HeaderSpanSize(BaseQuickAdapter adapter, int spanSize) {
        this.mAdapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeaderFooter = mAdapter.isHeader(position) || mAdapter.isFooter(position);
        return isHeaderFooter ? mSpanSize : 1;
    }
}
