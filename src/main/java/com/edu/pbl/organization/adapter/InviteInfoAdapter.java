package com.edu.pbl.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.pbl.R;

import java.util.LinkedList;

/**
 * 邀请记录: one text row per invitation, e.g. "13800000001 (李华)", or the single placeholder row
 * the screen adds when there is none.
 */
public class InviteInfoAdapter extends BaseAdapter {

    private Context mContext;

    private LinkedList<String> mData;

    /**
     * The list is kept by reference, not copied, so the caller must call notifyDataSetChanged
     * after changing it.
     */
    public InviteInfoAdapter(LinkedList<String> data, Context context) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled; the holder keeps the text view found the first time.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_invite_info_item, parent, false);
            holder = new ViewHolder();
            holder.tvInviteInfo = (TextView) convertView.findViewById(R.id.tvInviteInfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvInviteInfo.setText(mData.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView tvInviteInfo;
    }
}
