package com.edu.pbl.ui.debrief.fargmentpackage;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.edu.pbl.common.MedicalClassTeamMembers;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Pages of the older debrief room (DebriefActivity). The adapter holds the room's own fragment and title lists by
 * reference: the room inserts or removes the VINDICATE page at index 2 and calls
 * notifyDataSetChanged, and each page moves to its fragment's new index (a fragment no longer in
 * the list is dropped). The tab texts are the page titles. Every fragment gets an item id of its
 * own, never reused, so a rebuilt room (new fragments, new adapter) never gets back a detached
 * fragment of the previous scenario. The fragments get setUserVisibleHint as they come into view.
 */
public class DebriefPagerAdapter extends FragmentPagerAdapter {

    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final Context mContext;
    private final ArrayList<Fragment> mFragmentList;
    private final List<String> mTitleList;
    private final String mRoomId;
    private final List<MedicalClassTeamMembers> mMemberList;
    private final IdentityHashMap<Fragment, Long> mItemIds = new IdentityHashMap<>();
    private Fragment mCurrentFragment;

    public DebriefPagerAdapter(Context context, FragmentManager fm, ArrayList<Fragment> fragmentList,
                                  List<String> titleList, String roomId, List<MedicalClassTeamMembers> memberList) {
        super(fm);
        this.mContext = context;
        this.mFragmentList = fragmentList;
        this.mTitleList = titleList;
        this.mRoomId = roomId;
        this.mMemberList = memberList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        Fragment fragment = mFragmentList.get(position);
        Long id = mItemIds.get(fragment);
        if (id == null) {
            id = NEXT_ID.getAndIncrement();
            mItemIds.put(fragment, id);
        }
        return id;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = mFragmentList.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleList.get(position);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mCurrentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    /**
     * The page now shown, or null before the pager has shown one.
     */
    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }
}
