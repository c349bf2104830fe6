/*
 * Loads a list of categories from the server and shows them as groups of an ExpandableListView
 * through VindicateAdapter. getVindicate parses the categories first. If teamId is 0 it shows them
 * with nine empty child lists; otherwise setExpandableListView fetches the team's diagnoses and
 * sorts each one under the category whose name matches, then setItemList turns its likes into grid
 * entries. setListView also builds a bottom popup listing each category with its count, so the
 * user can jump to that group. Pull-to-refresh and an OK result from EditVindicateActivity both
 * re-run getVindicate, and stop() ends the refresh spinner on the completion paths.
 */
package com.edu.pbl.ui.debrief.fargmentpackage;

import android.app.Activity;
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
import com.edu.pbl.ui.debrief.DebriefActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.editvindicate.EditVindicateActivity;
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
 * Registered as the adapter's listener, so that a tap on a group's action comes back to
 * OnVindicateResultListener and opens the edit screen.
 */
public class VindicateFragment extends Fragment implements VindicateAdapter.OnVindicateRefurbishListener {

    private ExpandableListView elvVindicate;
    /**
     * One child list per category, in the same order as vindicateTitle and vindicate, so a group
     * index selects the same category in all three.
     */
    private ArrayList<ArrayList<VindicateItemModel>> vindicateItemList;
    /**
     * One string map per category, built by setvindicateTitleList; numeric values are stored as
     * text and parsed back when the edit screen is opened.
     */
    private ArrayList<HashMap<String, String>> vindicateTitle;
    /**
     * Categories in server order; it must be filled before the diagnoses are matched against their
     * names.
     */
    private LinkedList<VindicateModel> vindicate;
    private SpringView mySpringView;
    /**
     * Scratch list for the category being filled; setItemList appends to whatever list this field
     * holds at the time of the call.
     */
    private ArrayList<VindicateItemModel> item;
    private Animation rotate;
    private FloatingActionButton btnFloatVindicate;
    private FloatingActionButton btnFloatVindicateClose;
    private View ListPop;
    private PopupWindow popList;
    private BaseQuickAdapter<VindicateImgModel> popVindicateAdapter;
    /**
     * Popup rows, one per category, read by position inside the popup adapter's convert.
     */
    private List<VindicateImgModel> VindicateList;
    private RecyclerView rvPopVindicate;
    private VindicateAdapter vindicateAdapter;

    private int medicalCaseID;
    private int reviewcheck;
    /**
     * Overwritten for every matched diagnosis, so after a load it holds the last match's value.
     */
    private int vindicateID;
    private int MedicalClassID;
    private String managerId;
    private int teamId;
    /**
     * Request code that every startActivityForResult call from this fragment is forced to use, and
     * the one onActivityResult reacts to.
     */
    private static final int vindicateFragmentTag = 8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_vindicate, container, false);

        init(view);

        // Missing extras default to 0; a teamId of 0 below selects the path without team
        // diagnoses.
        medicalCaseID = getActivity().getIntent().getIntExtra("medicalCaseID", 0);
        reviewcheck = getActivity().getIntent().getIntExtra("reviewcheck", 0);
        MedicalClassID = getActivity().getIntent().getIntExtra("medicalClassID", 0);
        // The cast requires the host to be DebriefActivity; any other host throws
        // ClassCastException here.
        DebriefActivity debriefActivity = (DebriefActivity) getActivity();
        managerId = debriefActivity.getManagerId();
        teamId = debriefActivity.getTeamId();

        getVindicate();
        return view;
    }

    private void getVindicate() {

        // The category list is rebuilt on every call, so a refresh replaces the groups and does
        // not add to them.
        MedicalClassUtil.getVindicate(getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object object, Exception e) {
                try {
                    if (e != null) {
                        PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        stop();
                        return;
                    }
                    JSONObject msgResContent = (JSONObject) object;
                    boolean success = msgResContent.getBoolean("success");

                    // The key must be present: getBoolean throws when it is missing, and the catch
                    // below turns that into the busy dialog.
                    if (success == true) {
                        final JSONArray responseDataList = msgResContent.getJSONArray("data");
                        Log.i("2--responseDataList--2", responseDataList.toString());
                        if (responseDataList != null) {

                            vindicate = new LinkedList<>();
                            for (int i = 0; i < responseDataList.length(); i++) {
                                int vID = JsonUtil.getInt(responseDataList.getJSONObject(i),"ID");
                                String vName = JsonUtil.getString(responseDataList.getJSONObject(i), "name");
                                String vDescription = JsonUtil.getString(responseDataList.getJSONObject(i), "description");
                                vindicate.add(new VindicateModel(vID, vName, vDescription));
                            }

                            // With no team there are no diagnoses to fetch, so nine empty child
                            // lists are created and the adapter is bound at once.
                            if (teamId == 0) {
                                vindicateTitle = setvindicateTitleList(vindicate);
                                vindicateItemList = new ArrayList<>();
                                for (int i = 0; i < 9; i++) {
                                    ArrayList<VindicateItemModel> vindicateItem = new ArrayList<>();
                                    vindicateItemList.add(vindicateItem);
                                }
                                setExpandableListViewAdapter();
                            } else {
                                // The team path binds the adapter only after the second request
                                // returns, and by then vindicate is already filled for the name
                                // matching.
                                setExpandableListView();
                            }

                        }
                    } else {
                        // When the server answers with success false, the refresh spinner is
                        // stopped and the user is logged out only after the dialog's yes button is
                        // tapped.
                        ApiErrorTipUtils.apiErrorTipDialog(getActivity(), msgResContent, "请重试", new PopupAlertDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                stop();
                                LoginUtils.Logout(getActivity());
                            }
                        });
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ee.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
                    stop();
                }
            }
        });
    }

    private void setExpandableListViewAdapter() {
        // A new adapter is made on every load, and this fragment is passed in as its result
        // listener.
        vindicateAdapter = new VindicateAdapter(vindicateTitle, vindicateItemList, getActivity(), vindicate, teamId, MedicalClassID, this);
        elvVindicate.setAdapter(vindicateAdapter);
        // Straight after setAdapter every group is collapsed, so the count equals the number of
        // groups; it is read once, before expanding adds child rows to it.
        int groupCount = elvVindicate.getCount();
        for (int i = 0; i < groupCount; i++) {
            elvVindicate.expandGroup(i);
        }
        //取消点击组item旁边的按钮
        elvVindicate.setGroupIndicator(null);

        //去掉分割线
        elvVindicate.setDivider(null);
        elvVindicate.setChildDivider(null);
        // Returning true consumes the group click, so groups stay expanded and can't be collapsed
        // by tapping.
        elvVindicate.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Reached on both load paths, so the pull-to-refresh header is released once the list is
        // bound.
        stop();
    }

    private void setExpandableListView() {

        // Fetches the diagnoses of this class and team; each is matched to a category by its
        // vindicateName.
        MedicalClassUtil.getMyGroupDiagnosis(MedicalClassID, teamId, getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object object, Exception e) {
                try {
                    if (e != null) {
                        PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        stop();
                        return;
                    }
                    JSONObject msgResContent = (JSONObject) object;
                    boolean success = msgResContent.getBoolean("success");

                    if (success == true) {

                        final JSONArray responseDataList = msgResContent.getJSONArray("data");
                        if (responseDataList != null) {

                            vindicateTitle = new ArrayList<HashMap<String, String>>();
                            vindicateTitle = setvindicateTitleList(vindicate);
                            vindicateItemList = new ArrayList<ArrayList<VindicateItemModel>>();

                            // For each category every diagnosis is scanned, and those with an
                            // equal name are kept. For example, categories [A, B] and diagnoses
                            // named A, B, A give child lists of two and one entries. A diagnosis
                            // whose name matches no category is dropped.
                            for (int i = 0; i < vindicate.size(); i++) {
                                item = new ArrayList<VindicateItemModel>();
                                for (int j = 0; j < responseDataList.length(); j++) {

                                    if (JsonUtil.getString(responseDataList.getJSONObject(j),"vindicateName").equals(vindicate.get(i).getName())) {
                                        String vDiagnosis = JsonUtil.getString(responseDataList.getJSONObject(j),"diagnosis");
                                        vindicateID = JsonUtil.getInt(responseDataList.getJSONObject(j),"vindicateID");
                                        int vDiagnosisLikeNum = JsonUtil.getInt(responseDataList.getJSONObject(j),"diagnosisLikeNum");
                                        int vDiagnosisUnlikeNum = JsonUtil.getInt(responseDataList.getJSONObject(j),"diagnosisUnlikeNum");
                                        int vDiagnosisID = JsonUtil.getInt(responseDataList.getJSONObject(j),"ID");
                                        // The diagnosisLike array must exist; if it is missing,
                                        // getJSONArray throws and the whole load falls into the
                                        // catch.
                                        JSONArray diagnosisLike = responseDataList.getJSONObject(j).getJSONArray("diagnosisLike");

                                        setItemList(vDiagnosis, vDiagnosisLikeNum, vDiagnosisUnlikeNum, diagnosisLike, vDiagnosisID);
                                    }
                                }
                                vindicateItemList.add(item);
                            }
                            // The popup is built from the same title and child lists before the
                            // adapter is bound, so the popup counts match the group sizes.
                            setListView(vindicateTitle, vindicateItemList);
                            setExpandableListViewAdapter();
                        }
                    } else {
                        ApiErrorTipUtils.apiErrorTipDialog(getActivity(), msgResContent, "请重试", new PopupAlertDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                stop();
                                LoginUtils.Logout(getActivity());
                            }
                        });

                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ee.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
                    stop();
                }
            }
        });
    }

    /**
     * Builds one child entry from a diagnosis and appends it to the field item, which the caller
     * resets for each category.
     */
    private void setItemList(String vDiagnosis, int vDiagnosisLikeNum, int vDiagnosisUnlikeNum, JSONArray diagnosisLike, int vDiagnosisID) {

        List<TeamGridModel> teamGridList = new ArrayList<>();
        Boolean isPostNote = false;
        Boolean isPostLaunched = false;
        // Stays -1 unless the current employee has a like entry of type 0, 1 or 2, in which case
        // it becomes 0.
        int isSelected = -1;//是否赞或踩过

        // A JSONException skips only that like entry; the others and the diagnosis itself are
        // still added.
        for (int i = 0; i < diagnosisLike.length(); i++) {
            try {

                int likeType = JsonUtil.getInt(diagnosisLike.getJSONObject(i),"type");
                // The employee id is compared as a string with the id saved in SharedPreferences.
                if (JsonUtil.getString(diagnosisLike.getJSONObject(i),"employeeID").equals(SharedPreferencesUtils.getEmployeeId())) {
                    if (likeType == 1 || likeType == 2 || likeType == 0 ) {
                        isSelected = 0;

                    }
                }
                int iID = JsonUtil.getInt(diagnosisLike.getJSONObject(i),"ID");
                int iVindicateDiagnosisID = JsonUtil.getInt(diagnosisLike.getJSONObject(i),"vindicateDiagnosisID");
                int iUserID = JsonUtil.getInt(diagnosisLike.getJSONObject(i),"userID");
                int iUserAvatarVersion = JsonUtil.getInt(diagnosisLike.getJSONObject(i),"userAvatarVersion");
                String iEmployeeName = JsonUtil.getString(diagnosisLike.getJSONObject(i),"employeeName");
                String iUserAvatar = JsonUtil.getString(diagnosisLike.getJSONObject(i),"userAvatar");
                String iEmployeeID = JsonUtil.getString(diagnosisLike.getJSONObject(i),"employeeID");

                teamGridList.add(new TeamGridModel(likeType, iID, iVindicateDiagnosisID, iUserID
                        , iUserAvatarVersion, iEmployeeName, iUserAvatar, iEmployeeID));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The counts are turned into text by concatenation, so 3 likes become "3". isPostNote and
        // isPostLaunched are always false on this path.
        item.add(new VindicateItemModel(vDiagnosisID, vDiagnosis, "" + vDiagnosisLikeNum, "" + vDiagnosisUnlikeNum
                , isPostNote, isPostLaunched, isSelected, teamGridList, reviewcheck));
    }

    /**
     * Produces one map per category in the same order as the list. The icon resource id and the
     * numeric ids are stored as strings, and a null managerId becomes "null".
     */
    private ArrayList<HashMap<String, String>> setvindicateTitleList(LinkedList<VindicateModel> vindicate) throws JSONException {

        ArrayList<HashMap<String, String>> vindicateTitle = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < vindicate.size(); i++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("icon", String.valueOf(VindicateUtils.getVindicateIcon(vindicate.get(i).getName())));
            item.put("title", vindicate.get(i).getName());
            item.put("description", vindicate.get(i).getDescription());
            item.put("MedicalClassID", "" + MedicalClassID);
            item.put("teamId", "" + teamId);
            item.put("vindicateID", "" + vindicate.get(i).getId());
            item.put("managerId", "" + managerId);
            item.put("reviewcheck", "" + reviewcheck);
            vindicateTitle.add(item);
        }
        return  vindicateTitle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result triggers a reload; a cancelled edit leaves the list as it is.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case vindicateFragmentTag:
                getVindicate();
                break;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Whatever request code is passed in is replaced with vindicateFragmentTag, so the switch
        // in onActivityResult always matches results started from here.
        super.startActivityForResult(intent, vindicateFragmentTag);
    }

    private void init(View view) {
        elvVindicate = view.findViewById(R.id.vindicateList);
        mySpringView = view.findViewById(R.id.mySpringView);
        // The pull-down header has to be set before the refresh listener can show anything.
        mySpringView.setHeader(new DefaultHeader(getActivity()));

        btnFloatVindicate = view.findViewById(R.id.btnFloatVindicate);
        rotate = AnimationUtils.loadAnimation(getContext(), R.anim.widget_rotate);

        // A pull down reloads everything through getVindicate; load more is ignored.
        mySpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                getVindicate();
            }

            @Override
            public void onLoadmore() {

            }
        });
        // With fillAfter false, the floating button returns to its starting rotation once the
        // animation ends.
        rotate.setFillAfter(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (popList != null) {
            // Dismissing here also runs the dismiss listener, which restores the window alpha and
            // the floating buttons before the fragment is paused.
            popList.dismiss();
        }
        // Paired with the page-start call in onResume.
        UMConstant.onFragmentAnalytics("VINDICATE页面", false);
    }

    private void stop() {
        // Ends SpringView's refresh or load-more state; it is called on the success and error
        // paths so the header is released.
        mySpringView.onFinishFreshAndLoad();
    }

    /**
     * Rebuilds the popup on every team load, replacing the previous popup and the floating
     * button's click listener.
     */
    public void setListView(ArrayList<HashMap<String, String>> vindicateTitle, ArrayList<ArrayList<VindicateItemModel>> vindicateItemList) {
        ListPop = getActivity().getLayoutInflater().inflate(R.layout.layout_listview_vindicate, null);
        rvPopVindicate = ListPop.findViewById(R.id.vindicateListView);
        btnFloatVindicateClose = ListPop.findViewById(R.id.btnFloatVindicateClose);
        // Full screen and focusable, so the popup takes touch and key input while it is shown.
        popList = new PopupWindow(ListPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popList.setBackgroundDrawable(new BitmapDrawable());//响应返回键必须的语句
        popList.setFocusable(true);
        popList.setTouchable(true);
        popList.setOutsideTouchable(true);
        popList.setAnimationStyle(R.style.anim_menu_bottombar);
        VindicateList = new ArrayList<>();
        //拼装数据源
        for (int i = 0; i < 9; i++){
            String title = vindicateTitle.get(i).get("title");
            int num = vindicateItemList.get(i).size();
            int Icon = VindicateUtils.getVindicateIcon(vindicateTitle.get(i).get("title"));
            // Two spaces are added to the title and the count is wrapped, so three diagnoses
            // become "( 3 )".
            VindicateList.add(new VindicateImgModel(title + "  ", "( " + num + " )", Icon));
        }

        popVindicateAdapter = new BaseQuickAdapter<VindicateImgModel>(getContext(), R.layout.layout_vindicate_list, VindicateList) {
            @Override
            protected void convert(BaseViewHolder holder, final VindicateImgModel model, final int position) {

                LinearLayout groupSelect = (LinearLayout) holder.getView(R.id.groupSelect);
                TextView textVindicate = (TextView) holder.getView(R.id.textVindicate);
                TextView textVindicateNum = (TextView) holder.getView(R.id.textVindicateNum);
                ImageView textVindicateImg = (ImageView) holder.getView(R.id.textVindicateImg);

                textVindicate.setText(VindicateList.get(position).getVindicateName());
                // Compares with the exact text built above, so categories with no diagnoses hide
                // the count.
                if (VindicateList.get(position).getVindicateNum().equals("( 0 )")) {
                    textVindicateNum.setVisibility(View.GONE);
                } else {
                    textVindicateNum.setVisibility(View.VISIBLE);
                    textVindicateNum.setText(VindicateList.get(position).getVindicateNum());
                }
                // The third constructor value, the icon resource id, is read back through
                // getVindicateId.
                textVindicateImg.setBackground(getActivity().getResources().getDrawable(VindicateList.get(position).getVindicateId()));

                groupSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Popup rows and groups come from the same order of vindicateTitle, so the
                        // row position is the group to scroll to.
                        elvVindicate.setSelectedGroup(position);
                        popList.dismiss();
                    }
                });

            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPopVindicate.setLayoutManager(layoutManager);
        rvPopVindicate.setAdapter(popVindicateAdapter);
        //关闭按钮收起弹窗
        btnFloatVindicateClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popList.dismiss();
            }
        });

        //浮动按钮打开弹窗并调暗背景
        btnFloatVindicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnFloatVindicate.startAnimation(rotate);
                btnFloatVindicate.setVisibility(View.GONE);
                btnFloatVindicateClose.setVisibility(View.VISIBLE);
                popList.showAtLocation((View) getView().findViewById(R.id.btnFloatVindicate), Gravity.BOTTOM, 0, 0);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams wl = getActivity().getWindow().getAttributes();
                wl.alpha = 0.5f;
                getActivity().getWindow().setAttributes(wl);

            }
        });

        // Every dismissal passes through here: close button, row tap, outside touch, back key or
        // onPause. It resets the alpha to 1 and swaps the buttons back.
        popList.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams wl = getActivity().getWindow().getAttributes();
                wl.alpha = 1f;
                getActivity().getWindow().setAttributes(wl);
                btnFloatVindicate.setVisibility(View.VISIBLE);
                btnFloatVindicateClose.setVisibility(View.GONE);
            }
        });
    }

    public void popListDismiss() {

    }

    @Override
    public void OnVindicateResultListener(int position, ArrayList<HashMap<String, String>> vindicateTitle) {
        // The numeric values come back as text from setvindicateTitleList and are parsed here; the
        // locals hide the fields of the same names.
        String vindicateName = vindicateTitle.get(position).get("title");
        int MedicalClassID = Integer.parseInt(vindicateTitle.get(position).get("MedicalClassID"));
        int teamId = Integer.parseInt(vindicateTitle.get(position).get("teamId"));
        int vindicateID = Integer.parseInt(vindicateTitle.get(position).get("vindicateID"));

        Intent intent = new Intent(getActivity(), EditVindicateActivity.class);

        Bundle bd = new Bundle();
        bd.putString("title", vindicateName);
        bd.putInt("medicalClassID", MedicalClassID);
        bd.putInt("teamId", teamId);
        bd.putInt("vindicateID", vindicateID);
        intent.putExtras(bd);
        // Goes through the override above, so the code stays vindicateFragmentTag and an OK result
        // reloads the list.
        startActivityForResult(intent, vindicateFragmentTag);


    }

    @Override
    public void onResume() {

        super.onResume();
        // Logs a view event and opens the page session that onPause closes.
        UMConstant.onEventAnalytics(getActivity(), "VINDICATE_VIEW");
        UMConstant.onFragmentAnalytics("VINDICATE页面", true);
    }
}
