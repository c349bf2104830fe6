/*
 * Lets the user pick keywords for a case scenario and hands the picks back to the screen that
 * opened it. onCreate reads the class, group and scenario IDs and any already-checked keywords
 * from the launching Intent. It builds the list, then asks KeywordUtil for every keyword; the
 * callback parses them into mKeywordNewList and marks those whose ID matches an already-checked
 * one. Tapping a row flips its selected flag, and the toolbar button returns all selected items as
 * the "keywordList" result with RESULT_OK before finishing. initView must run before the fetch
 * because the callback uses mKeywordAdapter.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordSupporterInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter.KeywordChooseAdapter;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.KeywordUtil;
import com.edu.pbl.utility.PromptUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关键字选择页面
 */
public class KeywordChooseActivity extends BaseActivity implements View.OnClickListener, KeywordChooseAdapter.OnCheckedItemClickListener {


    /**
     * These three IDs come from the Intent and default to 0 when the extra is absent; they are
     * only passed on to the keyword request.
     */
    private int mMedicalCaseScenarioID;
    private int mMedicalClassGroupID;
    private int mMedicalClassID;
    /**
     * Starts as the keywords checked on the previous screen, used to pre-select fetched items, and
     * is later cleared and refilled as the returned result.
     */
    private ArrayList<KeywordInfo> mCheckedKeywordList = new ArrayList<>();
    /**
     * Every fetched keyword; the adapter is built on this same list instance, so row positions
     * index into it.
     */
    private ArrayList<KeywordInfo> mKeywordNewList = new ArrayList<>();
    private KeywordChooseAdapter mKeywordAdapter;
    private RecyclerView rvKeyword;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_keyword_choose;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //布局延伸到状态栏下，状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setToolbarTheme("other", "选择关键词", true);
        setRightTitle("确定");
        setRightTitleColor(getResources().getColorStateList(R.color.red_text));

        //获取上个界面的数据
        mMedicalClassID = getIntent().getIntExtra("medicalClassID", 0);
        mMedicalCaseScenarioID = getIntent().getIntExtra("medicalCaseScenarioID", 0);
        mMedicalClassGroupID = getIntent().getIntExtra("medicalClassGroupID", 0);
        // The cast is unchecked and yields null when no list was passed, which the next check
        // replaces with an empty list.
        mCheckedKeywordList = (ArrayList<KeywordInfo>) getIntent().getSerializableExtra("keywordList");

        if (mCheckedKeywordList == null) {
            mCheckedKeywordList = new ArrayList<>();
        }

        // Runs before the fetch so the adapter exists when the asynchronous callback fills it.
        initView();
        //获取数据
        getAllKeyword();

    }

    /**
     * 查看所有关键词
     */
    private void getAllKeyword() {
        KeywordUtil.getAllKeyword(mMedicalClassID, mMedicalClassGroupID, mMedicalCaseScenarioID, 1, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception e) {
                try {
                    if (e != null) {
                        // A request error only shows a retry dialog; the list keeps whatever it
                        // showed before.
                        PromptUtil.tipsDialog(new DialogModel(KeywordChooseActivity.this, "服务器繁忙", "请重试", "好", "", 14,
                                R.color.warmGrey), null);
                    } else {
                        JSONObject resultObject = (JSONObject) result;
                        boolean b = resultObject.getBoolean("success");
                        if (b) {
                            JSONArray array = resultObject.getJSONArray("data");
                            // An empty array leaves the previous list and adapter untouched; a
                            // missing "data" key throws and lands in the catch below.
                            if (array != null && array.length() > 0) {
                                // Clearing first keeps a repeated load from appending duplicates.
                                mKeywordNewList.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);  //一个关键词的信息

                                    KeywordInfo keywordInfo = new KeywordInfo();
                                    keywordInfo.setAction("");
                                    keywordInfo.setKeyword(obj.getString("keyword"));
                                    keywordInfo.setSubmitEmployeeID(obj.getString("submitEmployeeID"));
                                    keywordInfo.setID(obj.getString("ID"));

                                    keywordInfo.setLikeNum(obj.getInt("likeNumber"));
                                    keywordInfo.setUnlikeNum(obj.getInt("unlikeNumber"));
                                    keywordInfo.setLikeStatus(obj.getInt("myPraise"));
                                    keywordInfo.setDiscussStatus(obj.getInt("discussStatus"));

                                    ArrayList<KeywordSupporterInfo> list = new ArrayList<>();
                                    // Each supporter entry needs avatar, employeeID and name; a
                                    // missing one throws and aborts the whole parse.
                                    JSONArray keywordSupporterJsonArray = obj.getJSONArray("praiseList");
                                    for (int j = 0; j < keywordSupporterJsonArray.length(); j++) {
                                        KeywordSupporterInfo keywordSupporterInfo = new KeywordSupporterInfo();
                                        JSONObject supporterJsonObj = keywordSupporterJsonArray.getJSONObject(j);
                                        keywordSupporterInfo.setAvatar(supporterJsonObj.getString("avatar"));
                                        keywordSupporterInfo.setEmployeeID(supporterJsonObj.getString("employeeID"));
                                        keywordSupporterInfo.setName(supporterJsonObj.getString("name"));
                                        list.add(keywordSupporterInfo);
                                    }

                                    //处理已被选中的keywordList
                                    for (int j = 0; j < mCheckedKeywordList.size(); j++) {
                                        KeywordInfo checkedKeywordInfo = mCheckedKeywordList.get(j);
                                        if (keywordInfo.getID().equals(checkedKeywordInfo.getID())) {
                                            keywordInfo.setSelected(true);
                                            break;
                                        }
                                    }

                                    keywordInfo.setKeywordSupporterList(list);
                                    mKeywordNewList.add(keywordInfo);

                                }
                                mKeywordAdapter.setKeywordList(mKeywordNewList);
                                mKeywordAdapter.notifyDataSetChanged();

                            }

                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(KeywordChooseActivity.this, resultObject);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    PromptUtil.tipsDialog(new DialogModel(KeywordChooseActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
            }
        });
    }

    private void initView() {

        btn_bar.setTextColor(getResources().getColorStateList(R.color.red_text));
        // Routes the toolbar title button through onClick to submitClickListener.
        btn_bar.setOnClickListener(this);

        rvKeyword = findViewById(R.id.rv_keyword_choose_list);
        // The adapter shares mKeywordNewList, so later changes to it reach the adapter once it is
        // notified.
        mKeywordAdapter = new KeywordChooseAdapter(mKeywordNewList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvKeyword.setLayoutManager(layoutManager);
        rvKeyword.setAdapter(mKeywordAdapter);

        mKeywordAdapter.setOnCheckedItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_bar) {
            submitClickListener();
        }
    }

    private void submitClickListener() {

        //根据点击的状态，更新集合mCheckedKeywordList数据
        mCheckedKeywordList.clear();
        for (int i = 0; i < mKeywordNewList.size(); i++) {
            KeywordInfo keywordInfo = mKeywordNewList.get(i);
            if (keywordInfo.isSelected()) {
                mCheckedKeywordList.add(keywordInfo);
            }
        }

        //将选择后的数据通过Intent回传
        Intent intent = new Intent();
        // ArrayList is Serializable, so the list travels under the same "keywordList" key that
        // onCreate reads.
        intent.putExtra("keywordList", mCheckedKeywordList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCheckedItemClick(int position) {
        //由于数据集合里的checkbox状态发生变化，则通过setKeywordList()更新数据集合
        KeywordInfo keywordInfo = mKeywordNewList.get(position);
        // Toggles the flag in place, e.g. an unselected row becomes selected and a second tap
        // clears it again.
        keywordInfo.setSelected(!keywordInfo.isSelected());
        mKeywordNewList.set(position, keywordInfo);
        // Hands the list back and redraws every row so the checkbox shows the new flag.
        mKeywordAdapter.setKeywordList(mKeywordNewList);
        mKeywordAdapter.notifyDataSetChanged();
    }
}
