/*
 * Loads one team's members and then what the signed-in user has already given there, and builds
 * the screen from both. The chain runs onCreate, then getMedicalClassTeamMembers, then
 * queryEvaluate, then setView: member rows can only be built after membersList is filled, because
 * each row is matched against the scores the user gave. membersList, evaluateModel and reflection
 * are shared by the callbacks, setView and onClick. Clicks open the marking, reflection or
 * teacher-detail screens; a result carrying a submitted type runs queryEvaluate again, so the
 * labels and rows show the new state.
 */
package com.edu.pbl.ui.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.request.EvaluateRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.evaluate.TeamMember.TeamMemberAdapter;
import com.edu.pbl.ui.evaluate.TeamMember.TeamMemberModle;
import com.edu.pbl.ui.evaluate.teacherviewevaluate.StudentEvaluationDetailActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.EvaluateUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评价: the evaluation hub of one team (extras TEAM_ID, medicalClassID and the course's teacher as
 * "teacher"). Student app: the student's own self-evaluation (type 1) and self-reflection (type 5),
 * the evaluation of the teacher (type 3) and of each team mate (type 2). Teacher app: each
 * student's evaluation (type 4) and process note, and what the students gave the teacher.
 * Evaluations already given (queryMyGroupEvaluation) open read-only; after a submission the screen
 * reloads them.
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * -1 when the extra is missing; it is then sent to the server as the string "-1".
     */
    private int teamId;
    private int medicalClassId;
    /**
     * null when no teacher was passed; the teacher row is then hidden, so its evaluate button is
     * not on screen.
     */
    private MedicalClassTeamMembers teacher;
    /**
     * The teacher app may show courses of other teachers, which it can only view.
     */
    private boolean isSelfClass;

    private LinearLayout llSelf;
    private TextView tvSelfEvaluate;
    private TextView tvReflection;
    private LinearLayout llTeacher;
    private ImageView imgTeacher;
    private TextView tvTeacherName;
    private TextView tvTeacherEvaluate;
    private ListView listMember;

    /**
     * Flattened over every group entry of the member reply; replaced, not appended, on each
     * successful load.
     */
    private ArrayList<MedicalClassTeamMembers> membersList = new ArrayList<>();
    /**
     * Cleared and refilled by each setView, with the signed-in student's row moved to the front.
     */
    private List<TeamMemberModle> memberModelList = new ArrayList<>();
    private TeamMemberAdapter teamMemberAdapter;

    /**
     * What the user has already given in this team, from queryMyGroupEvaluation.
     */
    private EvaluateModel evaluateModel;
    /**
     * The description of the first evaluationSelfcheck entry; null when the user has written no
     * self-reflection yet.
     */
    private String reflection;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under the status bar and switches the status-bar icons to dark for
        // the white toolbar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setToolbarTheme("white", "评价", true);

        teamId = getIntent().getIntExtra("TEAM_ID", -1);
        medicalClassId = getIntent().getIntExtra("medicalClassID", -1);
        teacher = (MedicalClassTeamMembers) getIntent().getSerializableExtra("teacher");
        // Always true in the student app. In the teacher app it is true only when the course
        // teacher's employee ID equals the signed-in one, e.g. "T01" against "T01"; a null teacher
        // or a null ID gives false.
        isSelfClass = DataUtils.isStudentApp(this)
                || (teacher != null && teacher.getEmployeeID() != null
                && teacher.getEmployeeID().equals(SharedPreferencesUtils.getEmployeeId()));

        llSelf = findViewById(R.id.llSelf);
        tvSelfEvaluate = findViewById(R.id.tvSelfEvaluate);
        tvReflection = findViewById(R.id.tvReflection);
        llTeacher = findViewById(R.id.llTeacher);
        imgTeacher = findViewById(R.id.imgTeacher);
        tvTeacherName = findViewById(R.id.tvTeacherName);
        tvTeacherEvaluate = findViewById(R.id.tvTeacherEvaluate);
        listMember = findViewById(R.id.listMember);

        tvSelfEvaluate.setOnClickListener(this);
        tvReflection.setOnClickListener(this);
        tvTeacherEvaluate.setOnClickListener(this);

        // Only a student evaluates and reflects on himself.
        llSelf.setVisibility(DataUtils.isStudentApp(this) ? View.VISIBLE : View.GONE);
        // The teacher row appears only when a "teacher" extra came with the intent.
        if (teacher != null) {
            llTeacher.setVisibility(View.VISIBLE);
            tvTeacherName.setText(teacher.getEmployeeName());
            GlideUtils.loadCircleImage(this, DataUtils.getDownLoadImageUrl(teacher.getEmployeeID()), imgTeacher);
        } else {
            llTeacher.setVisibility(View.GONE);
        }

        // Starts the load chain; queryEvaluate runs only after this reply succeeds.
        getMedicalClassTeamMembers();
    }

    /**
     * The team's members; then what the user has given.
     */
    private void getMedicalClassTeamMembers() {
        // This progress dialog stays open into queryEvaluate and is closed there, or here on any
        // failure.
        showProgress(ProgressDialog.ProgressType.loading);
        MedicalClassUtil.getMedicalClassTeamMembers(teamId, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                try {
                    if (error != null) {
                        closeProgress();
                        PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        return;
                    }
                    JSONObject object = (JSONObject) response;
                    if (object.getBoolean("success")) {
                        // A fresh list, so a second load never duplicates members.
                        membersList = new ArrayList<>();
                        JSONArray data = object.getJSONArray("data");
                        // Each entry of data carries its own "member" array, and all of them are
                        // joined: entries with 3 and 2 members give 5 rows.
                        for (int i = 0; i < data.length(); i++) {
                            JSONArray member = data.getJSONObject(i).getJSONArray("member");
                            for (int j = 0; j < member.length(); j++) {
                                MedicalClassTeamMembers item = new MedicalClassTeamMembers();
                                item.id = JsonUtil.getInt(member.getJSONObject(j), "ID");
                                item.employeeID = JsonUtil.getString(member.getJSONObject(j), "employeeID");
                                item.userID = JsonUtil.getInt(member.getJSONObject(j), "userID");
                                item.employeeName = JsonUtil.getString(member.getJSONObject(j), "employeeName");
                                item.userAvatar = JsonUtil.getString(member.getJSONObject(j), "userAvatar");
                                item.userAvatarVersion = JsonUtil.getInt(member.getJSONObject(j), "userAvatarVersion");
                                membersList.add(item);
                            }
                        }
                        // Called only after the members are parsed, since setView compares them
                        // with the scores given.
                        queryEvaluate();
                    } else {
                        closeProgress();
                        ApiErrorTipUtils.apiErrorTipDialog(mContext, object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    // Closes the dialog itself, because queryEvaluate, which would otherwise close
                    // it, is not reached.
                    closeProgress();
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    /**
     * What the user has given in this team: the four score lists and the self-reflection.
     */
    private void queryEvaluate() {
        // Asks with the class, the team and the signed-in employee, so only what this user gave
        // comes back.
        EvaluateRequest request = new EvaluateRequest();
        request.setAction(Global.QUERY_EVALUATE_ACTION);
        request.setMedicalClassID(String.valueOf(medicalClassId));
        request.setMedicalClassGroupID(String.valueOf(teamId));
        request.setEmployeeID(SharedPreferencesUtils.getEmployeeId());
        EvaluateUtil.queryEvaluate(request, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject object = (JSONObject) response;
                        if (object.getBoolean("success")) {
                            // The org.json reply is re-parsed with fastjson so that EvaluateModel
                            // can be bound directly from the first entry.
                            com.alibaba.fastjson.JSONArray data = JSON.parseObject(object.toString()).getJSONArray("data");
                            // Reset first, so values from an earlier load don't survive a reply
                            // with an empty data array.
                            evaluateModel = null;
                            reflection = null;
                            if (data != null && data.size() > 0) {
                                // Only the first entry of data is read; any later entries are
                                // ignored.
                                evaluateModel = data.getObject(0, EvaluateModel.class);
                                com.alibaba.fastjson.JSONArray selfCheck = data.getJSONObject(0).getJSONArray("evaluationSelfcheck");
                                if (selfCheck != null && selfCheck.size() > 0) {
                                    reflection = selfCheck.getJSONObject(0).getString("description");
                                }
                            }
                            // Runs only on success; after an error the rows from the previous load
                            // stay on screen.
                            setView();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, object);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Runs after every path, including errors and exceptions, closing the dialog
                // opened by getMedicalClassTeamMembers or onActivityResult.
                closeProgress();
            }
        });
    }

    private void setView() {
        boolean studentApp = DataUtils.isStudentApp(this);
        // An empty or missing self list offers "评价"; scores already given switch the label to
        // "查看评价".
        tvSelfEvaluate.setText(isEmpty(getEvaluationSelf()) ? "评价" : "查看评价");
        tvReflection.setText(TextUtils.isEmpty(reflection) ? "反思" : "修改反思");
        // In the teacher app this button only views, so it always reads "查看评价"; in the student app
        // it depends on whether the teacher has been rated yet.
        tvTeacherEvaluate.setText(!studentApp || !isEmpty(getEvaluationStudentTeacher()) ? "查看评价" : "评价");

        // Scores of team members given by this user: student to student, or teacher to student.
        List<EvaluateRequest.EvaluationData> given = studentApp ? getEvaluationStudent() : getEvaluationTeacherStudent();
        // The signed-in employee ID, used below to find the student's own row.
        String me = SharedPreferencesUtils.getEmployeeId();
        memberModelList.clear();
        for (int i = 0; i < membersList.size(); i++) {
            MedicalClassTeamMembers member = membersList.get(i);
            boolean evaluated = false;
            // Rows are matched to scores by employee ID; a member with a null ID never counts as
            // evaluated.
            for (int j = 0; given != null && j < given.size(); j++) {
                if (member.getEmployeeID() != null && member.getEmployeeID().equals(given.get(j).getEmployeeID())) {
                    evaluated = true;
                }
            }
            // A student's own row comes first and has no evaluate action: the self-evaluation
            // above is the way to rate oneself.
            boolean isMe = studentApp && member.getEmployeeID() != null && member.getEmployeeID().equals(me);
            TeamMemberModle model = new TeamMemberModle(member.userAvatar, member.userAvatarVersion, member.userID,
                    member.employeeName, member.employeeID, evaluated, isMe);
            // Inserting at index 0 moves the own row to the top; e.g. members A, Me, B become Me,
            // A, B.
            if (isMe) {
                memberModelList.add(0, model);
            } else {
                memberModelList.add(model);
            }
        }
        // A new adapter on every setView, so a reload after a submission starts from the current
        // lists.
        teamMemberAdapter = new TeamMemberAdapter(memberModelList, this);
        teamMemberAdapter.setTeamId(teamId);
        teamMemberAdapter.setMedicalClassId(medicalClassId);
        teamMemberAdapter.setSelfClass(isSelfClass);
        if (given != null) {
            // Passes the scores given so the adapter can show them for each member; skipped when
            // there are none.
            teamMemberAdapter.setDate(given);
        }
        listMember.setAdapter(teamMemberAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSelfEvaluate:
                // Rates oneself: the target is the signed-in employee and isTeacher is false.
                startMarking(Global.TYPE_SELF, SharedPreferencesUtils.getEmployeeId(), false, getEvaluationSelf());
                break;
            case R.id.tvReflection:
                // The current reflection text goes along as "description", null when none exists,
                // so the reflection screen can prefill it for editing.
                Intent reflectionIntent = new Intent(this, ReflectionActivity.class);
                reflectionIntent.putExtra("type", Global.TYPE_SELF_CHECK);
                reflectionIntent.putExtra("teamId", teamId);
                reflectionIntent.putExtra("medicalClassID", medicalClassId);
                reflectionIntent.putExtra("description", reflection);
                startActivityForResult(reflectionIntent, Global.REQUEST_CODE_EVALUATE);
                break;
            case R.id.tvTeacherEvaluate:
                if (DataUtils.isStudentApp(this)) {
                    // A student rating the course teacher; isTeacher tells the marking screen the
                    // target is the teacher.
                    startMarking(Global.TYPE_STUDENT_TO_TEACHER, teacher.getEmployeeID(), true, getEvaluationStudentTeacher());
                } else {
                    // The teacher sees each student's scores for him, criterion by criterion.
                    Intent detailIntent = new Intent(this, StudentEvaluationDetailActivity.class);
                    detailIntent.putExtra("teamId", teamId);
                    detailIntent.putExtra("employeeID", teacher.getEmployeeID());
                    detailIntent.putExtra("medicalClassID", medicalClassId);
                    // membersList is an ArrayList, which is Serializable; the cast selects the
                    // Serializable overload of putExtra.
                    detailIntent.putExtra("memberList", (Serializable) membersList);
                    startActivity(detailIntent);
                }
                break;
        }
    }

    /**
     * Opens the marking screen; with scores already given it shows them read-only.
     */
    private void startMarking(int type, String employeeId, boolean isTeacher, List<EvaluateRequest.EvaluationData> given) {
        Intent intent = new Intent(this, MarkingActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isTeacher", isTeacher);
        intent.putExtra("employeeId", employeeId);
        intent.putExtra("teamId", teamId);
        intent.putExtra("medicalClassID", medicalClassId);
        intent.putExtra("isSelfClass", isSelfClass);
        // The "evaluate" extra is added only when scores exist; copying into an ArrayList makes a
        // Serializable extra whatever list type the model holds.
        if (!isEmpty(given)) {
            intent.putExtra("evaluate", new ArrayList<>(given));
        }
        startActivityForResult(intent, Global.REQUEST_CODE_EVALUATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MarkingActivity and ReflectionActivity return the submitted type (and the rated member):
        // reload what was given, so that the row now opens read-only.
        if (requestCode == Global.REQUEST_CODE_EVALUATE && resultCode == RESULT_OK && data != null
                && data.getIntExtra("type", -1) > 0) {
            // Shown again here because queryEvaluate closes the dialog when its reply arrives.
            showProgress(ProgressDialog.ProgressType.loading);
            queryEvaluate();
        }
    }

    /**
     * Each accessor gives null before the first reply or when the reply held no entry, so callers
     * must accept null.
     */
    private List<EvaluateRequest.EvaluationData> getEvaluationSelf() {
        return evaluateModel == null ? null : evaluateModel.getEvaluationSelf();
    }

    private List<EvaluateRequest.EvaluationData> getEvaluationStudent() {
        return evaluateModel == null ? null : evaluateModel.getEvaluationStudent();
    }

    private List<EvaluateRequest.EvaluationData> getEvaluationStudentTeacher() {
        return evaluateModel == null ? null : evaluateModel.getEvaluationStudentTeacher();
    }

    private List<EvaluateRequest.EvaluationData> getEvaluationTeacherStudent() {
        return evaluateModel == null ? null : evaluateModel.getEvaluationTeacherStudent();
    }

    /**
     * Treats null and empty alike, so a missing score list and an empty one both count as "nothing
     * given yet".
     */
    private boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
