/*
 * Expandable-list adapter that shows lessons grouped by day: each group row is one
 * LessonItemModel's date, and each child row is one MedicalClass from that item's class list.
 * Group rows show today's date as 今天 (today) and other dates as month and day. Child rows show the
 * start time with an AM/PM label, name, address, category badges, a status icon and, in the
 * student app, the teacher. In the teacher app, a lesson with status 1 also shows a horizontal
 * RecyclerView of its student groups, filled by the inner TeamsAdapter. Taps on a lesson row or a
 * team chip are passed with their positions to the single ChildrenItemClickListener, if one is
 * set, and both row kinds reuse recycled views through view holders stored as view tags.
 */
package com.edu.pbl.ui.preclass.lessonlist;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.StudentGroup;
import com.edu.pbl.ui.widget.RotateTextView;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LessonListAdapter extends BaseExpandableListAdapter {
    /**
     * Holds the caller's list reference directly, one entry per group row.
     */
    private ArrayList<LessonItemModel> lessonList;
    private Context mContext;
    /**
     * Optional; it is read at click time, so it may be set after rows are bound, and while it is
     * null taps do nothing.
     */
    private ChildrenItemClickListener childrenItemClickListener;

    public LessonListAdapter(ArrayList<LessonItemModel> arrayList, Context context) {
        lessonList = arrayList;
        mContext = context;
    }

    @Override
    public int getGroupCount() {
        // A null list yields zero groups; the other methods index lessonList directly and need it
        // non-null.
        if (lessonList == null) {
            return 0;
        }
        return lessonList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose class list is null reports no children.
        ArrayList<MedicalClass> medicalClasses = lessonList.get(groupPosition).getClassList();
        if (medicalClasses == null) {
            return 0;
        }
        return medicalClasses.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return lessonList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return lessonList.get(groupPosition).getClassList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are unique only within a group; with
        // hasStableIds false they are not kept across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderDate viewHolderDate;

//        获取当前日期
        SimpleDateFormat sdf_all = new SimpleDateFormat("yyyy-MM-dd");
        // Today in the same yyyy-MM-dd form the group date strings must use, so the equality check
        // below can spot today's group.
        String day_lesson = sdf_all.format(new Date());

        // First use inflates the date row and stores its holder as the tag; recycled rows reuse
        // that holder, which assumes convertView came from this same layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_lesson_date, parent, false);
            viewHolderDate = new ViewHolderDate();
            viewHolderDate.lesson_date = (TextView) convertView.findViewById(R.id.lesson_date);
            convertView.setTag(viewHolderDate);
        } else {
            viewHolderDate = (ViewHolderDate) convertView.getTag();
        }

        // Needs a non-null date model and date string, or this line throws.
        String dateString = lessonList.get(groupPosition).getLessonDateModel().getmDate();
        if (dateString.equals(day_lesson)) {
            viewHolderDate.lesson_date.setText("今天");
        } else {
            // Dates are cut by position, not parsed: characters 5–6 give the month and the last
            // two give the day, so yyyy-MM-dd becomes MM月dd日 with leading zeros kept; a string
            // shorter than seven characters throws.
            String month = dateString.substring(5, dateString.length()).substring(0, 2);
            String day = dateString.substring(dateString.length() - 2, dateString.length());
            String date = month + "月" + day + "日";
            viewHolderDate.lesson_date.setText(date);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolderItem;

        //获得一个SimpleDateFormat的对象，并设置时间格式  
        SimpleDateFormat sdf_class_time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // hh:mm aa gives a 12-hour time followed by the locale's AM/PM marker, split apart further
        // down.
        SimpleDateFormat sdf_time = new SimpleDateFormat("hh:mm aa");

        String day_lesson = sdf_class_time.format(new Date());

        if (convertView == null) {
            //创建主页要显示课程的item布局的视图
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_lesson_item, parent, false);
            viewHolderItem = new ViewHolderItem();
            //获取控件，创建缓存
            viewHolderItem.lesson_type = (ImageView) convertView.findViewById(R.id.iv_lesson_type);
            viewHolderItem.lesson_time = (TextView) convertView.findViewById(R.id.lesson_time);
            viewHolderItem.lesson_name = (TextView) convertView.findViewById(R.id.lesson_name);
            viewHolderItem.lesson_address = (TextView) convertView.findViewById(R.id.lesson_address);
            viewHolderItem.lesson_am = (TextView) convertView.findViewById(R.id.lesson_am);
            viewHolderItem.tvPublicClass = (TextView) convertView.findViewById(R.id.tvPublicClass);
            viewHolderItem.tvTeacher = (TextView) convertView.findViewById(R.id.lesson_teacher);
            viewHolderItem.lessonBackgroud = (RelativeLayout) convertView.findViewById(R.id.rl_lesson_item_bg);
            viewHolderItem.tvModelType = (RotateTextView) convertView.findViewById(R.id.rtv_item_lesson_model_type);
            viewHolderItem.viewLine = convertView.findViewById(R.id.view_lesson_line);
            viewHolderItem.rvTeams = (RecyclerView) convertView.findViewById(R.id.rv_lesson_team);
            //缓存控件
            convertView.setTag(viewHolderItem);
        } else {
            viewHolderItem = (ViewHolderItem) convertView.getTag();
        }

        // getDay is joined with the start and end times into the yyyy-MM-dd HH:mm form that
        // sdf_class_time parses.
        MedicalClass medicalClass = lessonList.get(groupPosition).getClassList().get(childPosition);

        String class_time = medicalClass.getDay();
        String class_startTime = medicalClass.getStartTime();
        String class_endTime = medicalClass.getEndTime();

        String startTime = class_time + " " + class_startTime;  // start_time
        String endTime = class_time + " " + class_endTime;      //end_time
        Date dt1 = null;
        try {
            // Only the parsed start time is kept; if it fails to parse, dt1 stays null and the
            // time and AM/PM labels are cleared further down.
            dt1 = sdf_class_time.parse(startTime);
            sdf_class_time.parse(endTime);
            sdf_class_time.parse(day_lesson);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Model type 2 labels the ribbon 基础 (basic); every other value shows 临床 (clinical).
        if (medicalClass.getModelType() == 2) {
            viewHolderItem.tvModelType.setText("基础");
        } else {
            viewHolderItem.tvModelType.setText("临床");
        }
        // Type 2 gets the green 全网公开课 (open to the whole network) badge; any other type gets the
        // blue internal-course badge.
        if (medicalClass.getType() == 2) {
            viewHolderItem.tvPublicClass.setBackgroundResource(R.drawable.greentext);
            viewHolderItem.tvPublicClass.setText("全网公开课");
        } else {
            viewHolderItem.tvPublicClass.setBackgroundResource(R.drawable.bluetext);
            viewHolderItem.tvPublicClass.setText("内部课程");
        }
        // The stored employee id must be non-null since equals is called on it. A match shows the
        // red 我的课程 (my course) badge; otherwise the guiding teacher's name appears. Both branches
        // reset text, color, background and padding because the view may be recycled from the
        // other case.
        String teacher = SharedPreferencesUtils.getEmployeeId();
        if (teacher.equals(medicalClass.getTeacherId())) {
            viewHolderItem.tvTeacher.setBackgroundResource(R.drawable.redtext);
            viewHolderItem.tvTeacher.setText("我的课程");
            viewHolderItem.tvTeacher.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolderItem.tvTeacher.setPadding(30, 2, 30, 2);
        } else {
            viewHolderItem.tvTeacher.setBackgroundResource(R.color.transparent);
            viewHolderItem.tvTeacher.setText("指导教师：" + medicalClass.getTeacherName());
            viewHolderItem.tvTeacher.setTextColor(ContextCompat.getColor(mContext, R.color.brownishGrey));
            viewHolderItem.tvTeacher.setPadding(0, 0, 0, 0);
        }
        // The teacher line is filled in both apps but shown only in the student app.
        if (DataUtils.isStudentApp(mContext)) {             // 首页列表教师显示项
            viewHolderItem.tvTeacher.setVisibility(View.VISIBLE);
        } else {
            viewHolderItem.tvTeacher.setVisibility(View.GONE);
        }

        // Status sets the icon below and, when it is 1, whether the team strip at the end of this
        // method can appear.
        int class_status = medicalClass.getStatus();

        //根据课程状态显示图标
        if (class_status == 1) {
            viewHolderItem.lesson_type.setVisibility(View.VISIBLE);
            viewHolderItem.lesson_type.setImageResource(R.drawable.icon_type_course_started);
        } else if (class_status == 2) {
            viewHolderItem.lesson_type.setVisibility(View.GONE);
        } else {
            viewHolderItem.lesson_type.setVisibility(View.VISIBLE);
            viewHolderItem.lesson_type.setImageResource(R.drawable.icon_type_course_not_start);
        }

        //获得开始时间的时和分，并区分是上午还是下午
        String hm = "";
        String ampm = "";
        if (dt1 != null) {
            // For a 14:30 start, hh:mm aa gives 02:30 plus a marker; the first five characters are
            // the time and the last two are the marker, which fits two-character markers such as
            // 上午 and 下午.
            String currentTime = sdf_time.format(dt1);
            hm = currentTime.substring(0, 5);
            ampm = currentTime.substring(currentTime.length() - 2, currentTime.length());
        }
        //将课程的具体信息展示
        viewHolderItem.lesson_time.setText(hm);
        // 上午 and 下午 are the morning and afternoon markers the aa pattern produces under a Chinese
        // default locale; they become AM and PM, and an unparsed start clears the label.
        if (ampm.equals("上午")) {
            viewHolderItem.lesson_am.setText("AM");
        } else if (ampm.equals("下午")) {
            viewHolderItem.lesson_am.setText("PM");
        } else if (dt1 == null) {
            viewHolderItem.lesson_am.setText("");
        }
        viewHolderItem.lesson_name.setText(medicalClass.getName());
        viewHolderItem.lesson_address.setText(medicalClass.getAddress());

//      设置点击课程监听
        viewHolderItem.lessonBackgroud.setOnClickListener(new ChildrenClickListener(groupPosition, childPosition));

        // The divider and team strip appear only in the teacher app and only while the lesson
        // status is 1; otherwise both are hidden.
        if (DataUtils.isStudentApp(mContext) || class_status != 1) {   // 学生或课程未在进行中
            viewHolderItem.viewLine.setVisibility(View.GONE);
            viewHolderItem.rvTeams.setVisibility(View.GONE);
        } else {
            // 教师：上课时
            viewHolderItem.viewLine.setVisibility(View.VISIBLE);
            viewHolderItem.rvTeams.setVisibility(View.VISIBLE);
            // Each bind builds a new horizontal layout manager and TeamsAdapter for this lesson; a
            // null or empty team list clears the adapter so a recycled row shows no stale chips.
            ArrayList<StudentGroup> teams = medicalClass.getTeams();
            if (teams != null && teams.size() > 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                viewHolderItem.rvTeams.setLayoutManager(layoutManager);
                TeamsAdapter teamsAdapter = new TeamsAdapter(teams, groupPosition, childPosition);
                viewHolderItem.rvTeams.setAdapter(teamsAdapter);
            } else {
                viewHolderItem.rvTeams.setAdapter(null);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces any earlier listener; null turns tap forwarding off.
     */
    public void setChildrenItemClickListener(ChildrenItemClickListener childrenItemClickListener) {
        this.childrenItemClickListener = childrenItemClickListener;
    }

    /**
     * Lesson taps carry group and child positions; team taps add the team's index in that lesson's
     * team list.
     */
    public interface ChildrenItemClickListener {
        void onLessonClickListener(int groupPosition, int childPosition);

        void onLessonTeamsClickListener(int groupPosition, int childPosition, int teamPosition);
    }

    /**
     * Keeps the positions captured at bind time and forwards them on click.
     */
    class ChildrenClickListener implements View.OnClickListener {
        private int childPosition;
        private int groupPosition;

        public ChildrenClickListener(int groupPosition, int childPosition) {
            this.childPosition = childPosition;
            this.groupPosition = groupPosition;
        }

        @Override
        public void onClick(View v) {
            if (LessonListAdapter.this.childrenItemClickListener != null) {
                childrenItemClickListener.onLessonClickListener(groupPosition, childPosition);
            }
        }
    }

    //所有课程分组的日期的缓存类
    private static class ViewHolderDate {
        /**
         * Date label looked up once per inflated group row.
         */
        private TextView lesson_date;
    }

    //每个课程的缓存类
    private static class ViewHolderItem {
        private ImageView lesson_type; //课程状态图标（已开始/未开始）
        private TextView lesson_time; //课程开始时间
        private TextView lesson_name; //课程名称
        private TextView lesson_address; //课程地址
        private TextView lesson_am; //上下午
        private TextView tvPublicClass; //是否是内部课
        private TextView tvTeacher; // 老师
        private RelativeLayout lessonBackgroud;// 点击课程区域
        /**
         * Ribbon showing the basic or clinical label.
         */
        private RotateTextView tvModelType;
        private View viewLine;                // 分割线
        /**
         * Horizontal strip of team chips.
         */
        private RecyclerView rvTeams;
    }

    /**
     * Binds one lesson's student groups as numbered chips, keeping the lesson's group and child
     * positions so team taps can name the lesson they belong to.
     */
    class TeamsAdapter extends RecyclerView.Adapter<TeamsHolder> {
        private ArrayList<StudentGroup> teams;
        private LayoutInflater mLayoutInflater;
        private int groupPosition;
        private int childPosition;

        public TeamsAdapter(ArrayList<StudentGroup> teams, int groupPosition, int childPosition) {
            this.mLayoutInflater = LayoutInflater.from(LessonListAdapter.this.mContext);
            this.teams = teams;
            this.childPosition = childPosition;
            this.groupPosition = groupPosition;
        }

        @Override
        public TeamsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TeamsHolder(mLayoutInflater.inflate(R.layout.item_lesson_teams, parent, false));
        }

        @Override
        public void onBindViewHolder(TeamsHolder holder, int position) {
            // Chips are numbered from 1.
            holder.tvNumber.setText(String.valueOf(position + 1));
            // mutate gives this chip its own drawable state, so setting its color does not recolor
            // other views sharing the background; the cast needs the layout's background to be a
            // GradientDrawable.
            GradientDrawable myGrad = (GradientDrawable) holder.tvNumber.getBackground().mutate();
            // Colors cycle through Global.TEAM_COLOR: with N colors, position N takes the first
            // color again.
            myGrad.setColor(mContext.getResources().getColor(Global.TEAM_COLOR[position % Global.TEAM_COLOR.length]));
            String teamName = teams.get(position).name;
            // Names longer than six characters are cut to six plus three dots, so an
            // eight-character name shows as nine characters; a null name throws.
            if (teamName.length() > 6) {
                teamName = teamName.substring(0, 6);
                teamName += "...";
            }
            holder.tvTeamName.setText(teamName);
            holder.itemView.setOnClickListener(new TeamsClickListener(groupPosition, childPosition, position));
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

            // With five or more teams each chip is a fixed 1/4.7 of the screen width, so about
            // four and a half fit and the rest scroll: on a 1080-pixel screen that is (int) 229.78
            // = 229 pixels.
            if (teams.size() >= 5) {
                RecyclerView.LayoutParams lp;
                lp = new RecyclerView.LayoutParams((int) (dm.widthPixels / 4.7f), ViewGroup.LayoutParams.MATCH_PARENT);
                holder.itemView.setLayoutParams(lp);
            } else if (teams.size() >= 4) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                lp.width = (dm.widthPixels - dip2px(15)) / teams.size();
                holder.itemView.setLayoutParams(lp);
            } else {
                // Fewer than four teams keep their natural width with a left margin of half of
                // 15dp, 45 / 2 = 22 pixels at density 3.
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(dip2px(15) / 2, 0, 0, 0);
                holder.itemView.setLayoutParams(lp);
            }


        }

        @Override
        public int getItemCount() {
            // A null team list gives no chips.
            if (teams == null) {
                return 0;
            } else {
                return teams.size();
            }
        }
    }

    class TeamsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvNumber;
        TextView tvTeamName;
        View itemView;

        /**
         * Looks up the number and name views once per inflated chip; taps are handled by
         * TeamsClickListener, which is set on the item view at bind time.
         */
        public TeamsHolder(View itemView) {
            super(itemView);
            this.tvNumber = (TextView) itemView.findViewById(R.id.tv_lesson_team_icon);
            this.tvTeamName = (TextView) itemView.findViewById(R.id.tv_lesson_teams_name);
            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Forwards a chip tap with the lesson's group and child positions and the chip's team index,
     * when a listener is set.
     */
    class TeamsClickListener implements View.OnClickListener {
        private int childPosition;
        private int groupPosition;
        private int teamPosition;

        public TeamsClickListener(int groupPosition, int childPosition, int teamPosition) {
            this.childPosition = childPosition;
            this.groupPosition = groupPosition;
            this.teamPosition = teamPosition;
        }

        @Override
        public void onClick(View v) {
            if (LessonListAdapter.this.childrenItemClickListener != null) {
                childrenItemClickListener.onLessonTeamsClickListener(groupPosition, childPosition, teamPosition);
            }
        }
    }

    /**
     * Converts dp to pixels with the screen density, adding 0.5 before the int cast so positive
     * values round to nearest: 15dp at density 2.75 is 41.25 + 0.5 = 41.75, giving 41.
     */
    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
