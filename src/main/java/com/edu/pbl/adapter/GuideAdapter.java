/*
 * Backs a list of user-guide entries stored in a LinkedList of GuideModel and shows each entry's
 * title in its own row. Tapping a row starts GuideDetailActivity with that entry passed as the
 * "model" extra, so GuideModel must be a type an Intent can carry.
 */
package com.edu.pbl.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.ui.userguide.GuideDetailActivity;
import com.edu.pbl.ui.userguide.model.GuideModel;

import java.util.LinkedList;

public class GuideAdapter extends BaseAdapter {


    private LinkedList<GuideModel> mData;
    private Context mContext;


    public GuideAdapter(LinkedList<GuideModel> data, Context mContext) {

        this.mContext = mContext;
        this.mData = data;
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so an id only identifies the same entry while
        // the shared list is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so each call
        // rebuilds the title and click listener from the current list contents.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_guide_list,parent,false);
        final RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.layoutGuideItem);
        final TextView tvGuideText = (TextView) convertView.findViewById(R.id.tvGuideText);
        // The model is captured as a final local so the click opens the entry bound to this row.
        final GuideModel guideModel = mData.get(position);
        tvGuideText.setText(guideModel.getTitle());
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GuideDetailActivity.class);
                intent.putExtra("model",guideModel);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }


}
