/*
 * Serves a fixed list of ready-made views as ViewPager pages, using each view itself as its page
 * key, with a parallel list of tab titles.
 */
package com.edu.pbl.ui.demonstrationlesson.adaptermodel;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    // 界面列表
    private ArrayList<View> viewLists;
    // 标题列表
    private ArrayList<String> titleLists;

    public ViewPagerAdapter() {
    }

    public ViewPagerAdapter(ArrayList<View> viewLists, ArrayList<String> titleLists) {
        this.viewLists = viewLists;
        this.titleLists = titleLists;
    }

    @Override
    public int getCount() {
        return viewLists.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return arg0 == (arg1);
    }

    // 将当前View添加到ViewGroup中
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewLists.get(position));
        return viewLists.get(position);
    }

    // 销毁
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewLists.get(position));
    }

    //设置标签标题
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are matched to pages by index, so titleLists needs an entry for every position in
        // viewLists.
        return titleLists.get(position);
    }

}
