/*
 * Asks the user to re-enter the login password before they may change it. The toolbar's confirm
 * button sends the stored employee id and the typed password to the server, and opens
 * ModifyPasswordActivity only when the server reports success. A text watcher shows a clear-field
 * control while the field has text, and tapping that control empties the field.
 */
package com.edu.pbl.ui.personalinformation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;

import org.json.JSONObject;

public class VerifyLoginPasswordActivity extends BaseActivity {

    private EditText etLoginPassword;
    private LinearLayout layoutVerifyPasswordDelete;
    /**
     * The confirm text in the toolbar, looked up inside the verify_login_password_bar layout
     * rather than the whole screen.
     */
    private TextView btn_bar;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_verify_login_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTheme("white", "验证登录密码", true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        etLoginPassword = (EditText) findViewById(R.id.etLoginPassword);
        layoutVerifyPasswordDelete = (LinearLayout) findViewById(R.id.layoutVerifyPasswordDelete);

        RelativeLayout layoutBar = (RelativeLayout) findViewById(R.id.verify_login_password_bar);
        btn_bar = (TextView) layoutBar.findViewById(R.id.btn_bar);
        btn_bar.setText("确定");
        btn_bar.setTextColor(getResources().getColorStateList(R.color.reddishTwo40));
        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before validation, so it is also closed when the
                // empty-password toast appears.
                showKeyboard(false);
                // A missing employee id is sent as an empty string instead of null.
                String employeeId = SharedPreferencesUtils.getEmployeeId() == null?"":SharedPreferencesUtils.getEmployeeId();
                String password = etLoginPassword.getText().toString();
                // Only an empty field is rejected locally; any other text, including spaces, is
                // sent to the server.
                if (password.equals("")) {
                    showToast(getResources().getString(R.string.toast_password_null));
                    return;
                }
                showProgress(ProgressDialog.ProgressType.loading);
                UserUtil.verifyPassword(VerifyLoginPasswordActivity.this, employeeId, password, new IWebAPIResponse() {
                    @Override
                    public void didComplete(Object result, Exception error) {
                        try {
                            if (error != null) {
                                PromptUtil.tipsDialog(new DialogModel(VerifyLoginPasswordActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                            } else {
                                JSONObject res = (JSONObject) result;
                                if (res.getBoolean("success")) {
                                    Intent it = new Intent(VerifyLoginPasswordActivity.this, ModifyPasswordActivity.class);
                                    // This activity is not finished, so pressing back in
                                    // ModifyPasswordActivity returns here.
                                    startActivity(it);
                                } else {
                                    ApiErrorTipUtils.apiErrorTipDialog(VerifyLoginPasswordActivity.this, res);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: "+e.getMessage());
                            PromptUtil.tipsDialog(new DialogModel(VerifyLoginPasswordActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        }
                        // Runs after every branch, including the catch, so the loading dialog is
                        // dismissed in each case.
                        closeProgress();
                    }
                });
            }
        });
        etLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the clear below, so the control hides itself
                // once the field is empty.
                if (editable.length() > 0) {
                    layoutVerifyPasswordDelete.setVisibility(View.VISIBLE);
                } else {
                    layoutVerifyPasswordDelete.setVisibility(View.GONE);
                }
            }
        });
        layoutVerifyPasswordDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text triggers afterTextChanged, which then hides this control.
                etLoginPassword.setText("");
            }
        });
    }
}
