/*
 * Adapter that shows a list of GroupModel rows in an AdapterView, one inflated layout_group row
 * per item, with the team number drawn on a badge whose fill colour cycles through
 * Global.TEAM_COLOR by row position. The list passed in, or later handed to refreshAdapter, is
 * held by reference and read on every getView call.
 */
package com.edu.pbl.ui.groupteam.grouplist;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.Global;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseAdapter{

    private List<GroupModel> teamGroupList=new ArrayList<GroupModel>();
    private LayoutInflater mLayoutinflater;
    private Context mContext;

    public GroupAdapter(List<GroupModel> teamGroupList, Context mContext) {
        this.teamGroupList = teamGroupList;
        this.mContext = mContext;
    }

    /**
     * Swaps in the new list reference and asks the attached view to redraw all rows.
     */
    public void refreshAdapter(List<GroupModel> teamGroupList) {
        this.teamGroupList = teamGroupList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return teamGroupList!=null?teamGroupList.size():0;
    }

    @Override
    public Object getItem(int i) {
        return  teamGroupList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder{
        TextView name,teamnumber;
        TextView number;
        TextView totalnumber;
        ImageView imagefull;
        LinearLayout numLay;
        TextView tvFull;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Every call inflates a fresh row and builds a new holder; the passed-in recycled view is
        // not reused.
        ViewHolder holder=new ViewHolder();
        View v=  LayoutInflater.from(mContext).inflate(R.layout.layout_group,viewGroup,false);
        holder.teamnumber= (TextView) v.findViewById(R.id.teamnumber);
        holder.name= (TextView) v.findViewById(R.id.name);
        holder.number= (TextView) v.findViewById(R.id.number);
        holder.totalnumber= (TextView) v.findViewById(R.id.totalnumber);
        holder.imagefull= (ImageView) v.findViewById(R.id.imagefull);
        holder.numLay= (LinearLayout) v.findViewById(R.id.numLay);
        holder.tvFull= (TextView) v.findViewById(R.id.tvFull);
        v.setTag(holder);

        holder.teamnumber.setText(teamGroupList.get(i).getTeamnumber());
        // mutate() gives this row its own copy of the badge drawable, so setting its colour does
        // not recolour other rows sharing the same background.
        GradientDrawable gd = (GradientDrawable) holder.teamnumber.getBackground().mutate(); //得到组号的背景

        //颜色按组序号循环使用
        int pos = i;
        // Row indexes past the palette wrap around; with five colours, row 7 gets colour index 2.
        if(pos > Global.TEAM_COLOR.length-1){
            pos = i % Global.TEAM_COLOR.length;
        }
        gd.setColor(mContext.getResources().getColor(Global.TEAM_COLOR[pos]));//背景填充的颜色

        holder.name.setText(teamGroupList.get(i).getName());

        String number = teamGroupList.get(i).getNumber();
        String totalNum = teamGroupList.get(i).getTotalnumber();
        holder.number.setText(number);
        holder.totalnumber.setText(totalNum);
        return v;
    }


}
