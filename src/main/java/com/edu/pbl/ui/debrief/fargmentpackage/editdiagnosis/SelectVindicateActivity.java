/*
 * Shows the review conclusions as a two-level list that always stays expanded, with the group's
 * diagnoses under each conclusion, so the user can tick which diagnoses go into the edit list and
 * then hand the edited lists back to the calling screen. Two requests run in a fixed order:
 * getVindicate loads the conclusions into vindicate, and only on success does
 * setExpandableListView load the group's diagnoses and file each one under the conclusion whose
 * name matches. The incoming editList and deleteEditList are passed to SelectVindicateAdapter,
 * which changes them as rows are ticked. The 完成 button returns the adapter's lists with RESULT_OK.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.vindicate.VindicateItemModel;
import com.edu.pbl.ui.debrief.fargmentpackage.vindicate.VindicateModel;
import com.edu.pbl.ui.preclass.TeamGridView.TeamGridModel;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.VindicateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectVindicateActivity extends BaseActivity {
    //复盘诊断意见修改Activity

    private List<EditDiagnosisModel> editList;
    /**
     * Entries recorded for removal. This is read from the intent and may be null, which the
     * adapter checks before searching it when a diagnosis is ticked.
     */
    private List<EditDiagnosisModel> deleteEditList;
    private int vindicateID;
    private ExpandableListView vindicateLists;//二级列表
    /**
     * Conclusions from the first request, kept in response order. Their order sets the group
     * order, and their names are the keys that diagnoses are matched on.
     */
    private LinkedList<VindicateModel> vindicate;
    private  ArrayList<HashMap<String,String>> vindicateTitle;
    private  ArrayList<ArrayList<VindicateItemModel>> vindicateItemList;
    /**
     * Child list being filled for the current conclusion. setItemList appends to it, so it must be
     * replaced before each group's rows are scanned.
     */
    private  ArrayList<VindicateItemModel> item;
    private SelectVindicateAdapter vindicateAdapter;
    /**
     * Both ids come from the intent, are sent with the diagnosis request and are copied into each
     * group map.
     */
    private int MedicalClassID;
    private int teamId;



    @Override
    protected int setLayoutId() {
        return R.layout.activity_edit_diagnosis_vindicate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTheme("white", "选择诊断", true);

        // Both lists arrive as serialized extras. editList must be non-null, because setItemList
        // and the adapter constructor call size() on it.
        editList = (List<EditDiagnosisModel>) getIntent().getSerializableExtra("editList");
        deleteEditList = (List<EditDiagnosisModel>) getIntent().getSerializableExtra("deleteEditList");
        teamId = getIntent().getIntExtra("teamId", 0);
        MedicalClassID = getIntent().getIntExtra("medicalClassID",0);

        vindicateLists = (ExpandableListView) findViewById(R.id.vindicateLists);//设置列表控件
        btn_bar = (TextView) findViewById(R.id.selectVindicate).findViewById(R.id.btn_bar);
        btn_bar.setText("完成");
        btn_bar.setTextColor(getResources().getColorStateList(R.color.red_text));
        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<EditDiagnosisModel> result = new ArrayList<>();
                // Before the adapter exists (a request failed or is still pending), the lists
                // received in the intent are returned unchanged. After that, the adapter's lists
                // are returned, and they are the same objects it edited in place.
                result = vindicateAdapter != null ? vindicateAdapter.getList() : editList;
                List<EditDiagnosisModel> deleteResult = new ArrayList<>();
                deleteResult = vindicateAdapter != null ? vindicateAdapter.getDeleteList() : deleteEditList;

                Intent it = new Intent(SelectVindicateActivity.this, EditDiagnosisActivity.class);
                it.putExtra("editList", (Serializable) result);
                it.putExtra("deleteEditList", (Serializable) deleteResult);
                setResult(RESULT_OK, it);
                finish();
            }
        });

        // Starts the request chain; the list stays empty until both responses succeed.
        getVindicate();

    }

    private void getVindicate(){
        MedicalClassUtil.getVindicate(SelectVindicateActivity.this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object responseResult, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(SelectVindicateActivity.this,"服务器繁忙", "请重试","好","",14, R.color.warmGrey), null);
                    } else {
                        JSONObject responseObject = (JSONObject)responseResult;
                        // A transport error, success=false and any exception while parsing (such
                        // as a missing field) each end in a dialog, and in each of those cases the
                        // second request is never made.
                        if (responseObject.getBoolean("success")){
                            JSONArray responseDataList = responseObject.getJSONArray("data");//取出所有复盘结论数据
                            Log.i("2--responseDataList--2",responseDataList.toString());
                            if (responseDataList != null){
                                vindicate = new LinkedList<VindicateModel>();//存放复盘结论数据
                                // Inserting at i into a LinkedList that grows by one each pass is
                                // the same as appending, so vindicate keeps response order.
                                for (int i = 0;i < responseDataList.length();i++){
                                    int vindicateId = responseDataList.getJSONObject(i).getInt("ID");//复盘结论的id
                                    String vindicateName = responseDataList.getJSONObject(i).getString("name");
                                    String vindicateDescription = responseDataList.getJSONObject(i).getString("description");
                                    vindicate.add(i,new VindicateModel(vindicateId,vindicateName,vindicateDescription));
                                }
                                // Called only here, after vindicate is filled, because the
                                // grouping below loops over it.
                                setExpandableListView();
                            }
                        }else{
                            ApiErrorTipUtils.apiErrorTipDialog(SelectVindicateActivity.this,responseObject);
                        }
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(SelectVindicateActivity.this,"服务器繁忙", "请重试","好"), null);
                }
            }
        });
    }

    private void setExpandableListView(){
        //查询复盘诊断意见请求
        MedicalClassUtil.getMyGroupDiagnosis(MedicalClassID, teamId, SelectVindicateActivity.this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object responseResult, Exception error) {
                try{
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(SelectVindicateActivity.this, "服务器繁忙","请重试", "好","", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject responseObject = (JSONObject)responseResult;
                        if (responseObject.getBoolean("success")){
                            //取出所有组队对应的数据
                            JSONArray responseDataList = responseObject.getJSONArray("data");
                            if (responseDataList != null){
                                //将复盘结论id和名字组成map
                                vindicateTitle = new ArrayList<HashMap<String,String>>();
                                // Group i's map comes from vindicate.get(i), and the loop below
                                // builds child list i from the same conclusion, so both adapter
                                // lists line up by index.
                                vindicateTitle = setvindicateTitleList(vindicate);//格式化数据，存放复盘结论id和复盘结论名字
                                //将复盘结论下的诊断放在Item中
                                vindicateItemList = new ArrayList<>();//存放复盘结论对应的vindicateItem
                                for (int i = 0; i < vindicate.size(); i++) {//i：第几个复盘结论
                                    item = new ArrayList<>();
                                    // Every response row is scanned for every conclusion. A row
                                    // whose vindicateName equals no conclusion name lands in no
                                    // group. A conclusion with no rows gets an empty list, which
                                    // the adapter's group view shows with its add icon and
                                    // dividers hidden.
                                    for (int j = 0; j < responseDataList.length(); j++) {//j：第几条数据
                                        if (responseDataList.getJSONObject(j).getString("vindicateName").equals(vindicate.get(i).getName())) {
                                            String diagnose = responseDataList.getJSONObject(j).getString("diagnosis");
                                            vindicateID = responseDataList.getJSONObject(j).getInt("vindicateID");
                                            int teamUpNum = responseDataList.getJSONObject(j).getInt("diagnosisLikeNum");
                                            int id = responseDataList.getJSONObject(j).getInt("ID");
                                            JSONArray selectTeamList = responseDataList.getJSONObject(j).getJSONArray("diagnosisLike");
                                            setItemList(diagnose,teamUpNum,id);
                                        }
                                    }
                                    //将该复盘结论的item加入到列表
                                    vindicateItemList.add(item);

                                }
                                vindicateAdapter= new SelectVindicateAdapter(vindicateTitle, vindicateItemList,SelectVindicateActivity.this,editList,deleteEditList);
                                vindicateLists.setAdapter(vindicateAdapter);
                                // Right after setAdapter no group is expanded, so this count
                                // equals the number of groups and each one gets expanded.
                                int count = vindicateLists.getCount();
                                for (int i = 0; i < count; i++) {
                                    vindicateLists.expandGroup(i);
                                }
                                vindicateLists.setGroupIndicator(null);
                                vindicateLists.setDivider(null);
                                vindicateLists.setChildDivider(null);
                                //取消可以折叠的功能
                                vindicateLists.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                    @Override
                                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                                        //不做任何操作，不触发展开和折叠方法
                                        return true;
                                    }
                                });
                            }
                        }else{
                            ApiErrorTipUtils.apiErrorTipDialog(SelectVindicateActivity.this,responseObject);
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(SelectVindicateActivity.this, "服务器繁忙","请重试", "好"), null);
                }
            }
        });
    }


    /**
     * Builds one map per conclusion, in vindicate order. Every value is a string, so the drawable
     * id from VindicateUtils is stored as text and parsed back with Integer.valueOf in the
     * adapter's group view.
     */
    private ArrayList<HashMap<String,String>> setvindicateTitleList(LinkedList<VindicateModel> vindicate) throws JSONException {
        ArrayList<HashMap<String,String>> vindicateTitleList = new ArrayList<HashMap<String,String>>();//复盘结论的列表
        for (int j = 0;j < vindicate.size();j++){
            HashMap<String,String> vindicateTitle = new HashMap<>();
            int icon = VindicateUtils.getVindicateIcon(vindicate.get(j).getName());
            vindicateTitle.put("icon",String.valueOf(icon));
            vindicateTitle.put("title",vindicate.get(j).getName());
            vindicateTitle.put("description",vindicate.get(j).getDescription());
            vindicateTitle.put("MedicalClassID",MedicalClassID + "");
            vindicateTitle.put("teamId",teamId + "");
            int vindicateId = vindicate.get(j).getId();
            vindicateTitle.put("vindicateID",vindicateId + "");
            vindicateTitleList.add(vindicateTitle);

        }
        return vindicateTitleList;
    }

    /**
     * Appends one diagnosis row to the current item list. The row starts ticked when its trimmed
     * text equals the trimmed name of any entry already in editList; for example, "Pneumonia " in
     * editList ticks the row "Pneumonia". The other flags start as false and -1, with an empty
     * grid list.
     */
    private void setItemList(String diagnose, int teamUpNum,int vindicateDiagnosisID){
        ArrayList<TeamGridModel> gvList = new ArrayList<>();
        boolean check = false;
        //盘点editlist中有没有item的数据，如果有，则将check设为true
        for (int i = 0;i < editList.size(); i++) {
            if (diagnose.trim().equals(editList.get(i).getName().trim())){
                check = true;
            }
        }
        //每个item中包含，id，诊断结论，点赞数，是否被点赞，被点赞的id，存放gv数据的集合
        item.add(new VindicateItemModel(vindicateDiagnosisID,diagnose,teamUpNum + "",check,false,-1,gvList));
    }

}
