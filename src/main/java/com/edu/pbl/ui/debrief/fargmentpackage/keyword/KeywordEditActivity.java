/*
 * Lets the user add, rename and remove keywords locally, marking each KeywordInfo with a pending
 * action ("add", "updateByID" or "deleteByID"), and sends those marks to the server as one JSON
 * batch only when the toolbar save button is pressed. The starting list and the class, group and
 * scenario IDs arrive as Intent extras. The same list is handed to KeywordEditAdapter, which
 * reports item deletions and edits back through OnItemChangeClickListener. After a successful
 * response, entries marked for deletion are dropped, the remaining actions are cleared, and the
 * list is returned as the "keywordList" result extra.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.keyword;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.adapter.KeywordEditAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.KeywordUtil;
import com.edu.pbl.utility.PromptUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeywordEditActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener,KeywordEditAdapter.OnItemChangeClickListener{

  private EditText etKeywordAdd;
  private RecyclerView rvKeyword;
  private KeywordEditAdapter mKeywordAdapter;

  /**
   * Entries marked deleteByID stay in this list until a successful save, so their IDs can still be
   * put into the batch.
   */
  private ArrayList<KeywordInfo> mKeywordList;
  /**
   * Missing extras default to 0 and are passed to KeywordUtil unchanged.
   */
  private int mMedicalClassID;
  private int mMedicalClassGroupID,mMedicalCaseScenarioID;
  /**
   * Chooses the toolbar title and which KeywordUtil call save uses.
   */
  private boolean isEdit = false;

  @Override
  protected int setLayoutId() {
    return R.layout.activity_keyword_edit;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isEdit = getIntent().getBooleanExtra("isEdit", false);
    // This is null when the caller sent no list; it is replaced by an empty list further down.
    mKeywordList = (ArrayList<KeywordInfo>) getIntent().getSerializableExtra("keywordList");
    mMedicalClassID = getIntent().getIntExtra("medicalClassID", 0);
    mMedicalCaseScenarioID = getIntent().getIntExtra("medicalCaseScenarioID", 0);
    mMedicalClassGroupID = getIntent().getIntExtra("medicalClassGroupID", 0);


    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    if(isEdit) {
      setToolbarTheme("other", "编辑关键词", true);
    }else{
      setToolbarTheme("other", "调整关键词", true);
    }
    // btn_bar is the toolbar button inherited from BaseActivity; here it acts as save.
    btn_bar.setText("保存");
    btn_bar.setTextColor(getResources().getColor(R.color.red_text));
    btn_bar.setOnClickListener(this);

    etKeywordAdd = (EditText) findViewById(R.id.et_edit_keyword_add);
    etKeywordAdd.setOnEditorActionListener(this);
    rvKeyword = (RecyclerView) findViewById(R.id.rv_edit_keyword_list);

    if(mKeywordList == null) {
      mKeywordList = new ArrayList<>();
    }
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    mKeywordAdapter = new KeywordEditAdapter(mKeywordList);
    rvKeyword.setLayoutManager(layoutManager);
    rvKeyword.setAdapter(mKeywordAdapter);
    mKeywordAdapter.setOnItemChangeClickListener(this);

  }

  @Override
  public void onClick(View v) {
    int vId = v.getId();
    if (vId == R.id.btn_bar) {
      saveClickListener();
    }
  }

  /**
   * First commits any text still in the input field as an "add" entry, silently skipping empty or
   * duplicate text, then turns every pending mark into one request.
   */
  private void saveClickListener() {
    rvKeyword.clearFocus();
    boolean isKeywordExist = false;
    String keyword = etKeywordAdd.getText().toString().trim();
    for (int i = 0; i < mKeywordList.size(); i++) {
      String existKeyword = mKeywordList.get(i).getKeyword();
      String action = mKeywordList.get(i).getAction();
      // The match is exact and case-sensitive after trimming. Entries pending deletion are
      // ignored, so a keyword just deleted can be re-added as a new entry.
      if (existKeyword.equals(keyword) && !"deleteByID".equals(action)) {
        isKeywordExist = true;
        break;
      }
    }
    if (keyword != null && !keyword.isEmpty() && !isKeywordExist) {
      KeywordInfo info = new KeywordInfo();
      info.setKeyword(keyword);
      info.setAction("add");
      // New entries go to the head of the list so they appear first.
      mKeywordList.add(0, info);
      mKeywordAdapter.setKeywordList(mKeywordList);
      etKeywordAdd.setText("");
    }

    if (mKeywordList == null) {
      mKeywordList = new ArrayList<>();
    }
    // Each entry yields at most one object. For example, [{ID "5", deleteByID}, {no ID, add
    // "fever"}, {ID "7", ""}] gives
    // [{"action":"deleteByID","ID":"5"},{"action":"add","keyword":"fever"}], and the unchanged
    // entry is skipped.
    JSONArray keywordArray = new JSONArray();
    try {
      for(int i = 0; i < mKeywordList.size(); i++) {
        JSONObject keywordObject = new JSONObject();
        KeywordInfo info = mKeywordList.get(i);
        String action = info.getAction();
        keyword = info.getKeyword();
        String keywordID = info.getID();
        // Delete and update need a non-empty ID. An "add" entry later marked deleteByID has no ID,
        // so it is left out of the batch entirely.
        if(keywordID!=null && !keywordID.isEmpty() &&"deleteByID".equals(action)){
          keywordObject.put("action", "deleteByID");
          keywordObject.put("ID", keywordID);
          keywordArray.put(keywordObject);
        }
        if(keywordID!=null && !keywordID.isEmpty() &&"updateByID".equals(action)){
          keywordObject.put("action", "updateByID");
          keywordObject.put("ID", keywordID);
          keywordObject.put("keyword", keyword);
          keywordArray.put(keywordObject);
        }
        if("add".equals(action)){
          keywordObject.put("action", "add");
          keywordObject.put("keyword", keyword);
          keywordArray.put(keywordObject);
        }
      }
    } catch (Exception e) {
      // the changes collected so far are still submitted below
    } finally {
      // This runs even if building the batch threw. An empty batch means nothing changed, so the
      // activity closes with RESULT_OK and no data, and the caller gets no list back.
      if(keywordArray.length()>0) {
        // The progress indicator is closed at the end of updateCallback.
        showProgress();
        if(isEdit){
          KeywordUtil.addKeyword(mMedicalClassID,mMedicalClassGroupID,mMedicalCaseScenarioID,keywordArray, this,updateCallback);
        }else {
          KeywordUtil.updateKeyword(mMedicalClassID,mMedicalClassGroupID,mMedicalCaseScenarioID, keywordArray, this, updateCallback);
        }
      }else {
        setResult(RESULT_OK);
        finish();
      }

    }
  }

  /**
   * On failure the activity stays open with every mark intact, so pressing save again resends the
   * same batch. Clearing actions on success means the returned list carries no stale marks into a
   * later edit.
   */
  IWebAPIResponse updateCallback = new IWebAPIResponse() {
    @Override
    public void didComplete(Object successResult, Exception failResult) {

      try {
        if (failResult != null) {
          DialogModel info = new DialogModel(KeywordEditActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
          PromptUtil.tipsDialog(info, null);

        } else {
          // A result that is not a JSONObject, or one without a boolean "success", throws and ends
          // up in the catch dialog.
          JSONObject resultJSONObject = (JSONObject) successResult;
          boolean success = resultJSONObject.getBoolean("success");
          if (success) {
            ArrayList<KeywordInfo> keywordInfoList = new ArrayList<KeywordInfo>();
            for(int i = 0; i < mKeywordList.size(); i++) {
              KeywordInfo info = mKeywordList.get(i);
              String action = info.getAction();
              if(!"deleteByID".equals(action)){
                info.setAction("");
                keywordInfoList.add(info);
              }
            }
            Intent intent = new Intent();
            intent.putExtra("keywordList",keywordInfoList);
            setResult(RESULT_OK,intent);
            finish();

          } else {
            ApiErrorTipUtils.apiErrorTipDialog(KeywordEditActivity.this, resultJSONObject);
          }
        }

      } catch (Exception exception) {
        exception.printStackTrace();
        DialogModel info = new DialogModel(KeywordEditActivity.this, "服务器繁忙", "请重试", "好");
        PromptUtil.tipsDialog(info, null);
      }
      // This is reached on every path, because the catch does not rethrow.
      closeProgress();
    }
  };

  /**
   * Only the IME Done action is consumed, returning true. Unlike save, it warns with a toast on
   * empty or duplicate text instead of skipping silently.
   */
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      boolean isKeywordExist = false;
      String keyword = v.getText().toString().trim();
      if (keyword != null && !keyword.isEmpty()) {
        for (int i = 0; i < mKeywordList.size(); i++) {
          String existKeyword = mKeywordList.get(i).getKeyword();
          String action = mKeywordList.get(i).getAction();
          if (keyword.equals(existKeyword) && !"deleteByID".equals(action)) {
            isKeywordExist = true;
            break;
          }
        }
        if (!isKeywordExist) {
          KeywordInfo info = new KeywordInfo();
          info.setKeyword(keyword);
          info.setAction("add");
          mKeywordList.add(0, info);
          mKeywordAdapter.setKeywordList(mKeywordList);
          etKeywordAdd.setText("");
        }else{
          showToast("关键词不能重复");
        }
      }else{
        showToast("关键词不能为空");
      }
      return true;
    }
    return false;
  }

  @Override
  public void onDelItemClick(KeywordInfo keywordInfo) {
    DialogModel info = new DialogModel(this, "提示", "确定要删除关键词？", "确 定", "取 消", 14, R.color.warmGrey);
    PromptUtil.alertsDialog(info, new PopupAlertDialog.onYesOnclickListener() {
      @Override
      public void onYesClick() {
        for (int i = 0; i < mKeywordList.size(); i++) {
          KeywordInfo oldKeywordInfo = mKeywordList.get(i);
          if (keywordInfo.getKeyword().equals(oldKeywordInfo.getKeyword())) {
            //元素删除
            keywordInfo.setAction("deleteByID");
            mKeywordList.set(i, keywordInfo);
            break;
          }
        }
        mKeywordAdapter.setKeywordList(mKeywordList);
      }
    });
  }

  @Override
  public void onFocusItemClick(String keyword, KeywordInfo keywordInfo) {
    //修改元素
    int index = 0;
    for (int i = 0; i < mKeywordList.size(); i++) {
      KeywordInfo oldKeywordInfo = mKeywordList.get(i);
      if (keywordInfo.getKeyword().equals(oldKeywordInfo.getKeyword())) {
        index = i;
        break;
      }
    }

    boolean isKeywordExist = false;
    for (int i = 0; i < mKeywordList.size(); i++) {
      String existKeyword = mKeywordList.get(i).getKeyword();
      String action = mKeywordList.get(i).getAction();
      if (keyword.equals(existKeyword) && !"deleteByID".equals(action) && i != index) {
        isKeywordExist = true;
        break;
      }
    }
    if (!isKeywordExist) {
      if (keyword != null && !keyword.isEmpty()) {
        String oldKeyword = keywordInfo.getKeyword();
        String action = keywordInfo.getAction();
        // A renamed entry that is still "add" keeps that action so it is sent as new. Text that is
        // unchanged keeps its current action.
        if (!oldKeyword.equals(keyword) && !"add".equals(action)) {
          keywordInfo.setAction("updateByID");
        }
      } else {
        // Clearing the text counts as a deletion.
        keywordInfo.setAction("deleteByID");
      }
      keywordInfo.setKeyword(keyword);
      mKeywordList.set(index, keywordInfo);
    }else{
      showToast("关键词不能重复,已恢复至修改前");
    }
    // The refresh runs in both branches, so a rejected duplicate redraws the item with its old
    // text.
    mKeywordAdapter.setKeywordList(mKeywordList);
  }
}
