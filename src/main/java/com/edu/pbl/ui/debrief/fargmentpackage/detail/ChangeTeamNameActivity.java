/*
 * Lets the user edit a team's name, sends it to the server and hands the new name back to the
 * calling screen. onCreate reads the "teamName" and "teamId" extras, fills the text field, and
 * wires the confirm button, a clear button and a text watcher that shows or hides the clear
 * button. Confirm trims the input and, if it is non-empty, calls changeTeamName. That method shows
 * a progress dialog and calls UserUtil.changeTeamName. When the JSON reply has success true, the
 * new name goes back through setResult with RESULT_OK and the screen finishes; otherwise an error
 * dialog is shown.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.detail;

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
import com.edu.pbl.utility.UserUtil;

import org.json.JSONObject;

public class ChangeTeamNameActivity extends BaseActivity {
    private TextView      btn_bar;
    private EditText      etTeamName;
    private LinearLayout  llDeleteBg;
    private int           teamId;
    private String        teamName;

    @Override
    protected int setLayoutId() {
        // Reuses the email-setting layout, so the team name lives in the etEmail field and the top
        // bar is set_email_bar.
        return R.layout.activity_set_email;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("other","修改小组名称", true);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        RelativeLayout rlTopbar = findViewById(R.id.set_email_bar);
        etTeamName = findViewById(R.id.etEmail);
        teamName = getIntent().getStringExtra("teamName");
        // Falls back to 0 when the caller passes no "teamId" extra.
        teamId = getIntent().getIntExtra("teamId", 0);
        etTeamName.setText(teamName);
        // Puts the cursor after the prefilled name so typing appends to it.
        etTeamName.setSelection(teamName.length());

        llDeleteBg = findViewById(R.id.btnSetEmailDelete);
        btn_bar = rlTopbar.findViewById(R.id.btn_bar);
        btn_bar.setText("确定");
        btn_bar.setTextColor(getResources().getColorStateList(R.color.reddishTwo40));
        btn_bar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                teamName = etTeamName.getText().toString().trim();
                // The text is trimmed first, so whitespace-only input such as "   " becomes empty
                // and shows the prompt toast instead of a request.
                if (teamName != null && !teamName.isEmpty()) {
                    changeTeamName();
                } else {
                    showToast("请输入小组名称");
                }

            }
        });

        etTeamName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field has text; when it empties, the
                // hint is restored.
                if (s.length() > 0) {
                    llDeleteBg.setVisibility(View.VISIBLE);
                } else {
                    llDeleteBg.setVisibility(View.GONE);
                    etTeamName.setHint("请输入小组名称");
                }
            }
        });

        llDeleteBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the clear button.
                etTeamName.setText("");
                etTeamName.setHint("请输入小组名称");
            }
        });
    }

    /**
     * 修改小组名称
     */
    private void changeTeamName() {
        showProgress(ProgressDialog.ProgressType.submitting);
        // Reads the field again so the name sent to the server is the same trimmed value later
        // returned to the caller.
        teamName = etTeamName.getText().toString().trim();
        UserUtil.changeTeamName(this, teamName, teamId, new IWebAPIResponse() {

            @Override
            public void didComplete(Object object, Exception error) {
                try {
                    // A transport error gets the generic busy/retry dialog, and the progress
                    // dialog stays up until closeProgress below.
                    if (error != null) {
                        DialogModel errorModel = new DialogModel(ChangeTeamNameActivity.this,
                            "服务器繁忙", "请重试",
                            "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(errorModel, null);
                    } else {
                        //成功后是个 json 要进行解析
                        JSONObject json = (JSONObject)object;
                        // A missing "success" key or a reply that is not a JSONObject throws here
                        // and falls into the catch, which shows the same busy dialog.
                        boolean success = json.getBoolean("success");
                        if (success) {
                            showToast("修改成功");
                            Intent intent = new Intent();
                            // The caller reads the updated name from the "teamName" result extra.
                            intent.putExtra("teamName", teamName);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(ChangeTeamNameActivity.this,json);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogModel errorModel = new DialogModel(ChangeTeamNameActivity.this,
                        "服务器繁忙", "请重试",
                        "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(errorModel, null);
                }
                // Runs after the success, failure and exception branches, so the progress dialog
                // is dismissed even after finish.
                closeProgress();

            }
        });
    }
}
