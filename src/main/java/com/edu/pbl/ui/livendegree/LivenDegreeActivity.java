/*
 * Shows a team's activity ranking as an expandable list: one row per member, ordered by total
 * activity with the highest first, and each row expands to a chart of that member's counts per
 * case scenario. onCreate reads the team, class and scenario extras and requests the team members.
 * On success, teamAndUserList builds the employee-ID and scenario-key arrays for the activity
 * request. The reply goes to setlistLivenDegree, which fills two parallel lists and installs the
 * adapter. Each step runs from the previous asynchronous callback and reads the shared membersList
 * and medicalCaseScenarioList.
 */
package com.edu.pbl.ui.livendegree;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.livendegree.expandablelistview.AnimatedExpandableListView;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SocketUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivenDegreeActivity extends BaseActivity {

    private LivenDegreeAdapter livenDegreeAdapter = null;
    private AnimatedExpandableListView listLivenDegree;

    /**
     * One model per member, in descending order of total; entry i becomes group i of the list.
     */
    private ArrayList<LivenDegreeModel> LivenDegreeDate = null;
    /**
     * Parallel to LivenDegreeDate: entry i holds the one-chart child list shown when group i
     * expands.
     */
    private ArrayList<ArrayList<ChartViewModel>> ChartViewDate = null;
    
    private Context mContext;
    private int teamId;//获取活跃度需要
    private int MedicalClassID;//获取活跃度需要
    
    private List<MedicalClassTeamMembers> membersList;//组员信息
    private List<HashMap<String,String>> medicalCaseScenarioList;//案例信息
    
    private LinearLayout layoutCourseUnstarted;//无数据显示

    @Override
	protected int setLayoutId() {
		return R.layout.activity_liven_degree;
	}
    
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setToolbarTheme("white", "活跃度", true);

        mContext = LivenDegreeActivity.this;
        listLivenDegree = (AnimatedExpandableListView) this.findViewById(R.id.listLivenDegree);
        layoutCourseUnstarted = (LinearLayout) findViewById(R.id.layoutCourseUnstarted);

        // The default group indicator is removed because each row layout carries its own arrow
        // icon, which the adapter switches.
        listLivenDegree.setGroupIndicator(null);

        LivenDegreeDate = new ArrayList<LivenDegreeModel>();
        ChartViewDate = new ArrayList<ArrayList<ChartViewModel>>();
        // Missing extras default to 0, and that 0 is sent in the member request and built into
        // every scenario key.
        teamId = getIntent().getIntExtra("TEAM_ID", 0);
        MedicalClassID = getIntent().getIntExtra("medicalClassID", 0);
        medicalCaseScenarioList = (List<HashMap<String,String>>) getIntent().getSerializableExtra("medicalCaseScenarioList");

        getMedicalClassTeamMembers(teamId);
        
        listLivenDegree.setDivider(null);

    }
    
    /**
     * 获取组员
     */
    private void getMedicalClassTeamMembers(int teamId) {
        MedicalClassUtil.getMedicalClassTeamMembers(teamId, true, this, new IWebAPIResponse() {

            @Override
            public void didComplete(Object cls, Exception ex) {
                try {
                    if (ex != null) {
                        PromptUtil.tipsDialog(new DialogModel(LivenDegreeActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        return;
                    }
                    JSONObject response = (JSONObject) cls;
                    boolean success = response.getBoolean("success");
                    if (success) {
                    	// The list is rebuilt on each successful reply, so members from an earlier
                    	// reply are not kept.
                    	membersList = new ArrayList<MedicalClassTeamMembers>();
                        JSONArray data = response.getJSONArray("data");
                        Log.i("1---data---1", data.toString());
                        if (data != null) {
							for(int i=0;i<data.length();i++){
								// Members from every element of data are flattened into one list
								// in reply order; this order later breaks ties between equal
								// totals.
								JSONArray member = data.getJSONObject(i).getJSONArray("member");
								for(int j=0;j<member.length();j++){
									MedicalClassTeamMembers item = new MedicalClassTeamMembers();
									item.id = JsonUtil.getInt(member.getJSONObject(j),
											"ID");
									item.employeeID = JsonUtil.getString(member.getJSONObject(j),
											"employeeID");
									item.userID = JsonUtil.getInt(
											member.getJSONObject(j), "userID");
									item.employeeName = JsonUtil.getString(
											member.getJSONObject(j),
											"employeeName");
									item.userAvatar = JsonUtil.getString(
											member.getJSONObject(j), "userAvatar");
									item.userAvatarVersion = JsonUtil.getInt(
											member.getJSONObject(j),
											"userAvatarVersion");
									membersList.add(item);
								}
							}
						}
                        // The activity request needs at least one member and one scenario;
                        // otherwise only a toast appears and the list stays empty.
                        if (membersList.size() >0 && medicalCaseScenarioList.size()>0) {
                        	teamAndUserList();
                        }else {
                        	showToast("当前组无活跃度");
						}
                    } else {
                        ApiErrorTipUtils.apiErrorTipDialog(LivenDegreeActivity.this, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(LivenDegreeActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }

        });
    }
    
    /**
     * 活跃度数据处理
     */
    private void teamAndUserList() {
    	JSONArray users = new JSONArray();
    	JSONArray details = new JSONArray();
    	for (int i = 0; i < membersList.size(); i++) {
    		// The activity reply is keyed by these same employee IDs.
    		users.put(membersList.get(i).getEmployeeID());
    	}
    	for (int i = 0; i < medicalCaseScenarioList.size(); i++) {
    		// Scenario key format is class_team_scenario, e.g. class 12, team 3, scenario 7 gives
    		// "12_3_7"; each member's details object is read with the same keys.
    		details.put(MedicalClassID+"_"+teamId+"_"+medicalCaseScenarioList.get(i).get("id"));
		}
	    getLivenNumber(users,details);
    }

    /**
     * 获取活跃度数字
     * **/
    private void getLivenNumber(JSONArray users,JSONArray details ) {
    	SocketUtil.getLivenNumber(users, details, this, new IWebAPIResponse() {
			
			@Override
			public void didComplete(Object clazz, Exception ex) {
				 try {
	                    if (ex != null) {
	                        PromptUtil.tipsDialog(new DialogModel(LivenDegreeActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
	                        return;
	                    }
	                    LinkedList<Integer> listNum = new LinkedList<Integer>();
	                    JSONObject data = (JSONObject) clazz;
	                    int errorCode =JsonUtil.getInt((JSONObject) data,"errorCode");
	                    if (errorCode==0) {
	                    	for (int i = 0; i < membersList.size(); i++) {
								// getJSONObject throws if a member's ID is absent from the reply;
								// the catch below then shows the generic busy dialog.
								JSONObject item = data.getJSONObject(membersList.get(i).getEmployeeID());
								int total = JsonUtil.getInt(item, "total");
								listNum.add(total);
							}
	                    	// Sorting descending puts the top total at index 0, which
	                    	// setlistLivenDegree uses as the shared maximum.
	                    	Collections.sort(listNum, new Comparator<Integer>() {//排序从大到小
								
								@Override
								public int compare(Integer lhs, Integer rhs) {
									return rhs.compareTo(lhs);
								}
							});
	                    	
	                    	if (listNum.size()>0) {
		                    	setlistLivenDegree(data,listNum);
							}else {
								showToast("当前组无活跃度");
							}
						}else {
							String errorDescription = data.getString("errorDescription");
							PromptUtil.tipsDialog(new DialogModel(LivenDegreeActivity.this, errorDescription, "请重试", "好", "", 14, R.color.warmGrey), null);
						}
				}catch (Exception e) {
		                e.printStackTrace();
		                Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
		                PromptUtil.tipsDialog(new DialogModel(LivenDegreeActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
		        }
			}
		});
    }
    
    /** 
     *设置listLivenDegree
     **/
    private void setlistLivenDegree( JSONObject data , LinkedList<Integer> listNum) throws JSONException{
    	LivenDegreeDate.clear();
    	ChartViewDate.clear();
    	
    	// Every row's progress bar uses this top total as its maximum, so the leading member shows
    	// a full bar.
    	int MaxNum = listNum.get(0);
    	// Walks the totals from highest to lowest and appends each member whose total matches.
    	// Example: totals A=5, B=9, C=5 give listNum [9,5,5]; i=0 adds B, i=1 adds A then C, and
    	// i=2 matches A and C again but skips both, giving B, A, C.
    	for (int i = 0; i < listNum.size(); i++) {
    		for (int j = 0; j < membersList.size(); j++) {
				MedicalClassTeamMembers element = membersList.get(j);
				JSONObject elementJson =data.getJSONObject(element.getEmployeeID());
				int total = JsonUtil.getInt(elementJson, "total");
				
				boolean resultItem = true;
				if (total == listNum.get(i)) {
					if (LivenDegreeDate.size() == 0) {
						LivenDegreeDate.add(new LivenDegreeModel(MaxNum, element.userAvatar,element.userAvatarVersion,element.userID, total, element.employeeName,element.employeeID));
					}else {
						for (int k = 0; k < LivenDegreeDate.size(); k++) {
							LivenDegreeModel liven = LivenDegreeDate.get(k);
							// A member is skipped when a model with the same employeeName already
							// exists; this keeps repeated equal totals in listNum from adding a
							// member twice.
							if (element.employeeName.equals(liven.getName())) {
								resultItem = false;
							}
						}
						if (resultItem) {
							LivenDegreeDate.add(new LivenDegreeModel(MaxNum, element.userAvatar,element.userAvatarVersion,element.userID, total, element.employeeName,element.employeeID));
						}
					}
				}
    		}
		}

    	for (int i = 0; i < listNum.size(); i++) {
    		ArrayList<ChartViewModel> childList = new ArrayList<ChartViewModel>();
    		
        	List<String> xValue = new ArrayList<String>();
            LinkedList<Integer> maxVlaue = new LinkedList<>();
            Map<String, Integer> yVlaue = new HashMap<String, Integer>();
            
            List<Integer> listMaxVlaue = new ArrayList<Integer>();
            
            // occurrence counts earlier equal totals, so the k-th repeat of a total selects the
            // k-th member with that total. With listNum [9,5,5] and members A=5, B=9, C=5, i=1
            // selects A and i=2 selects C, matching the row order built above.
            int occurrence = 0;
            for (int p = 0; p < i; p++) {
            	if (listNum.get(p).equals(listNum.get(i))) {
            		occurrence++;
            	}
            }
            int matched = 0;
            for (int j = 0; j < membersList.size(); j++) {
            	JSONObject listeNum = data.getJSONObject(membersList.get(j).getEmployeeID());
            	int total = JsonUtil.getInt(listeNum, "total");
				// Because && short-circuits, matched advances only for members whose total equals
				// this rank's total.
				if (total == listNum.get(i) && matched++ == occurrence) {
					for (int k = 0; k < medicalCaseScenarioList.size(); k++) {
            			// details maps each scenario key to this member's count for that scenario.
            			JSONObject details = listeNum.getJSONObject("details");
            			// The size guards fill labels and values only once, from the member whose
            			// position among equal totals matches this group's position.
            			if (xValue.size()<medicalCaseScenarioList.size()) {
            				xValue.add(medicalCaseScenarioList.get(k).get("name"));
    					}
            			if (yVlaue.size() < medicalCaseScenarioList.size()) {
            				String idName = MedicalClassID+"_"+teamId+"_"+medicalCaseScenarioList.get(k).get("id");
                			yVlaue.put(medicalCaseScenarioList.get(k).get("name"), JsonUtil.getInt(details, idName));
                			listMaxVlaue.add(JsonUtil.getInt(details, idName));//原始值，没加30%之前
    					}
					}
				}
			}
            Collections.sort(listMaxVlaue, new Comparator<Integer>() {//排序从大到小
				
				@Override
				public int compare(Integer lhs, Integer rhs) {
					return rhs.compareTo(lhs);
				}
			});
            // The list is not empty here because the scenario list was checked to be non-empty
            // before the request was sent.
            int maxVlau = listMaxVlaue.get(0);//原始值最大值
            // Adds 30% headroom above large values, truncated to int, e.g. 200 becomes 260 and 101
            // becomes 131; any maximum of 100 or less gets a fixed 130.
            if (maxVlau>100) {
            	maxVlaue.add((int) (maxVlau+maxVlau*0.3));
			}else {
				maxVlaue.add(130);
			}
            
            ChartViewModel chartViewModel = new ChartViewModel(xValue, maxVlaue, yVlaue);
            childList.add(chartViewModel);
            // One chart per rank, so ChartViewDate ends up with one entry per value in listNum.
            ChartViewDate.add(childList);
		}

        livenDegreeAdapter = new LivenDegreeAdapter(LivenDegreeDate, ChartViewDate, mContext);
        listLivenDegree.setAdapter(livenDegreeAdapter);

        // Returning true consumes the click, so only the animated expand or collapse runs instead
        // of the list's own toggle.
        listLivenDegree.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (listLivenDegree.isGroupExpanded(groupPosition)) {
                    listLivenDegree.collapseGroupWithAnimation(groupPosition);
                } else {
                    listLivenDegree.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });
    }
}
