/*
 * Lets the user pick a province, city and district through three tabs that share one RecyclerView.
 * The tree is read from the asset address.json with Gson after the view is posted. A city belongs
 * to a province, and a district to a city, when its getP() equals the parent's getI(). Picking an
 * item stores it, resets the levels below and selects the next tab, whose onTabSelected refilters
 * mRvData. Picking a district or tapping the close area reports the names and the three codes to
 * the listener. Codes given to setAdress beforehand are applied by the handler once loading ends.
 */
package com.edu.pbl.organization.addresspicker;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区三级联动
 */
public class AddressPickerView extends RelativeLayout implements View.OnClickListener {

    /**
     * Whole parsed tree; null until initData has read the asset, and set back to null on detach.
     */
    private AddressBean mAddressBean;
    private RecyclerView mRvList;
    private AddressAdapter mAdapter;
    /**
     * Backing list for the adapter, refilled for whichever tab is selected.
     */
    private List<AddressBean.AddressItemBean> mRvData;
    private Context mContext;
    private TabLayout mTabLayout;
    private OnAddressPickerSureListener mOnAddressPickerSureListener;

    /**
     * Current picks; setting a higher level nulls the lower ones so a stale city or district is
     * never reported.
     */
    private AddressBean.AddressItemBean mSelectProvice;//选择的省
    private AddressBean.AddressItemBean mSelectCity;//选择的市
    private AddressBean.AddressItemBean mSelectDistrict;//选择的区/县
    private LinearLayout layoutClosePop;

    /**
     * Codes handed over by setAdress, matched against getI() after loading to preselect all three
     * levels.
     */
    private String province;
    private String city;
    private String district;

    /**
     * ARGB colour strings: the picked row is drawn in the first colour, all other rows in the
     * second.
     */
    private int defaultSelectedColor = Color.parseColor("#ffce2c2c");//默认选中颜色
    private int defaultUnSelectedColor = Color.parseColor("#ff333333");//默认未选中颜色
    private int defaultTabCount = 3;//联动个数，默认省市县三级联动
    private String defaultProvince = "省份";
    private String defaultCity = "城市";
    private String defaultDistrict = "区县";

    //Tab当前切换项
    private int mSelectProvicePosition=0;
    /**
     * Row index of the last pick on each tab, used as the scroll target when that tab is shown
     * again; lower levels reset to 0 when a parent is picked.
     */
    private int mSelectCityPosition=0;
    private int mSelectDistrictPosition=0;

    /**
     * Receives the joined names (each followed by a space) and the three codes, or four empty
     * strings when the selection is incomplete.
     */
    public interface OnAddressPickerSureListener {
        void onSureClick(String address, String provinceCode, String cityCode, String districtCode);//选择的省、市、区
    }

    public AddressPickerView(Context context) {
        super(context);
        init(context);
    }

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddressPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mRvData = new ArrayList<>();
        // The three tabs are added in a fixed order, and their indices 0, 1 and 2 are relied on by
        // the tab listener, the adapter and the handler.
        View view = inflate(mContext, R.layout.address_picker_view, this);
        mTabLayout = (TabLayout) view.findViewById(R.id.tlTabLayout);
        mTabLayout.addTab(mTabLayout.newTab().setText(defaultProvince));
        mTabLayout.addTab(mTabLayout.newTab().setText(defaultCity));
        mTabLayout.addTab(mTabLayout.newTab().setText(defaultDistrict));

        mTabLayout.addOnTabSelectedListener(tabSelectedListener);

        mRvList = (RecyclerView) view.findViewById(R.id.rvList);
        //设置布局管理器
        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new AddressAdapter();
        //设置适配器
        mRvList.setAdapter(mAdapter);

        //加载数据
        mRvList.post(new Runnable() {
            // Loading runs later on the UI thread through post, so setAdress called right after
            // construction is already stored when the handler checks it.
            @Override
            public void run() {
                initData();
            }
        });

        layoutClosePop = (LinearLayout) findViewById(R.id.layoutClosePop);
        layoutClosePop.setOnClickListener(this);
    }

    /**
     * Lines are concatenated without separators, which JSON parsing tolerates. On IOException the
     * partial text is still parsed; an empty string makes Gson return null, and then nothing is
     * shown.
     */
    private void initData() {
        //读取地址数据
        StringBuilder sb = new StringBuilder();
        /**从json文件中读取城市数据**/
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(mContext.getAssets().open("address.json")))) {
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        //从json中获取结果
        mAddressBean = new Gson().fromJson(sb.toString(), AddressBean.class);
        if (mAddressBean != null) {//有选项数据
            mRvData.clear();
            //加载默认的省选项
            mRvData.addAll(mAddressBean.getProvince());
            mAdapter.notifyDataSetChanged();

            // The preselection step is queued behind the province list refresh instead of running
            // inline.
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);

        }
    }

    /**
     * Created without a Looper argument, so it is tied to the thread that builds the view and runs
     * its messages there.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case 0:

                    // A preselection happens only when all three codes were given; otherwise the
                    // province list stays unselected.
                    if (province != null && city != null && district != null) {

                        // Provinces must be matched before the city tab is selected, because
                        // onTabSelected filters cities by mSelectProvice; cities in turn must come
                        // before districts. The last select leaves the district tab showing the
                        // chosen city's districts. Stored scroll positions are not updated here.
                        for (int i = 0; i < mAddressBean.getProvince().size(); i++) {
                            if (mAddressBean.getProvince().get(i).getI().equals(province)) {
                                mSelectProvice = mAddressBean.getProvince().get(i);
                                mTabLayout.getTabAt(0).setText(mSelectProvice.getN());
                                mTabLayout.getTabAt(0).select();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        for (int i = 0; i < mAddressBean.getCity().size(); i++) {
                            if (mAddressBean.getCity().get(i).getI().equals(city)) {
                                mSelectCity = mAddressBean.getCity().get(i);
                                mTabLayout.getTabAt(1).setText(mSelectCity.getN());
                                mTabLayout.getTabAt(1).select();
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        for (int i = 0; i < mAddressBean.getDistrict().size(); i++) {
                            if (mAddressBean.getDistrict().get(i).getI().equals(district)) {
                                mSelectDistrict = mAddressBean.getDistrict().get(i);
                                mTabLayout.getTabAt(2).setText(mSelectDistrict.getN());
                                mTabLayout.getTabAt(2).select();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Replaces the tree at runtime and clears all picks. The province list is reloaded explicitly
     * because selecting an already-selected tab 0 fires onTabReselected, which does nothing. Tab
     * titles and stored positions are left as they were.
     */
    public void initData(AddressBean data) {
        if (data != null){
            //重置选项
            mSelectProvice = mSelectCity = mSelectDistrict = null;
            //重置数据
            this.mAddressBean = data;
            //重置Tab
            mTabLayout.getTabAt(0).select();
            mRvData.clear();
            //加载默认的省选项
            mRvData.addAll(mAddressBean.getProvince());
            //刷新Adapter,此时页面会显示省选项
            mAdapter.notifyDataSetChanged();

        }
    }

    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            //在选项改变时，更新列表数据
            mRvData.clear();
            // mRvData was cleared above, so a tab whose parent is missing ends up empty beside the
            // toast.
            switch (tab.getPosition()) {
                case 0://加载省
                    mRvData.addAll(mAddressBean.getProvince());
                    mAdapter.notifyDataSetChanged();
                    mRvList.smoothScrollToPosition(mSelectProvicePosition);
                    break;
                case 1://加载市
                    if (mSelectProvice != null) {
                        List<AddressBean.AddressItemBean> tempCitys = mAddressBean.getCity();
                        for (AddressBean.AddressItemBean cityBean : tempCitys) {
                            // Example: with a province whose getI() is "P1", only cities whose
                            // getP() is "P1" are listed.
                            if (cityBean.getP().equals(mSelectProvice.getI()))
                                mRvData.add(cityBean);
                        }
                    } else
                        Toast.makeText(mContext, "请您先选择省份", Toast.LENGTH_SHORT).show();


                    mAdapter.notifyDataSetChanged();
                    mRvList.smoothScrollToPosition(mSelectCityPosition);
                    break;
                case 2://加载区/县
                    if (mSelectProvice != null && mSelectCity != null) {
                        List<AddressBean.AddressItemBean> tempDistricts = mAddressBean.getDistrict();
                        for (AddressBean.AddressItemBean districtBean : tempDistricts) {
                            if (districtBean.getP().equals(mSelectCity.getI()))
                                mRvData.add(districtBean);
                        }
                    } else
                        Toast.makeText(mContext, "请您先选择省份与城市", Toast.LENGTH_SHORT).show();
                    mAdapter.notifyDataSetChanged();
                    mRvList.smoothScrollToPosition(mSelectDistrictPosition);
                    break;
            }
        }
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };


    @Override
    public void onClick(View view) {
        // Needs a listener set through setOnAddressPickerSure. An incomplete selection is reported
        // as four empty strings rather than partial names.
        if (view.getId() == R.id.layoutClosePop) {
            if (mSelectProvice != null && mSelectCity != null && mSelectDistrict != null)
                mOnAddressPickerSureListener.onSureClick(mSelectProvice.getN() + " " + mSelectCity.getN() + " " + mSelectDistrict.getN() + " ", mSelectProvice.getI(), mSelectCity.getI(), mSelectDistrict.getI());
            else
                mOnAddressPickerSureListener.onSureClick("", "", "", "");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach the tree is gone, and tab or list changes read mAddressBean again, so the
        // view needs initData before it is used again.
        mAddressBean = null;
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.mOnAddressPickerSureListener = listener;
    }

    public void setAdress(String selectedProvince, String selectedCity, String selectedArea) {

        this.province = selectedProvince;
        this.city = selectedCity;
        this.district = selectedArea;
    }


    /**
     * Renders mRvData for the selected tab, highlights the stored pick by code and advances the
     * picker when a row is tapped.
     */
    class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

        @Override
        public AddressAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_address_text, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The tab is captured at bind time; mRvData is refilled and notified on every tab
            // change, so rows are rebound with the new tab.
            final int tabSelectPosition = mTabLayout.getSelectedTabPosition();
            holder.mTitle.setText(mRvData.get(position).getN());
            holder.mTitle.setTextColor(defaultUnSelectedColor);
            switch (tabSelectPosition) {
                case 0:
                    // Matching is by code (getI), not by object identity, so a pick made through
                    // the handler also highlights.
                    if (mRvData.get(position) != null && mSelectProvice != null && mRvData.get(position).getI().equals(mSelectProvice.getI()))
                        holder.mTitle.setTextColor(defaultSelectedColor);
                    break;
                case 1:
                    if (mRvData.get(position) != null && mSelectCity != null && mRvData.get(position).getI().equals(mSelectCity.getI()))
                        holder.mTitle.setTextColor(defaultSelectedColor);
                    break;
                case 2:
                    if (mRvData.get(position) != null && mSelectDistrict != null && mRvData.get(position).getI().equals(mSelectDistrict.getI()))
                        holder.mTitle.setTextColor(defaultSelectedColor);
                    break;
            }
            holder.mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (tabSelectPosition) {
                        case 0:
                            // The pick is stored before tab 1 is selected, because that selection
                            // runs onTabSelected, which filters cities by mSelectProvice.
                            mSelectProvice = mRvData.get(position);
                            mSelectCity = null;
                            mSelectDistrict = null;
                            mSelectProvicePosition = position;
                            mSelectCityPosition = 0;
                            mSelectDistrictPosition = 0;
                            mTabLayout.getTabAt(1).setText(defaultCity);
                            mTabLayout.getTabAt(2).setText(defaultDistrict);
                            mTabLayout.getTabAt(0).setText(mSelectProvice.getN());
                            // Selecting the next tab is what reloads mRvData with the children of
                            // the item just picked.
                            mTabLayout.getTabAt(1).select();
                            break;
                        case 1:
                            mSelectCity = mRvData.get(position);
                            mSelectDistrict = null;
                            mSelectDistrictPosition = 0;
                            mTabLayout.getTabAt(2).setText(defaultDistrict);
                            mTabLayout.getTabAt(1).setText(mSelectCity.getN());
                            mTabLayout.getTabAt(2).select();
                            // Assigned after selecting tab 2; that selection scrolls with
                            // mSelectDistrictPosition, which was reset to 0 above.
                            mSelectCityPosition = position;
                            break;
                        case 2:
                            mSelectDistrict = mRvData.get(position);
                            mTabLayout.getTabAt(2).setText(mSelectDistrict.getN());
                            // The district tab stays selected, so the list is only redrawn to move
                            // the highlight to the new row.
                            notifyDataSetChanged();
                            mSelectDistrictPosition = position;
                            if (mSelectProvice != null && mSelectCity != null && mSelectDistrict != null) {
                                if (mOnAddressPickerSureListener != null) {
                                    // Example: picks named "A", "B" and "C" yield "A B C " plus
                                    // their three codes.
                                    mOnAddressPickerSureListener.onSureClick(mSelectProvice.getN() + " " + mSelectCity.getN() + " " + mSelectDistrict.getN() + " ", mSelectProvice.getI(), mSelectCity.getI(), mSelectDistrict.getI());
                                }
                            } else {
                                Toast.makeText(mContext, "地址还没有选完整哦", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return mRvData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTitle;

            ViewHolder(View itemView) {
                super(itemView);
                mTitle = (TextView) itemView.findViewById(R.id.itemTvTitle);
            }
        }

    }


}
