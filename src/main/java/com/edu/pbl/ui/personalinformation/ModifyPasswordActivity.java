/*
 * Lets a user set a new password by typing it twice and submitting from the toolbar's text button.
 * The click handler validates locally first, in this order: new password empty, confirmation
 * empty, the two differing. The first failing check shows its toast and stops. Only a passing pair
 * is sent through UserUtil.changePassword while a progress dialog shows. The asynchronous callback
 * stores the password with SharedPreferencesUtils and returns to AccountSecurityActivity only when
 * the reply reports success. Each field also has a clear button that is visible only while that
 * field holds text.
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
import com.edu.pbl.common.User;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;

import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity {
	private EditText etPassword;
	private EditText etPasswordConfirm;
	/**
	 * Text button inside the modify_Password_bar toolbar, found through that layout rather than
	 * the whole window, and relabelled as the submit action.
	 */
	private TextView btn_bar;
	private  LinearLayout layoutModifyPasswordDelete;
	private  LinearLayout layoutModifyConfirmPasswordDelete;
	@Override
	protected int setLayoutId() {
		return R.layout.activity_modify_password;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTheme("other", "修改密码", true);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		RelativeLayout toolbar = (RelativeLayout) findViewById(R.id.modify_Password_bar);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etPasswordConfirm = (EditText) findViewById(R.id.etPasswordConfirm);
		btn_bar = (TextView) toolbar.findViewById(R.id.btn_bar);
		layoutModifyPasswordDelete = (LinearLayout) this.findViewById(R.id.layoutModifyPasswordDelete);
		layoutModifyConfirmPasswordDelete = (LinearLayout) findViewById(R.id.layoutModifyConfirmPasswordDelete);
		btn_bar.setText("完成");
		btn_bar.setTextColor(getResources().getColorStateList(R.color.reddishTwo40));
		btn_bar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Hides the soft keyboard before any toast or dialog appears.
				showKeyboard(false);
				// Only the exact empty string counts as missing. A password made of spaces passes
				// these checks and is compared and sent as typed.
				if ("".equals(etPassword.getText().toString())) {
					showToast(getResources().getString(R.string.toast_new_password_null));
				} else if ("".equals(etPasswordConfirm.getText().toString())) {
					showToast(getResources().getString(R.string.toast_confirm_password_null));
				} else if (!etPassword.getText().toString().equals(etPasswordConfirm.getText().toString())) {
					showToast(getResources().getString(R.string.toast_error_confirm_password));
				} else {
					// Declared final so the callback can read newUser.password and save the same
					// value that was sent.
					final User newUser =new  User();
					newUser.password=etPassword.getText().toString();
					showProgress(ProgressDialog.ProgressType.submitting);
					UserUtil.changePassword(ModifyPasswordActivity.this, newUser, new IWebAPIResponse() {
						@Override
						public void didComplete(Object data, Exception ex) {
							try {
								// A transport error shows the generic retry dialog. A reply with
								// success false goes to ApiErrorTipUtils instead.
								if (ex != null) {
									PromptUtil.tipsDialog(new DialogModel(ModifyPasswordActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
								} else {
									// A null data value, a reply that is not a JSONObject, or a
									// missing success key throws here and lands in the catch,
									// which shows the same retry dialog.
									JSONObject result = (JSONObject) data;
									if (result.getBoolean("success")) {
										SharedPreferencesUtils.savePassword(newUser.password);
										showToast(getResources().getString(R.string.toast_success_password));
										Intent intent = new Intent(ModifyPasswordActivity.this, AccountSecurityActivity.class);
										// If an AccountSecurityActivity is already in the task,
										// CLEAR_TOP closes every activity above it, this one
										// included, instead of stacking a new copy.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									} else {
										ApiErrorTipUtils.apiErrorTipDialog(ModifyPasswordActivity.this, result);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
								PromptUtil.tipsDialog(new DialogModel(ModifyPasswordActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
							}
							// Runs after both the try and the catch, so the progress dialog opened
							// before the request is dismissed on every outcome that reaches the
							// callback.
							closeProgress();
						}
					});
				}
			}
		});
		etPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Toggles the clear button on every edit. Setting the text to "" from the clear
				// button triggers this again and hides it.
				if (s.length() > 0) {
					layoutModifyPasswordDelete.setVisibility(View.VISIBLE);
				} else {
					layoutModifyPasswordDelete.setVisibility(View.GONE);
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
					layoutModifyConfirmPasswordDelete.setVisibility(View.VISIBLE);
				} else {
					layoutModifyConfirmPasswordDelete.setVisibility(View.GONE);
				}
			}
		});
		layoutModifyPasswordDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				etPassword.setText("");
			}
		});
		layoutModifyConfirmPasswordDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				etPasswordConfirm.setText("");
			}
		});
	}
}
