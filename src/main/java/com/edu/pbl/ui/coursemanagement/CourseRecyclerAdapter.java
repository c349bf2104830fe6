/*
 * Binds a list of course detail models into item_course_manage rows, and the row layout changes
 * with the tab the list belongs to. For each row, onBindViewHolder compares the stored login
 * employee id with the course owner's id to choose between an owner tag and the teacher's name. It
 * then picks a status icon from the tab and status code, and a model-type label from the model
 * type. The list and tabType are replaced together through setAllList, which redraws every row. A
 * click on a row is passed by position to a listener, if one has been registered with
 * setOnItemClickListener.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.ui.coursemanagement.adaptermodel.CourseDetailsModel;
import com.edu.pbl.ui.widget.RotateTextView;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.util.ArrayList;

public class CourseRecyclerAdapter extends RecyclerView.Adapter<CourseRecyclerAdapter.CourseViewHolder> {

    private Context mContext;
    private ArrayList<CourseDetailsModel> allList;
    /**
     * Compared against the three tab constants below. Any other value hides the status icon on
     * every row.
     */
    public int tabType;

    private final int TAB_COURSE = 0;// 课程
    private final int TAB_OTHER_PUBLIC_COURSE = 1;// 他人的
    private final int TAB_SELF_PUBLIC_COURSE = 2;// 自己的


    /**
     * The caller's list is kept by reference, so changes the caller makes to it appear here after
     * a notify call.
     */
    public CourseRecyclerAdapter(Context context, ArrayList<CourseDetailsModel> list, int tabType) {
        this.mContext = context;
        this.allList = list;
        this.tabType = tabType;
    }


    @NonNull
    @Override
    public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_course_manage, parent, false);

        return new CourseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseViewHolder holder, final int position) {
        CourseDetailsModel detailsModel = allList.get(position);

        // 课程名称
        holder.tvCourseName.setText(detailsModel.getName());

        // equals is called on the stored login id, so that id must be non-null when rows are
        // bound. A null course owner id only makes the row count as someone else's course.
        String currEmployeeID = SharedPreferencesUtils.getEmployeeId();//当前登录的用户ID
        String detailsEmployeeID = detailsModel.getEmployeeID();//课程详情的老师ID

        //公共课程的归属老师
        String teacherName = detailsModel.getTeacherModel().getName();

        // Both branches set background, text, colour and padding, because a recycled row may have
        // been styled by the other branch.
        if (currEmployeeID.equals(detailsEmployeeID)) {// 如果是自己的课程，显示标签

            holder.tvCourseTeacher.setBackgroundResource(R.drawable.redtext);//标签背景
            holder.tvCourseTeacher.setText("我的课程");// 标签文字
            holder.tvCourseTeacher.setTextColor(ContextCompat.getColor(mContext, R.color.white));// 标签文字颜色
            holder.tvCourseTeacher.setPadding(30, 2, 30, 2);
        } else { // 显示课程老师名字

            holder.tvCourseTeacher.setBackgroundResource(R.color.transparent);//标签背景
            holder.tvCourseTeacher.setText("指导教师：" + teacherName);// 标签文字
            holder.tvCourseTeacher.setTextColor(ContextCompat.getColor(mContext, R.color.brownishGrey));// 标签文字颜色
            holder.tvCourseTeacher.setPadding(0, 0, 0, 0);
        }


        // 提前申领的人数
        holder.tvStudentCount.setText(detailsModel.getAppliedMembers() + "人");

        // Runs after the tag styling above, so on the self-public tab the tag is hidden whatever
        // it says and the applied-count box is shown. Other tabs show the reverse.
        if (tabType == TAB_SELF_PUBLIC_COURSE) {

            holder.llStudentCountBg.setVisibility(View.VISIBLE);//显示人数的布局

            holder.tvCourseTeacher.setVisibility(View.GONE);//隐藏老师名字
        } else {
            holder.llStudentCountBg.setVisibility(View.GONE);

            holder.tvCourseTeacher.setVisibility(View.VISIBLE);//显示老师名字
        }

        // 课程时间
        String timeStr = detailsModel.getTimeStr();
        holder.tvCourseTime.setText(timeStr);

        // 课程图标
        int localImageIndex = 0;

        int status = detailsModel.getStatus();


        // Reset on every bind because the default branch hides the icon and the holder may be
        // reused.
        holder.tvCourseType.setVisibility(View.VISIBLE);


        // The same status code means different things on each tab. For example, status 2 shows the
        // ended icon on TAB_COURSE, the qualified icon on TAB_OTHER_PUBLIC_COURSE, and the
        // not-started icon with the title "已选择：" on TAB_SELF_PUBLIC_COURSE.
        switch (tabType) {
            case TAB_COURSE:

                if (status == 1) { //课程进行中
                    localImageIndex = R.drawable.icon_type_course_started;
                } else if (status == 2) { //课程已结束
                    localImageIndex = R.drawable.icon_type_course_end;
                } else { //课程未开始
                    localImageIndex = R.drawable.icon_type_course_not_start;
                }

                break;
            case TAB_OTHER_PUBLIC_COURSE:

                if (status == 1) { // 报名中
                    localImageIndex = R.drawable.icon_type_public_course_apply;
                } else if (status == 2) { //报名结束 已获得资格
                    localImageIndex = R.drawable.icon_type_public_course_qualification;
                } else if (status == 3) { //报名结束  无资格
                    localImageIndex = R.drawable.icon_type_public_course_not_qualification;
                } else if (status == 4) {//公告结束
                    localImageIndex = R.drawable.icon_type_public_course_stop;
                } else { // 未申请
                    localImageIndex = R.drawable.icon_type_public_course_not_apply;
                }
                break;
            case TAB_SELF_PUBLIC_COURSE:

                // Set on every bind as the default title, then overwritten for statuses 2 to 4, so
                // a recycled row never keeps the other title.
                holder.tvStudentCountTitle.setText("已报名：");


                if (status == 1) { //报名中
                    localImageIndex = R.drawable.icon_type_public_course_notice_end;
                } else if (status == 2) {
                    holder.tvStudentCountTitle.setText("已选择：");
                    localImageIndex = R.drawable.icon_type_course_not_start;
                } else if (status == 3) { //进行中
                    holder.tvStudentCountTitle.setText("已选择：");
                    localImageIndex = R.drawable.icon_type_course_started;
                } else if (status == 4) { //已结束
                    holder.tvStudentCountTitle.setText("已选择：");
                    localImageIndex = R.drawable.icon_type_course_end;
                } else if (status == 5){//公告结束
                    localImageIndex = R.drawable.icon_type_public_course_stop;
                }else { //公告
                    localImageIndex = R.drawable.icon_type_public_course_notice;
                }

                break;
            default:
                holder.tvCourseType.setVisibility(View.GONE);
                break;

        }
        holder.tvCourseType.setImageResource(localImageIndex);


        // 课程类型
        int modelType = detailsModel.getModelType();

        // Made visible again first because the last branch below hides both views.
        holder.tvModelType.setVisibility(View.VISIBLE);
        holder.ivModelTypeBg.setVisibility(View.VISIBLE);


        // Only 2 and 1 have labels; any other value hides both the label and its background image.
        if (modelType == 2) { // 基础
            holder.tvModelType.setText("基础");

        } else if (modelType == 1) {// 临床
            holder.tvModelType.setText("临床");

        } else {

            holder.tvModelType.setVisibility(View.GONE);
            holder.ivModelTypeBg.setVisibility(View.GONE);

        }

        // The position passed on is the one captured when this row was bound. The listener field
        // is read at click time, so a listener set after binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return allList.size();
    }


    // 点击事件
    public interface OnRecyclerItemClickListener {
        void onItemClick(int position);
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {

        TextView tvCourseName;
        TextView tvCourseTeacher;
        TextView tvCourseTime;
        ImageView tvCourseType;
        LinearLayout llStudentCountBg;//报名人数背景
        TextView tvStudentCountTitle;//人数标题
        TextView tvStudentCount;// 报名人数
        ImageView ivModelTypeBg;//类型背景

        RotateTextView tvModelType;// 课程类型


        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);

            tvCourseName = itemView.findViewById(R.id.tv_course_name);
            tvCourseTeacher = itemView.findViewById(R.id.tv_course_teacher);
            tvCourseTime = itemView.findViewById(R.id.tv_course_time);
            tvCourseType = itemView.findViewById(R.id.iv_course_type);
            llStudentCountBg = itemView.findViewById(R.id.ll_course_student_count_bg);
            tvStudentCountTitle = itemView.findViewById(R.id.tv_course_student_count_title);
            tvStudentCount = itemView.findViewById(R.id.tv_course_student_count);

            ivModelTypeBg = itemView.findViewById(R.id.iv_item_course_model_type_bg);
            tvModelType = itemView.findViewById(R.id.rtv_item_course_model_type);
        }
    }

    /**
     * Null until setOnItemClickListener is called; clicks are ignored while it is null.
     */
    private OnRecyclerItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    /**
     * 更新列表
     */
    public void setAllList(ArrayList<CourseDetailsModel> list, int type) {
        // Both the data and the per-tab layout may change, so every row is rebound rather than
        // only changed items.
        this.allList = list;
        this.tabType = type;
        this.notifyDataSetChanged();
    }
}
