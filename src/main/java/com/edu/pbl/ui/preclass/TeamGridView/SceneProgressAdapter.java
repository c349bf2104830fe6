/*
 * Renders a list of SceneProgressModel entries as rows with a scene-name label, a status icon and,
 * for scenes whose status is not 0, a member count written as done/total. Rows are recycled
 * through convertView, with a ViewHolder kept in the view's tag so findViewById runs only when a
 * row is first inflated. The backing LinkedList is held by reference and read by index on every
 * getView call.
 */
package com.edu.pbl.ui.preclass.TeamGridView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.R;

import java.util.LinkedList;

public class SceneProgressAdapter extends BaseAdapter {
    private LinkedList<SceneProgressModel> mData;
    private Context mContext;

    public SceneProgressAdapter(LinkedList<SceneProgressModel> mData,Context mContext){
        this.mData = mData;
        this.mContext =mContext;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder ;
        if(convertView == null){
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_scene_progress,parent,false);
            mHolder.tvSceneProgress=  convertView.findViewById(R.id.iv_scene_progress_text);
            mHolder.ivProgress=  convertView.findViewById(R.id.iv_scene_progress_icon);
            mHolder.tvMemberCount  = convertView.findViewById(R.id.iv_scene_progress_member_count);
            mHolder.llMemberCountBg   = convertView.findViewById(R.id.ll_scene_progress_member_bg);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Status 0 hides the count panel and shows the unchecked icon, 1 shows the count with the
        // check icon, and any other value shows the count with the done icon. Because views are
        // recycled, each branch sets the icon and the zero branch sets visibility, so no state
        // carries over from a previous row.
        int status = mData.get(position).getStatus();
        if (status != 0) {
            // 显示人数和背景
            mHolder.llMemberCountBg.setVisibility(View.VISIBLE);
            String number = mData.get(position).getNumber();
            String totalNumber = mData.get(position).getTotalNumber();
            // Both strings must hold decimal integers or parseInt throws NumberFormatException;
            // for example, "3" and "8" display as 3/8, while " 3" with a leading space would fail.
            int num  = Integer.parseInt(number);
            int totalNum = Integer.parseInt(totalNumber);
            mHolder.tvMemberCount.setText(num+ "/" +totalNum);
            if (status == 1) {
                // 进行中
                mHolder.ivProgress.setImageResource(R.drawable.icon_scene_check);
            } else {
                // 已完成
                mHolder.ivProgress.setImageResource(R.drawable.icon_scene_done);
            }
        } else {
            // 未开始，隐藏人数和背景
            mHolder.llMemberCountBg.setVisibility(View.GONE);
            mHolder.ivProgress.setImageResource(R.drawable.icon_scene_uncheck);
        }
        String sceneProgress  = mData.get(position).getSceneProgress();
        mHolder.tvSceneProgress.setText("场景名称： "+sceneProgress);
        return convertView;
    }

   class ViewHolder{
       TextView tvSceneProgress;
       ImageView ivProgress;
       TextView tvMemberCount;
       LinearLayout llMemberCountBg;
   }

}
