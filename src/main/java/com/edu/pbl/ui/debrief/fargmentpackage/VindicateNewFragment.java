/*
 * Shows a fragment that lists vindicate categories in an expandable list and, for a team, the
 * diagnoses filed under each category. onCreateView reads intent extras and state from the host
 * activity, then calls refreshVindicate, which fetches the categories. With teamId 0 it builds
 * nine empty groups; otherwise setExpandableListView fetches the team's diagnoses, puts them into
 * groups by category name through setItemList, builds the jump-to popup with setListView and then
 * sets the adapter. Pull-to-refresh and a RESULT_OK return from the edit screen both rerun
 * refreshVindicate, and stop() ends the spring header's refresh animation once a load finishes or
 * fails.
 */
package com.edu.pbl.ui.debrief.fargmentpackage;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editvindicate.EditVindicateNewActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editvindicate.VindicateImgModel;
import com.edu.pbl.ui.debrief.fargmentpackage.vindicate.VindicateAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.vindicate.VindicateItemModel;
import com.edu.pbl.ui.debrief.fargmentpackage.vindicate.VindicateModel;
import com.edu.pbl.ui.preclass.TeamGridView.TeamGridModel;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.LoginUtils;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UMConstant;
import com.edu.pbl.utility.VindicateUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's listener so VindicateAdapter can report which group was tapped, along
 * with the title maps, back to OnVindicateResultListener.
 */
public class VindicateNewFragment extends Fragment implements VindicateAdapter.OnVindicateRefurbishListener {
    private DebriefNewActivity parent;
    private PopupWindow popList;
    private View ListPop;
    private FloatingActionButton btnFloatVindicate, btnFloatVindicateClose;
    /**
     * Rows for the popup navigation list, rebuilt by each setListView call and read by position in
     * the popup adapter's convert.
     */
    private List<VindicateImgModel> VindicateList;
    private  BaseQuickAdapter<VindicateImgModel> popVindicateAdapter;
    private Animation rotate;
    /**
     * Request code for the edit screen; onActivityResult refreshes only when this code comes back
     * with RESULT_OK.
     */
    private static final int vindicateFragmentTag = 8;
    /**
     * Working list shared with setItemList: setExpandableListView must assign a fresh list here
     * before each group's diagnoses are appended, or they would land in the previous group.
     */
    private ArrayList<VindicateItemModel> item;
    /**
     * One child list per group, index-aligned with vindicateTitle, so group i's diagnoses sit at
     * index i.
     */
    private ArrayList<ArrayList<VindicateItemModel>> vindicateItemList;
    /**
     * One map of string values per category, built by setvindicateTitleList and handed to the
     * adapter and back to the tap listener.
     */
    private ArrayList<HashMap<String, String>> vindicateTitle;

    private ExpandableListView elvVindicate;
    private SpringView mySpringView;
    private RecyclerView rvPopVindicate;

    private String managerId;
    private int MedicalClassID;
    private int teamId;
    private VindicateAdapter vindicateAdapter;
    /**
     * Categories from the last getVindicate response; setExpandableListView reads it, so
     * refreshVindicate must fill it before the team request runs.
     */
    private LinkedList<VindicateModel> vindicate;
    private int medicalCaseID,reviewcheck;
    private int medicalCaseScenarioID = 0;
    private int progress = 0;
    private boolean isCourseEnd = false;
    private int vindicateID;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs first because the network callbacks call stop(), which needs mySpringView to
        // be bound.
        View view = inflater.inflate(R.layout.layout_vindicate, container, false);
        init(view);
        // Each extra falls back to 0 when the launching intent did not set it.
        this.medicalCaseID = this.getActivity().getIntent().getIntExtra("medicalCaseID", 0);
        this.reviewcheck = this.getActivity().getIntent().getIntExtra("reviewcheck", 0);
        this.MedicalClassID = this.getActivity().getIntent().getIntExtra("medicalClassID", 0);
        // The host must be a DebriefNewActivity or this cast throws; the values read below are
        // copied once, so later changes in the host are not seen until the fragment's view is
        // created again.
        this.parent = (DebriefNewActivity) this.getActivity();
        this.managerId = this.parent.getManagerId();
        this.teamId = this.parent.getTeamId();
        this.progress = this.parent.getProgress();
        this.isCourseEnd = this.parent.isCourseEnd();
        this.medicalCaseScenarioID = this.parent.getMedicalCaseScenarioID();

        refreshVindicate();
        return view;
    }

    //刷新Vindicate
    public void refreshVindicate(){

        // Loads the list of categories; the callback decides between the empty layout and the
        // per-team layout.
        MedicalClassUtil.getVindicate(getActivity(), new IWebAPIResponse() {

            @Override
            public void didComplete(Object jsonData, Exception error) {
                try {
                    // A transport error shows a retry dialog and stops the refresh spinner without
                    // touching the current list.
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        stop();
                    } else {
                        JSONObject json = (JSONObject) jsonData;
                        // A false success flag goes to the API error dialog below instead of
                        // building any list.
                        if (json.getBoolean("success")) {
                            JSONArray responseDataList = json.getJSONArray("data");
                            Log.i("2--responseDataList--2",responseDataList.toString());
                            if (responseDataList != null) {

                                    // A new list replaces the old one, so repeated refreshes never
                                    // pile up duplicate categories.
                                    vindicate = new LinkedList<VindicateModel>();

                                    for (int i = 0; i < responseDataList.length(); i++) {
                                        int id = JsonUtil.getInt(responseDataList.getJSONObject(i), "ID");
                                        String name = JsonUtil.getString(responseDataList.getJSONObject(i), "name");
                                        String description = JsonUtil.getString(responseDataList.getJSONObject(i), "description");
                                        vindicate.add(new VindicateModel(id, name, description));

                                    }
                                    // Without a team there are no diagnoses to show, so each group
                                    // stays empty; any nonzero teamId triggers a second request
                                    // for that team's diagnoses.
                                    if (teamId == 0) {
                                        vindicateTitle = setvindicateTitleList(vindicate);

                                        vindicateItemList = new ArrayList<ArrayList<VindicateItemModel>>();
                                        // Always nine child lists, whatever number of categories
                                        // came back, matching the nine rows setListView reads.
                                        for (int i = 0; i < 9; i++) {
                                            ArrayList<VindicateItemModel> item = new ArrayList<VindicateItemModel>();
                                            vindicateItemList.add(item);
                                        }
                                        setExpandableListViewAdapter();

                                    } else {
                                        setExpandableListView();
                                    }


                            }

                        } else {
                            // Confirming this dialog stops the spinner and logs the user out.
                            ApiErrorTipUtils.apiErrorTipDialog(getActivity(), json, "请重试", new PopupAlertDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    stop();
                                    LoginUtils.Logout(getActivity());
                                }
                            });

                        }
                    }
                } catch (Exception e) {
                    // Any JSON problem, such as a missing success or data key, lands here and is
                    // shown as a retry dialog.
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(getActivity(),"服务器繁忙","请重试","好"), null);
                    stop();
                }
            }

        });
    }

    private void setExpandableListViewAdapter(){

        // A new adapter is built on every refresh rather than updating the old one, so it always
        // reflects the current title and item lists.
        vindicateAdapter = new VindicateAdapter(vindicateTitle,
                vindicateItemList, getActivity(),vindicate,teamId,MedicalClassID, VindicateNewFragment.this);


        elvVindicate.setAdapter(vindicateAdapter);
        // Right after setAdapter no group is expanded, so the count equals the number of groups;
        // the loop bound is taken before expanding changes it.
        int groupCount = elvVindicate.getCount();

        //展开ExpandableListView所有的group
        for (int i = 0; i < groupCount; i++) {
            elvVindicate.expandGroup(i);
        }


        // Removes the default arrow and dividers; the row layouts supplied by the adapter are left
        // to draw their own.
        elvVindicate.setGroupIndicator(null);
        elvVindicate.setDivider(null);
        elvVindicate.setChildDivider(null);
        elvVindicate.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so groups stay expanded and cannot be
                // collapsed by tapping.
                return true;
            }
        });
        // Ends the refresh spinner once the list is on screen; both load paths finish here.
        stop();

    }


    //刷新团队Vindicate数据
    private void setExpandableListView(){
        // Fetches every diagnosis of this team in this class, then places each one under the
        // category with the same name.
        MedicalClassUtil.getMyGroupDiagnosis(MedicalClassID, teamId, getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object jsonData, Exception error) {

                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        stop();
                    } else {
                        JSONObject json = (JSONObject) jsonData;
                        if (json.getBoolean("success")) {
                            JSONArray responseDataList = json.getJSONArray("data");

                            if (responseDataList != null) {

                                vindicateTitle = new ArrayList<HashMap<String, String>>();
                                // Titles come from the categories loaded by refreshVindicate, so
                                // groups keep the server's category order.
                                vindicateTitle = setvindicateTitleList(vindicate);


                                vindicateItemList = new ArrayList<ArrayList<VindicateItemModel>>();
                                // For each category every diagnosis is scanned and matched by
                                // name; for example, categories [A, B] and diagnoses named A, B, A
                                // give group A two items and group B one. A diagnosis whose name
                                // matches no category is not shown.
                                for(int i = 0; i<vindicate.size();i++ ){
                                    item = new ArrayList<VindicateItemModel>();
                                    for(int k = 0; k<responseDataList.length();k++){
                                        // This local shadows the field of the same name only
                                        // inside the loop; the field is still what setListView
                                        // receives below.
                                        String vindicateTitle = JsonUtil.getString(responseDataList.getJSONObject(k),"vindicateName");
                                        if(vindicateTitle.equals(vindicate.get(i).getName())){
                                            String vindicateDiagnosis = JsonUtil.getString(responseDataList.getJSONObject(k),"diagnosis");
                                            // Overwritten on each match, so after the loops it
                                            // holds the ID from the last matched diagnosis.
                                            vindicateID = JsonUtil.getInt(responseDataList.getJSONObject(k),"vindicateID");
                                            int vindicateLike = JsonUtil.getInt(responseDataList.getJSONObject(k), "diagnosisLikeNum");
                                            int vindicateUnLike = JsonUtil.getInt(responseDataList.getJSONObject(k), "diagnosisUnlikeNum");
                                            int vindicateDiagnosisID = JsonUtil.getInt(responseDataList.getJSONObject(k), "ID");
                                            // The diagnosisLike array carries the per-user
                                            // reactions that setItemList turns into the avatar
                                            // grid and the current user's status.
                                            JSONArray vindicateTeamGrid = responseDataList.getJSONObject(k).getJSONArray("diagnosisLike");
                                            setItemList(vindicateDiagnosis, vindicateLike,vindicateUnLike, vindicateTeamGrid, vindicateDiagnosisID);

                                        }
                                    }
                                    vindicateItemList.add(item);

                                }
                                // The popup is built before the adapter; it reads the first nine
                                // groups, so fewer categories throw and fall into the catch below.
                                setListView(vindicateTitle, vindicateItemList);
                                setExpandableListViewAdapter();
                            }

                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(getActivity(), json, "请重试", new PopupAlertDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    stop();
                                    LoginUtils.Logout(getActivity());
                                }
                            });

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(getActivity(),"服务器繁忙","请重试","好"), null);
                    stop();
                }

            }
        });

    }

    //拼装Vindicate组装集合
    private void setItemList(String diagnosis , int like ,int unlike, JSONArray vindicateTeamGrid, int vindicateDiagnosisID){

        // Builds one diagnosis row from its like counts and its reaction array and appends it to
        // the shared item list for the current group.
        List<TeamGridModel> teamGrid = new ArrayList<>();
        // Both flags are passed as false for every row; only status depends on the data.
        Boolean like_or_unlike_status = false;
        Boolean unlikeClickable = false;
        // -1 means the logged-in user has no reaction on this diagnosis; it becomes 0 when one of
        // their entries has type 0, 1 or 2.
        int status = -1;
        for(int k = 0 ; k<vindicateTeamGrid.length();k++){
            int type ;
            try {
                type = JsonUtil.getInt(vindicateTeamGrid.getJSONObject(k),"type");
                String Lu_sn = JsonUtil.getString(vindicateTeamGrid.getJSONObject(k),"employeeID");
                // Matches reactions to the logged-in user by employeeID from shared preferences.
                if(Lu_sn.equals(SharedPreferencesUtils.getEmployeeId())){
                    if (type == 1 || type==2 || type==0) {
                        status = 0;
                    }
                }
                int gridID = JsonUtil.getInt(vindicateTeamGrid.getJSONObject(k),"ID");
                int vindicateDiagnosiseID = JsonUtil.getInt(vindicateTeamGrid.getJSONObject(k),"vindicateDiagnosisID");
                int userID = JsonUtil.getInt(vindicateTeamGrid.getJSONObject(k),"userID");
                int userAvatarVersion = JsonUtil.getInt(vindicateTeamGrid.getJSONObject(k),"userAvatarVersion");
                String employeeName = JsonUtil.getString(vindicateTeamGrid.getJSONObject(k),"employeeName");
                String userAvatar = JsonUtil.getString(vindicateTeamGrid.getJSONObject(k),"userAvatar");
                String employeeID = JsonUtil.getString(vindicateTeamGrid.getJSONObject(k),"employeeID");
                teamGrid.add(new TeamGridModel(type,gridID,vindicateDiagnosiseID,userID,userAvatarVersion,employeeName,userAvatar,employeeID));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Counts are turned into strings, for example like 3 becomes "3"; reviewcheck from the
        // intent is attached to every row.
        item.add(new VindicateItemModel(vindicateDiagnosisID, diagnosis, like+"", unlike+"", like_or_unlike_status, unlikeClickable,status, teamGrid ,reviewcheck));
    }


    //组装Vindicate组列表集合
    private ArrayList<HashMap<String, String>> setvindicateTitleList(LinkedList<VindicateModel> vindicate) throws JSONException {
        ArrayList<HashMap<String, String>> vindicateTitleList = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < vindicate.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            // The icon is stored as the decimal text of the resource ID returned by
            // VindicateUtils.
            map.put("icon", String.valueOf(VindicateUtils.getVindicateIcon(vindicate.get(i).getName())));
            map.put("title", vindicate.get(i).getName());
            map.put("description", vindicate.get(i).getDescription());
            // The same class, team, manager and reviewcheck values go into every map so the tap
            // listener can read them from whichever group was tapped; a null managerId becomes the
            // text "null".
            map.put("MedicalClassID", MedicalClassID + "");
            map.put("teamId", teamId + "");
            map.put("vindicateID", vindicate.get(i).getId() + "");
            map.put("managerId", managerId + "");
            map.put("reviewcheck", reviewcheck + "");
            vindicateTitleList.add(map);
        }
        return vindicateTitleList;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; a cancelled edit leaves the list as it is.
        if (resultCode != -1) {
            return;
        }
        switch (requestCode) {
            // Coming back from the edit screen reloads everything so new or changed diagnoses
            // appear.
            case vindicateFragmentTag:
                refreshVindicate();
                break;
            default:
                break;
        }

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Only delegates to the Fragment method, so results still arrive in this fragment's
        // onActivityResult.
        super.startActivityForResult(intent, requestCode);
    }

    private void init(View view) {
        elvVindicate = (ExpandableListView) view.findViewById(R.id.vindicateList);
        mySpringView = (SpringView) view.findViewById(R.id.mySpringView);
        // Adds the default pull-down header that drives the refresh listener below.
        mySpringView.setHeader(new DefaultHeader(getActivity()));
        btnFloatVindicate = (FloatingActionButton) view.findViewById(R.id.btnFloatVindicate);

        rotate = AnimationUtils.loadAnimation(getContext(), R.anim.widget_rotate);

        mySpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down reloads both the categories and, when there is a team, its diagnoses;
                // load-more does nothing.
                refreshVindicate();
            }

            @Override
            public void onLoadmore() {
            }

        });


        // The rotation does not hold its end state, so the button returns to its normal angle
        // after it plays.
        rotate.setFillAfter(false);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closing the popup here also runs its dismiss listener, which restores the window's dim
        // and alpha before the fragment leaves the screen.
        if (this.popList != null) {
            this.popList.dismiss();
        }
        // Ends the page analytics session started in onResume.
        UMConstant.onFragmentAnalytics("VINDICATE页面", false);
    }


    private void stop() {
        // Stops both the refresh and load-more animations of the spring view.
        mySpringView.onFinishFreshAndLoad();
    }

    public void setListView(ArrayList<HashMap<String, String>> vindicate, ArrayList<ArrayList<VindicateItemModel>> vindicateItem) {

        // Builds a full-screen popup that lists the categories with their item counts; picking one
        // scrolls the expandable list to that group.
        this.ListPop = getActivity().getLayoutInflater().inflate(R.layout.layout_listview_vindicate, null);
        this.rvPopVindicate = (RecyclerView) ListPop.findViewById(R.id.vindicateListView);
        this.btnFloatVindicateClose = (FloatingActionButton) ListPop.findViewById(R.id.btnFloatVindicateClose);
        this.popList = new PopupWindow(ListPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set so that outside touches can dismiss the popup on older
        // platform versions.
        popList.setBackgroundDrawable(new BitmapDrawable());
        popList.setFocusable(true);
        popList.setTouchable(true);
        popList.setOutsideTouchable(true);
        popList.setAnimationStyle(R.style.anim_menu_bottombar);


         VindicateList = new ArrayList<VindicateImgModel>();

        // Reads exactly nine groups; both lists must hold at least nine entries or this throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 9; i++) {
            String vindicateName = vindicate.get(i).get("title");
            int vindicateNum =  vindicateItem.get(i).size();
            int icon = VindicateUtils.getVindicateIcon(vindicate.get(i).get("title"));
            // The count text has the form "( n )"; for example, a group with two diagnoses shows
            // "( 2 )".
            VindicateList.add(new VindicateImgModel(vindicateName+"  ", "( "+vindicateNum+" )",icon));

        }

        popVindicateAdapter = new BaseQuickAdapter<VindicateImgModel>(getContext(), R.layout.layout_vindicate_list, VindicateList) {
            @Override
            protected void convert(BaseViewHolder helper, VindicateImgModel item, int position) {
                LinearLayout layout = (LinearLayout) helper.getView(R.id.groupSelect);
                TextView vindicateName = (TextView) helper.getView(R.id.textVindicate);
                TextView vindicateNum = (TextView) helper.getView(R.id.textVindicateNum);
                ImageView vindicateImg = (ImageView) helper.getView(R.id.textVindicateImg);
                vindicateName.setText(VindicateList.get(position).getVindicateName());
                // The badge is hidden by comparing against the exact text "( 0 )", so it depends
                // on the format built above.
                if(VindicateList.get(position).getVindicateNum().equals("( 0 )")){
                    vindicateNum.setVisibility(View.GONE);

                }else{
                    vindicateNum.setVisibility(View.VISIBLE);
                    vindicateNum.setText(VindicateList.get(position).getVindicateNum());
                }

                // The third constructor value, the icon resource ID, is read back through
                // getVindicateId.
                vindicateImg.setBackground(getActivity().getResources().getDrawable(VindicateList.get(position).getVindicateId()));
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Positions in this list match group positions because both come from the
                        // same index order.
                        elvVindicate.setSelectedGroup(position);
                        popList.dismiss();

                    }
                });


            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        rvPopVindicate.setLayoutManager(linearLayoutManager);
        rvPopVindicate.setAdapter(popVindicateAdapter);

        btnFloatVindicateClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popList.dismiss();
            }
        });

        // Set again on each rebuild, replacing the previous listener; it hides the open button,
        // shows the close button, and dims the activity to alpha 0.5 while the popup is open.
        btnFloatVindicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnFloatVindicate.startAnimation(rotate);
                btnFloatVindicate.setVisibility(View.GONE);
                btnFloatVindicateClose.setVisibility(View.VISIBLE);
                popList.showAtLocation((View) getView().findViewById(R.id.btnFloatVindicate), Gravity.BOTTOM ,0,0);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 0.5f;
                getActivity().getWindow().setAttributes(lp);


            }
        });

        // Undoes the dim and swaps the buttons back, whether the popup closes by a row tap, the
        // close button, an outside touch or onPause.
        popList.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
                btnFloatVindicate.setVisibility(View.VISIBLE);
                btnFloatVindicateClose.setVisibility(View.GONE);

            }
        });


    }

    @Override
    public void OnVindicateResultListener(int Position, ArrayList<HashMap<String, String>> result) {
        // Editing is allowed only while the class has not gone past this scenario and the course
        // has not ended; for example, progress 2 with scenario 3 opens the editor, while progress
        // 4 does nothing.
        if (this.progress <= this.medicalCaseScenarioID && !(this.isCourseEnd)) {
            String title = result.get(Position).get("title");
            // The values are parsed back from the strings written by setvindicateTitleList; a
            // non-numeric value would throw NumberFormatException.
            int MedicalClassID = Integer.parseInt(result.get(Position).get("MedicalClassID"));
            int teamId = Integer.parseInt(result.get(Position).get("teamId"));
            int vindicateID = Integer.parseInt(result.get(Position).get("vindicateID"));
            Intent i = new Intent(getActivity(), EditVindicateNewActivity.class);
            Bundle b = new Bundle();
            b.putString("title",title);
            b.putInt("medicalClassID",MedicalClassID);
            b.putInt("teamId",teamId);
            b.putInt("vindicateID",vindicateID);
            i.putExtras(b);
            // Starting with vindicateFragmentTag is what makes onActivityResult reload the list
            // when the editor returns RESULT_OK.
            startActivityForResult(i,vindicateFragmentTag);

        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Logs a view event and opens the page analytics session that onPause closes.
        UMConstant.onEventAnalytics(getActivity(), "VINDICATE_VIEW");
        UMConstant.onFragmentAnalytics("VINDICATE页面", true);
    }
}
