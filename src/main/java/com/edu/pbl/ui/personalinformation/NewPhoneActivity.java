/*
 * Collects a new phone number and checks its format with UserUtil.isMobileNO. It then generates a
 * random verification code on the device and asks UserUtil.setSmsByAli to send it to that number
 * with the "invite" type. When the reply reports success, it opens SetVerificationCodeActivity
 * with both the number and the generated code as extras, so the next screen holds the expected
 * code. A clear button beside the field is shown only while the field holds text.
 */
package com.edu.pbl.ui.personalinformation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.security.SecureRandom;

public class NewPhoneActivity extends BaseActivity {
	private EditText etNewPhone;
	private Button btnPhoneVerifyNext;
	private LinearLayout btnPhoneDelete;
	/**
	 * Written on each valid click and read in the SMS callback to pass the same value on; a later
	 * click replaces it.
	 */
	private int verifyCode;
	@Override
	protected int setLayoutId() {
		return R.layout.activity_new_phone;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTheme("other", "输入新号码",true);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		etNewPhone= (EditText) findViewById(R.id.etNewPhone);
		btnPhoneVerifyNext= (Button) findViewById(R.id.btnPhoneVerifyNext);
		btnPhoneDelete = (LinearLayout) findViewById(R.id.btnPhoneDelete);
		btnPhoneVerifyNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A badly formatted number only shows a toast and returns before any code is
				// generated or sent.
				if (!UserUtil.isMobileNO(etNewPhone.getText().toString())) {
					showToast(getResources().getString(R.string.toast_error_phone));
					return;
				}
				if (UserUtil.isMobileNO(etNewPhone.getText().toString())) {
					// six-digit SMS verification code
					verifyCode= new SecureRandom().nextInt(1000000);
					// The number is read from the field again inside the callback, so the extras
					// carry whatever the field holds when the reply arrives.
					UserUtil.setSmsByAli(NewPhoneActivity.this.mContext, verifyCode, etNewPhone.getText().toString(), "invite", new IWebAPIResponse() {
						@Override
						public void didComplete(Object data, Exception error) {
							try {
								if (error != null) {
									PromptUtil.tipsDialog(new DialogModel(NewPhoneActivity.this,"服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
								} else {
									JSONObject result = (JSONObject) data;
									// Only a reply whose success flag is true moves on; false
									// hands the whole result to ApiErrorTipUtils.
									if (result.getBoolean("success")) {
										showToast(getResources().getString(R.string.toast_verify_code_send));
										Intent phoneNumberIntent = new Intent(NewPhoneActivity.this, com.edu.pbl.ui.personalinformation.SetVerificationCodeActivity.class);
										phoneNumberIntent.putExtra("NEW_PHONE", etNewPhone.getText().toString());
										// The code is passed as plain decimal text, so a value
										// such as 4821 becomes "4821" with no leading zeros.
										phoneNumberIntent.putExtra("num",""+verifyCode);
										startActivity(phoneNumberIntent);
									} else {
										ApiErrorTipUtils.apiErrorTipDialog(NewPhoneActivity.this, result);
									}
								}

							} catch (Exception e) {
								// Parsing failures, such as a missing success key, show the
								// exception text as the dialog message.
								PromptUtil.tipsDialog(new DialogModel(NewPhoneActivity.this, "服务器繁忙", e.toString(), "好"), null);
							}
						}
					});
				} else {
					PromptUtil.tipsDialog(new DialogModel(NewPhoneActivity.this, "手机号错误", "请输入正确的手机号", "好", "", 14, R.color.warmGrey), null);
				}
			}
		});
		etNewPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					btnPhoneDelete.setVisibility(View.VISIBLE);
				} else {
					btnPhoneDelete.setVisibility(View.GONE);
				}
			}
		});
		btnPhoneDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				etNewPhone.setText("");
			}
		});
	}
}
