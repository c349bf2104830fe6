/*
 * Feeds the member picker's ListView from a list of team members, one row per member in list
 * order. Each row inflates layout_team_member_item, loads a circular avatar from a URL built from
 * the member's employee ID, and shows the member's name; an item's id equals its position.
 */
package com.edu.pbl.ui.preclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.utility.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class ChangeManagerAdapter extends BaseAdapter {

    /**
     * The two-argument constructor replaces this empty list with the caller's list, which is
     * shared rather than copied.
     */
    private List<MedicalClassTeamMembers> modelList = new ArrayList();
    private Context mContext;
    private int position = -1;


    public ChangeManagerAdapter(Context context) {
        mContext = context;
    }

    public ChangeManagerAdapter(List<MedicalClassTeamMembers> modelList, Context context) {
        mContext = context;
        this.modelList = modelList;
    }


    //选中项
    public void SelectItem(int position) {
        this.position = position;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        if (modelList != null) {
            return modelList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        holder = new ViewHolder();
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // ListView without being attached to it here.
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_team_member_item, parent, false);
        holder.img = (ImageView) convertView.findViewById(R.id.imgMemberAvatar);
        holder.name = (TextView) convertView.findViewById(R.id.tvMemberName);
        convertView.setTag(holder);
        ViewHolder myViewHolder = (ViewHolder) convertView.getTag();
        // The avatar URL comes from the employee ID, not from the userAvatar field on the member.
        String url = DataUtils.getDownLoadImageUrl(modelList.get(position).getEmployeeID());
        GlideUtils.loadCircleImage(mContext, url, myViewHolder.img);
        myViewHolder.name.setText(modelList.get(position).employeeName);
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView name;
    }
}
