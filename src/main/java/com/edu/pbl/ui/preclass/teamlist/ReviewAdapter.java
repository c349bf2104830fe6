/*
 * Shows a list of closed problem-based-learning classes as cards, each with four entry points:
 * debrief, task, ability and evaluate. In the non-student app, each entry opens
 * CourseCloseGroupActivity with an intentType from 1 to 4. In the student app, debrief, task and
 * evaluate first fetch the class through MedicalClassUtil, parse its teacher, class, course time
 * and groups into the adapter's fields, then load member avatar URLs into Global.memberMap, and
 * only then does intentActivity read those fields to launch a screen. The fields are shared and
 * overwritten by every fetch, so the launch must stay after both requests. The Context must be an
 * Activity, and a BaseActivity for the student flow, because the code casts it.
 */
package com.edu.pbl.ui.preclass.teamlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.ImageModel;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.common.StudentGroup;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.evaluate.EvaluateActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.preclass.AuthorListInformationActivity;
import com.edu.pbl.ui.preclass.CourseCloseGroupActivity;
import com.edu.pbl.ui.preclass.PersonalAbilityActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.ui.widget.RotateTextView;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<MyClosedClassOneWeekModel> myClosedClassOneWeekModels = new ArrayList<>();
    /**
     * Replaced with a new object for each class entry in a fetch response; after parsing it holds
     * the last teacher of the last entry and is passed to the debrief and evaluate screens.
     */
    private MedicalClassTeamMembers teacher= new MedicalClassTeamMembers();
    private MedicalClass medicalClass;
    /**
     * Stays 0 until a fetch finds the logged-in employee in some group; a later fetch that does
     * not find them leaves the previous value in place.
     */
    private int teamId=0;
    /**
     * courseTime is the "start - end" text built from the class time slots; managerId is the
     * leader of the logged-in employee's group. Both are read by intentActivity.
     */
    private String courseTime,managerId;
    /**
     * Rebuilt for each class entry in a response, so only the groups of the last entry are scanned
     * for the logged-in employee.
     */
    private List<StudentGroup> groups;
    /**
     * progress is first set to each parsed group's progress and then overwritten by the employee's
     * own group. If the employee is in no group, it keeps the last group's value.
     */
    private int medicalCaseScenarioID,progress;
    private int isLock;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show on
     * the next bind.
     */
    public ReviewAdapter(Context context, ArrayList<MyClosedClassOneWeekModel> myClosedClassOneWeekModels) {
        this.mContext = context;
        this.myClosedClassOneWeekModels = myClosedClassOneWeekModels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses attachToRoot false because RecyclerView attaches the card itself when it lays out
        // the holder.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_review_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MyClosedClassOneWeekModel myClosedClassOneWeekModel = myClosedClassOneWeekModels.get(position);
        // A model type of 2 is labelled "基础"; every other value, including 1, is labelled "临床".
        int type = myClosedClassOneWeekModel.getModelType();
        if (type==2){
            holder.tvModelType.setText("基础");
        }else {
            holder.tvModelType.setText("临床");
        }
        int ID = myClosedClassOneWeekModel.getID();
        int medicalCaseID = myClosedClassOneWeekModel.getMedicalCaseID();
        final String medicalCaseAuthorID = myClosedClassOneWeekModel.getMedicalCaseAuthorID();
        final int medicalClassGroupID = myClosedClassOneWeekModel.getMedicalClassGroupID();
        // Cards show only the day part of the range, for example "yyyy.MM.dd - yyyy.MM.dd". The
        // launch bundles format the same times with hours and minutes.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        String startTime = formatter.format(myClosedClassOneWeekModel.getStartTime());
        String endTime = formatter.format(myClosedClassOneWeekModel.getEndTime());
        holder.tvDuringTime.setText(startTime + " - " + endTime);
        holder.tvName.setText(myClosedClassOneWeekModel.getName());
        holder.tvCaseName.setText(myClosedClassOneWeekModel.getMedicalCaseName());
        //获取题库作者id数组
        if (!TextUtils.isEmpty(medicalCaseAuthorID))
            holder.imgPeople.setVisibility(View.VISIBLE);
        else
            holder.imgPeople.setVisibility(View.GONE);
        // A student with no group (group ID 0) gets the same "no course attended" tip from all
        // four entries instead of any navigation. Both branches set all four listeners, so a
        // recycled holder never keeps a listener from another row.
        if (medicalClassGroupID == 0 && DataUtils.isStudentApp(mContext)) {
            if (medicalClassGroupID == 0){
                holder.debrief.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popDialog();
                    }
                });
                holder.task.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popDialog();
                    }
                });
                holder.ability.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popDialog();
                    }
                });
                holder.evaluate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popDialog();
                    }
                });
            }
        } else {
            holder.debrief.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the teacher side the class ID, intentType 1, the formatted time range,
                    // the status and a modelType flag go into the bundle. The flag is true for any
                    // model type other than 1: type 2 gives true and type 1 gives false.
                    if (!DataUtils.isStudentApp(mContext)) {//不是学生端
                        Intent intent = new Intent(mContext, CourseCloseGroupActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("ID", myClosedClassOneWeekModel.getMedicalClassID());
                        bundle.putInt("intentType", 1);
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String startTime = formatter.format(myClosedClassOneWeekModel.getStartTime());
                        String endTime = formatter.format(myClosedClassOneWeekModel.getEndTime());
                        bundle.putString("startTime", startTime);
                        bundle.putString("endTime", endTime);
                        bundle.putInt("classStatus", myClosedClassOneWeekModel.getStatus());
                        bundle.putBoolean("modelType", myClosedClassOneWeekModel.getModelType() != 1);
                        intent.putExtras(bundle);
                        ((Activity) mContext).startActivity(intent);
                    } else {
                        // The student path passes the row's ID and case ID together with the key
                        // "debrief", which intentActivity later matches to choose the screen.
                        getMedicalClassByScene(ID,medicalCaseID,"debrief");//调后台接口，取出组队信息
                    }
                }
            });
            holder.task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The teacher task entry sends intentType 2 without times or status; only
                    // debrief adds those.
                    if (!DataUtils.isStudentApp(mContext)) {//不是学生端
                        Intent intent = new Intent(mContext, CourseCloseGroupActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("ID", myClosedClassOneWeekModel.getMedicalClassID());
                        bundle.putInt("intentType", 2);
                        bundle.putBoolean("modelType", myClosedClassOneWeekModel.getModelType() != 1);
                        intent.putExtras(bundle);
                        ((Activity) mContext).startActivity(intent);
                    } else {
                        getMedicalClassByScene(ID,medicalCaseID,"task");//调后台接口,取出组队信息,
                    }
                }
            });
            holder.ability.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Teacher side uses intentType 3. The student side skips the fetch and opens
                    // PersonalAbilityActivity directly with type 1, the teacher employee ID, the
                    // class ID and the group ID from the row.
                    if (!DataUtils.isStudentApp(mContext)) {//不是学生端
                        Intent intent = new Intent(mContext, CourseCloseGroupActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("ID", myClosedClassOneWeekModel.getMedicalClassID());
                        bundle.putInt("intentType", 3);
                        bundle.putBoolean("modelType", myClosedClassOneWeekModel.getModelType() != 1);
                        intent.putExtras(bundle);
                        ((Activity) mContext).startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, PersonalAbilityActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("teacherEmployeeID", myClosedClassOneWeekModel.getTeacherEmployeeID());
                        intent.putExtra("medicalClassID", myClosedClassOneWeekModel.getMedicalClassID());
                        intent.putExtra("medicalGroupId", myClosedClassOneWeekModel.getMedicalClassGroupID());
                        ((Activity) mContext).startActivity(intent);
                    }
                }
            });
            holder.evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Teacher side uses intentType 4. The student side fetches with the key
                    // "evaluate", so intentActivity later sends only the team ID, the class ID and
                    // the teacher.
                    if (!DataUtils.isStudentApp(mContext)) {//不是学生端
                        Intent intent = new Intent(mContext, CourseCloseGroupActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("ID", myClosedClassOneWeekModel.getMedicalClassID());
                        bundle.putInt("intentType", 4);
                        bundle.putBoolean("modelType", myClosedClassOneWeekModel.getModelType() != 1);
                        intent.putExtras(bundle);
                        ((Activity) mContext).startActivity(intent);
                    } else {
                        getMedicalClassByScene(ID,medicalCaseID, "evaluate");//调后台接口，查询老师和学生信息
                    }
                }
            });
        }
        // Each bind resets these entries to visible and clickable, so a recycled holder shows them
        // no matter how it was last configured.
        holder.task.setVisibility(View.VISIBLE);
        holder.task.setClickable(true);
        holder.ability.setVisibility(View.VISIBLE);
        holder.ability.setClickable(true);
        holder.evaluate.setVisibility(View.VISIBLE);
        holder.evaluate.setClickable(true);
        // The author ID and the group ID go to the author list screen; the group ID is turned into
        // a String by appending "". The icon is GONE when the author ID is empty, so this listener
        // only fires for rows that have one.
        holder.imgPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AuthorListInformationActivity.class);
                intent.putExtra("medicalCaseAuthorID", medicalCaseAuthorID);
                intent.putExtra("medicalClassGroupID", medicalClassGroupID + "");
                ((Activity) mContext).startActivity(intent);
            }
        });
        //老师名字红色框
        String employeeId = SharedPreferencesUtils.getEmployeeId();
        String teacherEmployeeID = myClosedClassOneWeekModel.getTeacherEmployeeID();
        String teacherName = myClosedClassOneWeekModel.getTeacherName();
        // A match with the logged-in employee shows a red "我的课程" badge with 30px horizontal
        // padding. Any other row shows "指导教师：" plus the teacher name on a transparent background
        // with zero padding, which undoes a badge left by a recycled row.
        if (employeeId.equals(teacherEmployeeID)){
            //是我的课程
            holder.tvTeacherName.setBackgroundResource(R.drawable.redtext);
            holder.tvTeacherName.setText("我的课程");
            holder.tvTeacherName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.tvTeacherName.setPadding(30, 2, 30, 2);
        } else {
            //不是我的课程,只有头指导老师名字
            holder.tvTeacherName.setBackgroundResource(R.color.transparent);
            holder.tvTeacherName.setText("指导教师："+teacherName);
            holder.tvTeacherName.setTextColor(ContextCompat.getColor(mContext, R.color.brownishGrey));
            holder.tvTeacherName.setPadding(0, 0, 0, 0);
        }
        int courseType = myClosedClassOneWeekModel.getCourseType();
        // Course type 2 shows a green "全网公开课" tag; any other value shows a blue "内部课程" tag.
        if (courseType == 2) {
            holder.tvPublicClass.setBackgroundResource(R.drawable.greentext);
            holder.tvPublicClass.setText("全网公开课");
        } else {
            holder.tvPublicClass.setBackgroundResource(R.drawable.bluetext);
            holder.tvPublicClass.setText("内部课程");
        }
    }

    /**
     * Shows a one-button tip titled with the unable_data string, whose body is the
     * null_attend_course text; it has no callback, so dismissing it does nothing else.
     */
    private void popDialog() {
        PromptUtil.tipsDialog(new DialogModel(mContext,
                mContext.getResources().getString(R.string.unable_data),
                mContext.getResources().getString(R.string.null_attend_course), "好"), null);
    }

    //根据id，获取课程信息：groupid,teacherid等
    private void getMedicalClassByScene(int medicalClassID,int medicalCaseID,String check) {
            ((BaseActivity) mContext).showProgress(ProgressDialog.ProgressType.loading);

            // The progress dialog opened above is closed here only on a network error, on a failed
            // result or on an exception. On success it stays open until getImageUrls' response
            // closes it just before navigation.
            MedicalClassUtil.getMedicalClassByScene(medicalClassID, mContext, new IWebAPIResponse() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void didComplete(Object response, Exception ex) {
                    try {
                        // A transport error shows a "服务器繁忙 / 请重试" dialog and stops here: no image
                        // fetch and no navigation happen.
                        if (ex != null) {//链接错误
                            ((BaseActivity) mContext).closeProgress();//关闭对话框
                            PromptUtil.tipsDialog(new DialogModel(mContext,
                                            "服务器繁忙", "请重试",
                                            "好", "", 14, R.color.warmGrey),
                                    null);
                            Log.d("Exception", "error: " + ex.getMessage());
                        } else {
                            //key: success ，data[ ]
                            JSONObject jsonObject = (JSONObject) response;
                            // getBoolean throws if "success" is missing, which falls to the catch
                            // below and shows the same retry dialog as a transport error.
                            boolean result = jsonObject.getBoolean("success");
                            if (result) {

                                //team
                                JSONArray data = jsonObject.getJSONArray("data");
                                Log.i("1---data---1", data.toString());
                                // biasType of the last class entry, 1 when absent
                                int modelType = 1;
                                if (data != null) {
                                    for (int i = 0; i < data.length(); i++) {
                                        // For every class entry, teacher is recreated and its
                                        // fields are overwritten for each teacher in the list.
                                        // With two teachers, only the second's ID, name, employee
                                        // ID and avatar version remain.
                                        JSONArray teacherList = data.getJSONObject(i).getJSONArray("teacher");
                                        teacher = new MedicalClassTeamMembers();
                                        for (int j = 0; j < teacherList.length(); j++) {
                                            teacher.id = JsonUtil.getInt(teacherList.getJSONObject(j), "ID");
                                            teacher.userID = JsonUtil.getInt(teacherList.getJSONObject(j), "userID");
                                            teacher.employeeName = JsonUtil.getString(teacherList.getJSONObject(j), "employeeName");
                                            teacher.employeeID = JsonUtil.getString(teacherList.getJSONObject(j), "employeeID");
                                            teacher.userAvatarVersion = JsonUtil.getInt(teacherList.getJSONObject(j), "avatarVersion");
                                        }
                                        //medicalClass
                                        MedicalClass medicalClassItem = new MedicalClass();
                                        // These keys are read with org.json getters that throw
                                        // JSONException when a key is absent; the outer catch then
                                        // closes the progress dialog and shows the retry dialog.
                                        medicalClassItem.id = data.getJSONObject(i).getInt("ID");
                                        medicalClassItem.medicalCaseID = data.getJSONObject(i).getInt("medicalCaseID");
                                        medicalClassItem.medicalCaseName = data.getJSONObject(i).getString("medicalCaseName");
                                        medicalClassItem.name = data.getJSONObject(i).getString("name");
                                        medicalClassItem.address = data.getJSONObject(i).getString("address");
                                        medicalClassItem.status = data.getJSONObject(i).getInt("status");
                                        // biasType is optional. When it is absent, the item's
                                        // model type is left unset and the local modelType keeps
                                        // its earlier value.
                                        if (data.getJSONObject(i).has("biasType")) {
                                            modelType = data.getJSONObject(i).getInt("biasType");
                                            medicalClassItem.setModelType(modelType);
                                        }
                                        medicalClassItem.membersPerGroup = JsonUtil.getInt(data.getJSONObject(i), "membersPerGroup");
                                        medicalClass = medicalClassItem;
                                        //course time
                                        JSONArray time = data.getJSONObject(i).getJSONArray("time");
                                        // The range runs from the first slot's day and startTime
                                        // to the last slot's day and endTime. With three slots,
                                        // slot 0 gives the start and slot 2 gives the end. An
                                        // empty array or a string that does not parse throws and
                                        // reaches the catch.
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Date startT = simpleDateFormat.parse(time.getJSONObject(0).getString("day") + " " + time.getJSONObject(0).getString("startTime"));
                                        Date endT = simpleDateFormat.parse(time.getJSONObject(time.length() - 1).getString("day") + " " + time.getJSONObject(time.length() - 1).getString("endTime"));
                                        courseTime = Global.sDateFormat.format(startT) + " - " + Global.sDateFormat.format(endT);
                                        //小组
                                        JSONArray groupArray = data.getJSONObject(i).getJSONArray("group");
                                        groups = new ArrayList<>();
                                        for (int l = 0; l < groupArray.length(); l++) {
                                            StudentGroup studentGroup = new StudentGroup();
                                            studentGroup.ID = JsonUtil.getInt(groupArray.getJSONObject(l), "ID");
                                            studentGroup.name = JsonUtil.getString(groupArray.getJSONObject(l), "name");
                                            studentGroup.manager = JsonUtil.getString(groupArray.getJSONObject(l), "manager");//组长employeeid
                                            studentGroup.managerName = JsonUtil.getString(groupArray.getJSONObject(l), "managerName");
                                            studentGroup.medicalCaseScenarioID = JsonUtil.getInt(groupArray.getJSONObject(l), "medicalCaseScenarioID");
                                            studentGroup.medicalCaseScenarioName = JsonUtil.getString(groupArray.getJSONObject(l), "medicalCaseScenarioName");
                                            studentGroup.progress = JsonUtil.getInt(groupArray.getJSONObject(l), "progress");
                                            studentGroup.progressName = JsonUtil.getString(groupArray.getJSONObject(l), "progressName");
                                            // Each member keeps only the employee ID and name.
                                            // These IDs are what the scan below compares against
                                            // the logged-in employee.
                                            JSONArray arrary = groupArray.getJSONObject(l).getJSONArray("member");
                                            ArrayList<MedicalClassTeamMembers> memberArray = new ArrayList<>();
                                            for (int j = 0; j < arrary.length(); j++) {
                                                JSONObject jsonObject1 = arrary.getJSONObject(j);
                                                MedicalClassTeamMembers member = new MedicalClassTeamMembers();
                                                member.setEmployeeID(jsonObject1.getString("employeeID"));
                                                member.setEmployeeName(jsonObject1.getString("employeeName"));
                                                memberArray.add(member);
                                            }
                                            studentGroup.memberList = memberArray;
                                            studentGroup.lockProgress = JsonUtil.getInt(groupArray.getJSONObject(l), "lockProgress");
                                            // Runs for every group, so progress ends at the last
                                            // group's value unless the membership scan below
                                            // overwrites it.
                                            progress = Integer.valueOf(studentGroup.progress);
                                            groups.add(studentGroup);
                                        }
                                    }
                                    // Walks every member of every group of the last parsed entry.
                                    // The matching group's values stay in the fields until the
                                    // next fetch; an employee in no group leaves them unchanged.
                                    List<String> employeeArray = new ArrayList<>();
                                    for (int k = 0; k < groups.size(); k++) {
                                        for (int i = 0; i < groups.get(k).memberList.size(); i++) {
                                            employeeArray.add(groups.get(k).memberList.get(i).getEmployeeID());
                                            // This finds the group that holds the logged-in
                                            // employee and copies its ID, manager, scenario,
                                            // progress and lock flag into the shared fields that intentActivity
                                            // reads. If the employee appears in several groups,
                                            // the last one scanned wins.
                                            if (groups.get(k).memberList.get(i).getEmployeeID().equals(SharedPreferencesUtils.getEmployeeId())) {//取出该组队
                                                teamId = groups.get(k).ID;
                                                managerId = groups.get(k).manager;
                                                medicalCaseScenarioID = Integer.valueOf(groups.get(k).medicalCaseScenarioID);
                                                isLock = groups.get(k).lockProgress;
                                                progress = groups.get(k).progress;
                                            }
                                        }
                                    }
                                }

                                //根据classId获取图片资源列表
                                getImageUrls(medicalClassID,medicalCaseID,check,modelType);

                            } else {
                                ((BaseActivity) mContext).closeProgress();
                                ApiErrorTipUtils.apiErrorTipDialog(mContext,jsonObject);
                            }
                        }
                    } catch (Exception ex1) {
                        ((BaseActivity) mContext).closeProgress();
                        ex1.printStackTrace();
                        Log.d("Exception", "Failed to handle WebAPI response: " + ex1.getMessage());
                        PromptUtil.tipsDialog(new DialogModel(mContext,
                                        "服务器繁忙", "请重试", "好"),
                                null);
                    }
                }
            });


    }

    /**
     * Counts the rows of the list currently held, which is either the constructor's list or the
     * one passed to the setter.
     */
    @Override
    public int getItemCount() {
        return myClosedClassOneWeekModels.size();
    }

    /**
     * Looks up each card's views once so that onBindViewHolder can set text, listeners and
     * visibility without searching the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDuringTime, tvName, tvCaseName;
        private LinearLayout debrief, task,ability,evaluate;
        private ImageView imgPeople,imgTask,imgEvaluate;
        private TextView tvTeacherName;
        private RotateTextView tvModelType;
        private TextView tvPublicClass;


        public ViewHolder(View itemView) {
            super(itemView);
            tvDuringTime = itemView.findViewById(R.id.tvDuringTime);
            tvName = itemView.findViewById(R.id.tvName);
            tvCaseName = itemView.findViewById(R.id.tvCaseName);
            debrief = itemView.findViewById(R.id.debrief);
            task = itemView.findViewById(R.id.task);
            ability = itemView.findViewById(R.id.ability);
            evaluate = itemView.findViewById(R.id.evaluate);
            imgPeople = itemView.findViewById(R.id.imgPeople);
            imgTask=itemView.findViewById(R.id.imgTask);
            imgEvaluate=itemView.findViewById(R.id.imgEvaluate);
            tvTeacherName = itemView.findViewById(R.id.lesson_teacher);
            tvModelType = itemView.findViewById(R.id.rtv_item_review_model_type);
            tvPublicClass = itemView.findViewById(R.id.tvPublicClass);
        }
    }

    /**
     * Runs after a successful class fetch and fills Global.memberMap with avatar URLs keyed by
     * employee ID before the screen opens.
     */
    private void getImageUrls(int classId, int medicalCaseId, String check, int model) {
        UserUtil.getImageUrlsByClassId(mContext,String.valueOf(classId),new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception ex) {
                // Every outcome, whether a network error, a failed result or a parse exception,
                // still closes the progress dialog and calls intentActivity, so navigation goes
                // ahead even without avatars.
                try {
                    if (ex != null) {
                        LogUtils.e("error", ex.toString());
                    } else {
                        JSONObject jsonObject = (JSONObject) response;
                        boolean result = jsonObject.getBoolean("success");
                        if (result) {
                            String dataJson = jsonObject.toString();
                            // The org.json response is turned into text and parsed again with
                            // fastjson so that "data" can be mapped straight into ImageModel
                            // objects.
                            String data = JSON.parseObject(dataJson).get("data").toString();
                            List<ImageModel> list = JSON.parseArray(data, ImageModel.class);
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    ImageModel item = list.get(i);
                                    // put replaces an existing URL for the same employee ID.
                                    // Entries from earlier classes are not removed here, so the
                                    // map grows across fetches.
                                    Global.memberMap.put(item.getEmployeeId(), item.getImageUrl());
                                }
                                LogUtils.e("getImageUrls====", Global.memberMap.toString());
                            }
                        } else {
                            // A failed result shows the API error dialog, yet the code after the
                            // try block still navigates.
                            ApiErrorTipUtils.apiErrorTipDialog(mContext,jsonObject);
                        }
                    }
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex1.getMessage());
                }
                ((BaseActivity) mContext).closeProgress();
                //跳转页面之前 获取到了图片url数组
                intentActivity(check,medicalCaseId,classId,model);
            }
        });

    }

    /**
     * Chooses the screen by the key given at click time. Only "debrief", "task" and "evaluate"
     * launch anything; any other key does nothing. All values come from the fields filled by the
     * last class fetch.
     */
    private void intentActivity(String check,int medicalCaseId,int classId,int model){
        if (check.equals("debrief")) {
            Intent intent = new Intent(mContext, DebriefNewActivity.class);
            intent.putExtra("TEAM_ID", teamId);
            intent.putExtra("progress", progress);
            intent.putExtra("managerId", managerId);
            intent.putExtra("medicalClassID", classId);
            intent.putExtra("medicalCaseID", medicalCaseId);
            intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
            intent.putExtra("medicalClass", medicalClass);
            intent.putExtra("courseTime", courseTime);
            intent.putExtra("teacher", teacher);
            // The debrief screen gets the full context: team, progress, leader, class, case,
            // scenario, course time, teacher and reviewcheck 2. The modelType flag is false only
            // when the model is 1, so a response without biasType gives false.
            intent.putExtra("reviewcheck", 2);

            intent.putExtra("modelType", model != 1);

            ((Activity) mContext).startActivity(intent);
        } else if (check.equals("task")) {
            //作业
            Intent intent = new Intent();
            intent.putExtra("TEAM_ID", teamId);
            intent.putExtra("managerId", managerId);
            intent.putExtra("medicalClassID", classId);
            intent.putExtra("medicalCaseID", medicalCaseId);
            intent.putExtra("medicalClassStatus", 2);
            HomeWorkActivity.start(mContext, intent);

        } else if (check.equals("evaluate")) {
            //评估
            Intent intent = new Intent(mContext, EvaluateActivity.class);
            intent.putExtra("TEAM_ID", teamId);
            intent.putExtra("medicalClassID", classId);
            intent.putExtra("teacher", teacher);
            ((Activity) mContext).startActivity(intent);
        }
    }

    /**
     * Swaps the list reference without notifying the adapter, so the caller must call a notify
     * method for the new rows to be drawn.
     */
    public void setMyClosedClassOneWeekModels(ArrayList<MyClosedClassOneWeekModel> myClosedClassOneWeekModels) {
        this.myClosedClassOneWeekModels = myClosedClassOneWeekModels;
    }
}
