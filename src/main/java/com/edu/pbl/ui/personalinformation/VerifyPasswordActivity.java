/*
 * Asks the user to re-enter their login password before moving on to NewPhoneActivity. Tapping the
 * toolbar's confirm button sends the stored employee ID and the typed password to
 * UserUtil.verifyPassword. The response callback either opens the next screen or shows an error
 * dialog, and it closes the progress dialog afterwards. A text watcher on the password field shows
 * a clear button while the field has text, and tapping that button empties the field again.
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

public class VerifyPasswordActivity extends BaseActivity {
    private EditText etLoginPassword;
    private LinearLayout layoutVerifyLoginPasswordDelete;
    private TextView btn_bar;

    /**
     * Gives the layout resource for this screen; every view ID looked up in onCreate has to exist
     * in this layout.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_verify_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "验证登录密码", true);

        //控件实例化
        etLoginPassword = findViewById(R.id.etLoginPassword);
        layoutVerifyLoginPasswordDelete = findViewById(R.id.layoutVerifyLoginPasswordDelete);

        //标题栏确定按钮
        RelativeLayout bar = (RelativeLayout)findViewById(R.id.verify_password_bar);
        // The confirm button is looked up inside the included bar layout, not from the activity
        // root, so btn_bar is resolved within verify_password_bar.
        btn_bar=(TextView)bar.findViewById(R.id.btn_bar);
        btn_bar.setText("确定");//设置按钮文字
        btn_bar.setTextColor(getResources().getColorStateList(R.color.reddishTwo40));//设置字体颜色

        btn_bar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                String employeeID;
                // A missing employee ID is replaced with an empty string, so the request never
                // receives null for it.
                employeeID= (SharedPreferencesUtils.getEmployeeId() == null) ? "" : SharedPreferencesUtils.getEmployeeId();
                String userPassword=etLoginPassword.getText().toString();
                // An empty password only shows a toast: no progress dialog is shown and no request
                // is sent.
                if (userPassword.equals("")){
                    showToast(getResources().getString(R.string.toast_password_null));
                }else {
                    // The progress dialog opens before the asynchronous call, and didComplete
                    // closes it once handling has finished.
                    showProgress(ProgressDialog.ProgressType.loading);
                    UserUtil.verifyPassword(VerifyPasswordActivity.this, employeeID, userPassword,
                            new IWebAPIResponse() {
                                @Override
                                public void didComplete(Object result, Exception error) {
                                    try {
                                        // A transport-level error gets the generic "server busy,
                                        // please retry" dialog, with no response parsing.
                                        if (error != null) {
                                            DialogModel dm = new DialogModel(VerifyPasswordActivity.this,
                                                    "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                                            PromptUtil.tipsDialog(dm, null);
                                        } else {
                                            JSONObject jsonData = (JSONObject) result;
                                            // The cast above and getBoolean throw if the result is
                                            // not a JSONObject or if "success" is missing or not a
                                            // boolean, and the catch below turns either case into
                                            // the same busy dialog.
                                            boolean isSuccess = jsonData.getBoolean("success");
                                            if (isSuccess) {
                                                // finish() is not called, so this screen stays on
                                                // the back stack under NewPhoneActivity.
                                                Intent questionPage = new Intent(VerifyPasswordActivity.this, NewPhoneActivity.class);
                                                startActivity(questionPage);
                                            } else {
                                                // When the server rejects the password, the whole
                                                // response is passed to ApiErrorTipUtils, which
                                                // shows its own error message.
                                                ApiErrorTipUtils.apiErrorTipDialog(VerifyPasswordActivity.this, jsonData);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                                        DialogModel dm = new DialogModel(VerifyPasswordActivity.this,
                                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                                        PromptUtil.tipsDialog(dm, null);
                                    }
                                    // This sits outside the try/catch, so the progress dialog
                                    // closes after a success, an API error, a network error or a
                                    // parsing exception.
                                    closeProgress();
                                }
                            });
                }
            }
        });


        //对密码输入框设置监听
        etLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is visible only while the field holds at least one character.
                if (editable.length() > 0) {
                    layoutVerifyLoginPasswordDelete.setVisibility(View.VISIBLE);
                } else {
                    layoutVerifyLoginPasswordDelete.setVisibility(View.GONE);
                }
            }
        });

        layoutVerifyLoginPasswordDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged with length 0, and that hides the
                // clear button again.
                etLoginPassword.setText("");
            }
        });

    }
}
