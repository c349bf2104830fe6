/*
 * Lets the user choose and confirm a password for the account whose UUID arrives in the launching
 * intent, then sends it with UserUtil.setPassword. The Next button checks that both fields are
 * filled and identical before any request is made. Each field has a clear button that is visible
 * only while the field holds text. The request is bracketed by showProgress and closeProgress.
 * Success returns to LoginActivity, and any failure shows a retry dialog.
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
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.UserUtil;

import org.json.JSONObject;

public class PasswordActivity extends BaseActivity {

    private Button btnSetPasswordNext;
    private EditText etPassword, etPasswordConfirm;
    private LinearLayout btnSetPassworddelete;
    private LinearLayout btnSetPasswordConfirmdelete;

    /**
     * Read from the "userUUID" extra in onCreate and passed unchanged to UserUtil.setPassword; it
     * stays null if the extra is absent.
     */
    private String userUUID;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTheme("white", "设置密码", true);
        btnSetPasswordNext = (Button) this.findViewById(R.id.btnSetPasswordNext);
        etPassword = (EditText) this.findViewById(R.id.etPassword);
        etPasswordConfirm = (EditText) this.findViewById(R.id.etPasswordConfirm);
        btnSetPassworddelete = (LinearLayout) this.findViewById(R.id.btnSetPassworddelete);
        btnSetPasswordConfirmdelete = (LinearLayout) this.findViewById(R.id.btnSetPasswordConfirmdelete);

        View decorView = getWindow().getDecorView();
        // Lets the layout draw under the status bar and asks for dark status bar icons, which
        // suits the white toolbar set above.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);

        btnSetPasswordNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failure shows a toast. For example, "abc"
                // and "abd" pass both empty checks and fail the match. The comparison is exact
                // with no trimming, so "abc " and "abc" count as different.
                if ("".equals(etPassword.getText().toString())) {
                    showToast(getResources().getString(R.string.toast_password_null));
                } else if ("".equals(etPasswordConfirm.getText().toString())) {
                    showToast(getResources().getString(R.string.toast_confirm_password_null));
                } else if (!etPassword.getText().toString().equals(etPasswordConfirm.getText().toString())) {
                    showToast(getResources().getString(R.string.toast_error_confirm_password));
                } else {
                    // userUUID is read when the click happens, so assigning it further down in
                    // onCreate still takes effect before any click.
                    setPassword(userUUID, etPassword.getText().toString());
                }
            }
        });


        userUUID = getIntent().getStringExtra("userUUID");



        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A clear button from the clear listeners below calls setText(""), which fires
                // this watcher with length 0 and hides that button again.
                if (s.length() > 0) {
                    btnSetPassworddelete.setVisibility(View.VISIBLE);
                } else {
                    btnSetPassworddelete.setVisibility(View.GONE);
                }
            }
        });

        etPasswordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    btnSetPasswordConfirmdelete.setVisibility(View.VISIBLE);
                } else {
                    btnSetPasswordConfirmdelete.setVisibility(View.GONE);
                }
            }
        });

        btnSetPassworddelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etPassword.setText("");
            }
        });

        btnSetPasswordConfirmdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etPasswordConfirm.setText("");
            }
        });
    }

    private void setPassword(String userUUID, String newPassword) {
        // closeProgress runs at the end of the callback on every path, because the catch block
        // swallows any failure.
        showProgress();
        UserUtil.setPassword(this, userUUID, newPassword, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception exception) {
                try {
                    // A transport failure gets the same generic retry dialog as a response that
                    // cannot be parsed.
                    if (exception != null) {
                        PromptUtil.tipsDialog(new DialogModel(PasswordActivity.this,
                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) response;
                        // getBoolean throws if "success" is missing or not a boolean, and the cast
                        // throws if the response is not a JSONObject; both land in the catch block
                        // below.
                        if (jsonObject.getBoolean("success") == true) {
                            showToast("注册成功！");
                            Intent intent = new Intent(PasswordActivity.this, LoginActivity.class);
                            // With CLEAR_TOP, if a LoginActivity is already in the task, the
                            // activities above it are finished and the user lands back on it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            // When the server reports failure, the whole JSON body goes to
                            // ApiErrorTipUtils to build the message.
                            ApiErrorTipUtils.apiErrorTipDialog(PasswordActivity.this, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(PasswordActivity.this,
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                closeProgress();
            }
        });
    }

}
