/*
 * Binds a list of PublicClassModel entries to RecyclerView rows showing the class name, teacher
 * name and avatar, and applied count. One type string, fixed at construction, decides for every
 * row whether a qualification label or the count is shown; it also travels with the row's model in
 * the Intent that opens DemonstrationLessonDetailsActivity when the row is tapped.
 */
package com.edu.pbl.ui.demonstrationlesson.adaptermodel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.demonstrationlesson.DemonstrationLessonDetailsActivity;

import java.util.List;

public class DemonstrationLessonAdapter extends RecyclerView.Adapter<DemonstrationLessonAdapter.DemonstrationLessonHolder> {

    private Context mContext;
    /**
     * The caller's list is kept by reference, so changes to it appear once the adapter is
     * notified.
     */
    private List<PublicClassModel> list ;
    /**
     * Shared by all rows; Pending, Qualify and Notice are the values both the bind step and the
     * details screen act on.
     */
    private String type="";

    public DemonstrationLessonAdapter(Context context, List<PublicClassModel> lists,String ty) {
        this.mContext = context;
        this.list = lists;
        this.type = ty;
    }
    @NonNull
    @Override
    public DemonstrationLessonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.layout_public_class_list, parent, false);
        DemonstrationLessonHolder holder = new DemonstrationLessonHolder(item);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DemonstrationLessonHolder holder, int position) {
        PublicClassModel model=list.get(position);
        PublicClassTeacherModel teacher=model.getTeacher();
        String Name=model.getName();
        // A row without a teacher gets empty strings for avatar and name instead of calls on null.
        String imAvart=teacher==null?"":teacher.getAvatar();
        String NameTe=teacher==null?"":teacher.getEmployeeName();
        int  Num=model.getAppliedMembers();
        holder.tvPublicClassName.setText(Name);
        holder.tvNameTeacher.setText(NameTe);
        holder.tvPublicClassNum.setText(""+Num);

        GlideUtils.loadCircleImage(mContext,imAvart,holder.imAvartTeacher);

        // A new listener is set on every bind, capturing this position's model, so a recycled
        // holder opens the class it currently shows.
        holder.publicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DemonstrationLessonDetailsActivity.class);
                // Goes in as a Serializable, so serializing it also covers its TimeModel list and
                // teacher, which must be serializable too.
                intent.putExtra("model", model);
                intent.putExtra("type", type);
                mContext.startActivity(intent);
            }
        });

        // Because type is the same for every row, a recycled holder always takes the same branch,
        // so views hidden or recoloured never need resetting between rows. Qualify leaves
        // tvQualifications at the visibility the layout gives it; a type outside the three cases
        // leaves all three views as inflated.
        switch (type){
            case "Pending":
                holder.tvQualifications.setText("待公布资格");
                holder.tvQualifications.setTextColor(mContext.getResources().getColor(R.color.lightOrangeThree));
                holder.numLayout.setVisibility(View.GONE);
                holder.tvQualifications.setVisibility(View.VISIBLE);
                break;
            case "Qualify":
                holder.tvQualifications.setText("已获资格");
                holder.tvQualifications.setTextColor(mContext.getResources().getColor(R.color.green));
                holder.numLayout.setVisibility(View.GONE);
                break;
            case "Notice":
                holder.numLayout.setVisibility(View.VISIBLE);
                holder.tvQualifications.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks the row's views up once per inflated row so each bind reuses them.
     */
    class DemonstrationLessonHolder extends RecyclerView.ViewHolder {
        TextView tvPublicClassName,tvNameTeacher,tvPublicClassNum,tvQualifications;
        ImageView imAvartTeacher;
        LinearLayout publicLayout,numLayout;

        public DemonstrationLessonHolder(@NonNull View itemView) {
            super(itemView);
            tvPublicClassName=(TextView)itemView.findViewById(R.id.tvPublicClassName);
            imAvartTeacher=(ImageView) itemView.findViewById(R.id.imAvartTeacher);
            tvNameTeacher=(TextView)itemView.findViewById(R.id.tvNameTeacher);
            tvPublicClassNum=(TextView)itemView.findViewById(R.id.tvPublicClassNum);
            numLayout=(LinearLayout)itemView.findViewById(R.id.numLayout);
            tvQualifications=(TextView)itemView.findViewById(R.id.tvQualifications);
            publicLayout=(LinearLayout)itemView.findViewById(R.id.publicLayout);

        }
    }



}
