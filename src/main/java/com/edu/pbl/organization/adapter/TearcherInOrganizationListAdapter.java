/*
 * Feeds a RecyclerView with organization members, binding only each member's name into the rows of
 * layout_organization_managerlist.
 */
package com.edu.pbl.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.organization.model.OrganizationMemberModel;

import java.util.List;

public class TearcherInOrganizationListAdapter extends RecyclerView.Adapter<TearcherInOrganizationListAdapter.ListViewHolder> {

    private Context mContext;

    private LayoutInflater inflater;

    private List<OrganizationMemberModel> mDatas;

    public TearcherInOrganizationListAdapter(Context context, List<OrganizationMemberModel> data){
        this.mContext = context;
        this.mDatas = data;

        // One inflater is created here and reused for every row that onCreateViewHolder builds.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // 加载item的布局
        View view = inflater.inflate(R.layout.layout_organization_managerlist, viewGroup, false);

        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListViewHolder listViewHolder, int i) {

        // Only the name is bound; ivTeacherImg and ivIsSelected are looked up in the holder but
        // keep whatever the layout gives them.
        listViewHolder.tvTeacherName.setText(mDatas.get(i).getName());


    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    // 列表中的item
    class ListViewHolder extends RecyclerView.ViewHolder {

        ImageView ivTeacherImg,ivIsSelected;
        TextView tvTeacherName;
        
        public ListViewHolder(View view){
            super(view);

            ivTeacherImg = (ImageView) view.findViewById(R.id.ivTeacherImg);
            tvTeacherName = (TextView) view.findViewById(R.id.tvTeacherMemberName);
            ivIsSelected = (ImageView) view.findViewById(R.id.ivIsSelected);
        }
    }
}
