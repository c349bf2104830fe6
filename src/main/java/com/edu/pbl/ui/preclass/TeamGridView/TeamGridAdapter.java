/*
 * Binds a list of TeamGridModel members to grid cells that show a round avatar and the member's
 * name. Cells are recycled through convertView, with a ViewHolder kept in the view's tag. The
 * avatar URL is built from the member's employeeID by DataUtils.getDownLoadImageUrl and passed,
 * together with the cell's ImageView, to GlideUtils.loadCircleImage.
 */
package com.edu.pbl.ui.preclass.TeamGridView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.utility.DataUtils;

import java.util.ArrayList;

public class TeamGridAdapter extends BaseAdapter {

    private ArrayList<TeamGridModel> mData;
    private Context mContext;

    public TeamGridAdapter(ArrayList<TeamGridModel> mData, Context context) {
        this.mData = mData;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_team_gridview, parent, false);
            holder = new ViewHolder();
            holder.img_icon = convertView.findViewById(R.id.imageHeadIcon);
            holder.txt_aName = convertView.findViewById(R.id.textuserName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Loading is requested on every bind, including recycled cells, so each cell is pointed at
        // the avatar for its current position.
        String imgDownLoadPath = DataUtils.getDownLoadImageUrl(mData.get(position).getEmployeeID());
        GlideUtils.loadCircleImage(mContext,imgDownLoadPath,holder.img_icon);
        holder.txt_aName.setText(mData.get(position).getUserName());

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the model; a caller that wants the member has to index
        // mData directly.
        return position;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView img_icon;
        TextView txt_aName;
    }
}
