/*
 * Collects a password twice for the User passed in the "user" intent extra, then sends the user
 * with that password through UserUtil.register and returns to LoginActivity on success. The submit
 * handler checks, in order, an empty password, an empty confirmation and a mismatch, and it stops
 * at the first failure with a toast. Two text watchers show each field's clear icon only while
 * that field has text. Clicking an icon empties its field, which in turn hides the icon through
 * the watcher.
 */
package com.edu.pbl.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.User;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.UserUtil;

import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity {
    private Button btnSetPasswordNext;
    private EditText etPassword,etPasswordConfirm;
    private LinearLayout btnSetPassworddelete,btnSetPasswordConfirmdelete;
    /**
     * Filled from the intent in onCreate before any click can arrive; the submit handler writes
     * the password into this object before sending it.
     */
    private User user;
    private String paramEmployeeId, paramEmployeeName, paramPhone, paramEmployeeDepartment;
    private int paramEmployeeRole;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white","设置密码",true);
        btnSetPasswordNext=findViewById(R.id.btnSetPasswordNext);
        etPassword=findViewById(R.id.etPassword);
        etPasswordConfirm=findViewById(R.id.etPasswordConfirm);
        btnSetPassworddelete=findViewById(R.id.btnSetPassworddelete);
        btnSetPasswordConfirmdelete=findViewById(R.id.btnSetPasswordConfirmdelete);
        //设置状态栏背景为浅色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        btnSetPasswordNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //密码为空
                if ("".equals(etPassword.getText().toString())) {
                    showToast(getResources().getString(R.string.toast_password_null));
                    //确认密码为空
                }else if ("".equals(etPasswordConfirm.getText().toString())) {
                    showToast(getResources().getString(R.string.toast_confirm_password_null));
                    //确认密码与密码不同
                } else if (etPassword.getText().toString().equals(etPasswordConfirm.getText().toString())==false){
                    showToast(getResources().getString(R.string.toast_error_confirm_password));
                    //输入密码正确
                } else {
                    user.setPassword(etPassword.getText().toString());
                    // The progress shown here is closed at the end of didComplete after every
                    // outcome, since every exception from the response handling is caught first.
                    showProgress(ProgressDialog.ProgressType.loading);
                    UserUtil.register(SetPasswordActivity.this,user, new IWebAPIResponse() {
                        @Override
                        public void didComplete(Object responseData, Exception e) {
                            try {
                                // A transport exception and a "success" false reply both leave the
                                // user on this screen with a dialog, so they can submit again.
                                if (e!=null){
                                    PromptUtil.tipsDialog(new DialogModel(SetPasswordActivity.this, "服务器繁忙", "请重试", "好","",14,R.color.warmGrey), null);
                                }else {
                                    JSONObject jsonObject=(JSONObject)responseData;
                                    if (jsonObject.getBoolean("success")){
                                        showToast("激活成功！");
                                        Intent intent = new Intent(SetPasswordActivity.this, LoginActivity.class);
                                        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities stacked
                                        // above an existing LoginActivity in the task, so this
                                        // screen and the registration screens before it are
                                        // removed.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        SetPasswordActivity.this.startActivity(intent);
                                    }else {
                                        ApiErrorTipUtils.apiErrorTipDialog(SetPasswordActivity.this,jsonObject);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                                PromptUtil.tipsDialog(new DialogModel(SetPasswordActivity.this, "服务器繁忙", "请重试", "好","",14,R.color.warmGrey), null);
                            }
                            closeProgress();
                        }
                    });

                }
            }
        });
        //获得信息
        user = (User) getIntent().getSerializableExtra("user");

        //非空显示图标
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The icon is visible for any non-empty text and hidden again once the field is
                // emptied, whether by typing or by the clear icon.
                if(editable.length() > 0){
                    btnSetPassworddelete.setVisibility(View.VISIBLE);
                } else{
                    btnSetPassworddelete.setVisibility(View.GONE);
                }
            }
        });
        //非空显示图标
        etPasswordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() > 0){
                    btnSetPasswordConfirmdelete.setVisibility(View.VISIBLE);
                } else{
                    btnSetPasswordConfirmdelete.setVisibility(View.GONE);
                }
            }
        });

        btnSetPassworddelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the password watcher, which hides this icon.
                etPassword.setText("");
            }
        });
        btnSetPasswordConfirmdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the confirmation watcher, which hides this icon.
                etPasswordConfirm.setText("");
            }
        });
    }

}
