/*
 * Lets a user edit their group's diagnoses for one case: it loads the group's diagnoses from the
 * server and shows those whose case name matches the passed title as removable chips in a
 * RecyclerView. New entries are typed or dictated into a text field. Edits are held locally:
 * removed server entries collect their IDs in idList, new texts collect in addList, and editsList
 * tracks every known text so duplicates are caught. Nothing reaches the server until the toolbar
 * save button sends one batch of delete and add actions; on success the activity finishes with
 * RESULT_OK.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editvindicate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditVindicateActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {
    private Button btnTextVoive,btnEditVoiveVindicate,btnVoiveText,btnSendVindicate;
    private TextView btn_bar;
    private EditText vindicateAddEdit;
    private RecyclerView recyclerViewEditVindicate;
    private RelativeLayout llVoive;
    private FlowAdapter flowAdapter;
    /**
     * Chips currently on screen; entries loaded from the server carry their server ID, entries
     * added here carry -1.
     */
    private List<ShowItem> editList; //显示的列表
    /**
     * Every diagnosis the group has under any case name, plus pending additions; save() checks new
     * text against it, so text matching a diagnosis filed under another case name is also reported
     * as existing.
     */
    private List<ShowItem> editsList; //所有的列表
    /**
     * Texts still to be sent as addDiagnosis actions; removing a locally added chip drops the last
     * text equal to it.
     */
    private List<String> addList;  //操作的内容  文本框添加的内容
    /**
     * Server IDs of removed chips, each sent as a deleteByID action; typing a removed text again
     * takes its ID back out.
     */
    private List<Integer> idList;  //操作的ID
    private String title;
    private int vindicateID; //整个病例
    private int MedicalClassID,teamId; //班级  组别

    /**
     * 0 means not measured yet; getScreenHeight fills it on first use and reuses it afterwards.
     */
    private int screenHeight = 0; //屏幕高度

    @Override
    protected int setLayoutId() {
        return R.layout.activity_edit_vindicate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Extras are read without a null check, so the launching intent must carry them; title
        // serves both as the toolbar title and as the vindicateName filter for the chips.
        Bundle bundle = this.getIntent().getExtras();
        title = bundle.getString("title"); // 疾病名称
        vindicateID = bundle.getInt("vindicateID");
        MedicalClassID = bundle.getInt("medicalClassID");
        teamId = bundle.getInt("teamId");
        setToolbarTheme("other",title,true);

        // Only the pending-change lists are created here; editList and editsList are created in
        // the server callback.
        idList = new ArrayList<>();
        addList = new ArrayList<>();

        RelativeLayout relativeLayoutBar = findViewById(R.id.barEditVindicate);
        vindicateAddEdit = findViewById(R.id.vindicateAddEdit);
        btn_bar = relativeLayoutBar.findViewById(R.id.btn_bar);
        btn_bar.setText("保存");
        btn_bar.setTextColor(getResources().getColorStateList(R.color.red_text));
        recyclerViewEditVindicate = findViewById(R.id.recyclerViewEditVindicate);
        btnEditVoiveVindicate = findViewById(R.id.btnEditVoiveVindicate);
        btnVoiveText = findViewById(R.id.btnVoiveText);
        btnTextVoive = findViewById(R.id.btnTextVoive);
        btnSendVindicate = findViewById(R.id.btnSendVindicate);
        llVoive = findViewById(R.id.llVoive);
        // The instance is not kept; it is given the input field and the voice button.
        new IflytekDialog(EditVindicateActivity.this,vindicateAddEdit,btnEditVoiveVindicate);
        // Until this request succeeds, flowAdapter stays null and save() returns false, so no chip
        // can be added before the list is loaded.
        getTeamVindicateFromServer(MedicalClassID, teamId); //得到所有的诊断信息

        btnVoiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to voice mode: the keyboard is asked to close first, and the panel and
                // button swap happen 200 ms later.
                showKeyboard(false);    // 先收起键盘
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        llVoive.setVisibility(View.VISIBLE);
                        llVoive.setAnimation(AnimationUtil.moveToViewLocation());
                        btnVoiveText.setVisibility(View.GONE);
                        btnTextVoive.setVisibility(View.VISIBLE);
                    }
                },200);
            }
        });

        btnTextVoive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to text mode: panel hidden, buttons swapped, keyboard shown.
                llVoive.setVisibility(View.GONE);
                btnTextVoive.setVisibility(View.GONE);
                btnVoiveText.setVisibility(View.VISIBLE);
                showKeyboard(true);
            }
        });

        btnSendVindicate.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               save();
               showKeyboard(false);
           }
        });


        btn_bar.setOnClickListener(new View.OnClickListener() { //保存修改信息
            @Override
            public void onClick(View v) {
                // Deletions are put before additions in the one array; each entry repeats the
                // employee, class and group IDs.
                JSONArray jsonArray1 = new JSONArray();

                if(idList.size() > 0){//删除
                    for(int i=0;i<idList.size();i++){
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action","deleteByID");
                            jsonObject.put("ID",  idList.get(i)); //删除诊断信息的ID
                            jsonObject.put("employeeID", SharedPreferencesUtils.getEmployeeId()); //用户ID
                            jsonObject.put("medicalClassID",MedicalClassID);  //班级ID
                            jsonObject.put("medicalClassGroupID",teamId); //组ID
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray1.put(jsonObject);
                    }
                }


                if(addList.size() > 0){//添加的json 数据
                    for(int j=0;j<addList.size();j++){
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action","addDiagnosis");
                            jsonObject.put("vindicateID",vindicateID);          // 整个病例ID
                            jsonObject.put("employeeID", SharedPreferencesUtils.getEmployeeId());
                            jsonObject.put("medicalClassID",MedicalClassID);
                            jsonObject.put("medicalClassGroupID",teamId);
                            // Every added diagnosis is sent with showOrder 1.
                            jsonObject.put("showOrder",1);
                            jsonObject.put("diagnosis",  addList.get(j));  //添加的病例讨论信息
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray1.put(jsonObject);
                    }
                }


                // With no pending deletions or additions nothing is sent and the activity stays
                // open.
                if(addList.size() > 0 || idList.size() > 0){
                    updateVindicateDiagnosis(jsonArray1);
                }else{
                    if(addList.size() == 0 && idList.size() > 0){

                    }
                }
            }
        });


        vindicateAddEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning save()'s result means the editor action is consumed only when a chip
                // was actually added.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null
                                && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                                && KeyEvent.ACTION_DOWN == event.getAction())) {
                    // 检测内容是否填写
                    return save();
                }
                return false;
            }
        });

        ((RelativeLayout)findViewById(R.id.rlRoot)).addOnLayoutChangeListener(this);
        // Focus starts in the input field.
        vindicateAddEdit.requestFocus();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Adds the input text as a chip and returns true, or shows a message and returns false. New
     * text goes to addList, editList and editsList with ID -1. Text matching a server entry that
     * is pending deletion is restored instead. Any other match is reported as already existing.
     */
    private boolean save() {
        if (flowAdapter == null) {
            return false;
        }
        String teamDiagnosis = vindicateAddEdit.getText().toString(); //出入的text和现在列表中所有的列表文字 进行比较
        int length = UserUtil.getChineseLength(teamDiagnosis);
        // Empty input is rejected with a toast; the field is left as is.
        if(teamDiagnosis.equals("")){  //为空不添加
            showToast(getResources().getString(R.string.toast_diagnosis_null));
            return false;
        }else{
            // The limit applies to the length reported by UserUtil.getChineseLength, not to
            // String.length().
            if (length <= 50) {  //限制50个字符
                boolean flag = true;
                //判断原有的没有 但是之前出入的有 删除已添加的数据 idList  ，如果包含 可选出来添加
                //新增加
                int isExit = -1; //在现有列表中是否存在该条数据ID
                boolean isDelete = true; //之前的id列表是否含有该数据

                if(editsList.size() != 0){
                    // If several entries share the text, isExit ends on the last one.
                    for(int i=0;i<editsList.size();i++){
                        if(editsList.get(i).getDes().equals(teamDiagnosis)){//原有的列表数据
                            isExit = i;
                            flag = false;
                        }
                    }
                }

                // Example: server entries A (ID 5) and B (ID 7); removing chip A leaves idList [5]
                // and editList [B]; typing A again finds A at index 0, removes 5 from idList and
                // puts A back in editList, so the save sends nothing for A.
                if(isExit != -1){ // 存在编辑列表

                    for(int j=0;j<idList.size();j++){
                        if(idList.get(j) == editsList.get(isExit).getId() ){ //与id删除数据中的唯一标识ID相同
                            idList.remove(j); //删除之前的出入数据 这里不需要添加数据也不需要服务器的数据
                            isDelete = false;
                        }
                    }
                }

                // No entry has this text, so it becomes a new pending addition and the input field
                // is cleared.
                if (flag) {//编辑列表不存在 添加新的数据
                    addList.add(teamDiagnosis); //添加的list
                    vindicateAddEdit.setText(""); //清除输入框数据
                    editList.add(new ShowItem(teamDiagnosis,-1)); //编辑列表添加数据
                    editsList.add(new ShowItem(teamDiagnosis,-1));
                    flowAdapter.notifyDataSetChanged();
                    return true;
                }else{
                    // isDelete stays true when the matching entry's ID is not pending deletion;
                    // the input is kept so the user can change it.
                    if(isDelete){
                        showToast("诊断信息\"" + teamDiagnosis + "\"已存在");
                    }else{
                        editList.add(editsList.get(isExit)); //编辑列表添加数据
                        vindicateAddEdit.setText(""); //清除输入框数据
                        flowAdapter.notifyDataSetChanged();
                        return true;
                    }
                }

            } else {
                // Over-long input opens a dialog and keeps the text.
                PromptUtil.tipsDialog(new DialogModel(this, "Oops！您提交的内容太长了！", "请精简内容", "好"), null);
            }
        }
        return false;
    }

    //查询小组诊断信息
    private void getTeamVindicateFromServer(int medicalClassID, int teamId) {
        // The reply's data array holds every group diagnosis, each with vindicateName, diagnosis
        // and ID.
        MedicalClassUtil.getMyGroupDiagnosis(medicalClassID, teamId,this,new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception exception) {
                try{
                    if(exception != null) {
                        PromptUtil.tipsDialog(new DialogModel(EditVindicateActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    }else{
                        JSONObject responseJson = (JSONObject) response;
                        if(responseJson.getBoolean("success")) {
                            List<ShowItem> responseDataList = new LinkedList<>();
                            JSONArray responseData = responseJson.getJSONArray("data");
                            Log.i("1--responseDataList--1",responseData.toString());
                            if(responseData != null) {
                                // Both lists are rebuilt from the reply; only entries whose
                                // vindicateName equals title become chips, while every entry goes
                                // into editsList.
                                editList = new ArrayList<>();
                                editsList = new ArrayList<>();
                                for(int i = 0;i<responseData.length(); i++) {
                                    if (((JSONObject) responseData.get(i)).getString("vindicateName").equals(title)){

                                        String diagnosisId = ((JSONObject) responseData.get(i)).getString("diagnosis");
                                        int ID = ((JSONObject) responseData.get(i)).getInt("ID");
                                        editList.add(new ShowItem(diagnosisId,ID));
                                    }

                                    String diagnosisId = ((JSONObject) responseData.get(i)).getString("diagnosis");
                                    int ID = ((JSONObject) responseData.get(i)).getInt("ID");
                                    editsList.add(new ShowItem(diagnosisId,ID));
                                }

                                // Layout, 10 dp spacing and adapter are set only after a
                                // successful reply, which is also when flowAdapter stops being
                                // null.
                                FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
                                int space = dp2px(10);//根据需要将DP转成Px
                                recyclerViewEditVindicate.addItemDecoration(new SpaceItemDecoration(space));
                                recyclerViewEditVindicate.setLayoutManager(flowLayoutManager);
                                recyclerViewEditVindicate.setAdapter(flowAdapter = new FlowAdapter());
                            }
                        }else{
                            // success false shows the server's error in a dialog and leaves the
                            // list empty.
                            ApiErrorTipUtils.apiErrorTipDialog(EditVindicateActivity.this,responseJson);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(EditVindicateActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
            }
        });
    }



    /**
     * Shows editList as chips; each chip's clear area removes it and records the change in the
     * pending lists.
     */
    class FlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(View.inflate(EditVindicateActivity.this, R.layout.layout_edit_vindicate,null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyHolder myHolder = (MyHolder)holder;
            TextView textView = myHolder.text;
            LinearLayout linearLayout = myHolder.editClean;
            textView.setText(editList.get(position).getDes());
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /*要删除的数据  文本数据 or 条目数据*/
                    if(editList.get(position).getId() != -1){ //等于-1 文本数据
                        idList.add(editList.get(position).getId());
                    }else{
                        // A locally added entry was never on the server, so its text is dropped
                        // from addList and editsList and nothing is sent for it.
                        int isInt = -1; //添加列表中
                        for(int i=0;i<addList.size();i++){
                            if(addList.get(i).equals(editList.get(position).getDes())){
                                isInt = i;
                            }
                        }

                        int isIntList = -1;  //编辑列表中
                        for(int i=0;i<editsList.size();i++){
                            if(editsList.get(i).getDes().equals(editList.get(position).getDes())){
                                isIntList = i;
                            }
                        }

                        if(isInt != -1){ //存在删除添加列表
                            addList.remove(isInt);
                        }
                        if(isIntList != -1){ //删除编辑列表
                            editsList.remove(isIntList);
                        }
                    }

                    // The full notifyDataSetChanged rebinds every chip, so the position each click
                    // listener captured matches editList again.
                    editList.remove(position);
                    flowAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return editList.size();
        }

        /**
         * Holds the chip's text view and the clickable area that removes it.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            private TextView text;
            private LinearLayout editClean;
            public MyHolder(View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.tvEdit);
                editClean = itemView.findViewById(R.id.editClean);
            }
        }
    }

    /**
     * Converts dp to pixels with the display density, truncating; at density 3, 10 dp gives 30 px.
     */
    private int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A drop of the root's bottom by more than a quarter of the screen height is taken as the
        // keyboard opening, so the voice panel is hidden. Example: screen 2000 px, threshold 500;
        // bottom moving from 1900 to 1100 drops 800 and hides it. Zero values from the first
        // layout are ignored.
        if (oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > getKeyHeightRough())) {
            llVoive.setVisibility(View.GONE);
            btnTextVoive.setVisibility(View.GONE);
            btnVoiveText.setVisibility(View.VISIBLE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > getKeyHeightRough())) {

        }
    }

    // 大致的键盘的高度 1/4 屏幕高度
    private int getKeyHeightRough(){
        // Rough keyboard height, a quarter of the screen height with integer division; for a 2000
        // px screen, 500.
        return getScreenHeight()/4;
    }

    // 获取屏幕高度
    private int getScreenHeight() {
        // Measured once from the default display's metrics and cached in screenHeight.
        if (screenHeight == 0) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
        }
        return screenHeight;
    }

    /**
     * Sends the batch of delete and add actions in one request while a submitting progress dialog
     * shows.
     */
    private void updateVindicateDiagnosis(final JSONArray jsonArray) {
        showProgress(ProgressDialog.ProgressType.submitting);
        //提交诊断信息的修改
        MedicalClassUtil.updateVindicateDiagnosis(jsonArray,this,new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception exception) {
                try{
                    if(exception != null) {
                        PromptUtil.tipsDialog(new DialogModel(EditVindicateActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    }else{
                        JSONObject responseJson = (JSONObject) response;
                        if(responseJson.getBoolean("success")) {
                            showToast("编辑成功");
                            // On success the caller gets RESULT_OK and this screen closes.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }else{
                            ApiErrorTipUtils.apiErrorTipDialog(EditVindicateActivity.this,responseJson);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(EditVindicateActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
                // Reached after every branch, including after an exception is caught, so the
                // progress dialog is always closed.
                closeProgress();
            }
        });
    }


}
