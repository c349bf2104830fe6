/*
 * Lists organization entries in a RecyclerView, each shown as either an apply-to-join row or an
 * invitation row, depending on the model's type. getItemViewType picks the row kind and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder fills in the name
 * and round logo and wires the row's tap to open a detail activity, with the model's fields as
 * extras. The adapter reads the caller's list directly, so the caller must notify it after
 * changing that list.
 */
package com.edu.pbl.organization.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.organization.model.OrganizationListModel;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.organization.ui.ApplyToJoinProcessActivity;
import com.edu.pbl.organization.ui.OrganizationInvitationDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class OrganizationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<OrganizationListModel> mDatas;
    private ArrayList<OrganizationMemberModel> mData;
    private LayoutInflater inflater;
    /**
     * View-type codes returned by getItemViewType; the apply code equals the model type value 1
     * that selects it.
     */
    public static final int organization_applyforjoin = 1;//申请入组织
    public static final int organization_invitation = 2;//组织邀请

    public OrganizationListAdapter(Context mContext, List<OrganizationListModel> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(mContext);
        mData = new ArrayList<>();
    }


    //覆盖getItemViewType方法，改变Item中的视图类型
    @Override
    public int getItemViewType(int position) {
        // Only type 1 gives an apply row; every other type, including 0 or unknown values, is
        // shown as an invitation row.
        if (mDatas.get(position).getType() == 1) {
            return organization_applyforjoin;
        }
        return organization_invitation;

    }

    //在onCreateViewHolder根据不同的视图类型加载的不同的item布局文件
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two codes, and getItemViewType never
        // returns any other.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case organization_applyforjoin:
                View view = inflater.inflate(R.layout.layout_organization_applyforjoin, parent, false);
                holder = new ApplyforjoinViewHolder(view);
                break;

            case organization_invitation:
                View view1 = inflater.inflate(R.layout.layout_organization_invitation, parent, false);
                holder = new ItemViewHolder(view1);
                break;
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class rather than the position decides which binding runs, so it always
        // matches the layout chosen in onCreateViewHolder.
        if (holder instanceof ApplyforjoinViewHolder) {
            OrganizationListModel item = mDatas.get(position);
            String organizationName = item.getOrganizationName();

            ApplyforjoinViewHolder applyforjoinViewHolder = (ApplyforjoinViewHolder) holder;
            applyforjoinViewHolder.tvInfos.setText(organizationName.toString());

            String organizationImgUrl = item.getOrganizationImgUrl();
            GlideUtils.loadCircleImage(mContext, organizationImgUrl, applyforjoinViewHolder.ivOrganizateImage);

            // 申请入组织
            applyforjoinViewHolder.layoutApply.setVisibility(View.VISIBLE);
            // The listener captures this bind's item, so a recycled row opens the entry it is
            // currently bound to.
            applyforjoinViewHolder.layoutApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoApplyToJoinProcessActivity(item);
                }
            });
        } else if (holder instanceof ItemViewHolder) {
            OrganizationListModel item = mDatas.get(position);
            String organizationName = item.getOrganizationName();
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.tvInfo.setText(organizationName);

            String organizationImgUrl = item.getOrganizationImgUrl();
            GlideUtils.loadCircleImage(mContext, organizationImgUrl, itemViewHolder.ivOrganizateImage);

            itemViewHolder.layoutInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotuOrganizationInvitationDetailsActivity(item);
                }
            });
        }

    }
    /**
     * Opens the join process screen. Here inviteUuid comes from the entry's own uuid, and the
     * manager extras name the top-level organization the entry belongs to.
     */
    private void gotoApplyToJoinProcessActivity(OrganizationListModel model) {
        Intent intent = new Intent(mContext, ApplyToJoinProcessActivity.class);
        intent.putExtra("inviteUuid", model.getUuid());
        intent.putExtra("organizationUuid", model.getOrganizationUuid());
        intent.putExtra("organizationName", model.getOrganizationName());//组织名称
        intent.putExtra("organizationImgUrl", model.getOrganizationImgUrl());//组织图片
        intent.putExtra("managerName", model.getBelongedOrganizationTopName());//顶级组织名称
        intent.putExtra("managerUuid", model.getBelongedOrganizationTopUuid());//顶级组织uuid
        mContext.startActivity(intent);
    }

    /**
     * Opens the invitation details screen. Unlike the join path, inviteUuid comes from
     * getInviteuuid, and the same manager extra keys carry the inviting user, plus the refusal
     * state and invite time.
     */
    private void gotuOrganizationInvitationDetailsActivity(OrganizationListModel model) {
        Intent intent = new Intent(mContext, OrganizationInvitationDetailsActivity.class);
        intent.putExtra("organizationUuid", model.getOrganizationUuid());//组织uuid
        intent.putExtra("organizationName", model.getOrganizationName());//组织名称
        intent.putExtra("organizationImgUrl", model.getOrganizationImgUrl());//组织图片
        intent.putExtra("inviteUuid", model.getInviteuuid());//邀请码
        intent.putExtra("refusal", model.getRefusal());//拒绝状态
        intent.putExtra("time", model.getInviteTime());//邀请时间
        intent.putExtra("managerName", model.getSponsorUserName());// 邀请人名称
        intent.putExtra("managerUuid", model.getSponsorUserUuid());// 邀请人uuid
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Counted from the caller's list on every call, so the count follows that list as it
        // changes.
        return mDatas.size();
    }

    /**
     * Holder for the invitation layout: the name text, the logo and the tappable row container.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layoutInvite;
        private TextView tvInfo;
        private ImageView ivOrganizateImage;

        public ItemViewHolder(View view) {
            super(view);
            tvInfo = (TextView) view.findViewById(R.id.tvInfo);
            ivOrganizateImage = (ImageView) view.findViewById(R.id.ivOrganizateImage);
            layoutInvite = (RelativeLayout) view.findViewById(R.id.layoutInvite);
        }
    }

    /**
     * Holder for the apply layout; it uses the same tvInfo and logo ids as the invitation layout,
     * but its tappable container is layoutApply.
     */
    class ApplyforjoinViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layoutApply;
        private TextView tvInfos;
        private ImageView ivOrganizateImage;

        public ApplyforjoinViewHolder(View view) {
            super(view);
            tvInfos = (TextView) view.findViewById(R.id.tvInfo);
            ivOrganizateImage = (ImageView) view.findViewById(R.id.ivOrganizateImage);
            layoutApply = (RelativeLayout) view.findViewById(R.id.layoutApply);
        }
    }
}
