/*
 * Feeds a list of course notices (CourseDetailsModel rows) into a list view, showing the class
 * name and case name on each row. Each row has two tap targets: one opens a full-screen popup with
 * the course's details and application times, dimming the host activity until the popup closes;
 * the other opens CourseChangeActivity for the course and finishes the current activity. The
 * context passed in must be a BaseActivity, because both paths cast it. setData swaps the backing
 * list and redraws, and every lookup reads mData by position at the moment it runs.
 */
package com.edu.pbl.ui.coursemanagement.adaptermodel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.coursemanagement.CourseChangeActivity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class NoticeListAdapter extends BaseAdapter {
    /**
     * Read by position on every draw and click; setData replaces it as a whole, and nothing here
     * edits it.
     */
    private LinkedList<CourseDetailsModel> mData;
    private Context mContext;

    public NoticeListAdapter(LinkedList<CourseDetailsModel> mData, Context context) {
        this.mData = mData;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; rows and popups read mData directly by position instead of going through
        // this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolderItem;

        // Only a new row inflates its layout and caches the four child views in a holder; a
        // recycled row takes the holder back from its tag, so the view lookups happen once per row
        // view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_openclass_announce_list, parent, false);
            viewHolderItem = new ViewHolderItem();
            viewHolderItem.tvClassName = (TextView) convertView.findViewById(R.id.tvClassName);
            viewHolderItem.tvMedicalCaseName = (TextView) convertView.findViewById(R.id.tvMedicalCaseName);
            viewHolderItem.layoutCaseDetails = (LinearLayout) convertView.findViewById(R.id.layoutCaseDetails);
            viewHolderItem.layoutShowCaseDetails = (LinearLayout) convertView.findViewById(R.id.layoutShowCaseDetails);
            convertView.setTag(viewHolderItem);
        } else {
            viewHolderItem = (ViewHolderItem) convertView.getTag();
        }

        String className = mData.get(position).getName();
        String medicalCaseName = mData.get(position).getMedicalCaseName();
        viewHolderItem.tvClassName.setText(className);
        viewHolderItem.tvMedicalCaseName.setText("PBL案例：" + medicalCaseName);
        // Both listeners are set again on every bind, recycled or not, so each one captures the
        // position being drawn now rather than the one the view first showed.
        viewHolderItem.layoutShowCaseDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpCreateWindow(position);
            }
        });
        viewHolderItem.layoutCaseDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course goes in as a Serializable extra, so CourseDetailsModel must implement
                // Serializable or the cast throws on tap; the hosting activity is finished right
                // after the new one starts, so going back does not return to this list.
                Intent intent = new Intent(mContext, CourseChangeActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("model", (Serializable) mData.get(position));
                intent.putExtra("isEdit", false);
                mContext.startActivity(intent);
                ((BaseActivity) mContext).finish();
            }
        });
        return convertView;
    }

    public class ViewHolderItem {
        TextView tvClassName;
        TextView tvMedicalCaseName;
        LinearLayout layoutCaseDetails;
        LinearLayout layoutShowCaseDetails;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list appear on the next redraw.
     */
    public void setData(LinkedList<CourseDetailsModel> linkedList) {
        this.mData = linkedList;
        notifyDataSetChanged();
    }


    private void popUpCreateWindow(int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.layout_pop_view_notice, null);
        TextView tvClassName = view.findViewById(R.id.tvClassName);
        TextView tvCaseName = view.findViewById(R.id.tvCaseName);
        TextView tvDiscussTime = view.findViewById(R.id.tvDiscussTime);
        TextView tvTeacher = view.findViewById(R.id.tvTeacher);
        TextView tvLimitNumber = view.findViewById(R.id.tvLimitNumber);
        TextView tvApplyTime = view.findViewById(R.id.tvApplyTime);
        TextView tvApplyEndTime = view.findViewById(R.id.tvApplyEndTime);
        TextView tvClose = view.findViewById(R.id.tvClose);

        // Full-screen and focusable from construction, so the popup covers the whole window and
        // takes key and touch input first.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);

        // A background drawable is set so that touches outside the popup and the back key can
        // close it on platform versions that need one for that.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        tvClassName.setText(mData.get(position).getName());
        tvCaseName.setText(mData.get(position).getMedicalCaseName());
        tvDiscussTime.setText(mData.get(position).getTimeStr());
        tvTeacher.setText(mData.get(position).getTeacherModel().getName());
        // Appending an empty string selects the CharSequence overload; setText with a bare int
        // would be looked up as a string resource ID.
        tvLimitNumber.setText(mData.get(position).getMaxMembers() + "");
        //时间格式化
        String startTime = mData.get(position).getApplyStartDatetime();
        String endTime = mData.get(position).getApplyEndDatetime();
        // Each apply time is parsed and then reformatted with the same pattern, and parse reads
        // only the leading text that matches it, so anything after the minutes, such as seconds,
        // is dropped. A null value stays null. If parsing throws, that date and any date not yet
        // parsed stay null, so the raw string is shown instead.
        String dateFormat = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf=new SimpleDateFormat(dateFormat);
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = startTime == null ? null : sdf.parse(startTime);
            endDate = endTime == null ? null : sdf.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String startTimeFormat = startDate == null ? startTime : sdf.format(startDate);
        String endTimeFormat = endDate == null ? endTime : sdf.format(endDate);

        tvApplyTime.setText(startTimeFormat);
        tvApplyEndTime.setText(endTimeFormat);

        ((BaseActivity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // With the dim flag just added, half alpha on the activity's own window attributes greys
        // the screen behind the popup; the dismiss listener below undoes both changes, so the
        // window is restored however the popup closes.
        WindowManager.LayoutParams attributes = ((BaseActivity) mContext).getWindow().getAttributes();
        attributes.alpha = 0.5f;
        ((BaseActivity) mContext).getWindow().setAttributes(attributes);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((BaseActivity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams attributes = ((BaseActivity) mContext).getWindow().getAttributes();
                attributes.alpha = 1.0f;
                ((BaseActivity) mContext).getWindow().setAttributes(attributes);
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // The popup is anchored to the view with id classAnnounceListView, looked up through the
        // activity's mContext field, and centred with no offset; this lookup must find a view.
        popupWindow.showAtLocation((View) ((BaseActivity) mContext).mContext.findViewById(R.id.classAnnounceListView), Gravity.CENTER, 0, 0);
    }
}
