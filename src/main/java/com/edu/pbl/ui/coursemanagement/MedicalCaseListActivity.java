/*
 * Shows the PBL case list so one case can be picked and returned to the caller. The optional "id"
 * extra names the case already chosen, and its row gets a check icon. The Enter key starts a
 * search and the clear button resets it; both call getMedicalCaseList, which sends the name to the
 * server. The response refills the shared mDatas list in place, so the single adapter built in
 * initview only needs notifying. Tapping a row returns that case under "selectedCase" with
 * RESULT_OK and finishes.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Context;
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.ui.coursemanagement.adaptermodel.MedicalCaseModel;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.CourseManageUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.PromptUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedicalCaseListActivity extends BaseActivity{

    private RecyclerView MedicalCaseList;
    private Context mContext;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing it.
     */
    private List<MedicalCaseModel> mDatas;
    private BaseQuickAdapter<MedicalCaseModel> adapter;
    /**
     * Case last bound with the check icon, or the tapped case when the screen closes.
     */
    private MedicalCaseModel selectedCase;
    /**
     * ID of the chosen case, compared with each row's ID during binding; it stays empty when no
     * "id" extra is passed.
     */
    private String signId="";
    private EditText etSearchName;
    private LinearLayout layoutClearSearchName;
    /**
     * Search bar container, hidden when an unfiltered load returns no cases.
     */
    private LinearLayout layoutSearchMedicalCase;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_medical_case_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "PBL案例", true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        if(getIntent().hasExtra("id")){
            signId = getIntent().getStringExtra("id");
        }

        mContext = this;
        etSearchName = (EditText) findViewById(R.id.etSearchName);
        layoutClearSearchName = findViewById(R.id.layoutClearSearchName);
        layoutSearchMedicalCase = (LinearLayout)findViewById(R.id.layoutSearchMedicalCase);

        //回车搜索
        etSearchName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on key release runs one search per Enter press instead of one for
                // the down event and one for the up event.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){

                    etSearchName.setCursorVisible(false);
                    String searchName = etSearchName.getText().toString().trim();
                    getMedicalCaseList(searchName);

                    return true;
                }
                return false;
            }
        });

        etSearchName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the field still handle the touch as usual.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    etSearchName.setCursorVisible(true);
                }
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
                // The clear button appears only while the field has text.
                if(etSearchName.getText().toString() == null || etSearchName.getText().toString().equals(""))
                    layoutClearSearchName.setVisibility(View.INVISIBLE);
                else
                    layoutClearSearchName.setVisibility(View.VISIBLE);
            }
        });

        layoutClearSearchName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText triggers afterTextChanged, which hides the clear button again before the
                // full list reloads.
                etSearchName.setText("");
                getMedicalCaseList("");
            }
        });
        // Runs after the listeners are set; it builds the adapter and starts the first, unfiltered
        // load.
        initview();
    }

    private void initview() {
        mDatas = new LinkedList<>();
        MedicalCaseList = (RecyclerView) findViewById(R.id.MedicalCaseList);
        adapter = new BaseQuickAdapter<MedicalCaseModel>(mContext, R.layout.layout_medicalcase_item, mDatas) {
            @Override
            protected void convert(BaseViewHolder holder, MedicalCaseModel item, int position) {

                TextView tvCaseName = (TextView) holder.getView(R.id.tvCaseName);
                LinearLayout layoutMedicalCaseItem = (LinearLayout) holder.getView(R.id.layoutMedicalCaseItem);
                ImageView ivIsChosen = (ImageView) holder.getView(R.id.ivIsChosen);
                // Row views are recycled, so the icon is reset before possibly marking this row;
                // otherwise a reused view could keep an old check.
                ivIsChosen.setImageDrawable(null);
                if (signId.equals(item.getId())) {
                    ivIsChosen.setImageDrawable(getResources().getDrawable(R.drawable.icon_alreadychosen));
                    // Binding the chosen row also records it as selectedCase.
                    selectedCase = item;
                }
                tvCaseName.setText(item.getMedicalCaseName());
                layoutMedicalCaseItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // position is the value captured when this row was bound.
                        signId = mDatas.get(position).getId();
                        selectedCase = mDatas.get(position);
                        Intent intent = new Intent();
                        intent.putExtra("selectedCase", selectedCase);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        MedicalCaseList.setLayoutManager(manager);
        MedicalCaseList.setNestedScrollingEnabled(false);
        MedicalCaseList.setAdapter(adapter);
        getMedicalCaseList("");
        adapter.notifyDataSetChanged();
    }

    private void getMedicalCaseList(String medicalCaseName){

        showProgress();
        CourseManageUtil.queryMedicalCaseList(medicalCaseName,mContext, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                try {
                    if(error != null){
                        PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好",
                                "", 14, R.color.warmGrey), null);
                    }
                    else{
                        JSONObject jsonObject = (JSONObject) response;
                        // Cleared before the success check, so a response with success false also
                        // leaves the list empty once the adapter is notified.
                        mDatas.clear();
                        if(jsonObject.getBoolean("success")) {
                            JSONArray objs = jsonObject.getJSONArray("data");
                            for (int i = 0; i < objs.length(); i++) {
                                JSONObject object = objs.getJSONObject(i);
                                MedicalCaseModel medicalCaseModel  = MedicalCaseModel.parseJson(object);
                                mDatas.add(medicalCaseModel);
                            }
                            if(mDatas.size() > 0){
                                MedicalCaseList.setVisibility(View.VISIBLE);
                            } else {
                                // If an unfiltered load returned nothing, the search bar is
                                // hidden. After a real search it stays visible so the user can try
                                // other terms.
                                if(medicalCaseName.equals("")){
                                    layoutSearchMedicalCase.setVisibility(View.GONE);
                                } else {
                                    layoutSearchMedicalCase.setVisibility(View.VISIBLE);
                                }
                                MedicalCaseList.setVisibility(View.GONE);
                                showToast("暂未搜到相关案例，换个条件试试");
                            }
                            // Notifying after the refill makes the adapter rebind against the new
                            // contents of mDatas.
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    // Covers parsing and cast failures alike; the notify shows whatever rows
                    // remain and the busy dialog follows.
                    adapter.notifyDataSetChanged();
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好",
                            "", 14, R.color.warmGrey), null);
                }
                // Runs on every path, ending the progress shown before the request.
                closeProgress();
            }
        });
    }

}
