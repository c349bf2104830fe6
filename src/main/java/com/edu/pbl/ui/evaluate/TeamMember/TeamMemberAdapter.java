/*
 * Shows team members as rows with an avatar, a name, an evaluate button and a note link, and opens
 * the marking screens from those rows. Callers set the evaluation records, team id, medical class
 * id and self-class flag through the setters; the click listeners read these fields when clicked,
 * not when the row is drawn. getView picks one of three button states from the member's flags and
 * the app type. A click on the button passes this member's evaluation records to MarkingActivity
 * for a result. A click on the note link opens MarkingNoteActivity.
 */
package com.edu.pbl.ui.evaluate.TeamMember;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.request.EvaluateRequest;
import com.edu.pbl.ui.evaluate.MarkingActivity;
import com.edu.pbl.ui.evaluate.MarkingNoteActivity;
import com.edu.pbl.utility.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeamMemberAdapter extends BaseAdapter {
    /**
     * Rows come from this list; the second constructor keeps the caller's list itself, and
     * getCount reports 0 when it is null.
     */
    private List<TeamMemberModle> modelList = new ArrayList<>();
    private Context mContext;
    private int position = -1;
    /**
     * Team id and medical class id are sent as extras to both marking screens, so set them before
     * a row is clicked.
     */
    private int teamId;
    private int medicalClassId;

    public TeamMemberAdapter(Context context) {
        mContext = context;
    }

    public void setSelfClass(boolean selfClass) {
        isSelfClass = selfClass;
    }

    /**
     * When false in the teacher app, every row shows the view-only button whatever the member's
     * evaluate flag; the value is also passed on to both screens.
     */
    private boolean isSelfClass = false;

    public void setDate(List<EvaluateRequest.EvaluationData> list) {
        this.evaluateModelList = list;
    }

    /**
     * Evaluation records for all members; each click keeps only those whose employee id matches
     * the row. Null means no records are sent.
     */
    private List<EvaluateRequest.EvaluationData> evaluateModelList;


    public TeamMemberAdapter(List<TeamMemberModle> list, Context context) {
        mContext = context;
        modelList = list;
    }

    public void SelectItem(int position) {
        this.position = position;
    }

    @Override
    public int getCount() {
        return modelList != null ? modelList.size() : 0;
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
        // Reuses the holder stored as the tag of a recycled row, so every per-row property set
        // below must be set on every call.
        ViewHolder mViewHoder;
        if (convertView == null) {
            mViewHoder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_evaluate_member_item, parent, false);
            mViewHoder.img = convertView.findViewById(R.id.imgMember);
            mViewHoder.name = convertView.findViewById(R.id.tvMember);
            mViewHoder.evaluate = convertView.findViewById(R.id.tvEvaluate);
            mViewHoder.tvNote = convertView.findViewById(R.id.tv_evaluate_note);
            convertView.setTag(mViewHoder);
        } else {
            mViewHoder = (ViewHolder) convertView.getTag();
        }

        // The note link appears only outside the student app.
        if(DataUtils.isStudentApp(mContext)){
            mViewHoder.tvNote.setVisibility(View.GONE);
        }else{
            mViewHoder.tvNote.setVisibility(View.VISIBLE);
        }

        String downLoadImageUrl = DataUtils.getDownLoadImageUrl(modelList.get(position).getEmployeeId());
        GlideUtils.loadCircleImage(mContext,downLoadImageUrl,mViewHoder.img);

        mViewHoder.name.setText(modelList.get(position).getName());

        // View mode applies if the member is already evaluated, or in the teacher app when
        // isSelfClass is false. Example: an unevaluated member in the teacher app with isSelfClass
        // false gets view mode. In the student app the same member gets the blank state if isFirst
        // is true, else the red evaluate button.
        if (modelList.get(position).isEvaluate() || (!isSelfClass && isTeachClient())) {
            mViewHoder.evaluate.setText("查看评价");
            mViewHoder.evaluate.setClickable(true);
            mViewHoder.evaluate.setBackground(mContext.getResources().getDrawable(R.drawable.black_border));
            mViewHoder.evaluate.setTextColor(mContext.getResources().getColorStateList(R.color.black));
        } else {
            if(modelList.get(position).isFirst()){
                mViewHoder.evaluate.setText("");
                mViewHoder.evaluate.setClickable(false);
                mViewHoder.evaluate.setBackground(null);
            }else {
                mViewHoder.evaluate.setText("评价");
                mViewHoder.evaluate.setClickable(true);
                mViewHoder.evaluate.setTextColor(mContext.getResources().getColorStateList(R.color.text_redtowhite));
                mViewHoder.evaluate.setBackground(mContext.getResources().getDrawable(R.drawable.red_border_selector));
            }
        }

        // setOnClickListener makes the view clickable, so the state chosen above is saved here and
        // put back afterwards.
        final boolean evaluateClickable = mViewHoder.evaluate.isClickable();
        mViewHoder.evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            List<EvaluateRequest.EvaluationData> list = new ArrayList<>();
            if(evaluateModelList!=null){
                for (int i =0;i<evaluateModelList.size();i++){
                    // Example: if 5 records exist and 2 carry this row's employee id, the list
                    // sent holds those 2.
                    if(modelList.get(position).getEmployeeId().equals(evaluateModelList.get(i).getEmployeeID())){
                        list.add(evaluateModelList.get(i));
                    }
                }
            }
            Intent intent = new Intent(mContext, MarkingActivity.class);
            intent.putExtra("isTeacher", false);
            intent.putExtra("member",modelList.get(position).getName());
            intent.putExtra("employeeId",modelList.get(position).getEmployeeId());
            intent.putExtra("medicalClassID",medicalClassId);
            intent.putExtra("teamId",teamId);
            // The type extra is 2 in the student app and 4 otherwise.
            if(DataUtils.isStudentApp(mContext)){
                intent.putExtra("type",2);
            }else{
                intent.putExtra("type",4);
            }
            // The evaluate extra is left out when no record matches, so the receiver finds it
            // absent rather than empty.
            if(list.size()>0){
                intent.putExtra("evaluate", (Serializable)list);
            }
            intent.putExtra("isSelfClass",isSelfClass);
            ((Activity) mContext).startActivityForResult(intent, 10007);
            }
        });

        // setOnClickListener makes the view clickable, so the state chosen above is put back.
        mViewHoder.evaluate.setClickable(evaluateClickable);

        mViewHoder.tvNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MarkingNoteActivity.class);
                intent.putExtra("employeeId",modelList.get(position).getEmployeeId());
                intent.putExtra("medicalClassID",medicalClassId);
                intent.putExtra("teamId",teamId);
                intent.putExtra("isSelfClass",isSelfClass);
                ((Activity) mContext).startActivity(intent);
            }
        });

        return convertView;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public int getMedicalClassId() {
        return medicalClassId;
    }

    public void setMedicalClassId(int medicalClassId) {
        this.medicalClassId = medicalClassId;
    }

    protected boolean isTeachClient() {
        // The teacher app is recognised only by its package name.
        return mContext.getPackageName().equals("com.edu.pblteacher");
    }

    class ViewHolder {
        ImageView img;
        TextView name, evaluate,tvNote;
    }

}
