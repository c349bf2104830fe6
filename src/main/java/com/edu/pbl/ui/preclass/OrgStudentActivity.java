/*
 * Shows a searchable list of organisation students. onCreate looks up the views, binds an adapter
 * to the shared allStudentList, fetches with an empty keyword and then attaches the search
 * listeners. Every fetch goes through loadMember, which clears and refills allStudentList from the
 * JSON reply and then tells the adapter to redraw, so the request callback and the adapter work on
 * that one list object. Clearing the search box or pressing Enter starts a new fetch. Tapping a
 * row opens PersonalGrowthNewActivity for that student.
 */
package com.edu.pbl.ui.preclass;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.CourseManageUtil;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.PromptUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学员列表
 */
public class OrgStudentActivity extends BaseActivity {

    private RecyclerView rvStudent;
    private BaseQuickAdapter studentAdapter;

    /**
     * loadMember clears and refills this same list object before notifying the adapter that was
     * built from it.
     */
    private ArrayList<UserTokenModel> allStudentList = new ArrayList<>();
    private EditText etSearch;
    private LinearLayout layoutSearchMember;
    private LinearLayout clearBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setToolbarTheme("white", "学员列表", true);//公用title栏设置白色主题
        rvStudent = findViewById(R.id.rv_org_student);
        layoutSearchMember = findViewById(R.id.layoutSearchMember);
        clearBtn = findViewById(R.id.clearBtn);
        etSearch = findViewById(R.id.etSearch);
        // The adapter must exist before loadMember runs, because the response callback calls
        // studentAdapter.notifyDataSetChanged.
        initAdapter(allStudentList);
        // An empty keyword asks for the unfiltered list.
        loadMember("");
        bindSearch();
    }
    private void bindSearch(){
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                // After the box is cleared, the trimmed text is empty, so this reloads the full
                // list instead of keeping the last search result.
                String key = etSearch.getText().toString().trim();
                loadMember(key);
            }
        });

        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    etSearch.setCursorVisible(true);// 再次点击显示光标
                }
                // Returning false leaves the touch to the EditText's own handling, so focus and
                // text selection still work.
                return false;
            }
        });

        //设置监听内容文本
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check is on the untrimmed text, so the clear button shows as soon as any
                // character is typed, spaces included, and hides once the box is empty.
                if (etSearch.getText().toString() == null || etSearch.getText().toString().equals("")) {
                    clearBtn.setVisibility(View.GONE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        //绑定搜索事件
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Matching only ACTION_UP runs one search per Enter press. The ACTION_DOWN event
                // for the same key falls through to return false.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    etSearch.setCursorVisible(false);
                    //关闭输入键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(mContext.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    //获取搜索内容
                    String key = etSearch.getText().toString().trim();
                    loadMember(key);
                    return true;
                }
                return false;
            }
        });
    }


    private void initAdapter(ArrayList<UserTokenModel> list) {

        // Each row shows the name and a circular avatar and hides the status text.
        studentAdapter = new BaseQuickAdapter<UserTokenModel>(OrgStudentActivity.this, R.layout.layout_organization_member, list) {
            @Override
            protected void convert(BaseViewHolder helper, UserTokenModel item, int position) {
                ImageView imgUser = helper.getView(R.id.imUserImage);
                TextView tvUserName = helper.getView(R.id.tvUserName);
                TextView tvUserStatus = helper.getView(R.id.tvUserStatus);
                LinearLayout layoutOrganizationMember = helper.getView(R.id.layoutOrganizationMember);

                final String name = item.getName();
                tvUserName.setText(name);
                tvUserStatus.setVisibility(View.GONE);
                GlideUtils.loadCircleImage(mContext, item.getImageUrl(), imgUser);
                // Both values are captured as final locals, so each row's click listener sends the
                // id and name of its own item.
                final String employeeID = item.getEmployeeID();
                layoutOrganizationMember.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(OrgStudentActivity.this, PersonalGrowthNewActivity.class);
                        intent.putExtra("employeeID",employeeID);
                        intent.putExtra("name",name);
                        startActivity(intent);
                    }
                });
            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        // The list's own size does not depend on how many rows the adapter holds.
        rvStudent.setHasFixedSize(true);
        rvStudent.setNestedScrollingEnabled(false);
        rvStudent.setLayoutManager(linearLayoutManager);
        rvStudent.setAdapter(studentAdapter);
    }

    private void loadMember(String keyword) {

        // Paired with closeProgress at the end of the callback. That call runs on every outcome,
        // because the catch block handles any exception without rethrowing.
        showProgress();

        CourseManageUtil.getOrgStudentsByKeyword(this, "2", keyword, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                try {
                    if (error != null) {
                        // A failed call is split by connectivity: with no network the no-network
                        // tip is shown, otherwise a server-busy retry tip.
                        if (!DataUtils.isNetConnected()){
                            PromptUtil.tipsDialog(new DialogModel(OrgStudentActivity.this.mContext, getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                        }else {
                            PromptUtil.tipsDialog(new DialogModel(OrgStudentActivity.this.mContext, "服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        JSONObject jresponse = (JSONObject) response;
                        if (jresponse.getBoolean("success")) {
                            JSONArray data = jresponse.getJSONArray("data");
                            // The list is cleared only after a successful reply, so a failed or
                            // rejected search leaves the previous results on screen.
                            allStudentList.clear();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.getJSONObject(i);
                                UserTokenModel tokenModel = new UserTokenModel();
                                // getString throws if any of these keys is missing. That ends the
                                // loop early and goes to the catch block's busy dialog.
                                tokenModel.setName(obj.getString("name"));
                                tokenModel.setEmployeeID(obj.getString("employeeID"));
                                tokenModel.setPhone(obj.getString("phone"));
                                tokenModel.setImageUrl(obj.getString("imageUrl"));
                                String role = obj.getString("role");
                                tokenModel.setRole(role);

                                // The avatar URL is recorded for every entry, including entries
                                // that the role check below leaves out.
                                DataUtils.setDownLoadImageUrl(tokenModel.getEmployeeID(), tokenModel.getImageUrl());

                                // For example, three entries with roles "2", "1" and "2" produce
                                // two rows.
                                if("2".equals(role)){//role为2才最终为学生
                                    allStudentList.add(tokenModel);
                                }
                            }
                            studentAdapter.notifyDataSetChanged();
                        } else {
                            // When success is false, the whole reply is passed to the shared
                            // error-dialog helper, and the list is left untouched.
                            ApiErrorTipUtils.apiErrorTipDialog(OrgStudentActivity.this.mContext, jresponse);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response:" + e.getMessage());
                    // Any exception in casting or parsing the reply ends up here, including a
                    // reply that is not a JSONObject.
                    PromptUtil.tipsDialog(new DialogModel(OrgStudentActivity.this.mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                closeProgress();
            }
        });

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_org_student;
    }
}
