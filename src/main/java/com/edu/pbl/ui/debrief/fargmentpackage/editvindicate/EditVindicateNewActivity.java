/*
 * Lets the user edit the diagnosis entries filed under one vindicate title for a team, then sends
 * all changes to the server in one batch. onCreate reads the IDs and title from the intent extras,
 * wires a flow-layout RecyclerView to a FlowAdapter over showList, and loads the team's existing
 * entries. Typed or spoken text enters through saveVindicate, a tap on an item's clear control
 * goes through onClearItemClick, and the toolbar button turns editList into a JSON array of
 * addDiagnosis and deleteByID actions. showList holds only what is displayed, while editList also
 * keeps cleared server entries until they are submitted; a successful save sets RESULT_OK and
 * finishes.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editvindicate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.iflytek.IflytekDialog;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.AnimationUtil;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 简洁版编辑认领界面
 * */
public class EditVindicateNewActivity extends BaseActivity implements View.OnClickListener, FlowAdapter.OnClearItemClickListener, TextView.OnEditorActionListener, View.OnLayoutChangeListener {

    private RecyclerView rvVindicate;
    private FlowAdapter flowAdapter;
    private EditText etVindicateInput;
    /**
     * btnMacroText and btnTextMacro swap visibility: btnMacroText is shown in keyboard mode and
     * switches to the audio panel, btnTextMacro is shown while rlInputAudioBg is visible and
     * switches back.
     */
    private Button btnInputAudio, btnTextMacro, btnSendAudio, btnMacroText;
    private RelativeLayout rlInputAudioBg;

    private List<ShowItem> showList;//只能用于展示
    /**
     * Local additions carry id 0 and action addDiagnosis; server entries carry their server ID
     * and, once cleared, stay here with action deleteByID so commitClickListener can send the
     * delete.
     */
    private List<ShowItem> editList = new ArrayList<>();//可编辑、可增删

    private int mMedicalClassID;
    /**
     * vindicateID is sent only with added entries, while teamId is the group ID used both for the
     * load and in every submitted item.
     */
    private int vindicateID, teamId;
    private String title;
    /**
     * Zero means not yet measured; getScreenHeight fills it on first use and reuses it afterwards.
     */
    private int screenHeight = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_edit_new_vindicate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry title, vindicateID, medicalClassID and teamId; getInt
        // yields 0 for a missing key.
        Bundle bundle = getIntent().getExtras();
        // title is both the toolbar text and the value each server entry's vindicateName must
        // equal to be shown here.
        title = bundle.getString("title");
        vindicateID = bundle.getInt("vindicateID");
        mMedicalClassID = bundle.getInt("medicalClassID");
        teamId = bundle.getInt("teamId");
        setToolbarTheme("other", title, true);
        // btn_bar comes from BaseActivity and acts as the save button; its clicks reach
        // commitClickListener through onClick.
        btn_bar.setText("保存");
        btn_bar.setTextColor(getResources().getColorStateList(R.color.red_text));
        btn_bar.setOnClickListener(this);
        rvVindicate = findViewById(R.id.rv_edit_vindicate);
        etVindicateInput = findViewById(R.id.et_edit_vindicate_input_text);
        etVindicateInput.setOnEditorActionListener(this);
        btnInputAudio = findViewById(R.id.btn_vindicate_input_audio);
        btnMacroText = findViewById(R.id.btn_edit_vindicate_micro_text);
        btnMacroText.setOnClickListener(this);
        btnTextMacro = findViewById(R.id.btn_edit_vindicate_text_micro);
        btnTextMacro.setOnClickListener(this);
        btnSendAudio = findViewById(R.id.btn_vindicate_audio_send);
        btnSendAudio.setOnClickListener(this);
        rlInputAudioBg = findViewById(R.id.rl_vindicate_micro_bg);
        // The instance is not kept in a field; it is only handed the input field and the audio
        // button.
        new IflytekDialog(this, etVindicateInput, btnInputAudio);
        // Created before the adapter so the activity and FlowAdapter share this one list object;
        // every later change is made to it directly.
        showList = new ArrayList<>();
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();

        // Spacing of 10 dp between items, converted to pixels for the current screen density.
        rvVindicate.addItemDecoration(new SpaceItemDecoration(dp2px(10)));
        rvVindicate.setLayoutManager(flowLayoutManager);
        flowAdapter = new FlowAdapter(this, showList);
        rvVindicate.setAdapter(flowAdapter);
        flowAdapter.setOnClearItemClickListener(this);
        // The load is asynchronous. Its callback appends to editList and showList, so it
        // runs once per screen.
        getTeamVindicateFromServer(mMedicalClassID, teamId);

        RelativeLayout layContent = findViewById(R.id.rl_edit_vindicate_content_bg);
        // Lets onLayoutChange notice the content shrinking when the soft keyboard opens.
        layContent.addOnLayoutChangeListener(this);
        etVindicateInput.requestFocus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_edit_vindicate_micro_text:
                microTextClickListener();
                break;
            case R.id.btn_edit_vindicate_text_micro:
                textMicroClickListener();
                break;
            case R.id.btn_vindicate_audio_send:
                sendAudioClickListener();
                break;
            case R.id.btn_bar:
                commitClickListener();
                break;
        }
    }

    private void sendAudioClickListener() {
        saveVindicate();
        showKeyboard(false);
    }

    /**
     * Adds the input text as a new entry unless it is empty, longer than 50 by
     * UserUtil.getChineseLength (shown as a dialog), or equal to an entry not marked deleteByID
     * (shown as a toast).
     */
    private void saveVindicate() {
        String des = etVindicateInput.getText().toString();
        int size = UserUtil.getChineseLength(des);
        if (des == null || des.isEmpty()) {
            showToast(getResources().getString(R.string.toast_diagnosis_null));
        } else if (size > 50) {
            PromptUtil.tipsDialog(new DialogModel(this, "Oops！您提交的内容太长了！", "请精简内容", "好"), null);
        } else {
            boolean isTrue = false;
            // The duplicate check runs over editList and skips deleteByID entries, so text from a
            // just-cleared server entry can be added again: clearing server entry "A" (ID 5) and
            // typing "A" leaves editList holding both "A" deleteByID and "A" addDiagnosis.
            for (int i = 0; i < editList.size(); i++) {
                ShowItem showItem = editList.get(i);
                String str = showItem.getDes();
                String action = showItem.getAction();
                if (des.equals(str) && !"deleteByID".equals(action)) {
                    isTrue = true;
                    break;
                }
            }
            if (isTrue) {
                showToast("诊断信息\"" + des + "\"已存在");
            } else {
                // Id 0 marks the entry as local, so clearing it later drops it from editList
                // instead of flagging a delete.
                ShowItem showItem = new ShowItem(des, 0);
                showItem.setAction("addDiagnosis");
                editList.add(showItem);
                // The same object goes into both lists, so a later setAction on it is seen through
                // either list.
                showList.add(showItem);
                etVindicateInput.setText("");
                // Passes the list the adapter already holds; notifyDataSetChanged rebinds every
                // item, which also refreshes the positions stored by the clear-click handlers.
                flowAdapter.setEditList(showList);
                flowAdapter.notifyDataSetChanged();
            }
        }
    }

    private void textMicroClickListener() {
        rlInputAudioBg.setVisibility(View.GONE);
        btnTextMacro.setVisibility(View.GONE);
        btnMacroText.setVisibility(View.VISIBLE);
        EditVindicateNewActivity.this.showKeyboard(true);
    }

    /**
     * Hides the keyboard first, then after 200 ms shows the audio panel with its slide-in
     * animation and swaps the mode buttons; the delay gives the keyboard time to close before the
     * panel appears.
     */
    private void microTextClickListener() {
        showKeyboard(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rlInputAudioBg.setVisibility(View.VISIBLE);
                rlInputAudioBg.setAnimation(AnimationUtil.moveToViewLocation());
                btnMacroText.setVisibility(View.GONE);
                btnTextMacro.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    /**
     * Builds one JSON object per entry whose action is deleteByID or addDiagnosis; entries with
     * any other action are not sent. Example: server entries A (ID 5) and B (ID 7), clear B, add
     * C, and the array holds a delete for ID 7 and an add for C. An empty array sends nothing and
     * the screen stays open.
     */
    private void commitClickListener() {
        JSONArray requestItem = new JSONArray();
        try {
            for (int i = 0; i < editList.size(); i++) {
                ShowItem showItem = editList.get(i);
                String action = showItem.getAction();
                String str = showItem.getDes();
                JSONObject jsonItem = new JSONObject();
                if ("deleteByID".equals(action)) {
                    jsonItem.put("action", action);
                    jsonItem.put("ID", showItem.getId());
                    jsonItem.put("employeeID", SharedPreferencesUtils.getEmployeeId());
                    jsonItem.put("medicalClassID", mMedicalClassID);
                    jsonItem.put("medicalClassGroupID", teamId);
                    requestItem.put(jsonItem);
                }
                if ("addDiagnosis".equals(action)) {
                    jsonItem.put("action", action);
                    jsonItem.put("employeeID", SharedPreferencesUtils.getEmployeeId());
                    jsonItem.put("medicalClassID", mMedicalClassID);
                    jsonItem.put("medicalClassGroupID", teamId);
                    jsonItem.put("vindicateID", vindicateID);
                    jsonItem.put("showOrder", 1);
                    jsonItem.put("diagnosis", str);
                    requestItem.put(jsonItem);
                }

            }
        } catch (Exception e) {

        } finally {
            if (requestItem.length() > 0) {
                updateVindicateDiagnosis(requestItem);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles IME Done, IME Send, or a hardware Enter key-down; the Enter key-up falls through
        // to false, so a single press adds the entry once, and returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
            saveVindicate();
            return true;
        }
        return false;
    }

    @Override
    public void onClearItemClick(int position) {//点击删除
        // The entry is matched in editList by its text, not by object or ID, taking the first
        // match that is not already marked deleteByID.
        ShowItem item = showList.get(position);
        for (int i = 0; i < editList.size(); i++) {
            ShowItem showItem = editList.get(i);
            if (item.getDes().equals(showItem.getDes()) && !"deleteByID".equals(showItem.getAction())) {
                showList.remove(position);
                // A local entry (id 0 or less) is removed outright; a server entry stays in
                // editList flagged deleteByID so the save can delete it by ID.
                if (item.getId() <= 0) {
                    editList.remove(i);
                } else {
                    showItem.setAction("deleteByID");
                    editList.set(i, showItem);
                }
                break;
            }
        }
        flowAdapter.setEditList(showList);
        flowAdapter.notifyDataSetChanged();
    }

    /*
     *  从服务器上获取共同诊断
     * */
    private void getTeamVindicateFromServer(int medicalClassID, int groupID) {
        // On success, entries whose vindicateName equals title become ShowItems with their server
        // ID; success false goes to ApiErrorTipUtils, and a transport error or any parse exception
        // shows a busy-server dialog.
        MedicalClassUtil.getMyGroupDiagnosis(medicalClassID, groupID, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {

                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(EditVindicateNewActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) response;
                        boolean status = jsonObject.getBoolean("success");
                        if (status) {
                            JSONArray responseDataList = jsonObject.getJSONArray("data");
                            Log.i("1--responseDataList--1", responseDataList.toString());
                            if (null != responseDataList) {
                                // The server entries whose vindicateName equals this screen's title
                                // are added to editList, keeping entries added before the load returned.
                                List<ShowItem> serverList = new ArrayList<>();
                                for (int i = 0; i < responseDataList.length(); i++) {
                                    String itemvindicateName = responseDataList.getJSONObject(i).getString("vindicateName");
                                    if (itemvindicateName.equals(title)) {
                                        String des = responseDataList.getJSONObject(i).getString("diagnosis");
                                        int id = responseDataList.getJSONObject(i).getInt("ID");
                                        serverList.add(new ShowItem(des, id));
                                    }
                                }
                                // Appended rather than replacing, so entries the user added before
                                // the response arrived stay in both lists.
                                editList.addAll(serverList);
                                showList.addAll(serverList);
                                flowAdapter.setEditList(showList);
                                flowAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(EditVindicateNewActivity.this, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(EditVindicateNewActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
            }
        });
    }

    /*
     *  共同诊断增加编辑
     * */
    private void updateVindicateDiagnosis(JSONArray requestItem) {
        // The progress dialog opens before the request and closes after the try/catch in the
        // callback, so error, failure and parse-exception paths all close it too.
        showProgress(ProgressDialog.ProgressType.submitting);
        MedicalClassUtil.updateVindicateDiagnosis(requestItem, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(EditVindicateNewActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) response;
                        boolean status = jsonObject.getBoolean("success");
                        if (status) {
                            showToast("编辑成功");
                            // RESULT_OK is set before finish so the launching screen receives it
                            // in its activity result.
                            EditVindicateNewActivity.this.setResult(RESULT_OK);
                            EditVindicateNewActivity.this.finish();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(EditVindicateNewActivity.this, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(EditVindicateNewActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
                closeProgress();
            }
        });
    }

    /**
     * Converts dp to whole pixels with the display density; at density 3.0, 10 dp gives 30 px, and
     * any fraction is dropped by the cast.
     */
    private int dp2px(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Zero bottoms are skipped, which excludes the first layout pass. With a 2000 px screen
        // the threshold is 500 px: bottom going from 1900 to 1100 drops by 800, so the keyboard
        // counts as open and the screen switches to text mode.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > getKeyHeightRough()) {
            rlInputAudioBg.setVisibility(View.GONE);
            btnTextMacro.setVisibility(View.GONE);
            btnMacroText.setVisibility(View.VISIBLE);
        } else if (oldBottom != 0 && bottom != 0) {
            getKeyHeightRough();
        }
    }

    //粗略估算的键盘高度：屏幕高度的1/4
    private int getKeyHeightRough() {
        // Returns a quarter of the cached screen height in pixels, used as the keyboard-open
        // threshold.
        return getScreenHeight() / 4;
    }

    //屏幕高度
    private int getScreenHeight() {
        if (screenHeight == 0) {
            // Uses mContext from BaseActivity and reads heightPixels from the default display's
            // metrics, once per activity instance.
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            screenHeight = outMetrics.heightPixels;
        }
        return screenHeight;
    }
}
