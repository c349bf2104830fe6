/*
 * Lists the scenes passed in the sceneName extra and returns one scene's name and ID to the
 * caller. onCreate highlights the caller's current scene if it is set. Tapping a row returns that
 * row at once. The toolbar back button returns whatever is held at that moment: the restored
 * scene, or the 未选择 text with an empty ID.
 */
package com.edu.pbl.ui.teachguidance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.edu.pbl.R;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.teachguidance.selectscene.SelectSceneAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择场景
 */
public class SelectSceneActivity extends BaseActivity {

    private ListView listScene;
    private SelectSceneAdapter selectSceneAdapter;
    private Toolbar toolbar;
    private ArrayList<HashMap<String, String>> scene = new ArrayList<>();
    private String  curScene;
    private String sceneName, medicalCaseScenarioID;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_select_scene;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //全屏布局，浅色状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setToolbarTheme("white", "选择场景", true);

        // init must run before the adapter and the toolbar listener below use listScene and
        // toolbar.
        init();

        Bundle bundle=getIntent().getExtras();
        scene = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("sceneName");
        curScene=bundle.getString("curScene");
        //初始化列表
        selectSceneAdapter=new SelectSceneAdapter(scene, SelectSceneActivity.this);
        listScene.setAdapter(selectSceneAdapter);

        //已选场景时恢复选中项及其ID
        if (curScene != null && !curScene.equals("") && !curScene.equals("未选择")) {
            sceneName = curScene;
            // There is no break, so if names repeat the ID of the last entry with that name is
            // kept. With no match the ID stays null.
            for (int i=0; i<scene.size();i++){
                if (curScene.equals(scene.get(i).get("name"))){
                    medicalCaseScenarioID = scene.get(i).get("id");
                }
            }
            selectSceneAdapter.currentItem(curScene);
            selectSceneAdapter.notifyDataSetChanged();
        } else {
            sceneName = "未选择";
            medicalCaseScenarioID = "";
        }

        listScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                selectSceneAdapter.SelectItem(position);
                sceneName = scene.get(position).get("name").toString();
                medicalCaseScenarioID = scene.get(position).get("id");
                selectSceneAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("sceneName", sceneName);
                intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
                // Result code 1. AddQuestionActivity only checks that the returned intent is
                // non-null.
                setResult(1, intent);
                finish();

            }
        });


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("sceneName", sceneName);
                intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
                setResult(1, intent);
                finish();
            }
        });
    }


    //初始化
    private void init() {
        listScene=(ListView)findViewById(R.id.listScene);
        listScene.setDividerHeight(0);
        // This is the toolbar inside the selectBar layout, and onCreate gives it the navigation
        // listener that returns the current selection.
        toolbar = (Toolbar) ((RelativeLayout) findViewById(R.id.selectBar)).findViewById(R.id.toolbar);
    }
}
