package com.edu.pbl.ui.debrief;

import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.MedicalCaseScenario;
import com.edu.pbl.common.MedicalCaseScenarioQuestion;
import com.edu.pbl.common.MedicalCaseScenarioQuestionTemp;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.MedicalCaseUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebriefNewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SensorEventListener,
        View.OnClickListener
{
    private int mMedicalCaseID;
    private int mReviewCheck;
    private String courseTime;
    private MedicalClass medicalClass;
    private MedicalClassTeamMembers teacher;
    private String mManagerId;
    private int mMedicalClassID;
    private int mProgress;
    private int mProgressMedicalCaseScenarioPosition;
    private int showPop;
    private int classStatus;

    private MedicalCaseScenario mMedicalCaseScenario;
    private List<MedicalCaseScenario> mMedicalCaseScenarioList;
    private int mMedicalCaseScenarioID;
    private String mMedicalCaseScenarioName;
    private int mMedicalCaseScenarioPosition;

    private int mTeamId;
    private int unReadHomeworkNum;
    private boolean isCourseEnd;
    private TextView mTvPreviousScene, mTvNextScene;
    private boolean isBasicModel;

    /**
     * This loads all scenes of the case, then loads the current employee's temp questions and
     * attaches them to their scenes. Any failure shows a retry dialog.
     */
    private void getAllScenesByMedicalCase(int MedicalCaseId) {
        MedicalCaseUtil.getAllScenesByMedicalCase(MedicalCaseId, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object object, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this,
                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) object;

                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            // The list is cleared before refilling, so a repeated load does not
                            // duplicate scenarios.
                            mMedicalCaseScenarioList.clear();
                            Log.i("1---data---1", jsonArray.toString());

                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONArray mJsonArray = jsonArray.getJSONObject(i).getJSONArray("medicalCaseScenario");
                                    for (int j = 0; j < mJsonArray.length(); j++) {
                                        MedicalCaseScenario ms = new MedicalCaseScenario();
                                        // Any missing key makes getInt/getString throw
                                        // JSONException. The whole parse stops at that point, and
                                        // the catch below shows the busy dialog.
                                        ms.id = mJsonArray.getJSONObject(j).getInt("ID");
                                        ms.name = mJsonArray.getJSONObject(j).getString("name");
                                        ms.description = mJsonArray.getJSONObject(j).getString("description");
                                        ms.discussionDuration = mJsonArray.getJSONObject(j).getString("discussionDuration");
                                        ms.discussionDurationType = mJsonArray.getJSONObject(j).getString("discussionDurationType");

                                        JSONArray mJsonArrayCaseScenarioFile = mJsonArray.getJSONObject(j).getJSONArray("medicalCaseScenarioFile");
                                        ms.medicalCaseScenarioFile = new ArrayList<QuestionAnswerFileBean>();
                                        for (int k = 0; k < mJsonArrayCaseScenarioFile.length(); k++) {
                                            QuestionAnswerFileBean questionAnswerFileBean = new QuestionAnswerFileBean();
                                            // File ids are read as strings, while scenario and
                                            // question ids are read as ints.
                                            questionAnswerFileBean.setID(mJsonArrayCaseScenarioFile.getJSONObject(k).getString("ID"));
                                            questionAnswerFileBean.setFile(mJsonArrayCaseScenarioFile.getJSONObject(k).getString("file"));
                                            questionAnswerFileBean.setType(mJsonArrayCaseScenarioFile.getJSONObject(k).getString("type"));
                                            questionAnswerFileBean.setName(mJsonArrayCaseScenarioFile.getJSONObject(k).getString("name"));
                                            questionAnswerFileBean.setMd5(mJsonArrayCaseScenarioFile.getJSONObject(k).getString("md5"));
                                            questionAnswerFileBean.setWidth(DataUtils.getTempText(mJsonArrayCaseScenarioFile.getJSONObject(k).getString("width")));
                                            questionAnswerFileBean.setHeight(DataUtils.getTempText(mJsonArrayCaseScenarioFile.getJSONObject(k).getString("height")));
                                            ms.medicalCaseScenarioFile.add(questionAnswerFileBean);
                                        }

                                        JSONArray mJsonArrayCaseScenarioQuestion = mJsonArray.getJSONObject(j).getJSONArray("medicalCaseScenarioQuestion");
                                        ms.medicalCaseScenarioQuestion = new ArrayList<MedicalCaseScenarioQuestion>();
                                        for (int l = 0; l < mJsonArrayCaseScenarioQuestion.length(); l++) {
                                            MedicalCaseScenarioQuestion msq = new MedicalCaseScenarioQuestion();
                                            msq.id = mJsonArrayCaseScenarioQuestion.getJSONObject(l).getInt("ID");
                                            msq.question = mJsonArrayCaseScenarioQuestion.getJSONObject(l).getString("question");
                                            msq.resolution = mJsonArrayCaseScenarioQuestion.getJSONObject(l).getString("resolution");
                                            ms.medicalCaseScenarioQuestion.add(msq);
                                        }

                                        // This list starts empty so that
                                        // updateMedicalCaseScenarioWithTempQuestion can append to
                                        // it without a null check.
                                        ms.medicalCaseScenarioQuestionTemp = new ArrayList<MedicalCaseScenarioQuestionTemp>();

                                        mMedicalCaseScenarioList.add(ms);
                                    }

                                    // This and the next two steps sit inside the loop over "data".
                                    // They run once per entry, after that entry's scenarios have
                                    // been added to the list. With one entry, they run once on the
                                    // complete list.
                                    getCurrentScene();

                                    initViewPager();

                                    // The reminder appears only when showPop is 1, the class has
                                    // reminders on, and the signed-in employee is the manager.
                                    if (showPop == 1 && medicalClass.isRemind == 1 && SharedPreferencesUtils.getEmployeeId().equals(mManagerId)) {
                                        // The suggested duration always comes from the first
                                        // scenario. For example, discussionDuration "30" with type
                                        // "1" gives "30分钟"; any other type gives "30小时". A
                                        // non-numeric type throws NumberFormatException, which is
                                        // caught below.
                                        String number = mMedicalCaseScenarioList.get(0).discussionDuration;
                                        String unitStr = "";
                                        if (Integer.valueOf(mMedicalCaseScenarioList.get(0).discussionDurationType) == 1) {
                                            unitStr = "分钟";
                                        } else {
                                            unitStr = "小时";
                                        }
                                        PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this,
                                                "请注意时间把控", "本场景建议讨论时长" + number + unitStr, "好", "", 14, R.color.warmGrey), null);
                                    }
                                }
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(DebriefNewActivity.this, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this,
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                } finally {
                    // This block runs on every path, including after a caught exception. The
                    // second request is sent only when the first response reports success, so that
                    // its temp questions can be attached to the scenario list. Each path calls
                    // closeProgress exactly once: either in the nested finally or in the else
                    // branch below.
                    boolean continued = false;
                    try {
                        // On a transport error the object can be null. In that case continued
                        // stays false and the progress indicator is closed without a second
                        // request.
                        if (object != null) {
                            continued = ((JSONObject) object).getBoolean("success");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (continued) {
                        MedicalCaseUtil.queryMyQuestionMedicalCaseScenarioQuestionTemp(DebriefNewActivity.this,
                                MedicalCaseId, SharedPreferencesUtils.getEmployeeId(), SharedPreferencesUtils.getOrganizationUuid(), new IWebAPIResponse() {
                                    @Override
                                    public void didComplete(Object object, Exception error) {
                                        try {
                                            if (error != null) {
                                                PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this,
                                                        "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                            } else {
                                                JSONObject jsonObject = (JSONObject) object;

                                                if (jsonObject.getBoolean("success")) {
                                                    // Each entry describes one temp question. It is
                                                    // matched to its scenario by medicalCaseScenarioID.
                                                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                                                    if (jsonArray != null) {
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject mJsonObject = jsonArray.getJSONObject(i);
                                                            MedicalCaseScenarioQuestionTemp medicalCaseScenarioQuestionTemp = new MedicalCaseScenarioQuestionTemp();
                                                            medicalCaseScenarioQuestionTemp.id = mJsonObject.getInt("ID");
                                                            medicalCaseScenarioQuestionTemp.employeeID = mJsonObject.getString("employeeID");
                                                            medicalCaseScenarioQuestionTemp.question = mJsonObject.getString("question");
                                                            medicalCaseScenarioQuestionTemp.resolution = mJsonObject.getString("resolution");
                                                            medicalCaseScenarioQuestionTemp.status = mJsonObject.getInt("status");
                                                            medicalCaseScenarioQuestionTemp.medicalCaseID = mJsonObject.getInt("medicalCaseID");
                                                            medicalCaseScenarioQuestionTemp.medicalCaseScenarioID = mJsonObject.getInt("medicalCaseScenarioID");

                                                            // Each temp question is attached to the first
                                                            // scenario whose id matches its
                                                            // medicalCaseScenarioID. Questions with no matching
                                                            // scenario are dropped.
                                                            updateMedicalCaseScenarioWithTempQuestion(medicalCaseScenarioQuestionTemp);

                                                        }
                                                    }
                                                } else {
                                                    ApiErrorTipUtils.apiErrorTipDialog(DebriefNewActivity.this, jsonObject);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                                            PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this,
                                                    "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);

                                        } finally {
                                            // This always runs once the second request finishes,
                                            // whether it succeeded or failed.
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

    private void getCurrentScene() {
        /*根据id获取当前场景*/
        if (mTeamId == 0 && mMedicalCaseScenarioID == 0) {
            mMedicalCaseScenario = mMedicalCaseScenarioList.get(0);
            mMedicalCaseScenarioPosition = 0;
            mProgressMedicalCaseScenarioPosition = 0;
            refreshTitleName(mMedicalCaseScenario.name);
        } else {
            // In review mode (mReviewCheck 2), the current scenario id and title are taken from
            // the stored position, rather than looking up the position from the id.
            if (mReviewCheck == 2) {
                mMedicalCaseScenarioID = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                mMedicalCaseScenarioName = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).name;
                refreshTitleName(mMedicalCaseScenarioName);
            }
            for (int i = 0; i < mMedicalCaseScenarioList.size(); i++) {
                if (mMedicalCaseScenarioID == mMedicalCaseScenarioList.get(i).id) {
                    mMedicalCaseScenario = mMedicalCaseScenarioList.get(i);
                    mMedicalCaseScenarioPosition = i;
                }
                // mProgress is compared with scenario ids, not indexes. For example, with ids [11,
                // 12, 13] and mProgress 12, the progress position becomes 1. If no id matches, the
                // previous position is kept.
                if (mProgress == mMedicalCaseScenarioList.get(i).id) {
                    mProgressMedicalCaseScenarioPosition = i;
                }
            }

        }
        changeBtnStatus();
    }

    private void refreshTitleName(String s) {
        title.setText(s);
    }

    /**
     * Button colours and clickability are derived from the current position, the progress position
     * and the list size. Call this after either position changes.
     */
    private void changeBtnStatus() {
        // Students, and classes with status 2, can move freely between scenes. This branch changes
        // only colours and labels and leaves clickability as it was.
        if (DataUtils.isStudentApp(this) || classStatus == 2) {
            if (mMedicalCaseScenarioPosition == 0) {
                if (mMedicalCaseScenarioList.size() == 1) {
                    mTvPreviousScene.setTextColor(getResources().getColor(R.color.textbtndis));
                    mTvNextScene.setTextColor(getResources().getColor(R.color.textbtndis));
                } else {
                    mTvPreviousScene.setTextColor(getResources().getColor(R.color.textbtndis));
                    mTvNextScene.setTextColor(getResources().getColor(R.color.red_text));
                }
            } else if (mMedicalCaseScenarioPosition + 1 == mMedicalCaseScenarioList.size()) {
                mTvPreviousScene.setTextColor(getResources().getColor(R.color.red_text));
                if (isCourseEnd || mReviewCheck == 2) {
                    mTvNextScene.setTextColor(getResources().getColor(R.color.textbtndis));
                } else {
                    mTvNextScene.setTextColor(getResources().getColor(R.color.red_text));
                }
                mTvNextScene.setText("完成");
            } else {
                mTvPreviousScene.setTextColor(getResources().getColor(R.color.red_text));
                mTvNextScene.setTextColor(getResources().getColor(R.color.red_text));
                mTvNextScene.setText("下一场景");
            }
        } else {
            if (mProgressMedicalCaseScenarioPosition == 0) {
                mTvPreviousScene.setTextColor(getResources().getColor(R.color.textbtndis));
                mTvNextScene.setTextColor(getResources().getColor(R.color.textbtndis));
                mTvPreviousScene.setClickable(false);
                mTvNextScene.setClickable(false);
            } else if (mProgressMedicalCaseScenarioPosition != 0
                    && mMedicalCaseScenarioPosition == mProgressMedicalCaseScenarioPosition) {
                mTvPreviousScene.setTextColor(getResources().getColor(R.color.red_text));
                mTvNextScene.setTextColor(getResources().getColor(R.color.textbtndis));
                mTvPreviousScene.setClickable(true);
                mTvNextScene.setClickable(false);
            } else if (mMedicalCaseScenarioPosition == 0) {
                mTvPreviousScene.setTextColor(getResources().getColor(R.color.textbtndis));
                mTvNextScene.setTextColor(getResources().getColor(R.color.red_text));
                mTvPreviousScene.setClickable(false);
                mTvNextScene.setClickable(true);
            } else {
                mTvPreviousScene.setTextColor(getResources().getColor(R.color.red_text));
                mTvNextScene.setTextColor(getResources().getColor(R.color.red_text));
                mTvPreviousScene.setClickable(true);
                mTvNextScene.setClickable(true);
            }
        }
    }

    /**
     * This mutates the shared scenario list, so the scenarios must already be loaded before it is
     * called. Any exception is only logged.
     */
    private void updateMedicalCaseScenarioWithTempQuestion(MedicalCaseScenarioQuestionTemp medicalCaseScenarioQuestionTemp) {
        try {
            if (mMedicalCaseScenarioList != null && mMedicalCaseScenarioList.size() > 0) {

                for (int i = 0; i < mMedicalCaseScenarioList.size(); i++) {
                    MedicalCaseScenario mMedicalCaseScenario = mMedicalCaseScenarioList.get(i);
                    if (mMedicalCaseScenario.id == medicalCaseScenarioQuestionTemp.medicalCaseScenarioID) {

                        mMedicalCaseScenario.medicalCaseScenarioQuestionTemp.add(medicalCaseScenarioQuestionTemp);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.i("-----Exception", "Got Exception from Method updateMedicalCaseScenarioWithTempQuestion(): " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void initIntentData() {
        // Missing int extras default to 0. That makes a team id and scenario id of 0 select the
        // first scenario in getCurrentScene.
        mReviewCheck = getIntent().getIntExtra("reviewcheck", 0);
        medicalClass = (MedicalClass) getIntent().getSerializableExtra("medicalClass");
        courseTime = getIntent().getStringExtra("courseTime");
        teacher = (MedicalClassTeamMembers) getIntent().getSerializableExtra("teacher");
        mManagerId = getIntent().getStringExtra("managerId");
        mTeamId = getIntent().getIntExtra("TEAM_ID", 0);
        mMedicalCaseID = getIntent().getIntExtra("medicalCaseID", 0);
        // medicalClass is dereferenced directly, so the starting intent must always carry
        // "medicalClass".
        classStatus = medicalClass.getStatus();
        mMedicalClassID = getIntent().getIntExtra("medicalClassID", 0);
        mProgress = getIntent().getIntExtra("progress", 0);
        showPop = getIntent().getIntExtra("showPop", 0);
        unReadHomeworkNum = getIntent().getIntExtra("unReadHomeworkNum", 0);
        isBasicModel = getIntent().getBooleanExtra("modelType", false);
    }

}
