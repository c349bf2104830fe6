/*
 * Checks an employee ID against the server and, if it is accepted, passes the returned account
 * details to PhoneVerifyActivity to continue activation. The button handler sends the typed ID to
 * UserUtil.verifyEmployeeID, builds a User from the first record of the response's "data" array,
 * and puts it in the "user" extra. A progress dialog opens before the request and is closed at the
 * end of the callback, whatever the outcome. A text watcher shows the clear button only while the
 * field has text, and that button empties the field.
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
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.User;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.UserUtil;

import org.json.JSONObject;

public class EmployeeVerifyActivity extends BaseActivity {

    private Button btnEmployeeVerifyNext;
    private EditText etEmployeeId;
    private TextView btn_employee_bar;
    private LinearLayout btnEmployeeDelete;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_employee_verify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "激活账号", true);
        // Fullscreen layout lets the content draw under the status bar, and the light-status-bar
        // flag asks for dark status icons to suit the white toolbar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        btnEmployeeVerifyNext = (Button) findViewById(R.id.btnEmployeeVerifyNext);
        etEmployeeId = (EditText) findViewById(R.id.etEmployeeId);
        btnEmployeeDelete = (LinearLayout) findViewById(R.id.btnEmployeeDelete);

        btnEmployeeVerifyNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String etEmployeeIdString = etEmployeeId.getText().toString();
                // Empty input stops here with a toast, so no request or progress dialog is
                // started.
                if (etEmployeeIdString.equals("")) {
                    showToast(getResources().getString(R.string.toast_employeeID_null));
                    return;
                }

                if (etEmployeeIdString.length() > 0) {
                    {
                        // This dialog is dismissed by closeProgress at the end of the callback, on
                        // both the success and the error paths.
                        showProgress(ProgressDialog.ProgressType.loading);
                        UserUtil.verifyEmployeeID(EmployeeVerifyActivity.this, etEmployeeIdString, new IWebAPIResponse() {
                            @Override
                            public void didComplete(Object obj, Exception error) {
                                try {
                                    // A transport-level failure gets the same generic retry dialog
                                    // as a parse failure in the catch block.
                                    if (error != null) {
                                        PromptUtil.tipsDialog(
                                                new DialogModel(EmployeeVerifyActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                                                null);
                                    } else {
                                        JSONObject verifyEmployeeIdObj = (JSONObject) obj;
                                        // A missing "success" key makes getBoolean throw, and that
                                        // JSONException ends in the catch block's retry dialog.
                                        if (verifyEmployeeIdObj.getBoolean("success")) {
                                            final User currentUser = new User();
                                            // Only the first record is used; an empty "data" array
                                            // makes get(0) throw, which also goes to the catch
                                            // block.
                                            JSONObject dataObj = (JSONObject) verifyEmployeeIdObj.getJSONArray("data").get(0);
                                            // The ID is read from the field again when the
                                            // response arrives, so text edited while the request
                                            // was running is what gets stored.
                                            currentUser.employeeId = etEmployeeId.getText().toString();
                                            currentUser.name = JsonUtil.getString(dataObj, "name");
                                            currentUser.role = JsonUtil.getInt(dataObj, "role");
                                            // The server's "jobDescription" fills department, and
                                            // "mail" fills email.
                                            currentUser.department = JsonUtil.getString(dataObj, "jobDescription");
                                            currentUser.email = JsonUtil.getString(dataObj, "mail");
                                            currentUser.phone = JsonUtil.getString(dataObj, "phone");
                                            currentUser.gender = JsonUtil.getInt(dataObj, "gender");
                                            currentUser.userUUID = JsonUtil.getString(dataObj, "userUUID");

                                            Intent intent = new Intent(EmployeeVerifyActivity.this, PhoneVerifyActivity.class);
                                            // User travels as an intent extra, which compiles only
                                            // because it is Serializable or Parcelable. This
                                            // activity is not finished, so Back returns to it.
                                            intent.putExtra("user", currentUser);
                                            startActivity(intent);
                                        } else {
                                            // A server-reported failure is shown through
                                            // ApiErrorTipUtils, with the given text as the
                                            // fallback message.
                                            ApiErrorTipUtils.apiErrorTipDialog(EmployeeVerifyActivity.this, verifyEmployeeIdObj, "请输入正确工号");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                                    PromptUtil.tipsDialog(
                                            new DialogModel(EmployeeVerifyActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                                            null);
                                }
                                // This runs after the try/catch, so the progress dialog closes
                                // whether the response was handled or threw.
                                closeProgress();

                            }
                        });
                    }
                } else {
                    showToast(getResources().getString(R.string.toast_employeeID_null));
                }
            }
        });

        etEmployeeId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs when the clear button sets the text to "", which hides the button
                // again.
                if (s.length() > 0) {
                    btnEmployeeDelete.setVisibility(View.VISIBLE);
                } else {
                    btnEmployeeDelete.setVisibility(View.GONE);
                }
            }
        });

        btnEmployeeDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEmployeeId.setText("");
            }
        });
    }
}
