/*
 * Binds rating items and member grades to an ExpandableListView. Each MarkingModle is a group row
 * numbered from 1. Each EvaluationDetailModel under it is a child row with avatar, name, read-only
 * stars and score. Both lists are held by reference, so the owner must keep one inner list in
 * evaluationDetail per group, in the same order, and call notifyDataSetChanged after changing
 * them. Rows are recycled through a view holder stored in each view's tag.
 */
package com.edu.pbl.ui.evaluate.teacherviewevaluate.evaluationlistadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.evaluate.RatingBar;
import com.edu.pbl.ui.evaluate.marking.MarkingModle;
import com.edu.pbl.utility.DataUtils;

import java.util.ArrayList;

public class EvaluationListAdapter extends BaseExpandableListAdapter{

    private Context mContext;
    private ArrayList<MarkingModle> evaluationContent;
    private ArrayList<ArrayList<EvaluationDetailModel>> evaluationDetail;

    /**
     * Keeps the caller's lists as given, so entries the activity adds later appear after a
     * data-set change.
     */
    public EvaluationListAdapter(ArrayList<MarkingModle> evaluationContent, ArrayList<ArrayList<EvaluationDetailModel>> evaluationDetail,
                                 Context context){
        this.evaluationContent = evaluationContent;
        this.evaluationDetail = evaluationDetail;
        this.mContext = context;
    }

    @Override
    public int getGroupCount() {
        return evaluationContent.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes evaluationDetail has an inner list at every group index; a shorter outer list
        // throws IndexOutOfBoundsException here.
        return evaluationDetail.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return evaluationContent.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return evaluationDetail.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderContent holderContent;
        // A header view is inflated only when none is recycled. Its text views are cached in the
        // tag, so reused views skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_student_evaluate_teacher_content, parent, false);
            holderContent = new ViewHolderContent();
            holderContent.tvMarkingNumber = convertView.findViewById(R.id.tvMarkingNumber);
            holderContent.tvMarkingContent = convertView.findViewById(R.id.tvMarkingContent);
            convertView.setTag(holderContent);
        } else {
            holderContent = (ViewHolderContent) convertView.getTag();
        }
        String content = evaluationContent.get(groupPosition).getContent();
        // Numbers groups from 1, so the first rating item shows "1.".
        holderContent.tvMarkingNumber.setText((groupPosition + 1) + ".");
        holderContent.tvMarkingContent.setText(content);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderDetails holderDetails;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_student_evaluate_teacher_details, parent, false);
            holderDetails = new ViewHolderDetails();
            holderDetails.userImage = convertView.findViewById(R.id.tvUserImage);
            holderDetails.userName = convertView.findViewById(R.id.tvUserName);
            holderDetails.star = convertView.findViewById(R.id.star);
            holderDetails.score = convertView.findViewById(R.id.tvScore);
            convertView.setTag(holderDetails);
        } else {
            holderDetails = (ViewHolderDetails) convertView.getTag();
        }
        String grade = evaluationDetail.get(groupPosition).get(childPosition).getGrade();
        // A null or empty grade falls to the blank branch; any other grade is parsed as a float.
        if (grade != null && !grade.equals("")) {
            holderDetails.star.setClickable(false);
            // Stars show half the grade: "7" gives 3.5 stars and the score text "7分".
            holderDetails.star.setStar(Float.valueOf(grade) / 2);
            holderDetails.score.setText(grade + "分");
        } else {
            holderDetails.score.setText("");
            // Clicking is disabled in both branches, so the rating bar stays display-only.
            holderDetails.star.setClickable(false);
            holderDetails.star.setStar(0);
        }
        // The avatar address is derived from the member's employee ID and loaded as a circular
        // image into the recycled ImageView.
        String userImageStr = DataUtils.getDownLoadImageUrl(evaluationDetail.get(groupPosition).get(childPosition).getEmloyeeId());
        GlideUtils.loadCircleImage(mContext, userImageStr, holderDetails.userImage);
        String userName = evaluationDetail.get(groupPosition).get(childPosition).getUserName();
        holderDetails.userName.setText(userName);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable, but the activity's child click listener consumes the
        // clicks without acting on them.
        return true;
    }

    /**
     * Caches the two header text views, the number and the rating item's name.
     */
    private static class ViewHolderContent {
        private TextView tvMarkingContent;
        private TextView tvMarkingNumber;
    }
    /**
     * Caches the child row's avatar, name, rating bar and score views.
     */
    private static class ViewHolderDetails {
        private ImageView userImage;
        private TextView userName;
        private RatingBar star;
        private TextView score;
    }
}
