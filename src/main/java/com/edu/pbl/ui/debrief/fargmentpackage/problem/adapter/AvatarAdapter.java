/*
 * Shows a row of circular avatar images in a RecyclerView, one per AdviceOriginInfo, by passing
 * each item's avatar value to GlideUtils.loadCircleImage along with the holder's image view. The
 * list given to the constructor or to setAvatarList is held by reference and read again on every
 * bind and count.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.homework.info.AdviceOriginInfo;

import java.util.List;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarHolder> {
    private Context mContext;
    private List<AdviceOriginInfo> avatarList;
    private LayoutInflater mLayoutInflater;
    public AvatarAdapter(Context context, List<AdviceOriginInfo> list) {
        mLayoutInflater = LayoutInflater.from(context);
        this.avatarList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public AvatarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AvatarHolder(mLayoutInflater.inflate(R.layout.layout_keyword_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarHolder holder, int position) {
        String avatar = avatarList.get(position).getAvatar();
        GlideUtils.loadCircleImage(mContext, avatar, holder.ivAvatar);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data has arrived.
        return avatarList == null ? 0 : avatarList.size();
    }

    /**
     * This only swaps the reference. New avatars appear once the caller notifies the adapter that
     * its data changed.
     */
    public void setAvatarList(List<AdviceOriginInfo> list) {
        avatarList = list;
    }
    public class AvatarHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        public AvatarHolder(@NonNull View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_keyword_avatar);
        }
    }
}
