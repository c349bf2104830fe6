/*
 * Binds the activity's two parallel lists to the animated expandable list. Group i shows
 * LivenDegreeDate[i] as an avatar, name, total and progress bar. Its children come from
 * ChartViewDate[i], and each child is drawn as a ChartView. The adapter keeps the lists it is
 * given, so their order must match and ChartViewDate needs an entry for every group index.
 */
package com.edu.pbl.ui.livendegree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.livendegree.expandablelistview.AnimatedExpandableListView;
import com.edu.pbl.utility.DataUtils;

import java.util.ArrayList;

public class LivenDegreeAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private Context mContext;
    private ArrayList<LivenDegreeModel> LivenDegreeDate;
    private ArrayList<ArrayList<ChartViewModel>> ChartViewDate;


    /**
     * Stores the caller's list references directly; changes to those lists show up on the next
     * bind.
     */
    public LivenDegreeAdapter( ArrayList<LivenDegreeModel> LivenDegreeDate, ArrayList<ArrayList<ChartViewModel>> ChartViewDate, Context mContext ) {

        this.LivenDegreeDate = LivenDegreeDate;
        this.ChartViewDate = ChartViewDate;
        this.mContext = mContext;

    }

    @Override
    public int getGroupCount() {
        return LivenDegreeDate.size();
    }


    @Override
    public LivenDegreeModel getGroup( int groupPosition ) {
        return LivenDegreeDate.get( groupPosition );
    }

    @Override
    public ChartViewModel getChild( int groupPosition, int childPosition ) {
        return ChartViewDate.get( groupPosition ).get( childPosition );
    }


    @Override
    public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent ) {

        // View-holder pattern: a recycled row reuses its cached views instead of looking them up
        // again.
        ViewHolderDate viewHolderDate = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_liven_degree, parent, false);
            viewHolderDate = new ViewHolderDate();

            viewHolderDate.groupHeadIcon = convertView.findViewById( R.id.groupHeadIcon );
            viewHolderDate.groupName = convertView.findViewById( R.id.groupName );
            viewHolderDate.groupNum = convertView.findViewById( R.id.groupNum );
            viewHolderDate.groupProgressBar = convertView.findViewById( R.id.groupProgressBar );
            viewHolderDate.iconArrow = convertView.findViewById( R.id.iconArrow );
            convertView.setTag( viewHolderDate );

        } else {
            viewHolderDate = (ViewHolderDate) convertView.getTag();
        }

        // The avatar URL is built from the employee ID through DataUtils.
        String url=DataUtils.getDownLoadImageUrl(LivenDegreeDate.get(groupPosition).getEmployeeId());
        GlideUtils.loadCircleImage(mContext,url,viewHolderDate.groupHeadIcon);
        viewHolderDate.groupName.setText(LivenDegreeDate.get(groupPosition).getName());
        viewHolderDate.groupNum.setText("" + LivenDegreeDate.get(groupPosition).getNum());
        // The maximum is set before the progress because ProgressBar clamps progress to the
        // current maximum.
        viewHolderDate.groupProgressBar.setMax(LivenDegreeDate.get(groupPosition).getMaxNum());
        viewHolderDate.groupProgressBar.setProgress(LivenDegreeDate.get(groupPosition).getNum());
        // 展开收起
        if (isExpanded) {
            viewHolderDate.iconArrow.setBackgroundResource(R.drawable.icon_arrow3);
        } else {
            viewHolderDate.iconArrow.setBackgroundResource(R.drawable.icon_arrow2);
        }
        return convertView;
    }

    @Override
    public int getRealChildrenCount( int groupPosition ) {
        // This is one for every group as the activity builds the lists.
        return ChartViewDate.get( groupPosition ).size();
    }

    @Override
    public long getChildId( int groupPosition, int childPosition ) {
        return childPosition;
    }

    @Override
    public long getGroupId( int groupPosition ) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getRealChildView( final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent ) {
        ViewHolderItem viewHolderItem = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_liven_degree_list, parent, false);
            viewHolderItem = new ViewHolderItem();

            viewHolderItem.chartview = (ChartView) convertView.findViewById( R.id.chartview );

            convertView.setTag( viewHolderItem );
        } else {
            viewHolderItem = (ViewHolderItem) convertView.getTag();
        }

        // Passes the axis-maximum list, the scenario names used as labels and the per-scenario
        // values to the chart.
        viewHolderItem.chartview.setValue( ChartViewDate.get( groupPosition ).get( childPosition ).getValue(), ChartViewDate.get( groupPosition ).get( childPosition ).getxValue(),
                                           ChartViewDate.get( groupPosition ).get( childPosition ).getyValue() );

        return convertView;
    }

    @Override
    public boolean isChildSelectable( int groupPosition, int childPosition ) {
        return true;
    }

    private static class ViewHolderItem {
        private ChartView chartview;
    }

    /**
     * Caches one group row's views, stored in the row's tag.
     */
    private static class ViewHolderDate {
        private ImageView groupHeadIcon;
        private TextView groupName;
        private TextView groupNum;
        private ProgressBar groupProgressBar;
        private ImageView iconArrow;

    }


}
