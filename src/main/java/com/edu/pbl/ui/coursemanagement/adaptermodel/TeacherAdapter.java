/*
 * Shows a list of TeacherModel rows, each with a circular avatar, the teacher's name followed by
 * the employee ID in full-width parentheses, and a checkbox image whose state comes from the
 * model's flags. The adapter keeps the caller's list by reference and draws whatever it holds at
 * draw time.
 */
package com.edu.pbl.ui.coursemanagement.adaptermodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.glide.GlideUtils;

import java.util.LinkedList;

public class TeacherAdapter extends BaseAdapter {

    private LinkedList<TeacherModel> mData;
    private Context mContext;

    public TeacherAdapter(LinkedList<TeacherModel> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers read their own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_teacher_list, parent, false);
        ImageView teacherAvatar = view.findViewById(R.id.ivTeacherAvatar);
        TextView teacherInfo = view.findViewById(R.id.tvTeacherInfo);
        ImageView ivIsTeacherSelected = view.findViewById(R.id.ivIsTeacherSelected);
        // 不可选
        if (mData.get(position).isSelectedStudent()) {
            ivIsTeacherSelected.setImageResource(R.drawable.checkbox_dis);
        }else {
            // 当前是否选择
            if (mData.get(position).isSelected()) {
                ivIsTeacherSelected.setImageResource(R.drawable.checkbox_selt);
            }else {
                ivIsTeacherSelected.setImageResource(R.drawable.checkbox_n);
            }
        }
        GlideUtils.loadCircleImage(mContext, mData.get(position).getTeacherAvatarUrl(), teacherAvatar);
        teacherInfo.setText(mData.get(position).getTeacherName() + "  （ " + mData.get(position).getTeacherEmployeeID() + " ）");
        return view;
    }
}
