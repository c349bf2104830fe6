/*
 * Shows and edits the process note of one student in one class group. On creation it reads the
 * class, group and student IDs from the launching intent and loads the stored note from the
 * server. The toolbar button then sends the edited text back. The query fills both the text box
 * and noteID, and the save call reuses that noteID, so a save depends on the load having finished
 * first. When isSelfClass is false the text box is disabled and the save button hidden, which
 * makes the screen read-only.
 */
package com.edu.pbl.ui.evaluate;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.EvaluateUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.IflyUtil;
import com.edu.pbl.utility.PromptUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarkingNoteActivity extends BaseActivity implements View.OnClickListener {

    private int medicalClassID;
    private int medicalClassGroupID;
    private String studentEmployeeID;
    /**
     * Set from the "ID" of the first row the query returns; if the query returns no rows or fails,
     * saving sends this initial value.
     */
    private String noteID = "";
    private boolean isSelfClass = false;

    private EditText mEtNote;

    private IflyView myIflyView;

    private ScrollView svView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets content lay out behind the status bar and asks for dark status-bar icons.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(uiOptions);

        medicalClassID = getIntent().getIntExtra("medicalClassID",0);
        medicalClassGroupID = getIntent().getIntExtra("teamId",0);
        studentEmployeeID = getIntent().getStringExtra("employeeId");
        // Defaults to true when the extra is absent, so the screen is editable unless the caller
        // explicitly passes false.
        isSelfClass = getIntent().getBooleanExtra("isSelfClass",true);

        btn_bar.setText("保存");
        btn_bar.setTextColor(getResources().getColor(R.color.red_text));
        // Clicks arrive in onClick, which reacts only to the btn_bar id.
        btn_bar.setOnClickListener(this);

        mEtNote = findViewById(R.id.et_marking_note_content);

        if(isSelfClass) {
            mEtNote.setEnabled(true);
            btn_bar.setVisibility(View.VISIBLE);
            setToolbarTheme("other", "过程笔记", true);
        }else{
            mEtNote.setEnabled(false);
            btn_bar.setVisibility(View.GONE);
            // Clearing the hint keeps an empty read-only note from showing the prompt meant for
            // typing.
            mEtNote.setHint("");
            setToolbarTheme("white","过程笔记",true);
        }

        myIflyView = findViewById(R.id.ifv_video_input);
        svView = findViewById(R.id.sv_marking_note_bg);
        /** 讯飞语音交互 */
        IflyUtil iflyUtil = new IflyUtil(this,myIflyView,svView);
        RelativeLayout relativeLayout = findViewById(R.id.rl_marking_note_bg);
        relativeLayout.addOnLayoutChangeListener(iflyUtil);
        myIflyView.setOnIflyActionListener(iflyUtil);

        // The load starts only after the views are bound, because its callback writes into
        // mEtNote.
        requestProcessNoteServer();
    }

    private void requestProcessNoteServer() {
        showProgress();
        EvaluateUtil.queryEvaluationNote(medicalClassGroupID, medicalClassID, studentEmployeeID, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object apiResponse, Exception exception) {
                try {
                    if (exception != null) {  // 发生错误
                        PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) apiResponse;
                        // getBoolean throws if "success" is missing, and the catch below turns
                        // that into the same busy dialog as a network error.
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if(jsonArray != null && jsonArray.length() > 0) {
                                // Only the first row is used; a missing processNote key throws and
                                // falls into the catch.
                                String note = jsonArray.getJSONObject(0).getString("processNote");
                                if ( note != null && !note.isEmpty()) {
                                    mEtNote.setText(note);
                                    // Puts the cursor after the last character; a 12-character
                                    // note sets the selection to 12.
                                    mEtNote.setSelection(note.length());
                                }
                                noteID = jsonArray.getJSONObject(0).getString("ID");
                            }
                        } else {  // WebAPI返回错误信息
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, jsonObject);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Runs after every branch, including caught exceptions, so the progress shown at
                // the start of the request is always dismissed.
                closeProgress();
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_marking_note;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bar) {
            saveClickListener();
        }
    }

    private void saveClickListener() {
        showProgress();
        // The text is sent untrimmed and unchecked, so an empty note is submitted as well.
        String note = mEtNote.getText().toString();
        EvaluateUtil.saveEvaluationNote(noteID, note, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object apiResponse, Exception exception) {
                try {
                    if (exception != null) {  // 发生错误
                        PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) apiResponse;
                        if (jsonObject.getBoolean("success")) {
                            showToast("保存成功！");
                            // Only a successful response closes the screen; on failure it stays
                            // open with the text intact, so the user can retry.
                            finish();
                        } else {  // WebAPI返回错误信息
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, jsonObject);
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                closeProgress();
            }
        });
    }
}
