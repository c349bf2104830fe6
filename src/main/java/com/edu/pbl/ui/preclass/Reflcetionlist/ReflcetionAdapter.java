/*
 * Feeds a list of MyCheckModel records into an AdapterView, inflating one row per item that shows
 * the medical class name and a shortened update time. refreshAdapter swaps the backing list and
 * asks attached views to redraw, and getCount treats a null list as empty. Tapping a row's
 * myLesson layout starts ReflcetionDetailActivity with that row's model attached under the
 * "myCheckModel" extra, so each model object has to be Serializable at runtime.
 */
package com.edu.pbl.ui.preclass.Reflcetionlist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.MyCheckModel;
import com.edu.pbl.ui.preclass.ReflcetionDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReflcetionAdapter extends BaseAdapter {
    private List<MyCheckModel> modelList = new ArrayList<>();
    private Context mContext;

    public ReflcetionAdapter(List<MyCheckModel> modelList, Context context) {
        this.modelList = modelList;
        this.mContext = context;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later edits the caller makes to
     * that same list appear on the next redraw.
     */
    public void refreshAdapter(List<MyCheckModel> modelList) {
        this.modelList = modelList;
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        if (modelList != null)
            return modelList.size();
        else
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hold = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_reflcetion_lesson, parent, false);
        hold.tvLessonName = (TextView) convertView.findViewById(R.id.tvLessonName);
        hold.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        hold.myLesson = convertView.findViewById(R.id.myLesson);
        convertView.setTag(hold);
        hold = (ViewHolder) convertView.getTag();
        hold.tvLessonName.setText(modelList.get(position).getMedicalClassName());
        String time = modelList.get(position).getUpdatedDatetime().trim();
        // The trimmed time is cut to its first 11 characters only when it is longer than 10; for
        // example, a 19-character value keeps characters 0 to 10, while a 10-character value is
        // shown whole.
        hold.tvTime.setText(time.length() > 10 ? time.substring(0, 11) : time);
        hold.myLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReflcetionDetailActivity.class);
                // The cast throws ClassCastException if the model is not Serializable; position is
                // final and captured, so each row's listener opens its own item.
                intent.putExtra("myCheckModel", (Serializable) modelList.get(position));
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tvLessonName;
        TextView tvTime;
        LinearLayout myLesson;
    }
}
