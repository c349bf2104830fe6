/*
 * Supplies HomeWorkNewFragment pages to a pager from a list that setFragments can replace as a
 * whole. The old fragments are removed from the FragmentManager at once, then the list is swapped
 * and POSITION_NONE marks every page as changed so all are rebuilt.
 */
package com.edu.pbl.ui.homework.homework;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class HomeWorkNewPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private List<HomeWorkNewFragment> mFragmentList;

    public HomeWorkNewPagerAdapter(FragmentManager fm, List<HomeWorkNewFragment> list) {
        super(fm);
        mFragmentList = list;
        fragmentManager = fm;
    }

    public void setFragments(List<HomeWorkNewFragment> list) {
        try {
            if (mFragmentList != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (Fragment f : mFragmentList) {
                    ft.remove(f);
                }
                ft.commit();
                // Runs the removals now, before notifyDataSetChanged makes the pager add the new
                // fragments; any exception is swallowed, leaving the old list if it fails before
                // the assignment.
                fragmentManager.executePendingTransactions();
            }
            mFragmentList = list;
            notifyDataSetChanged();
        }catch (Exception e){

        }
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each fragment's hashCode, so a new fragment object gets a new id even at
        // the same position.
        return mFragmentList.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount equals the list size, so the modulo leaves every valid position unchanged.
        return mFragmentList.get(position % mFragmentList.size());
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
