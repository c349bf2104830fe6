/*
 * Shows the keywords extracted during a debrief, in one of two modes chosen from the server's
 * submission status. requestKeywordStatus fetches that status; it is called from outside this
 * fragment and again after each action here. It must run after onCreateView, which binds the views
 * and reads the IDs. When the keywords are not yet submitted, only the user's own keywords appear,
 * with edit and finish buttons. Once submitted, two tabs appear: all keywords (with like and
 * dislike counts and an optional popularity ordering) and each member's keywords. Each KeywordUtil
 * callback parses its JSON into a list that the matching adapter shares, then asks the adapter to
 * refresh; submit and vote actions reload through the status request.
 */
package com.edu.pbl.ui.debrief.fargmentpackage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.KeywordEditActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.adapter.KeywordAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.adapter.KeywordEveryAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordCreatorInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordSupporterInfo;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.GuidanceUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.KeywordUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UMConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 带了每个人关键词的关键词fragment
 */
public class KeywordNewFragment extends Fragment implements View.OnClickListener, KeywordAdapter.OnSupportItemClickListener {

    private RecyclerView rvKeyword; // 关键词列表
    private KeywordAdapter mKeywordAdapter; // 适配器
    private ArrayList<KeywordInfo> mKeywordList; // 关键词数据
    /**
     * Only ever moves from 0 to 1, in the status callback; nothing sets it back to 0, so once the
     * submitted mode is reached it stays for this fragment's lifetime. It is pushed to the adapter
     * after each reload.
     */
    private int mSubmitStatus = 0; // 提交状态 0为未提交 1为已提交
    private LinearLayout llNoDataBg; // 空数据提示
    /**
     * Sent as the medicalClassGroupID argument of every KeywordUtil request and of the edit
     * screen.
     */
    private int mTeamId;
    private int mMedicalClassID;
    private int mMedicalCaseScenarioID;
    private TextView mTvEditKeyword; // 编辑按钮
    private TextView mTvSubmit; // 完成按钮
    private LinearLayout mKeywordBtnBg;
    private TextView mTvUpdateKeyword; // 修改按钮
    /**
     * Read from the host intent extra "reviewcheck", defaulting to 0; the value 2 forces the
     * submitted mode even if the server reports the keywords as unsubmitted.
     */
    private int mReviewCheck;
    /**
     * Compared with the stored employee ID to decide whether the modify button is shown in the
     * submitted mode.
     */
    private String mManagerId;
    private TextView mTvKeywordOrder; // 按照热度投票排序按钮
    private DebriefNewActivity parent;
    private TextView tvNoDataTip; // 无数据提示
    /**
     * Guidance helper; each isKey/setKey(false) pair below makes a guidance popup appear only
     * while its key is still set.
     */
    private GuidanceUtil util;
    /**
     * Records whether the pressed vote was already active before the toggle request.
     */
    private boolean isLikeSelected;

    private ImageView ivAllKeywordTab; // 查看所有关键词
    private ImageView ivEveryKeywordTab; // 查看每个人关键词
    private ArrayList<KeywordCreatorInfo> mEveryKeywordList; // 每个人的关键词数据
    private KeywordEveryAdapter mKeywordEveryAdapter;
    private RecyclerView rvEveryKeyword;
    private RelativeLayout rlSubmitTabBg;

    /**
     * Matched in onActivityResult to recognise returns from KeywordEditActivity.
     */
    private final int REQUEST_EDIT_CODE = 10999;
    /**
     * Tracks which tab is active; setNoDataView reads it to pick which list to show. It starts
     * true because the all-keywords tab is the default.
     */
    private boolean isAllKeyword = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_keyword, container, false);
        // Relaxes the StrictMode thread policy for the calling thread, so disk or network work on
        // it is not reported by StrictMode.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        util = new GuidanceUtil(getActivity());

        // Both lists are created before the adapters and passed to them, so later clear/add calls
        // change the same instances the adapters display.
        mKeywordList = new ArrayList<KeywordInfo>();
        mEveryKeywordList = new ArrayList<>();

        // 关键词列表
        rvKeyword = (RecyclerView) view.findViewById(R.id.rv_keyword_list);
        // The adapter receives the status at construction time (still 0 here); the load callbacks
        // update it later through setSubmitStatus.
        mKeywordAdapter = new KeywordAdapter(getActivity(), mSubmitStatus, mKeywordList);
        LinearLayoutManager mLinearLayManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvKeyword.setLayoutManager(mLinearLayManager);
        rvKeyword.setAdapter(mKeywordAdapter);
        // Routes like and dislike taps from list rows back to onLikeItemClick and
        // onUnLikeItemClick below.
        mKeywordAdapter.setOnSupportClickListener(this);

        // 空数据
        llNoDataBg = (LinearLayout) view.findViewById(R.id.ll_no_data_bg);
        tvNoDataTip = (TextView) view.findViewById(R.id.tv_no_data_tip);

        rlSubmitTabBg = (RelativeLayout) view.findViewById(R.id.rl_submit_tab_bg);
        ivAllKeywordTab = (ImageView) view.findViewById(R.id.iv_submit_all_keyword);
        ivAllKeywordTab.setOnClickListener(this);
        ivEveryKeywordTab = (ImageView) view.findViewById(R.id.iv_submit_every_keyword);
        ivEveryKeywordTab.setOnClickListener(this);

        rvEveryKeyword = (RecyclerView) view.findViewById(R.id.rv_every_keyword_list);
        mKeywordEveryAdapter = new KeywordEveryAdapter(getActivity(), mEveryKeywordList);
        LinearLayoutManager mLinearLayManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvEveryKeyword.setLayoutManager(mLinearLayManager1);
        rvEveryKeyword.setAdapter(mKeywordEveryAdapter);

        // 完成 按钮
        mTvSubmit = (TextView) view.findViewById(R.id.tv_keyword_submit);
        mTvSubmit.setOnClickListener(this);
        // 编辑按钮
        mTvEditKeyword = (TextView) view.findViewById(R.id.tv_keyword_edit);
        mTvEditKeyword.setOnClickListener(this);
        mKeywordBtnBg = (LinearLayout) view.findViewById(R.id.ll_keyword_btn_bg);

        // 修改按钮
        mTvUpdateKeyword = (TextView) view.findViewById(R.id.tv_keyword_update);
        mTvUpdateKeyword.setOnClickListener(this);
        // 热度排序
        mTvKeywordOrder = (TextView) view.findViewById(R.id.tv_keyword_order);
        mTvKeywordOrder.setOnClickListener(this);

        // Both IDs come from the host activity's intent extras and fall back to 0 when absent.
        mReviewCheck = getActivity().getIntent().getIntExtra("reviewcheck", 0);
        mMedicalClassID = getActivity().getIntent().getIntExtra("medicalClassID", 0);
        // The cast requires the host to be a DebriefNewActivity, otherwise it throws
        // ClassCastException. The scenario, team and manager IDs are copied once here, so later
        // changes in the parent are not seen.
        parent = (DebriefNewActivity) getActivity();
        mMedicalCaseScenarioID = parent.getMedicalCaseScenarioID();
        mTeamId = parent.getTeamId();
        mManagerId = parent.getManagerId();

        return view;
    }

    /**
     * Posting to rvKeyword delays the guidance popup until the view has been laid out, so the
     * popup anchored to R.id.rv_keyword_list can measure it.
     */
    private void setDrawable(final int iType){
        rvKeyword.post(new Runnable() {
            @Override
            public void run() {
                util.setPop(R.id.rv_keyword_list, iType);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 获取关键词提交状态
     *
     * @param medicalClassID
     * @param medicalClassGroupID
     * @param medicalCaseScenarioID
     */
    public void requestKeywordStatus(int medicalClassID, int medicalClassGroupID, int medicalCaseScenarioID) {
        // Decides the screen mode from the first element of "data". An empty or missing array
        // leaves the UI untouched, and a "success" of false shows the server's error tip instead.
        KeywordUtil.getKeywordSubmitStatus(medicalClassID, medicalClassGroupID, medicalCaseScenarioID, getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object sender, Exception e) {
                try {
                    if (e != null) {
                        PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好", "",14, R.color.warmGrey),null);
                    } else {
                        JSONObject mJsonObj = (JSONObject) sender;
                        boolean success = mJsonObj.getBoolean("success");
                        if (success) {
                            JSONArray data = mJsonObj.getJSONArray("data");
                            if (data != null && data.length() > 0) {
                                JSONObject jsonObject = data.getJSONObject(0);
                                int mStudentPanduan = jsonObject.getInt("submitStatus");
                                // Any one of three conditions selects the submitted mode: the
                                // server says submitStatus 1, reviewcheck is 2, or this is not the
                                // student app. For example, outside the student app a submitStatus
                                // of 0 still sets mSubmitStatus to 1.
                                if (mStudentPanduan == 1 || mReviewCheck == 2 || !DataUtils.isStudentApp(getActivity())) {
                                    mSubmitStatus = 1; // 已提交
                                }

                                if (mSubmitStatus == 1){
                                    // 已提交
                                    mKeywordBtnBg.setVisibility(View.GONE);
                                    // The modify button appears only when the group's manager ID
                                    // equals the employee ID saved in shared preferences.
                                    if (mManagerId.equals(SharedPreferencesUtils.getEmployeeId())) {
                                        mTvUpdateKeyword.setVisibility(View.VISIBLE);
                                    } else {
                                        mTvUpdateKeyword.setVisibility(View.GONE);
                                    }
                                    rlSubmitTabBg.setVisibility(View.VISIBLE);
                                    tvNoDataTip.setText("暂无关键词");
                                    // Simulates a tap on the all-keywords tab, which goes through
                                    // onClick to allKeywordTabClickListener. That sets
                                    // isAllKeyword, highlights the tab and loads getAllKeyword(0).
                                    ivAllKeywordTab.callOnClick();

                                    // Shows this guidance image once, then clears its key so later
                                    // status reloads skip it.
                                    if (util.isKey("DebrieBasicKeywordAll2.0")){
                                        setDrawable(R.drawable.manager_keyword_all);
                                        util.setKey("DebrieBasicKeywordAll2.0", false);
                                    }
                                } else {
                                    // 未提交
                                    if (util.isKey("DebrieBasicKeywordEvery2.0")){
                                        setDrawable(R.drawable.manager_keyword_everyone);
                                        util.setKey("DebrieBasicKeywordEvery2.0", false);
                                    }

                                    mKeywordBtnBg.setVisibility(View.VISIBLE);
                                    mTvUpdateKeyword.setVisibility(View.GONE);
                                    rlSubmitTabBg.setVisibility(View.GONE);
                                    tvNoDataTip.setText("请提取您的关键词");
                                    // In the unsubmitted mode the tab bar is hidden, so only the
                                    // user's own keywords are loaded into mKeywordList.
                                    getMyKeyword();
                                }
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(getActivity(), mJsonObj);
                        }
                    }
                } catch (Exception ex) {
                    // Any parsing failure, such as a missing key or a sender that is not a
                    // JSONObject, lands here and shows the generic retry tip.
                    ex.printStackTrace();
                    PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
                }
            }
        });
    }

    /**
     * Reuses the IDs stored in onCreateView; submitting, voting and returning from the edit screen
     * all reload through this method.
     */
    public void requestKeywordStatus() {
        requestKeywordStatus(mMedicalClassID, mTeamId, mMedicalCaseScenarioID);
    }

    /**
     * 获取所有成员的关键词
     */
    private void getEveryKeyword() {
        // Fills mEveryKeywordList with one entry per member, each holding that member's keywords.
        KeywordUtil.getAllMemberKeyword(mMedicalClassID, mTeamId, mMedicalCaseScenarioID, getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object sender, Exception e) {
                try {
                    if (e != null) {
                        PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好", "",14, R.color.warmGrey),null);
                    } else {
                        JSONObject mJsonObj = (JSONObject) sender;
                        boolean success = mJsonObj.getBoolean("success");
                        if (success) {
                            JSONArray data = mJsonObj.getJSONArray("data");
                            if (data != null) {
                                if (data.length() > 0) {
                                    // The empty-state view is switched before the list is rebuilt.
                                    // Because isAllKeyword is false on this tab, a non-empty
                                    // result shows rvEveryKeyword.
                                    setNoDataView(true); // 有数据
                                } else {
                                    setNoDataView(false); // 无数据显示
                                }
                                // Cleared and rebuilt in place, so the adapter's list reference
                                // stays valid; the list is handed back and the adapter is
                                // refreshed afterwards.
                                mEveryKeywordList.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject itemJsonObj = data.getJSONObject(i);
                                    KeywordCreatorInfo keywordCreatorInfo = new KeywordCreatorInfo();
                                    keywordCreatorInfo.setAvatar(itemJsonObj.getString("avatar"));
                                    keywordCreatorInfo.setEmployeeID(itemJsonObj.getString("employeeID"));
                                    keywordCreatorInfo.setEmployeeName(itemJsonObj.getString("employeeName"));

                                    ArrayList<KeywordInfo> arrayList = new ArrayList<>();
                                    // Each member object must carry a "keywordList" array. If one
                                    // is missing, getJSONArray throws and the catch block shows
                                    // the retry tip, leaving mEveryKeywordList partly rebuilt.
                                    JSONArray keywordList = itemJsonObj.getJSONArray("keywordList");
                                    for (int j = 0; j < keywordList.length(); j++) {
                                        KeywordInfo keywordInfo = new KeywordInfo();
                                        JSONObject keywordObj = keywordList.getJSONObject(j);
                                        keywordInfo.setKeyword(keywordObj.getString("keyword"));
                                        keywordInfo.setID(keywordObj.getString("ID"));
                                        // Only keyword text, ID and discussStatus are kept per
                                        // member item; like counts and praise lists are loaded
                                        // only on the all-keywords tab.
                                        keywordInfo.setDiscussStatus(keywordObj.getInt("discussStatus"));
                                        arrayList.add(keywordInfo);
                                    }
                                    keywordCreatorInfo.setKeywordList(arrayList);
                                    mEveryKeywordList.add(keywordCreatorInfo);
                                }

                                mKeywordEveryAdapter.setEveryKeywordList(mEveryKeywordList);
                                mKeywordEveryAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(getActivity(), mJsonObj);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
                }
            }
        });
    }

    /**
     * 获取所有关键词
     *
     * @param giveUp 传给接口的参数，按热度排序时为1，否则为0
     */
    private void getAllKeyword(int giveUp) {
        // Loads every keyword of the group with its vote counts and the people who liked it into
        // mKeywordList. The giveUp argument is passed straight to the server: 0 from the tab, 1
        // from the popularity button.
        KeywordUtil.getAllKeyword(mMedicalClassID, mTeamId, mMedicalCaseScenarioID, giveUp, getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object sender, Exception e) {
                try {
                    if (e != null) {
                        PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好", "",14, R.color.warmGrey),null);
                    } else {
                        JSONObject mJsonObj = (JSONObject) sender;
                        boolean success = mJsonObj.getBoolean("success");
                        if (success) {
                            JSONArray data = mJsonObj.getJSONArray("data");
                            if (data != null) {
                                if (data.length() > 0) {
                                    setNoDataView(true); // 有数据
                                } else {
                                    setNoDataView(false); // 无数据显示
                                }
                                mKeywordList.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    KeywordInfo keywordInfo = new KeywordInfo();
                                    // The action field is reset to an empty string for every
                                    // freshly loaded keyword.
                                    keywordInfo.setAction("");
                                    keywordInfo.setKeyword(jsonObject.getString("keyword"));
                                    keywordInfo.setSubmitEmployeeID(jsonObject.getString("submitEmployeeID"));
                                    keywordInfo.setID(jsonObject.getString("ID"));
                                    keywordInfo.setLikeNum(jsonObject.getInt("likeNumber"));
                                    keywordInfo.setUnlikeNum(jsonObject.getInt("unlikeNumber"));
                                    // "myPraise" becomes the item's like status; the vote handlers
                                    // below treat 1 as liked and 2 as disliked.
                                    keywordInfo.setLikeStatus(jsonObject.getInt("myPraise"));
                                    keywordInfo.setDiscussStatus(jsonObject.getInt("discussStatus"));

                                    // 点赞数据
                                    ArrayList<KeywordSupporterInfo> arrayList = new ArrayList<>();
                                    // Builds the supporter list of each keyword from its
                                    // "praiseList" array; a keyword with an empty array gets an
                                    // empty supporter list.
                                    JSONArray praiseList = jsonObject.getJSONArray("praiseList");
                                    for (int j = 0; j < praiseList.length(); j++) {
                                        KeywordSupporterInfo keywordSupporterInfo = new KeywordSupporterInfo();
                                        JSONObject praiseListJSONObject = praiseList.getJSONObject(j);
                                        keywordSupporterInfo.setAvatar(praiseListJSONObject.getString("avatar"));
                                        keywordSupporterInfo.setEmployeeID(praiseListJSONObject.getString("employeeID"));
                                        keywordSupporterInfo.setName(praiseListJSONObject.getString("name"));
                                        arrayList.add(keywordSupporterInfo);
                                    }
                                    keywordInfo.setKeywordSupporterList(arrayList);
                                    mKeywordList.add(keywordInfo);
                                }

                                mKeywordAdapter.setKeywordList(mKeywordList);
                                // Passes the current mode so the adapter matches the submitted
                                // state reached in the status callback.
                                mKeywordAdapter.setSubmitStatus(mSubmitStatus);
                                mKeywordAdapter.notifyDataSetChanged();
                            } else {
                                setNoDataView(false); // 无数据显示
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(getActivity(), mJsonObj);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
                }
            }
        });
    }

    /**
     * 提交前获取我提交的关键词
     */
    private void getMyKeyword() {
        // 获取我提交的关键词
        KeywordUtil.getMyKeyword(mMedicalClassID, mTeamId, mMedicalCaseScenarioID, getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object sender, Exception e) {
                try {
                    if (e != null) {
                        PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好", "",14, R.color.warmGrey),null);
                    } else {
                        JSONObject mJsonObj = (JSONObject) sender;
                        boolean success = mJsonObj.getBoolean("success");
                        if (success) {
                            JSONArray data = mJsonObj.getJSONArray("data");
                            if (data != null) {
                                if (data.length() > 0) {
                                    setNoDataView(true); // 有数据
                                } else {
                                    setNoDataView(false); // 无数据显示
                                }
                                mKeywordList.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    KeywordInfo keywordInfo = new KeywordInfo();
                                    keywordInfo.setAction("");
                                    keywordInfo.setKeyword(jsonObject.getString("keyword"));
                                    keywordInfo.setID(jsonObject.getString("ID"));
                                    mKeywordList.add(keywordInfo);
                                }
                                mKeywordAdapter.setKeywordList(mKeywordList);
                                mKeywordAdapter.setSubmitStatus(mSubmitStatus);
                                mKeywordAdapter.notifyDataSetChanged();
                            } else {
                                setNoDataView(false); // 无数据显示
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(getActivity(), mJsonObj);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
                }
            }
        });
    }

    /**
     * 事件回调处理
     *
     * @param v 控件
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view ID; IDs not listed here are ignored.
        switch (v.getId()) {
            case R.id.tv_keyword_submit: // 完成
                submitClickListener();
                break;
            case R.id.tv_keyword_edit: // 编辑
                updateClickListener(true);
                break;
            case R.id.tv_keyword_update: // 修改
                updateClickListener(false);
                break;
            case R.id.tv_keyword_order:
                keywordOrderClickListener();
                break;
            case R.id.iv_submit_all_keyword: // 查看所有关键词
                allKeywordTabClickListener();
                break;
            case R.id.iv_submit_every_keyword: // 查看每个人的关键词
                everyKeywordTabClickListener();
                break;
        }
    }

    /**
     * 关键词热度按钮事件
     */
    private void keywordOrderClickListener() {
        // Requests the same list with giveUp 1. The tab and isAllKeyword stay unchanged, and the
        // list is replaced in place when the response arrives.
        getAllKeyword(1);
    }

    /**
     * 每个人的关键词列
     * 按钮点击事件
     */
    private void everyKeywordTabClickListener() {
        // Shows the per-member guidance only the first time this tab is opened.
        if (util.isKey("DebrieBasicKeywordAllEvery2.0")){
            setDrawable(R.drawable.manager_keyword_all_every);
            util.setKey("DebrieBasicKeywordAllEvery2.0", false);
        }

        // isAllKeyword must be false before the request, because setNoDataView in the callback
        // reads it to reveal rvEveryKeyword rather than rvKeyword.
        isAllKeyword = false;
        ivAllKeywordTab.setImageResource(R.drawable.icon_all_keyword_unchecked);
        ivEveryKeywordTab.setImageResource(R.drawable.icon_every_keyword_checked);

        rvKeyword.setVisibility(View.GONE);
        rvEveryKeyword.setVisibility(View.VISIBLE);
        // The ordering button is hidden because only the all-keywords request takes the giveUp
        // argument.
        mTvKeywordOrder.setVisibility(View.GONE);

        getEveryKeyword();
    }

    /**
     * 全部关键词列点击事件
     */
    private void allKeywordTabClickListener() {
        // Set before getAllKeyword(0) so a non-empty response makes setNoDataView show rvKeyword.
        isAllKeyword = true;
        ivAllKeywordTab.setImageResource(R.drawable.icon_all_keyword_checked);
        ivEveryKeywordTab.setImageResource(R.drawable.icon_every_keyword_unchecked);

        rvKeyword.setVisibility(View.VISIBLE);
        rvEveryKeyword.setVisibility(View.GONE);
        // The ordering button returns with this tab, since it reloads the all-keywords list.
        mTvKeywordOrder.setVisibility(View.VISIBLE);

        getAllKeyword(0);
    }

    /**
     * 修改关键词页面
     *
     * @param isUpdate 是否编辑操作
     */
    private void updateClickListener(boolean isUpdate) {
        // Opens the edit screen with the currently loaded mKeywordList and the three IDs. isEdit
        // is true from the edit button and false from the modify button.
        Intent mIntent = new Intent(getActivity(), KeywordEditActivity.class);
        mIntent.putExtra("isEdit", isUpdate);
        mIntent.putExtra("keywordList", mKeywordList);
        mIntent.putExtra("medicalClassID", mMedicalClassID);
        mIntent.putExtra("medicalClassGroupID", mTeamId);
        mIntent.putExtra("medicalCaseScenarioID", mMedicalCaseScenarioID);
        // CLEAR_TOP with SINGLE_TOP reuses an edit screen already on top of the task instead of
        // stacking another one.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The result comes back to onActivityResult, which reloads the status.
        startActivityForResult(mIntent, REQUEST_EDIT_CODE);
    }

    /**
     * 提交关键词
     */
    private void submitClickListener() {
        // Submission happens only after the user confirms; cancelling the dialog sends nothing.
        PromptUtil.alertsDialog(new DialogModel(getActivity(), "提示", "确定完成提取关键词？", "确 定", "取 消",14, R.color.warmGrey),
                new PopupAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        // Shows the progress indicator, which NoDataCallBack closes when the
                        // response arrives.
                        parent.showProgress();
                        KeywordUtil.setSubmitKeywordStatus(mMedicalClassID, mTeamId, mMedicalCaseScenarioID,
                                getActivity(), new NoDataCallBack());
                    }
                });
    }

    /**
     * 无数据回调
     */
    class NoDataCallBack implements IWebAPIResponse {
        /**
         * Shared by submit, like and dislike. On success it ignores the payload and only reloads
         * through requestKeywordStatus, which refreshes the mode and whichever list that path
         * loads.
         */
        @Override
        public void didComplete(Object sender, Exception e) {
            try {
                if (e != null) {
                    PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好", "",14, R.color.warmGrey),null);
                } else {
                    JSONObject mJsonObj = (JSONObject) sender;
                    boolean success = mJsonObj.getBoolean("success");
                    if (success) {
                        // 获取关键词的状态
                        requestKeywordStatus();
                    } else {
                        ApiErrorTipUtils.apiErrorTipDialog(getActivity(), mJsonObj);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
            }
            // Placed after the try/catch so the progress indicator opened before the request
            // closes on success, on a server error and on an exception.
            parent.closeProgress();
        }
    }

    /**
     * 暂无关键词 页面控制
     *
     * @param hasData 是否有数据 true：有数据，false：无数据
     */
    private void setNoDataView(boolean hasData) {
        // Three outcomes: data on the all tab shows rvKeyword, data on the member tab shows
        // rvEveryKeyword, and no data hides both lists and shows the empty tip.
        if (hasData && isAllKeyword) {
            llNoDataBg.setVisibility(View.GONE);
            rvKeyword.setVisibility(View.VISIBLE);
            rvEveryKeyword.setVisibility(View.GONE);
        } else if (hasData) {
            llNoDataBg.setVisibility(View.GONE);
            rvKeyword.setVisibility(View.GONE);
            rvEveryKeyword.setVisibility(View.VISIBLE);
        } else {
            llNoDataBg.setVisibility(View.VISIBLE);
            rvKeyword.setVisibility(View.GONE);
            rvEveryKeyword.setVisibility(View.GONE);
        }
    }

    /**
     * 关键词 编辑 返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers a reload as long as an Intent came back; a return without data
        // skips the refresh.
        if (requestCode == REQUEST_EDIT_CODE && data != null) {
            // 重新获取关键词信息
            requestKeywordStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a view event and the start of the page session each time the fragment resumes;
        // onPause records the end.
        UMConstant.onEventAnalytics(getActivity(), "QUESTION_VIEW");
        UMConstant.onFragmentAnalytics("关键词页面", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMConstant.onFragmentAnalytics("关键词页面", false);
    }

    @Override
    public void onLikeItemClick(int position) {
        // position indexes mKeywordList, the same list the keyword adapter displays.
        KeywordInfo keywordInfo = mKeywordList.get(position);
        // Toggles the like: a status of 1 gives isLike 1, and 1 ^ 1 sends 0 to clear it. Any other
        // status gives 0, and 0 ^ 1 sends 1, so a disliked keyword (status 2) becomes liked.
        int isLike = keywordInfo.getLikeStatus() == 1 ? 1 : 0;
        isLikeSelected = isLike == 1 ? true : false;
        parent.showProgress();
        KeywordUtil.updateKeywordLike(keywordInfo.getID(), isLike ^ 1, getActivity(), new NoDataCallBack());
    }

    @Override
    public void onUnLikeItemClick(int position) {
        KeywordInfo keywordInfo = mKeywordList.get(position);
        // Toggles the dislike the same way with 2: status 2 gives 2, and 2 ^ 2 sends 0. Status 0
        // or 1 gives 0, and 0 ^ 2 sends 2, so a liked keyword switches to disliked.
        int isDisLike = keywordInfo.getLikeStatus() == 2 ? 2: 0;
        isLikeSelected = isDisLike == 2 ? true : false;
        isDisLike = isDisLike ^ 2;
        parent.showProgress();
        KeywordUtil.updateKeywordLike(keywordInfo.getID(), isDisLike, getActivity(), new NoDataCallBack());
    }
}
