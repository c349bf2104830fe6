/*
 * Screen for editing a list of discussion time slots. It receives the list in the "datetimes"
 * extra and returns it in the same extra when the save button is tapped. A date page and a time
 * page in a ViewPager share one model and get this activity as their DiscussTimeSelectedHandler.
 * selectedDiscussDateTime pushes a chosen model to both pages and shows its text.
 * confirmToAddDateTime validates the model and adds a copy to the list. The RecyclerView adapter
 * is built on dateTimes, so adding, sorting and deleting change that list in place and then
 * refresh the adapter.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.edu.pbl.R;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.utility.DrawableUtil;
import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class DiscussDatetimeActivity extends BaseActivity implements DiscussTimeSelectFragment.DiscussTimeSelectedHandler {
    private ArrayList<DiscussDateTimeItemModel> dateTimes = new ArrayList<>();
    private RecyclerView list;
    BaseQuickAdapter adapter;
    private TabLayout datetimeTabLayout;
    private ViewPager datetimeViewPager;
    private TextView etDateTime;
    private ArrayList<Fragment> fragments;
    private FragmentStatePagerAdapter pagerAdapter;
    private ArrayList<String> pageTitles = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_discuss_datetime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the status bar dark icons and lets the layout extend behind it.
        int activityBarTag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(activityBarTag);

        super.setToolbarTheme("white", "讨论时间", true);// 标题文字

        btn_bar.setText("保存");
        btn_bar.setTextColor(Color.parseColor("#FFCE2C2C"));
        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        list = (RecyclerView) findViewById(R.id.list);
        datetimeTabLayout = (TabLayout) findViewById(R.id.dateTimeTabLayout);
        datetimeViewPager = (ViewPager) findViewById(R.id.datetimeViewPager);
        etDateTime = (TextView) findViewById(R.id.etDateTime);

        // Replaces the empty list from the field initializer with the one passed by the caller.
        // The caller must provide this extra, because the adapter and the add checks use the list
        // directly.
        dateTimes = (ArrayList<DiscussDateTimeItemModel>) getIntent().getSerializableExtra("datetimes");
        initViewPager();

        // The adapter holds the same dateTimes reference, so every change made here is what save
        // returns.
        adapter = new BaseQuickAdapter<DiscussDateTimeItemModel>(this, R.layout.discuss_datetime_item_edit, dateTimes) {
            @Override
            protected void convert(BaseViewHolder helper, DiscussDateTimeItemModel item, int position) {
                TextView tv = (TextView) helper.getView(R.id.text);
                tv.setText(item.getDescription());

                LinearLayout layout = (LinearLayout) helper.getView(R.id.itemLayout);
                layout.setBackground(DrawableUtil.drawShape(DiscussDatetimeActivity.this, "#00FFFFFF", "#FFE1E1E1", 1, 100));
                LinearLayout deletBtn = (LinearLayout) helper.getView(R.id.btnDelete);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                // Margins are set again on every bind, converted from sp to pixels through sp2px.
                layoutParams.setMargins(sp2px(12), sp2px(8), sp2px(88), sp2px(8));
                layout.setLayoutParams(layoutParams);

                deletBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // DiscussDateTimeItemModel does not override equals, so this removes this
                        // exact object, then redraws the whole list.
                        dateTimes.remove(item);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };

        TextView headerTextView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        params.setMargins(sp2px(12), sp2px(16), 0, sp2px(8));
        headerTextView.setLayoutParams(params);
        headerTextView.setText("最多添加10个讨论时间");
        headerTextView.setTextColor(Color.parseColor("#FFA0A0A0"));
        headerTextView.setTextSize(9);
        adapter.addHeaderView(headerTextView);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        list.setLayoutManager(llm);
        // Nested scrolling is turned off, so the list does not pass its scrolling on to a
        // scrolling parent.
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);


    }

    private void initViewPager() {
        // One model is shared by both pages, so a date picked on one page and a time picked on the
        // other edit the same slot.
        DiscussDateTimeItemModel model = new DiscussDateTimeItemModel();

        pageTitles.add("讨论日期");
        pageTitles.add("讨论时间");

        fragments = new ArrayList<Fragment>();
        DiscussTimeSelectFragment dateFragment = DiscussTimeSelectFragment.InstanceBy(DiscussTimeSelectFragment.SelectType.Date, this, model);
        fragments.add(dateFragment);
        DiscussTimeSelectFragment timeFragment = DiscussTimeSelectFragment.InstanceBy(DiscussTimeSelectFragment.SelectType.Time, this, model);
        fragments.add(timeFragment);

        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {

                // Guards the title lookup; a page without a title gets null.
                if (pageTitles.size() > position) {
                    return pageTitles.get(position);
                }

                return null;
            }
        };

        datetimeViewPager.setAdapter(pagerAdapter);
        datetimeTabLayout.setupWithViewPager(datetimeViewPager);
    }

    /**
     * Only this path sets RESULT_OK with the edited list. Leaving the screen another way sets no
     * result here.
     */
    private void save() {
        Intent intent = new Intent();
        intent.putExtra("datetimes", dateTimes);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void selectedDiscussDateTime(DiscussDateTimeItemModel model) {
        ((DiscussTimeSelectFragment) fragments.get(0)).setModel(model);
        ((DiscussTimeSelectFragment) fragments.get(1)).setModel(model);
        // The model is given to both pages first so they show the same slot, then the summary text
        // is refreshed.
        this.etDateTime.setText(model.getDescription());
    }


    @Override
    public void confirmToAddDateTime(DiscussDateTimeItemModel model) {
        long startTime = model.getStart().getTime();
        long endTime = model.getEnd().getTime();
        String startDay = model.getDay();
        String endDay = model.getEndDay();


        //开始和结束的日期不是同一天
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Start and end must fall on the same calendar day, checked by parsing both day strings
        // back into Dates. A slot from 23:00 to 01:00 the next day is rejected, which matches
        // getDescription showing only one date.
        try {
            if (sdf.parse(startDay).compareTo(sdf.parse(endDay)) != 0) {
                super.showToast("添加的讨论时间错误，请重新选择");
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            super.showToast("添加的讨论时间错误，请重新选择");
            return;
        }

        // The start must be later than the current time; a start equal to now is also rejected.
        if (startTime <= (new Date()).getTime()) {
            showToast("添加的讨论时间已过期，请重新选择");
            return;
        }

        // The end must be strictly after the start. The limit of 10 is checked before adding, so
        // the list never grows past 10 through this method.
        if (endTime <= startTime) {
            super.showToast("添加的讨论时间错误，请重新选择");
        } else if (dateTimes.size() >= 10) {
            showToast("最多可添加10个讨论时间，已到达上限");
        } else {
            //与已有讨论时间冲突了，不让添加
            for (int i = 0; i < dateTimes.size(); i++) {
                // A conflict is found in three cases: the new start lies inside an existing slot,
                // the new end does, or the new slot covers it. The bounds are inclusive, so a new
                // 12:00 to 13:00 slot is rejected next to an existing 10:00 to 12:00 one.
                DiscussDateTimeItemModel item = dateTimes.get(i);
                long itemStart = item.getStart().getTime();
                long itemEnd = item.getEnd().getTime();
                if ((startTime >= itemStart && startTime <= itemEnd) || ((endTime >= itemStart && endTime <= itemEnd))
                        || (startTime <= itemStart && endTime >= itemEnd)) {
                    showToast("添加的讨论时间已被占用，请重新选择");
                    return;
                }
            }

            // The picker's model is shared with both pages, so a separate object is stored in the
            // list instead of that model.
            DiscussDateTimeItemModel bto = new DiscussDateTimeItemModel();
            bto.setStart(model.getStart());
            bto.setEnd(model.getEnd());
            dateTimes.add(bto);
            //重新排序
            Collections.sort(dateTimes, new Comparator<DiscussDateTimeItemModel>() {
                @Override
                public int compare(DiscussDateTimeItemModel m1, DiscussDateTimeItemModel m2) {

                    // Sorts by start time, earliest first. The comparator never returns 0; the
                    // overlap check already prevents two slots with equal start times.
                    return m1.getStart().getTime() > m2.getStart().getTime() ? 1 : -1;
                }
            });
            adapter.notifyDataSetChanged();
            // Scrolls to the last index of dateTimes after the sort.
            list.scrollToPosition(dateTimes.size() - 1);
        }

        // Also runs after the end-before-start and limit toasts above. The early returns skip it.
        this.etDateTime.setText(model.getDescription());
    }
}
