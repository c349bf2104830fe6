/*
 * Displays members as rows showing a round avatar, the text "name（employeeID）" and a delete icon.
 * It reads a list it holds by reference, so whoever owns that list can change it and then notify
 * this adapter. Tapping the delete icon only reports the row's position to the registered
 * listener. The adapter never removes the item itself, so the listener must remove it and refresh
 * the adapter.
 */
package com.edu.pbl.ui.coursemanagement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.glide.GlideUtils;

import java.util.ArrayList;

/**
 * 成员
 */
public class PublicSelectedRecyclerAdapter extends RecyclerView.Adapter<PublicSelectedRecyclerAdapter.SelectedViewHolder> {

    private Context mContext;

    /**
     * Held by reference, not copied; the owner's changes show up after a notify call.
     */
    private ArrayList<UserTokenModel> allList;

    /**
     * Optional; while it is null, delete taps are ignored.
     */
    private OnRecyclerItemClickListener onItemClickListener;

    public PublicSelectedRecyclerAdapter(Context context, ArrayList<UserTokenModel> list) {
        mContext = context;
        allList = list;
    }

    @NonNull
    @Override
    public SelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_public_selected_member, parent, false);

        return new SelectedViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SelectedViewHolder holder, final int position) {
        UserTokenModel item = allList.get(position);
        String img = item.getImageUrl();
        GlideUtils.loadCircleImage(mContext, img, holder.ivUserAvatar);
        // Builds the display text as name, then the employee ID in full-width brackets.
        holder.tvUserName.setText(item.getName() + "（" + item.getEmployeeID() + "）");
        // The position is captured when the row is bound. The listener receives that value and
        // uses it as the index to remove.
        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return allList.size();
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder {

        TextView tvUserName;
        ImageView ivUserAvatar;
        ImageView ivDel;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tv_public_selected_member_name);
            ivUserAvatar = itemView.findViewById(R.id.iv_public_selected_member_avatar);
            ivDel = itemView.findViewById(R.id.iv_public_selected_member_del);
        }

    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Replaces the backing list and redraws every row.
     */
    public void setAllList(ArrayList<UserTokenModel> allList) {
        this.allList = allList;
        notifyDataSetChanged();
    }

}
