/*
 * Backs a two-group expandable list for picking students, with group 0 and group 1 stored under
 * the keys "0" and "1" in dataMap. Tapping a student toggles it in selectedArray, the caller's own
 * list, and redraws everything so checkmarks and counts stay in step. Each group header shows how
 * many of that group's students are selected. Every header redraw also rewrites the shared
 * summaryTxt with the overall selected count against maxNum. A student listed in both groups is
 * one entry in selectedArray but counts toward each group's tally.
 */
package com.edu.pbl.ui.coursemanagement.adaptermodel;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.utility.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课程 -> 添加新课程/编辑课程 -> 添加学生弹框适配器
 */
public class PublicClassExpandableMemberAdapter extends BaseExpandableListAdapter {

    private ArrayList<UserTokenModel> allStudents = new ArrayList<>();        // 班级和学术学生数据集合
    private ArrayList<String> groupNames;                                     // 分组数据
    /**
     * Looked up by the decimal string of a group position, so it needs a list under every index
     * from 0 to getGroupCount() - 1; refreshSelectNum also reads "0" and "1" directly.
     */
    private HashMap<String, ArrayList<UserTokenModel>> dataMap;               // 分组对应的数据集合
    private Context context;
    /**
     * Held by reference and changed in place by taps, so the caller reads the final selection from
     * the list it passed in; membership tests use UserTokenModel.equals.
     */
    private ArrayList<UserTokenModel> selectedArray;
    private TextView summaryTxt;
    /**
     * Used only as the denominator of the summary text.
     */
    private int maxNum;

    public PublicClassExpandableMemberAdapter(Context context, ArrayList<String> groupNames, HashMap<String, ArrayList<UserTokenModel>> dataMap, ArrayList<UserTokenModel> selectedArray, TextView summaryTxt, int maxNum) {
        this.context = context;
        this.groupNames = groupNames;
        this.dataMap = dataMap;
        this.selectedArray = selectedArray;
        this.summaryTxt = summaryTxt;
        this.maxNum = maxNum;
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<UserTokenModel> data = dataMap.get(String.valueOf(groupPosition));
        return data.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        String name = groupNames.get(groupPosition);
        return name;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String key = String.valueOf(groupPosition);
        ArrayList<UserTokenModel> models = dataMap.get(key);
        return models.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within a group; hasStableIds reports false, so these ids are not promised to
        // persist across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflated anew on each call, ignoring convertView, so the counts and the arrow are always
        // set on a fresh view.
        View view = LayoutInflater.from(context).inflate(R.layout.course_member_group_title, parent, false);
        TextView title = view.findViewById(R.id.title);
        title.setText(groupNames.get(groupPosition));
        TextView split = view.findViewById(R.id.split);
        ImageView iconArrow = view.findViewById(R.id.iconArrow);
        // The divider appears above every header except the first.
        if (groupPosition > 0) {
            split.setVisibility(View.VISIBLE);
        }else {
            split.setVisibility(View.GONE);
        }
        // Counts are recomputed on each header draw, which is how a child tap's
        // notifyDataSetChanged brings them up to date.
        refreshSelectNum(view,groupPosition);
        // 标识
        if(isExpanded) { // 可展开分组标识：展开状态
            iconArrow.setBackgroundResource(R.drawable.icon_arrow3);
        }else { // 可展开分组标识：收缩状态
            iconArrow.setBackgroundResource(R.drawable.icon_arrow2);
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_transfer_team_member_item, parent, false);
        // The same student can appear in both groups, so the checkbox state comes from
        // selectedArray rather than from the row, and both copies show the same mark.
        final UserTokenModel thisItem = dataMap.get(String.valueOf(groupPosition)).get(childPosition);
        ImageView iconImg = view.findViewById(R.id.ivAvatar);
        TextView name = view.findViewById(R.id.name);
        name.setText(thisItem.getDescription(2));
        final LinearLayout radioBtnLayout = view.findViewById(R.id.radioBtnLayout);
        final ImageView radioBtnImg = view.findViewById(R.id.radioBtnImg);
        String url = DataUtils.getDownLoadImageUrl(thisItem.getEmployeeID());
        GlideUtils.loadCircleImage(context, url, iconImg);
        // checkbox选中效果
        radioBtnLayout.setVisibility(View.VISIBLE);
        if (selectedArray.contains(thisItem)) {
            radioBtnImg.setImageResource(R.drawable.checkbox_selt);
        }else {
            radioBtnImg.setImageResource(R.drawable.checkbox_n);
        }
        // A tap toggles membership and the local checkbox at once, then notifies so the headers,
        // the summary and any copy of this student in the other group redraw.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedArray.contains(thisItem)) {
                    radioBtnImg.setImageResource(R.drawable.checkbox_n);
                    selectedArray.remove(thisItem);
                }else {
                    radioBtnImg.setImageResource(R.drawable.checkbox_selt);
                    selectedArray.add(thisItem);
                }
                // 学生同时属于班级成员和学术成员时刷新
                if (dataMap.get("0").contains(thisItem) && dataMap.get("1").contains(thisItem)) {
                    notifyDataSetChanged(); // 刷新
                }
                notifyDataSetChanged(); // 刷新
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 刷新选择人数
    public void refreshSelectNum(View view, int groupPosition) {
        // 汇总班级成员和学术成员
        if (allStudents.size() == 0) {
            // allStudents is filled only while empty: first group 0, then any group 1 members not
            // already present, so a student in both appears once. Once it is filled, it is not
            // rebuilt when dataMap changes.
            ArrayList<UserTokenModel> klassStudents = dataMap.get("0");
            for (int i=0; i<klassStudents.size(); i++) {
                UserTokenModel model = klassStudents.get(i);
                if (!allStudents.contains(model)) {
                    allStudents.add(model);
                }
            }
            ArrayList<UserTokenModel> publicClassStudents = dataMap.get("1");
            for (int i=0; i<publicClassStudents.size(); i++) {
                UserTokenModel model = publicClassStudents.get(i);
                if (!allStudents.contains(model)) {
                    allStudents.add(model);
                }
            }
        }
        // 全部：已选、课程限制总人数
        String txt = "已选<font color = '#FCAB53'>"+ selectedArray.size() +"</font>/"+maxNum+"";
        summaryTxt.setText(Html.fromHtml(txt));
        // 已选：分组1（学术成员）
        int publicClassSelect = 0;
        // 已选：分组0（班级成员）
        int klassSelect = 0;
        // Counts each selected student once for every group that contains it. Example: group 0 has
        // 10 students and group 1 has 4; the three selected students are one in both groups and
        // two only in group 0. The summary then shows 3, the group 0 header 3/10 and the group 1
        // header 1/4.
        for (int i=0; i<selectedArray.size(); i++) {
            UserTokenModel model = selectedArray.get(i);
            if (dataMap.get("1").contains(model)) {
                publicClassSelect++;
            }
            if (dataMap.get("0").contains(model)) {
                klassSelect++;
            }
        }

        TextView selNum = (TextView) view.findViewById(R.id.selNum);
        // 0班级成员；1学术成员
        if (groupPosition == 0) {
            String klassTxt = "已选<font color = '#FCAB53'>"+ klassSelect +"</font>/"+ dataMap.get("0").size() +"";
            selNum.setText(Html.fromHtml(klassTxt));
        }else {
            String publicClassTxt = "已选<font color = '#FCAB53'>"+ publicClassSelect +"</font>/"+ dataMap.get("1").size() +"";
            selNum.setText(Html.fromHtml(publicClassTxt));
        }
    }
}
