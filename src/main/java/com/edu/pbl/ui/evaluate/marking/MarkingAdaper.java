/*
 * Lists marking criteria as numbered rows with content, a star rating and a score text. The
 * teacher app also shows peer and self scores for each criterion. Rows are editable only when no
 * evaluation records are set and either the class is the user's own or the app is not the teacher
 * app. In that mode, star changes write grade = stars × 2 back into each MarkingModle, and
 * getAllgrade collects the grades. Otherwise the stars show saved values from the records, matched
 * by evaluation type id, and cannot be changed.
 */
package com.edu.pbl.ui.evaluate.marking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.edu.pbl.R;
import com.edu.pbl.request.EvaluateRequest;
import com.edu.pbl.ui.evaluate.RatingBar;
import com.edu.pbl.utility.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class MarkingAdaper extends BaseAdapter {
    /**
     * Holds the grades being edited; the rating listener writes into these models directly.
     */
    private List<MarkingModle> markingList = new ArrayList<>();
    private Context mContext;
    private int position = -1;
    /**
     * When null, rows may be editable; when set, rows show these saved values read-only.
     */
    private List<EvaluateRequest.EvaluationData> evaluateModelList;
    private boolean isSelfClass = false;

    public void setSelfClass(boolean selfClass) {
        isSelfClass = selfClass;
    }


    public void setDate(List<EvaluateRequest.EvaluationData> list) {
        this.evaluateModelList = list;
    }

    public MarkingAdaper(Context context) {
        this.mContext = context;
    }

    public MarkingAdaper(List<MarkingModle> list, Context context) {
        this.mContext = context;
        this.markingList = list;
    }

    public void SelectItem(int position) {
        this.position = position;
    }

    @Override
    public int getCount() {
        return markingList != null ? markingList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return markingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so no state from a
        // recycled row carries over.
        ViewHolder mViewHoder = new ViewHolder();
        convertView = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_marking_item, parent, false);
        mViewHoder.tvMarkingNumber = (TextView) convertView.findViewById(R.id.tvMarkingNumber);
        mViewHoder.tvMarkingContent = (TextView) convertView.findViewById(R.id.tvMarkingContent);
        mViewHoder.star = (RatingBar) convertView.findViewById(R.id.star);
        mViewHoder.marking = (TextView) convertView.findViewById(R.id.marking);
        mViewHoder.tvStudentMutualScore = convertView.findViewById(R.id.tvStudentMutualScore);
        mViewHoder.tvSelfAssessScore = convertView.findViewById(R.id.tvSelfAssessScore);
        mViewHoder.tvTeacher = convertView.findViewById(R.id.tvTeacher);
        mViewHoder.layoutStudentMutualScore = convertView.findViewById(R.id.layoutStudentMutualScore);
        mViewHoder.layoutSelfAssessScore = convertView.findViewById(R.id.layoutSelfAssessScore);

        // The student app hides the teacher label and both peer and self score sections.
        if(DataUtils.isStudentApp(mContext)){
            mViewHoder.tvTeacher.setVisibility(View.GONE);
            mViewHoder.layoutSelfAssessScore.setVisibility(View.GONE);
            mViewHoder.layoutStudentMutualScore.setVisibility(View.GONE);
        }


        convertView.setTag(mViewHoder);
        final ViewHolder finalMViewHoder = (ViewHolder) convertView.getTag();
        // Numbering is 1-based: position 0 shows "1.".
        finalMViewHoder.tvMarkingNumber.setText(String.valueOf(position + 1) + ".");
        finalMViewHoder.tvMarkingContent.setText(markingList.get(position).getContent());

        int id = markingList.get(position).getId();

        //互评、自评
        if (id == markingList.get(position).getKey()){
            // Peer and self scores are filled only when the item's id equals its key. An empty
            // grade string shows the no-score text in grey. Example: otherGrade "8" with count 3
            // shows "8 分（评价人数：3）" in red.
            String otherGrade = markingList.get(position).getOtherGrade();
            String myselfGrade = markingList.get(position).getMyselfGrade();

            if(otherGrade.equals("")){
                finalMViewHoder.tvStudentMutualScore.setText("暂无评分");
                finalMViewHoder.tvStudentMutualScore.setTextColor(ContextCompat.getColor(mContext,R.color.warmGreyTwo));
            }else{
                finalMViewHoder.tvStudentMutualScore.setText(otherGrade+" 分（评价人数："+markingList.get(position).getCount()+"）");
                finalMViewHoder.tvStudentMutualScore.setTextColor(ContextCompat.getColor(mContext,R.color.pastelRed));
            }

            if(myselfGrade.equals("")){
                finalMViewHoder.tvSelfAssessScore.setTextColor(ContextCompat.getColor(mContext,R.color.warmGreyTwo));
                finalMViewHoder.tvSelfAssessScore.setText("暂无评分");
            }else{
                finalMViewHoder.tvSelfAssessScore.setTextColor(ContextCompat.getColor(mContext,R.color.pastelRed));
                finalMViewHoder.tvSelfAssessScore.setText(myselfGrade+" 分");
            }

        }


        // Example: in the teacher app with isSelfClass false, this branch is skipped even when no
        // records are set.
        if (evaluateModelList == null && (isSelfClass || !isTeachClient())) {
            finalMViewHoder.star.setClickable(true);
            // The grade is halved for the stars, so grade 7 shows 3.5 stars and "7分".
            finalMViewHoder.star.setStar(Float.valueOf(markingList.get(position).getGrade()) / 2);
            finalMViewHoder.marking.setText(String.valueOf(markingList.get(position).getGrade()) + "分");
        } else {
            // If evaluateModelList is null here, or a record's values do not parse as integers,
            // the catch block shows a zero, read-only rating.
            try {
                for (int i = 0; i < evaluateModelList.size(); i++) {
                    EvaluateRequest.EvaluationData data = evaluateModelList.get(i);
                    // The first record whose type id equals this item's id is used. With no match,
                    // the stars and text keep the layout's defaults.
                    if (id == Integer.valueOf(data.getEvaluationTypeID())) {
                        finalMViewHoder.star.setStar(Float.valueOf(data.getEvaluationValue()) / 2);
                        finalMViewHoder.marking.setText(String.valueOf(Integer.valueOf(data.getEvaluationValue())) + "分");
                        break;
                    }
                }
                finalMViewHoder.star.setClickable(false);
            } catch (Exception e) {
                finalMViewHoder.star.setClickable(false);
                finalMViewHoder.star.setStar(0);
                finalMViewHoder.marking.setText("0分");
            }
        }
        // The listener is attached in both modes; only a star set clickable above accepts input.
        // The cast truncates: 3.5 stars gives 7, and 3.25 gives 6.
        finalMViewHoder.star.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float markingScore) {

                finalMViewHoder.marking.setText(String.valueOf((int) (markingScore * 2)) + "分");
                markingList.get(position).setGrade((int) (markingScore * 2));
            }
        });

        return convertView;
    }

    /**
     * 获取所有评分.
     */
    public List<Integer> getAllgrade() {
        // Returns grades in row order, including any edits made through the star listener.
        List<Integer> grade = new ArrayList<>();
        for (int i = 0; i < markingList.size(); i++) {
            grade.add(markingList.get(i).getGrade());
        }
        return grade;
    }

    /**
     * Returns the adapter's own list, so changes made through it also change what the rows show.
     */
    public List<MarkingModle> getMarkingList() {
        return markingList;
    }


    protected boolean isTeachClient() {
        // The teacher app is recognised only by its package name.
        return mContext.getPackageName().equals("com.edu.pblteacher");
    }

    class ViewHolder {
        TextView tvMarkingNumber, tvMarkingContent, marking, tvStudentMutualScore, //学生互评
                tvSelfAssessScore, tvTeacher;   //自评
        RatingBar star;
        LinearLayout layoutStudentMutualScore, layoutSelfAssessScore;

    }
}
