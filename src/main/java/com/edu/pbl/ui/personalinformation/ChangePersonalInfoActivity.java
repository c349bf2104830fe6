/*
 * Edits one personal field, chosen by the flag extra. The field is prefilled from the preferences,
 * and a clear button shows only while the field has text. The toolbar's 保存 button trims and
 * validates the input, then sends a User with only that field set to the matching UserUtil call.
 * The shared callback writes the value back to the preferences and finishes the screen only after
 * the server reports success. Errors show a dialog or the API error tip, and the progress
 * indicator is closed on every path.
 */
package com.edu.pbl.ui.personalinformation;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;

import org.json.JSONObject;

/**
 * 修改邮箱 / 修改姓名 (from 个人信息). Extra "flag": 0 mail, 1 name. The new value is saved to the
 * preferences, which PersonalInformationActivity reads again in onResume.
 */
public class ChangePersonalInfoActivity extends BaseActivity {

    private EditText etPersonalInfo;
    private LinearLayout layoutPersonalInfoDelete;
    private int flag = 0; //0 邮箱，1 姓名

    @Override
    protected int setLayoutId() {
        return R.layout.activity_change_personal_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any flag other than 0 is handled as the name case in the title, hint, prefill and save.
        flag = getIntent().getIntExtra("flag", 0);
        setToolbarTheme("white", flag == 0 ? "修改邮箱" : "修改姓名", true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        etPersonalInfo = (EditText) findViewById(R.id.etPersonalInfo);
        layoutPersonalInfoDelete = (LinearLayout) findViewById(R.id.layoutPersonalInfoDelete);
        String current = flag == 0 ? SharedPreferencesUtils.getEmail() : SharedPreferencesUtils.getName();
        etPersonalInfo.setHint(flag == 0 ? "请输入邮箱" : "请输入姓名");
        etPersonalInfo.setText(current == null ? "" : current);
        // Set by hand because the TextWatcher is added below, after setText, so it never sees the
        // prefilled text.
        layoutPersonalInfoDelete.setVisibility(etPersonalInfo.length() > 0 ? View.VISIBLE : View.GONE);

        btn_bar.setText("保存");
        btn_bar.setTextColor(getResources().getColorStateList(R.color.reddishTwo40));
        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(false);
                // Trimming turns a name made only of spaces into "", which save() rejects.
                save(etPersonalInfo.getText().toString().trim());
            }
        });
        etPersonalInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                layoutPersonalInfoDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        layoutPersonalInfoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etPersonalInfo.setText("");
            }
        });
    }

    private void save(final String value) {
        // Only the edited field is filled in; the other field stays at whatever a new User holds.
        final User user = new User();
        if (flag == 0) {
            if (!UserUtil.isEmail(value)) {
                showToast("请输入正确的邮箱");
                return;
            }
            user.email = value;
        } else {
            // The name check is only for emptiness; no length or character rules apply here.
            if (value.equals("")) {
                showToast("姓名不能为空");
                return;
            }
            user.name = value;
        }
        // One callback serves both requests, and flag picks which preference to write, so flag
        // must not change while a request is pending.
        IWebAPIResponse response = new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(ChangePersonalInfoActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject res = (JSONObject) result;
                        // getBoolean throws when "success" is missing or not boolean, and the
                        // catch below then shows the same 服务器繁忙 dialog as a network error.
                        if (res.getBoolean("success")) {
                            if (flag == 0) {
                                // The value is written only after the server confirms the change,
                                // so a failed request leaves the stored email or name unchanged.
                                SharedPreferencesUtils.saveEmail(user.email);
                            } else {
                                SharedPreferencesUtils.saveName(user.name);
                            }
                            showToast("修改成功");
                            finish();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(ChangePersonalInfoActivity.this, res);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(ChangePersonalInfoActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Placed after the try/catch so the progress indicator is closed on success, on
                // failure and on an exception, even after finish().
                closeProgress();
            }
        };
        // Shown before the request is sent; the callback's closeProgress is its only dismissal.
        showProgress(ProgressDialog.ProgressType.submitting);
        if (flag == 0) {
            UserUtil.changeMail(this, user, response);
        } else {
            UserUtil.changeName(this, user, response);
        }
    }
}
