/*
 * Sets a new password for the account chosen in the first recovery step, identified by the
 * userUUID extra. The finish button checks that the trimmed first password is not empty and equals
 * the trimmed confirmation, then sends it with UserUtil.setPassword. Success returns to
 * LoginActivity; every failure shows a dialog or toast and leaves the user here to retry.
 */
package com.edu.pbl.ui.forgetPassword;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.login.LoginActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.UserUtil;

import org.json.JSONObject;

public class ForgetPasswordStep2Activity extends BaseActivity {
    private Button btn;
    private EditText etPassword1;
    private EditText etPassword2;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_forget_password_step2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setToolbarTheme("white", "设置新密码", true);

        etPassword1 = (EditText) findViewById(R.id.password1);
        etPassword2 = (EditText) findViewById(R.id.password2);
        // Read once and captured by the click handler; it is null if the extra is absent.
        final String userUUID = getIntent().getStringExtra("userUUID");
        btn =  (Button) findViewById(R.id.finishBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final String password1 = etPassword1.getText().toString().trim();
                // Only emptiness and equality are checked here; any other password rule is left to
                // the server reply.
                if (!password1.isEmpty()) {
                    String password2 = etPassword2.getText().toString().trim();
                    if (password2.equals(password1)) {
                        // Closed at the end of the callback on all paths, including after a caught
                        // exception.
                        showProgress();
                        UserUtil.setPassword(ForgetPasswordStep2Activity.this, userUUID, password1, new IWebAPIResponse() {
                            @Override
                            public void didComplete(Object data, Exception error) {
                                try {
                                    if (error != null) {
                                        DialogModel dm = new DialogModel(ForgetPasswordStep2Activity.this,
                                                "服务器繁忙",
                                                "请重试", "好", "", 14, R.color.warmGrey);
                                        PromptUtil.tipsDialog(dm, null);
                                        Log.d("Exception", "error: " + error.getMessage());
                                    } else {
                                        JSONObject retVal = (JSONObject) data;
                                        if (retVal.getBoolean("success")) {
                                            Intent newIntent = new Intent(ForgetPasswordStep2Activity.this, LoginActivity.class);
                                            // With FLAG_ACTIVITY_CLEAR_TOP, a LoginActivity
                                            // already in the task is brought forward and the
                                            // activities above it, the recovery steps included,
                                            // are finished.
                                            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(newIntent);
                                            // Zero for both resources turns off the transition
                                            // animation.
                                            overridePendingTransition(0, 0);
                                            showToast(getResources().getString(R.string.password_edit_success));
                                        }else {
                                            // A reply with success false goes to the shared API
                                            // error dialog.
                                            ApiErrorTipUtils.apiErrorTipDialog(ForgetPasswordStep2Activity.this, retVal);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                                    DialogModel dm = new DialogModel(ForgetPasswordStep2Activity.this,
                                            "服务器繁忙",
                                            "请重试",
                                            "好");
                                    PromptUtil.tipsDialog(dm, null);
                                }
                                closeProgress();
                            }
                        });
                    } else {
                        showToast(getResources().getString(R.string.toast_error_confirm_password));
                    }
                } else {
                    showToast("请输入新登录密码！");
                }
            }
        });
    }
}
