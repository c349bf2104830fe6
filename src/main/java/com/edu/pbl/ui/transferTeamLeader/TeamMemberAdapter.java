/*
 * Binds a group's members to rows showing an avatar and name, in one of two modes fixed at
 * construction. In review mode only the leader's row shows a leader badge. In setManager mode
 * every row shows a radio-style image, checked for the member whose employee ID equals
 * group.manager. The adapter reads the member list and manager on each bind and keeps no copy, so
 * a caller that changes group.manager only needs notifyDataSetChanged to move the mark.
 */
package com.edu.pbl.ui.transferTeamLeader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.common.StudentGroup;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.utility.DataUtils;

public class TeamMemberAdapter extends BaseAdapter {
    private Context mContext;
    private StudentGroup group;
    private TeamMemberAdapter.ItemType type;

    enum ItemType{
        review,
        setManager
    }

    public TeamMemberAdapter (StudentGroup group, TeamMemberAdapter.ItemType type, Context context){
        this.mContext=context;
        this.group=group;
        this.type=type;
    }

    @Override
    public int getCount() {
        // A null member list is counted as empty.
        return group.memberList==null?0:group.memberList.size();
    }

    @Override
    public Object getItem(int i) {
        return group.memberList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        ViewHolder viewHolder = new ViewHolder();
        // Recycled rows carry their holder in the tag, so child views are looked up only when a
        // row is first inflated.
        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_transfer_team_member_item, viewGroup, false);
            viewHolder.imgView = view.findViewById(R.id.ivAvatar);
            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.leaderLayout = view.findViewById(R.id.leaderLayout);
            viewHolder.radioBtnLayout = view.findViewById(R.id.radioBtnLayout);
            viewHolder.radioBtnImage = view.findViewById(R.id.radioBtnImg);
            view.setTag(viewHolder);
        } else
            viewHolder = (TeamMemberAdapter.ViewHolder) view.getTag();

        MedicalClassTeamMembers member = group.memberList.get(i);

        // set member's profile picture
        String strEmployeeID = member.getEmployeeID();
        // The avatar URL is built from the employee ID and loaded into the image view as a circle.
        String url = DataUtils.getDownLoadImageUrl(strEmployeeID);
        GlideUtils.loadCircleImage(mContext, url, viewHolder.imgView);

        // set member's name
        viewHolder.name.setText(member.getEmployeeName());

        // Both layouts are hidden first because a recycled row may still show the badge or radio
        // it had for the member it held before.
        viewHolder.leaderLayout.setVisibility(View.GONE);
        viewHolder.radioBtnLayout.setVisibility(View.GONE);

        if (type==ItemType.review){
            // group.manager must be non-null here, since equals is called on it.
            if(group.manager.equals(strEmployeeID)){
                viewHolder.leaderLayout.setVisibility(View.VISIBLE);
            }
        }else{
            if(group.manager.equals(strEmployeeID)){
                viewHolder.radioBtnImage.setImageResource(R.drawable.checkbox_selt);
            }else{
                viewHolder.radioBtnImage.setImageResource(R.drawable.checkbox_n);
            }

            viewHolder.radioBtnLayout.setVisibility(View.VISIBLE);

        }

        return  view;
    }

    class ViewHolder {
        ImageView imgView;
        TextView name;
        LinearLayout leaderLayout;
        LinearLayout radioBtnLayout;
        ImageView radioBtnImage;
    }

}
