/*
 * Shows organizations fetched from a web API in a vertical list that can be searched by name and
 * filtered by a toolbar toggle. Two lists carry the state: mData keeps every organization from the
 * last successful fetch, and mDatas is the subset the adapter actually draws. A fetch runs on
 * start, when Enter is released in the search box, and when the clear button is tapped, and each
 * fetch applies the current toggle state. Flipping the toggle rebuilds mDatas from mData without
 * any network call. pageFlag from the launching intent decides where Back leads and is passed on
 * to the detail screen.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.organization.model.OrganizationListModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.ui.demonstrationlesson.view.CommonUtil;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.OrganizationUtil;
import com.edu.pbl.utility.PromptUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 组织列表
 */
public class OrganizationListsActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView organizationList;
    private BaseQuickAdapter<OrganizationListModel> adapter;
    /**
     * mDatas is the very list object given to the adapter, so it is only cleared and refilled in
     * place; mData holds the unfiltered result so the toggle can refilter locally.
     */
    private List<OrganizationListModel> mDatas, mData;
    private EditText etSearchName;
    private LinearLayout layoutClearSearchName;
    /**
     * True while the approve-status-2 filter is on; both the toggle handler and the fetch callback
     * read it.
     */
    private boolean press;//按钮开关
    /**
     * Defaults to 0 when the intent carries no extra; the value 1 changes Back behaviour.
     */
    private int pageFlag = 0;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_organization_lists;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTheme("white","组织列表",true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        pageFlag = getIntent().getIntExtra("pageFlag", 0);
        RelativeLayout view = (RelativeLayout) findViewById(R.id.set_create_bar);
        btn_bar = (TextView) view.findViewById(R.id.btn_bar);
        btn_bar.setText("只看认证组织");
        btn_bar.setTextSize(11);
        btn_bar.setPadding(18,18,18,18);
        btn_bar.setTextColor(getResources().getColorStateList(R.color.warmGreyTwo));
        btn_bar.setBackground(getResources().getDrawable(R.drawable.btn_toolbar));
        layoutClearSearchName = (LinearLayout) findViewById(R.id.layoutClearSearchName);
        etSearchName = (EditText) findViewById(R.id.etSearchName);
        // Starts unfiltered, which matches the grey styling just applied to the button.
        press = false;
        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the filter off copies all of mData back; e.g. with statuses 2, 0, 2 the
                // filtered view shows two rows and this restores all three.
                if(press) {
                    press = false;
                    btn_bar.setTextColor(getResources().getColorStateList(R.color.warmGreyTwo));
                    btn_bar.setBackground(getResources().getDrawable(R.drawable.btn_toolbar));
                    mDatas.clear();
                    for(int i = 0; i < mData.size(); i++) {
                        OrganizationListModel organizationListModel = mData.get(i);
                        mDatas.add(organizationListModel);
                    }

                    // The list is hidden rather than shown empty when nothing remains.
                    if(mDatas.size() > 0) {
                        organizationList.setVisibility(View.VISIBLE);
                    }else{
                        organizationList.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    // Turning the filter on keeps only items whose approve status is 2, the same
                    // status that shows the certificate icon in each row.
                    press = true;
                    btn_bar.setTextColor(getResources().getColorStateList(R.color.orange_btn));
                    btn_bar.setBackground(getResources().getDrawable(R.drawable.btn_orange_toolbar));
                    mDatas.clear();
                    for(int i = 0; i < mData.size(); i++) {
                        OrganizationListModel organizationListModel = mData.get(i);
                        if(organizationListModel.getApproveStatus() == 2) {
                            mDatas.add(organizationListModel);
                        }
                    }
                    if(mDatas.size() > 0) {
                        organizationList.setVisibility(View.VISIBLE);
                    }else{
                        organizationList.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        //onKey编辑框 软键盘搜索
        etSearchName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release counts, so one Enter press starts one search instead of two
                // (down and up); returning true consumes it.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
                    // The cursor is hidden after a search; the touch listener below shows it again
                    // on the next press.
                    etSearchName.setCursorVisible(false);
                    String searchName = etSearchName.getText().toString().trim();
                    getOrganizationList(searchName);
                    return true;
                }
                return false;
            }
        });
        etSearchName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        etSearchName.setCursorVisible(true);// 再次点击显示光标
                        break;
                }
                // Returning false lets the EditText still handle the touch normally.
                return false;
            }
        });

        etSearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button appears only while the box holds text.
                if(etSearchName.getText().toString() == null || etSearchName.getText().toString().equals("")){
                    layoutClearSearchName.setVisibility(View.INVISIBLE);
                }else{
                    layoutClearSearchName.setVisibility(View.VISIBLE);
                }
            }
        });
        layoutClearSearchName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires afterTextChanged, which hides the clear button;
                // the following fetch reloads the full unsearched list.
                etSearchName.setText("");
                getOrganizationList("");
            }
        });
        // Must run before any click can arrive, because it creates mDatas, mData and the adapter
        // that the listeners above use.
        initview();
    }

    /**
     * 点击返回上一页面
     **/
    @Override
    public void onBackPressed() {
        // When opened with pageFlag 1, Back opens LandingActivity before finishing; otherwise
        // finishing just returns to the previous screen.
        if (pageFlag == 1) {
            Intent intent = new Intent(OrganizationListsActivity.this, LandingActivity.class);
            setAnimBeforeStartActivity(1);
            startActivity(intent);
        }
        finish();
    }

    private void initview(){
        mDatas = new LinkedList<>();
        mData = new LinkedList<>();
        organizationList = (RecyclerView) findViewById(R.id.organizationList);
        // Bound to mDatas, so every change to the shown list must be followed by
        // notifyDataSetChanged.
        adapter = new BaseQuickAdapter<OrganizationListModel>(this,R.layout.layout_organization_item,mDatas) {
            @Override
            protected void convert(BaseViewHolder holder, final OrganizationListModel item, int i) {
                TextView tvOrganizateName = (TextView) holder.getView(R.id.tvOrganizateName);
                LinearLayout layoutOrganizationItem = (LinearLayout) holder.getView(R.id.layoutOrganizationItem);
                ImageView ivOrganizeLogo = (ImageView) holder.getView(R.id.ivOrganizeLogo);
                ImageView ivIsCertificate = (ImageView) holder.getView(R.id.ivIsCertificate);
                tvOrganizateName.setText(item.getOrganizationName());
                String organizationImgUrl;
                // A null image URL becomes an empty string before it is handed to the image
                // loader.
                if(item.getOrganizationImgUrl() == null) {
                    organizationImgUrl = "";
                }else{
                    organizationImgUrl = item.getOrganizationImgUrl();
                }
                if(item.getApproveStatus() != 2){
                    ivIsCertificate.setVisibility(View.GONE);
                }else{
                    ivIsCertificate.setVisibility(View.VISIBLE);
                }
                // Rows are recycled, so the listener is set on every bind and captures this row's
                // item; the detail screen gets the organization's uuid and the same pageFlag.
                layoutOrganizationItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(OrganizationListsActivity.this, OrganizationDetailsActivity.class);
                        i.putExtra("organizationUuid",item.getOrganizationUuid());
                        i.putExtra("pageFlag", pageFlag);
                        startActivity(i);
                    }
                });
                GlideUtils.loadCircleImage(mContext, organizationImgUrl,ivOrganizeLogo);
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        organizationList.setLayoutManager(linearLayoutManager);
        organizationList.setNestedScrollingEnabled(false);
        organizationList.setAdapter(adapter);
        // The first load uses an empty search name, i.e. no name filter.
        getOrganizationList("");
    }

    private void getOrganizationList(String searchName) {
        // Paired with closeProgress at the end of the callback, which runs after the error,
        // success and failure-response paths and after the catch.
        showProgress();
        OrganizationUtil.getOrganizationList(searchName, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object webAPIResponse, Exception e) {
                /**
                 * 处理WebAPI回應
                 * 1. 将信息载入指定对象
                 */
                try {
                    // A non-null exception means the request itself failed; the lists are left as
                    // they were.
                    if (e != null) {
                        PromptUtil.tipsDialog(new DialogModel(OrganizationListsActivity.this, "服务器繁忙", "请重试", "好", "",14, R.color.warmGrey), null);
                    } else {
                        JSONObject resp = (JSONObject) webAPIResponse;

                        // The body is read only when "success" is true; otherwise the response is
                        // handed to the API error dialog.
                        if (resp.getBoolean("success")) {
                            JSONArray organizationArr = resp.getJSONArray("data");
                            List<OrganizationListModel> shownList = new LinkedList<>();
                            List<OrganizationListModel> allList = new LinkedList<>();
                            // Items are parsed into local lists first, so if getString throws on a
                            // missing key the catch runs and mDatas and mData still hold the
                            // previous result.
                            for (int i = 0; i < organizationArr.length(); i++) {
                                //轉換JSON對象
                                JSONObject cObj = organizationArr.getJSONObject(i);

                                OrganizationListModel organizationListModel = new OrganizationListModel(
                                        cObj.getString("organizationUuid"),
                                        cObj.getString("organizationName"),
                                        cObj.getString("organizationImgUrl"),
                                        cObj.getString("organizationManagerName"),
                                        cObj.getString("organizationManagerUuid"),
                                        cObj.getString("userCount"),
                                        cObj.getString("universityName"),
                                        cObj.getString("location"),
                                        CommonUtil.convertInt(cObj.getString("approveStatus")) );
                                // A search made while the filter is on stays filtered; allList
                                // always receives every item so turning the filter off later shows
                                // the full result.
                                if(press) {
                                    if (organizationListModel.getApproveStatus() == 2) {
                                        shownList.add(organizationListModel);
                                    }
                                    allList.add(organizationListModel);
                                }else{
                                    shownList.add(organizationListModel);
                                    allList.add(organizationListModel);
                                }
                            }
                            // Both lists are cleared and refilled in place so the adapter keeps
                            // its reference to mDatas.
                            mDatas.clear();
                            mDatas.addAll(shownList);
                            mData.clear();
                            mData.addAll(allList);

                            if(mDatas.size() > 0) {
                                organizationList.setVisibility(View.VISIBLE);
                            }else{
                                organizationList.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            /**
                             * 显示错误信息
                             */
                            ApiErrorTipUtils.apiErrorTipDialog(OrganizationListsActivity.this, resp);
                        }
                    }
                } catch (Exception e2) {
                    // A failed cast or JSON parse ends here and shows the same busy dialog as a
                    // failed request.
                    e2.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e2.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(OrganizationListsActivity.this, "服务器繁忙", "请重试", "好", "",14, R.color.warmGrey), null);
                }
                closeProgress();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }
}
