/*
 * Shows a debrief scenario as a list of rows and, when a stored flag allows it, a guide image over
 * that list. onCreateView reads the manager id and the MedicalCaseScenario from the hosting
 * DebriefActivity. It then has setData turn the scenario into SceneModel rows for a SceneAdapter,
 * and picks a guide image by app type and by whether the current employee is the manager.
 * setDrawable delays the popup by posting it to the list. The lifecycle methods refresh the
 * adapter on resume, pause it when the fragment pauses or is hidden, and report page views to
 * analytics.
 */
package com.edu.pbl.ui.debrief.fargmentpackage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.edu.pbl.R;
import com.edu.pbl.common.MedicalCaseScenario;
import com.edu.pbl.ui.debrief.DebriefActivity;
import com.edu.pbl.ui.teachguidance.popup.SceneNameModel;
import com.edu.pbl.ui.teachguidance.popup.SceneQuestionModel;
import com.edu.pbl.ui.teachguidance.scene.SceneAdapter;
import com.edu.pbl.ui.teachguidance.scene.SceneModel;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.GuidanceUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UMConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneFragment extends Fragment {
    /**
     * Holds the scenario rows and is also the anchor view the guide popup is placed on.
     */
    private ListView sceneList;
    private ArrayList<SceneNameModel>  sceneName=null;
    private ArrayList<ArrayList<SceneQuestionModel>>  questionList=null;
    private ArrayList<SceneQuestionModel>  question=null;
    /**
     * Stays null when the activity supplies no scenario, which is why onResume, onPause and
     * setUserVisibleHint check it before use.
     */
    private SceneAdapter sceneAdapter;
    /**
     * Reads and writes the guide flags through isKey and setKey, and opens the guide popup.
     */
    private GuidanceUtil util;
    private List<SceneModel> sceneModel;
    private ArrayList<HashMap<String, String>> sceneNameList;
    private int reviewcheck;
    private int medicalCaseID;
    /**
     * Compared with the stored employee id to tell the manager of this debrief from other users.
     */
    private String managerId;
    private int medicalCaseScenarioID;
    private MedicalCaseScenario medicalCaseScenario;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_scene, container, false);
        sceneList = (ListView)view.findViewById(R.id.sceneList);
        util=new GuidanceUtil(getActivity());
        medicalCaseID = getActivity().getIntent().getIntExtra("medicalCaseID", 0);
        reviewcheck = getActivity().getIntent().getIntExtra("reviewcheck", 0);
        // The host must be a DebriefActivity; the cast fails under any other activity.
        DebriefActivity activity = ((DebriefActivity) getActivity());
        medicalCaseScenarioID = activity.getMedicalCaseScenarioID();
        managerId = activity.getManagerId();
        medicalCaseScenario = activity.getMedicalCaseScenario();
        // With no scenario no adapter is created, so the list stays empty.
        if (medicalCaseScenario!=null){
            setData(medicalCaseScenario);
        }
        boolean isShowOpenManager = false;
        // True in two cases. In the first, the key DebrieScene1.9.1 is set and the user is the
        // manager or the app is not the student app. In the second, the app is the student app,
        // the key DebrieSceneStudent1.9.1 is set and the user is not the manager. Example: in the
        // student app, a non-manager with only DebrieScene1.9.1 set matches neither case, so no
        // guide appears.
        if ((util.isKey("DebrieScene1.9.1")&&(SharedPreferencesUtils.getEmployeeId().equals(managerId)||!DataUtils.isStudentApp(getActivity())))||(DataUtils.isStudentApp(getActivity())&&util.isKey("DebrieSceneStudent1.9.1")&&!SharedPreferencesUtils.getEmployeeId().equals(managerId))){
            isShowOpenManager =true;
        }
        // The image follows the case that passed, and only the key that enabled it is set to
        // false; the other role's key is left as it is.
        if (isShowOpenManager){
            if (DataUtils.isStudentApp(getActivity())){
                if (SharedPreferencesUtils.getEmployeeId().equals(managerId)) {
                    setDrawable(R.drawable.manager_scene);
                    util.setKey("DebrieScene1.9.1", false);
                }else {
                    setDrawable(R.drawable.student_scene);
                    util.setKey("DebrieSceneStudent1.9.1", false);
                }
            }else {
                setDrawable(R.drawable.teacher_scene);
                util.setKey("DebrieScene1.9.1", false);
            }
        }
        return view;
    }

    /**
     * Posting defers the popup until the list's queue runs the Runnable, after onCreateView has
     * returned the view; setPop is called only when util.isShow() returns false.
     */
    private void setDrawable(int drawable) {
        sceneList.post(new Runnable() {
            @Override
            public void run() {

                if (!util.isShow()) {
                    util.setPop(R.id.sceneList, drawable);
                }
            }
        });
    }

    /**
     * Builds rows in display order: a Description row holding the scenario's name and description
     * always comes first, then one row per file in list order.
     */
    private void setData(MedicalCaseScenario medicalCaseScenario) {
            sceneName = new ArrayList<SceneNameModel>();//场景名
            questionList = new ArrayList<ArrayList<SceneQuestionModel>>();//场景问题
            sceneModel = new ArrayList<SceneModel>();
            sceneNameList = new ArrayList<HashMap<String, String>>();
            sceneAdapter = new SceneAdapter(getContext(), getActivity());
            HashMap<String, String> map = new HashMap<>();
            map.put("name", medicalCaseScenario.name);
            map.put("description", medicalCaseScenario.description);
            sceneModel.add(new SceneModel("Description", map));
            // Type 1 becomes Img (id, width, height, md5), 2 or 9 becomes Voice (id, file, md5), 3
            // becomes Video (file only), and any other type adds no row. Example: files typed 3,
            // 1, 5 give Description, Video, Img.
            for (int i= 0;i<medicalCaseScenario.medicalCaseScenarioFile.size();i++){
                if (Integer.valueOf(medicalCaseScenario.medicalCaseScenarioFile.get(i).getType())==1) {//1=图片，2/9=语音，3=视频
                    HashMap<String, String> map2 = new HashMap<>();
                    map2.put("id", medicalCaseScenario.medicalCaseScenarioFile.get(i).getID());
                    map2.put("width", medicalCaseScenario.medicalCaseScenarioFile.get(i).getWidth());
                    map2.put("height", medicalCaseScenario.medicalCaseScenarioFile.get(i).getHeight());
                    map2.put("md5", medicalCaseScenario.medicalCaseScenarioFile.get(i).getMd5());
                    sceneModel.add(new SceneModel("Img", map2));
                }else if (Integer.valueOf(medicalCaseScenario.medicalCaseScenarioFile.get(i).getType())==2 || Integer.valueOf(medicalCaseScenario.medicalCaseScenarioFile.get(i).getType())==9) {
                    HashMap<String, String> map2 = new HashMap<>();
                    map2.put("id", String.valueOf(medicalCaseScenario.medicalCaseScenarioFile.get(i).getID()));
                    map2.put("file", String.valueOf(medicalCaseScenario.medicalCaseScenarioFile.get(i).getFile()));
                    map2.put("md5", medicalCaseScenario.medicalCaseScenarioFile.get(i).getMd5());
                    sceneModel.add(new SceneModel("Voice", map2));
                }    else if (Integer.valueOf(medicalCaseScenario.medicalCaseScenarioFile.get(i).getType())==3) {
                HashMap<String, String> map2 = new HashMap<>();
                map2.put("file", String.valueOf(medicalCaseScenario.medicalCaseScenarioFile.get(i).getFile()));
                sceneModel.add(new SceneModel("Video", map2));
            }
            }
            // The rows are handed to the adapter before it is attached to the list; each call to
            // setData replaces the previous adapter.
            sceneAdapter.refreshAdapter(sceneModel);
            sceneList.setAdapter(sceneAdapter);
            sceneAdapter.notifyDataSetChanged();
    }

    /**
     * Invalidating makes the list rebuild its rows when the fragment returns; the analytics page
     * timing started here is ended in onPause.
     */
    public void onResume() {
        super.onResume();
        if (sceneAdapter!=null){
            sceneAdapter.notifyDataSetInvalidated();
        }
        UMConstant.onEventAnalytics(getActivity(),"SCENES_VIEW");
        UMConstant.onFragmentAnalytics("场景页面",true);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Forwards every fragment pause to the adapter when one exists.
        if (sceneAdapter!=null){
            sceneAdapter.onPause();
        }
        UMConstant.onFragmentAnalytics("场景页面",false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can move this page out of view without pausing the fragment, so the adapter is
        // paused here too; the hint can arrive before onCreateView, while the adapter is still
        // null.
        if (!isVisibleToUser) {
            if (null != sceneAdapter) {
                sceneAdapter.onPause();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
