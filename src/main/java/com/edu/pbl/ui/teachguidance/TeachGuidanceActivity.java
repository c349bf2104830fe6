/*
 * Shows a medical case's scenes as one scrolling list of rows, next to a slide-in navigation popup
 * that groups each scene with its questions. onCreate reads the case and class ids from the intent
 * extras, then getAllScenesByMedicalCase fetches the scenes. Only after that request succeeds does
 * it fetch the user's own added questions, which updateMedicalCaseScenarioWithTempQuestion
 * attaches to matching scenes. After each response, setData rebuilds the row models, the nav
 * groups and both adapters from medicalCaseScenarioList, recording the row where each scene
 * starts. Nav group clicks and the floating button use those positions to jump the list and
 * highlight the current scene. Returning from the add-question screen reloads everything.
 */
package com.edu.pbl.ui.teachguidance;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.MedicalCaseScenario;
import com.edu.pbl.common.MedicalCaseScenarioQuestion;
import com.edu.pbl.common.MedicalCaseScenarioQuestionTemp;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.teachguidance.popup.SceneNameModel;
import com.edu.pbl.ui.teachguidance.popup.SceneNavAdapter;
import com.edu.pbl.ui.teachguidance.popup.SceneQuestionModel;
import com.edu.pbl.ui.teachguidance.scene.SceneAdapter;
import com.edu.pbl.ui.teachguidance.scene.SceneModel;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.MedicalCaseUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must not rely on sceneName, questionList, sceneAdapter or sceneNavAdapter before the first
 * setData call, because they stay null until then.
 */
public class TeachGuidanceActivity extends BaseActivity {

    private TextView btn_bar;
    private Toolbar toolbar;
    private ListView sceneList;
    private FloatingActionButton floatButton;
    private PopupWindow window;
    private ExpandableListView sceneNav;
    /**
     * Popup width in pixels, set in init to two thirds of the display width.
     */
    private int popWidth;
    /**
     * One nav group per scene, in list order, each carrying the 1-based row index where that
     * scene's Description row sits in sceneModel.
     */
    private ArrayList<SceneNameModel> sceneName = null;
    /**
     * Child items per nav group, indexed in parallel with sceneName, so index i in both lists
     * refers to the same scene.
     */
    private ArrayList<ArrayList<SceneQuestionModel>> questionList = null;
    /**
     * Scratch list that setData refills per scene before adding it to questionList.
     */
    private ArrayList<SceneQuestionModel> question = null;
    private SceneNavAdapter sceneNavAdapter = null;
    /**
     * Flat row models for sceneList, in display order: per scene a Description row, then media,
     * keyword and question rows.
     */
    private List<SceneModel> sceneModel;
    private SceneAdapter sceneAdapter;

    private List<MedicalCaseScenario> medicalCaseScenarioList;
    /**
     * Maps with "id" and "name" for each scene, passed to AddQuestionActivity and to the scene
     * adapter.
     */
    private ArrayList<HashMap<String, String>> sceneNameList;

    private int medicalCaseID;

    /**
     * Request code for the add-question screen; onActivityResult reloads data when it comes back
     * with this code.
     */
    private static final int addQuestion = 0x00;
    private HashMap<String, String> content;
    private int medicalClassID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets content draw under the status bar and asks for dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // init must run before the listeners below are attached, since it looks up btn_bar,
        // sceneList, floatButton and popWidth.
        init();

        Bundle bundle = getIntent().getExtras();
        medicalCaseID = bundle.getInt("medicalCaseID");
        medicalClassID = bundle.getInt("medicalClassID");
        setToolbarTheme("white", "场景&教学指导", true);

        // Starts the asynchronous load; the nav adapter and scene list are filled later in
        // setData, so the popup built below starts with no groups.
        getAllScenesByMedicalCase();

        View sceneInView = LayoutInflater.from(this).inflate(R.layout.layout_scene_nav, null, false);
        // The final true makes the popup focusable, so it takes input while shown.
        window = new PopupWindow(sceneInView, popWidth, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A transparent background, which older platform versions need before outside touches can
        // dismiss a PopupWindow.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setTouchable(true);

        // Must run after window is assigned, because the reflective call writes into that
        // instance.
        fitPopupWindowOverStatusBar(true);
        window.setAnimationStyle(R.style.popwin_anim_style);


        sceneNav = sceneInView.findViewById(R.id.sceneNav);
        sceneNav.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {


            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                //获取列表子项的绝对位置
                int position = sceneName.get(groupPosition).getScenePosition();
                // getScenePosition is 1-based, so subtracting 1 gives the list index of the
                // scene's Description row. For example, a scene at position 5 selects row 4.
                sceneList.setSelection(sceneName.get(groupPosition).getScenePosition() - 1);
                sceneAdapter.notifyDataSetInvalidated();
                // 选中当前场景及问题设返回高亮
                for (int i = 0; i < sceneName.size(); i++) {
                    if (i == groupPosition) {
                        sceneName.get(i).setCurrent(true);
                        for (int j = 0; j < questionList.get(i).size(); j++) {
                            questionList.get(i).get(j).setCurrent(true);
                        }
                    } else {
                        sceneName.get(i).setCurrent(false);
                        for (int j = 0; j < questionList.get(i).size(); j++) {
                            questionList.get(i).get(j).setCurrent(false);
                        }
                    }

                }
                sceneNavAdapter.notifyDataSetChanged();
                // Returning true consumes the click, so the group neither collapses nor expands.
                // The groups stay expanded as setData left them.
                return true;
            }

        });


        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without loaded scenes the highlight step is skipped, but the popup is still
                // shown below.
                if (sceneName != null && sceneName.size() > 0) {
                    List<Integer> sub = new ArrayList<>();
                    int min;
                    int index = 0;
                    // distance of each scene's start row from the first visible row
                    for (int i = 0; i < sceneName.size(); i++) {
                        // For each scene, this is how far its start row is from the first visible
                        // row. For example, with scenes starting at rows 0, 4 and 9 and the list
                        // scrolled to row 6, the distances are 6, 2 and 3, so scene 1 is chosen.
                        sub.add(Math.abs((sceneName.get(i).getScenePosition() - 1) - sceneList.getFirstVisiblePosition()));
                    }
                    min = Collections.min(sub);
                    // On a tie the loop keeps overwriting index, so the last scene with the
                    // smallest distance wins.
                    for (int i = 0; i < sub.size(); i++) {
                        if (sub.get(i) == min)
                            index = i;
                    }


                    // Same highlighting rule as the group click: the nearest scene and its
                    // questions become current, and all others are cleared.
                    for (int i = 0; i < sceneName.size(); i++) {
                        if (i == index) {
                            sceneName.get(i).setCurrent(true);
                            for (int j = 0; j < questionList.get(i).size(); j++) {
                                questionList.get(i).get(j).setCurrent(true);
                            }
                        } else {
                            sceneName.get(i).setCurrent(false);
                            for (int j = 0; j < questionList.get(i).size(); j++) {
                                questionList.get(i).get(j).setCurrent(false);
                            }
                        }

                    }

                    sceneNav.setSelectedGroup(index);

                    sceneNavAdapter.notifyDataSetChanged();
                }


                // Shows the navigation panel against the right edge. The panel is popWidth wide
                // and as tall as the screen.
                window.showAtLocation(getLayoutInflater().
                        inflate(R.layout.activity_teach_guidance, null), Gravity.RIGHT, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Halves the activity window's alpha and turns on dimming behind it while the
                // panel is open; the dismiss listener undoes both.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);

            }
        });

        /**
         * popwindow dismiss listener
         */
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full alpha and clears the dim flag set when the popup was shown,
                // however it was dismissed.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });

        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the scene id/name list built by setData along with the case and class
                // ids. questionId 0 is passed alongside them.
                Intent it = new Intent(TeachGuidanceActivity.this, AddQuestionActivity.class);
                it.putExtra("sceneName", sceneNameList);
                Bundle bundle = new Bundle();
                bundle.putInt("medicalCaseID", medicalCaseID);
                bundle.putInt("medicalClassID", medicalClassID);
                it.putExtra("questionId", 0);
                it.putExtras(bundle);
                // The result comes back through onActivityResult under the addQuestion request
                // code.
                startActivityForResult(it, addQuestion);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // sceneAdapter is only created in setData, so it can still be null if the activity pauses
        // before the first response.
        if (sceneAdapter != null) {
            sceneAdapter.onPause();
        }
    }

    /**
     * 初始化控件
     */
    private void init() {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Integer division means the width is first cut to whole thirds. For example, a width of
        // 1081 gives 360 * 2 = 720.
        int width = wm.getDefaultDisplay().getWidth();
        popWidth = (int) (width / 3) * 2;

        // The add button and the toolbar are looked up inside the custom bar layout rather than
        // the whole content view.
        RelativeLayout bar = (RelativeLayout) findViewById(R.id.teachguidanceBar);

        btn_bar = (TextView) bar.findViewById(R.id.btn_bar);
        btn_bar.setBackground(getResources().getDrawable(R.drawable.selector_btnadd));
        toolbar = (Toolbar) bar.findViewById(R.id.toolbar);
        sceneList = (ListView) findViewById(R.id.scene_list);
        floatButton = (FloatingActionButton) findViewById(R.id.btnFloat);
    }


    /**
     * set the popwindow horizontal overlap the status bar
     *
     * @param enable
     */
    public void fitPopupWindowOverStatusBar(boolean enable) {
        // On Lollipop and later, this sets PopupWindow's private mLayoutInScreen field by
        // reflection so the popup is laid out against the whole screen and can reach over the
        // status bar. If the field is missing or inaccessible, the exception is printed and the
        // popup keeps its default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Field mLayoutInScreen = null;
            try {
                mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(window, enable);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }

    private void getAllScenesByMedicalCase() {
        // The progress dialog stays open across both requests. It is closed in the inner finally
        // after the second request, or in the outer finally when the first response is not a
        // success.
        showProgress(ProgressDialog.ProgressType.loading);

        MedicalCaseUtil.getAllScenesByMedicalCase(medicalCaseID, TeachGuidanceActivity.this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(TeachGuidanceActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject json = (JSONObject) response;
                        if (json.getBoolean("success")) {

                            JSONArray medicalCaseJa = json.getJSONArray("data");
                            // Replaced on every load, so questions added by a previous load do not
                            // pile up.
                            medicalCaseScenarioList = new ArrayList<>();

                            Log.i("1---data---1", medicalCaseJa.toString());

                            JSONArray medicalCaseScenarioJa = null;
                            MedicalCaseScenario medicalCaseScenario = null;
                            JSONArray medicalCaseScenarioFileJa = null;
                            JSONArray medicalCaseScenarioQuestionJa = null;
                            MedicalCaseScenarioQuestion medicalCaseScenarioQuestion = null;
                            if (medicalCaseJa != null) {
                                // Each element of data holds its own medicalCaseScenario array.
                                // Scenes from all elements are flattened into one list in response
                                // order.
                                for (int i = 0; i < medicalCaseJa.length(); i++) {
                                    int medicalCaseStatus = medicalCaseJa.length();
                                    medicalCaseScenarioJa = medicalCaseJa.getJSONObject(i).getJSONArray("medicalCaseScenario");

                                    for (int j = 0; j < medicalCaseScenarioJa.length(); j++) {
                                        int medicalCaseScenarioStatus = medicalCaseScenarioJa.length();
                                        medicalCaseScenario = new MedicalCaseScenario();
                                        //getjsonobject 解析列表
                                        medicalCaseScenario.id = medicalCaseScenarioJa.getJSONObject(j).getInt("ID");
                                        medicalCaseScenario.name = medicalCaseScenarioJa.getJSONObject(j).getString("name");
                                        medicalCaseScenario.description = medicalCaseScenarioJa.getJSONObject(j).getString("description");
                                        medicalCaseScenario.discussionDuration = medicalCaseScenarioJa.getJSONObject(j).getString("discussionDuration");
                                        medicalCaseScenario.discussionDurationType = medicalCaseScenarioJa.getJSONObject(j).getString("discussionDurationType");
                                        medicalCaseScenarioFileJa = medicalCaseScenarioJa.getJSONObject(j).getJSONArray("medicalCaseScenarioFile");
                                        // The file list is created even when the array is empty,
                                        // so setData can always iterate it.
                                        medicalCaseScenario.medicalCaseScenarioFile = new ArrayList<>();


                                        // keyword is optional in the response, so it is read only
                                        // when present. Otherwise it stays as the model left it,
                                        // and setData skips it when it is null or empty.
                                        if (medicalCaseScenarioJa.getJSONObject(j).has("keyword")) {
                                            medicalCaseScenario.keyword = medicalCaseScenarioJa.getJSONObject(j).getString("keyword");
                                        }


                                        for (int k = 0; k < medicalCaseScenarioFileJa.length(); k++) {
                                            QuestionAnswerFileBean f = new QuestionAnswerFileBean();
                                            f.setID(medicalCaseScenarioFileJa.getJSONObject(k).getString("ID"));
                                            f.setFile(medicalCaseScenarioFileJa.getJSONObject(k).getString("file"));
                                            f.setType(medicalCaseScenarioFileJa.getJSONObject(k).getString("type"));
                                            f.setName(medicalCaseScenarioFileJa.getJSONObject(k).getString("name"));
                                            // width and height pass through DataUtils.getTempText
                                            // before being stored on the file bean.
                                            f.setWidth(DataUtils.getTempText(medicalCaseScenarioFileJa.getJSONObject(k).getString("width")));
                                            f.setHeight(DataUtils.getTempText(medicalCaseScenarioFileJa.getJSONObject(k).getString("height")));
                                            f.setMd5(medicalCaseScenarioFileJa.getJSONObject(k).getString("md5"));
                                            medicalCaseScenario.medicalCaseScenarioFile.add(f);
                                        }


                                        medicalCaseScenarioQuestionJa = medicalCaseScenarioJa.getJSONObject(j).getJSONArray("medicalCaseScenarioQuestion");


                                        medicalCaseScenario.medicalCaseScenarioQuestion = new ArrayList<>();


                                        for (int k = 0; k < medicalCaseScenarioQuestionJa.length(); k++) {
                                            medicalCaseScenarioQuestion = new MedicalCaseScenarioQuestion();
                                            medicalCaseScenarioQuestion.id = medicalCaseScenarioQuestionJa.getJSONObject(k).getInt("ID");
                                            medicalCaseScenarioQuestion.question = medicalCaseScenarioQuestionJa.getJSONObject(k).getString("question");
                                            medicalCaseScenarioQuestion.resolution = medicalCaseScenarioQuestionJa.getJSONObject(k).getString("resolution");

                                            medicalCaseScenario.medicalCaseScenarioQuestion.add(medicalCaseScenarioQuestion);
                                        }

                                        // Starts empty; the second request fills it through
                                        // updateMedicalCaseScenarioWithTempQuestion.
                                        medicalCaseScenario.medicalCaseScenarioQuestionTemp = new ArrayList<>();
                                        medicalCaseScenarioList.add(medicalCaseScenario);


                                    }
                                }
                                // The list is shown once with the fixed scene questions only, and
                                // redrawn after the user's own questions arrive.
                                setData(medicalCaseScenarioList);

                            }
                        } else {
                            // A response with success false is shown through the generic API error
                            // dialog, and no data is displayed.
                            ApiErrorTipUtils.apiErrorTipDialog(TeachGuidanceActivity.this, (JSONObject) response);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(TeachGuidanceActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                } finally {
                    // Success is checked again here so the second request runs only when the first
                    // response reported success. When the request failed, response may be null,
                    // and this falls through to closing the progress dialog.
                    boolean isSuccessful = false;
                    try {
                        if (response != null)
                            isSuccessful = ((JSONObject) response).getBoolean("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isSuccessful) {
                        // Fetches the questions the current employee added in this class, scoped
                        // by the stored employee id and organization uuid.
                        MedicalCaseUtil.queryMyQuestionMedicalCaseScenarioQuestion(TeachGuidanceActivity.this, medicalClassID, SharedPreferencesUtils.getEmployeeId(), SharedPreferencesUtils.getOrganizationUuid(), new IWebAPIResponse() {
                            @Override
                            public void didComplete(Object response, Exception error) {
                                try {
                                    if (error != null) {
                                        PromptUtil.tipsDialog(new DialogModel(TeachGuidanceActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                    } else {
                                        JSONObject json = (JSONObject) response;

                                        if (json.getBoolean("success")) {
                                            JSONArray jsonArray = json.getJSONArray("data");
                                            if (jsonArray != null) {
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject obj = jsonArray.getJSONObject(i);
                                                    MedicalCaseScenarioQuestionTemp quest = new MedicalCaseScenarioQuestionTemp();

                                                    quest.id = obj.getInt("ID");
                                                    quest.question = obj.getString("question");
                                                    quest.resolution = obj.getString("resolution");
                                                    quest.medicalCaseScenarioID = obj.getInt("medicalCaseScenarioID");
                                                    // Each question is attached to its scene by
                                                    // medicalCaseScenarioID; a question whose scene is
                                                    // not in the list is dropped.
                                                    updateMedicalCaseScenarioWithTempQuestion(quest);
                                                }

                                                // Rebuilds every row and nav group so the attached
                                                // questions appear after each scene's fixed
                                                // questions.
                                                setData(medicalCaseScenarioList);

                                            }
                                        } else {
                                            ApiErrorTipUtils.apiErrorTipDialog(TeachGuidanceActivity.this, (JSONObject) response);

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                                    PromptUtil.tipsDialog(new DialogModel(TeachGuidanceActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                } finally {
                                    // The progress dialog is closed only once the second request
                                    // has finished, whether it succeeded or failed.
                                    closeProgress();
                                }
                            }
                        });
                    } else {
                        closeProgress();
                    }
                }
            }
        });
    }

    /**
     * Appends quest to the temp list of the first scene whose id equals
     * quest.medicalCaseScenarioID, then stops searching. Nothing happens if no scenes are loaded
     * or none match.
     */
    private void updateMedicalCaseScenarioWithTempQuestion(MedicalCaseScenarioQuestionTemp quest) {
        try {
            if(medicalCaseScenarioList == null || medicalCaseScenarioList.size() <=0 ){
                return;
            }
            MedicalCaseScenario data = null;
            for(int i=0;i<medicalCaseScenarioList.size();i++){
                data = medicalCaseScenarioList.get(i);
                if (data.id == quest.medicalCaseScenarioID ){
                    data.medicalCaseScenarioQuestionTemp.add(quest);

                    break;
                }
            }


        } catch (Exception e) {
            Log.i("-----Exception", "Got Exception from Method updateMedicalCaseScenarioWithTempQuestion(): " + e.getMessage());
            e.printStackTrace();
        }

    }

    private void setData(List<MedicalCaseScenario> data) {
        // Running count of rows added to sceneModel; each scene records its value right after
        // counting its Description row, giving that row's 1-based index.
        int NameSum = 0;
        sceneName = new ArrayList<>();
        questionList = new ArrayList<>();
        sceneModel = new ArrayList<>();
        sceneNameList = new ArrayList<>();
        // A fresh adapter is built on each call, so the second load replaces the first rather than
        // adding to it.
        sceneAdapter = new SceneAdapter(this, TeachGuidanceActivity.this);
        sceneAdapter.setMedicalClassID(medicalClassID);
        HashMap<String, String> map, map3;

        for (int i = 0; i < data.size(); i++) {
            NameSum++;
            map = new HashMap<>();
            map.put("name", data.get(i).name);
            map.put("description", data.get(i).description);
            sceneModel.add(new SceneModel("Description", map));
            question = new ArrayList<>();

            map3 = new HashMap<>();
            map3.put("id", String.valueOf(data.get(i).id));
            map3.put("name", data.get(i).name);
            sceneNameList.add(map3);



            // Every row added to sceneModel below must also increment NameSum, or the positions of
            // later scenes drift. For example, a scene with one image and two questions uses rows
            // 1 to 4, so the next scene gets position 5.
            sceneName.add(new SceneNameModel(false, data.get(i).name, NameSum));
            for (int j = 0; j < data.get(i).medicalCaseScenarioFile.size(); j++) {
                // File type 1 becomes an Img row, 3 a Video row, and 2 or 9 a Voice row. Any other
                // type adds no row and leaves NameSum unchanged.
                if (Integer.valueOf(data.get(i).medicalCaseScenarioFile.get(j).getType()) == 1) {
                    NameSum++;
                    map = new HashMap<>();
                    map.put("id", String.valueOf(data.get(i).medicalCaseScenarioFile.get(j).getID()));
                    map.put("width", data.get(i).medicalCaseScenarioFile.get(j).getWidth());
                    map.put("height", data.get(i).medicalCaseScenarioFile.get(j).getHeight());
                    map.put("md5", data.get(i).medicalCaseScenarioFile.get(j).getMd5());
                    sceneModel.add(new SceneModel("Img", map));
                } else if (Integer.valueOf(data.get(i).medicalCaseScenarioFile.get(j).getType()) == 3) {
                    NameSum++;
                    map = new HashMap<>();
                    map.put("file", String.valueOf(data.get(i).medicalCaseScenarioFile.get(j).getFile()));
                    sceneModel.add(new SceneModel("Video", map));
                } else if ((Integer.valueOf(data.get(i).medicalCaseScenarioFile.get(j).getType()) == 2 || Integer.valueOf(data.get(i).medicalCaseScenarioFile.get(j).getType()) == 9)) {
                    NameSum++;
                    map = new HashMap<>();
                    map.put("id", String.valueOf(data.get(i).medicalCaseScenarioFile.get(j).getID()));
                    map.put("file", String.valueOf(data.get(i).medicalCaseScenarioFile.get(j).getFile()));
                    map.put("md5", data.get(i).medicalCaseScenarioFile.get(j).getMd5());
                    sceneModel.add(new SceneModel("Voice", map));
                }

            }

            /*
             *  SceneFragment topics display in navigation
             */

            String keyword = data.get(i).keyword;
            // A non-empty keyword adds a keyword row and a nav child flagged by the third
            // argument, placed before the scene's questions.
            if (keyword != null && (!keyword.isEmpty())) {
                NameSum++;
                map = new HashMap<>();
                map.put("keyword", keyword);
                sceneModel.add(new SceneModel("keyword", map));
                question.add(new SceneQuestionModel(false, keyword, true));
            }
            for (int j = 0; j < data.get(i).medicalCaseScenarioQuestion.size(); j++) {


                NameSum++;
                map = new HashMap<>();
                map.put("question", data.get(i).medicalCaseScenarioQuestion.get(j).question);
                map.put("resolution", data.get(i).medicalCaseScenarioQuestion.get(j).resolution);
                // Fixed scene questions get status "2", while the user's added questions below
                // carry their own status and ids.
                map.put("status", "2");
                sceneModel.add(new SceneModel("Question", map));
                question.add(new SceneQuestionModel(false, data.get(i).medicalCaseScenarioQuestion.get(j).question));
            }

            for (int k = 0; k < data.get(i).medicalCaseScenarioQuestionTemp.size(); k++) {
                NameSum++;
                map = new HashMap<>();
                map.put("id", String.valueOf(data.get(i).medicalCaseScenarioQuestionTemp.get(k).id));
                map.put("question", data.get(i).medicalCaseScenarioQuestionTemp.get(k).question);
                map.put("resolution", data.get(i).medicalCaseScenarioQuestionTemp.get(k).resolution);
                map.put("status", String.valueOf(data.get(i).medicalCaseScenarioQuestionTemp.get(k).status));
                map.put("medicalCaseScenarioID", String.valueOf(data.get(i).medicalCaseScenarioQuestionTemp.get(k).medicalCaseScenarioID));
                sceneModel.add(new SceneModel("Question", map));
                question.add(new SceneQuestionModel(false, data.get(i).medicalCaseScenarioQuestionTemp.get(k).question));
            }

            // One child list is added per scene even when it is empty, keeping questionList
            // aligned with sceneName by index.
            questionList.add(question);

        }

        sceneAdapter.refreshAdapter(sceneModel);
        sceneList.setAdapter(sceneAdapter);
        sceneAdapter.notifyDataSetChanged();

        sceneNavAdapter = new SceneNavAdapter(sceneName, questionList, this);
        sceneNav.setAdapter(sceneNavAdapter);
        sceneNavAdapter.notifyDataSetChanged();



        // 不折叠
        for (int i = 0, count = sceneNav.getCount(); i < count; i++) {
            sceneNav.expandGroup(i);
        }

        sceneNav.setGroupIndicator(null);
        sceneNav.setDivider(null);

        // Hands the scene id/name list and case id to the adapter after its rows are set.
        sceneAdapter.setDate(sceneNameList, medicalCaseID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case addQuestion:
                // Any return under this request code reloads both requests, whatever the result
                // code. This picks up a question added on the other screen.
                getAllScenesByMedicalCase();


                break;
        }
    }

    @Override
    protected int setLayoutId() {
        // Layout used for the activity's content; init looks up its views.
        return R.layout.activity_teach_guidance;
    }

}
