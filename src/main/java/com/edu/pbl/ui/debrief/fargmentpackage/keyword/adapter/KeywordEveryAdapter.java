/*
 * Shows keywords grouped by creator. Each outer row has the creator's avatar, a name label, an
 * arrow and a nested vertical list of that creator's keywords. Binding an outer row builds a new
 * inner KeywordAdapter over the group's keyword list, then shows or hides the nested list and its
 * line background according to the group's showKeyword flag. Tapping the arrow flips that flag on
 * the shared KeywordCreatorInfo and redraws every outer row, which is how groups expand and
 * collapse. Each inner row shows the keyword text and a discussion icon driven by discussStatus.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.keyword.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordCreatorInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.util.ArrayList;

public class KeywordEveryAdapter extends RecyclerView.Adapter<KeywordEveryAdapter.KeywordCreatorHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied, so showKeyword toggles write into these caller-owned objects.
     */
    private ArrayList<KeywordCreatorInfo> mEveryKeywordList;


    public KeywordEveryAdapter(Context mContext, ArrayList<KeywordCreatorInfo> mEveryKeywordList) {
        this.mContext = mContext;
        this.mEveryKeywordList = mEveryKeywordList;

    }

    @NonNull
    @Override
    public KeywordCreatorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_every_keyword_group, parent, false);
        KeywordCreatorHolder keywordCreatorHolder = new KeywordCreatorHolder(view);
        return keywordCreatorHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull KeywordCreatorHolder keywordCreatorHolder, final int position) {
        KeywordCreatorInfo keywordCreatorInfo = mEveryKeywordList.get(position);
        String avatar = keywordCreatorInfo.getAvatar();
        GlideUtils.loadCircleImage(mContext, avatar, keywordCreatorHolder.ivAvatar);

        String employeeName = keywordCreatorInfo.getEmployeeName();
        String employeeID = keywordCreatorInfo.getEmployeeID();
        String myEmployeeId = SharedPreferencesUtils.getEmployeeId();
        // employeeID must be non-null. The group whose id matches the one stored in shared
        // preferences gets the fixed "my keywords" label instead of the creator's name.
        if (employeeID.equals(myEmployeeId)) {
            keywordCreatorHolder.tvCreatorName.setText("我的关键词");
        } else {
            keywordCreatorHolder.tvCreatorName.setText(employeeName);
        }


        // A new layout manager and inner adapter are created on every bind, since a recycled
        // holder may have shown another group; the inner adapter reads the group's own list, not a
        // copy.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        keywordCreatorHolder.rvKeyword.setLayoutManager(linearLayoutManager);
        ArrayList<KeywordInfo> keywordList = keywordCreatorInfo.getKeywordList();
        KeywordAdapter keywordAdapter = new KeywordAdapter(keywordList);
        keywordCreatorHolder.rvKeyword.setAdapter(keywordAdapter);
        // The list and its background line follow the same flag, so a collapsed group shows only
        // its header.
        if (keywordCreatorInfo.isShowKeyword()) {
            keywordCreatorHolder.rvKeyword.setVisibility(View.VISIBLE);
            keywordCreatorHolder.llKeywordLineBg.setVisibility(View.VISIBLE);
        } else {
            keywordCreatorHolder.rvKeyword.setVisibility(View.GONE);
            keywordCreatorHolder.llKeywordLineBg.setVisibility(View.GONE);
        }
        // Position is captured at bind time; each toggle calls notifyDataSetChanged, so all rows
        // are rebound and get fresh listeners.
        keywordCreatorHolder.ivGroupArr.setOnClickListener(new GroupClickListener(position));
    }

    @Override
    public int getItemCount() {
        return mEveryKeywordList.size();
    }

    public void setEveryKeywordList(ArrayList<KeywordCreatorInfo> mEveryKeywordList) {
        // Only swaps the reference with no notify call, so rows update only after a later notify,
        // such as a group toggle.
        this.mEveryKeywordList = mEveryKeywordList;
    }

    class KeywordAdapter extends RecyclerView.Adapter<KeywordHolder> {

        private ArrayList<KeywordInfo> mKeywordList;

        public KeywordAdapter(ArrayList<KeywordInfo> mKeywordList) {
            this.mKeywordList = mKeywordList;
        }

        @NonNull
        @Override
        public KeywordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_every_keyword_child, parent, false);
            KeywordHolder keywordHolder = new KeywordHolder(view);
            return keywordHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull KeywordHolder keywordHolder, int position) {
            KeywordInfo keywordInfo = mKeywordList.get(position);
            int discussStatus = keywordInfo.getDiscussStatus();
            // Only 0 hides the icon; any other status, for example 1 or 2, shows it.
            if (discussStatus == 0) {
                keywordHolder.ivDiscuss.setVisibility(View.GONE);
            } else {
                keywordHolder.ivDiscuss.setVisibility(View.VISIBLE);
            }
            String keyword = keywordInfo.getKeyword();
            keywordHolder.tvKeyword.setText(keyword);
        }

        @Override
        public int getItemCount() {
            // The group's keyword list must be non-null; an empty list gives a group with no rows.
            return mKeywordList.size();
        }
    }

    class KeywordHolder extends RecyclerView.ViewHolder {

        TextView tvKeyword;
        ImageView ivDiscuss;

        public KeywordHolder(@NonNull View itemView) {
            super(itemView);

            this.tvKeyword = itemView.findViewById(R.id.tv_every_keyword);
            this.ivDiscuss = itemView.findViewById(R.id.tv_every_keyword_discuss_icon);
        }
    }

    class KeywordCreatorHolder extends RecyclerView.ViewHolder {

        ImageView ivAvatar;
        TextView tvCreatorName;
        ImageView ivGroupArr;
        RecyclerView rvKeyword;
        LinearLayout llKeywordLineBg;

        public KeywordCreatorHolder(@NonNull View itemView) {
            super(itemView);

            this.ivAvatar = itemView.findViewById(R.id.iv_keyword_creator_avatar);
            this.tvCreatorName = itemView.findViewById(R.id.tv_keyword_creator_name);
            this.ivGroupArr = itemView.findViewById(R.id.iv_keyword_creator_arr);
            this.rvKeyword = itemView.findViewById(R.id.rv_item_every_keyword_list);
            this.llKeywordLineBg = itemView.findViewById(R.id.ll_item_every_keyword_line_bg);
        }
    }

    class GroupClickListener implements View.OnClickListener {

        private int mPosition;

        public GroupClickListener(int mPosition) {
            this.mPosition = mPosition;
        }

        @Override
        public void onClick(View v) {
            // Toggle example: a collapsed group (false) becomes true, and the redraw rebinds it
            // with the nested list visible.
            KeywordCreatorInfo keywordCreatorInfo = mEveryKeywordList.get(mPosition);
            keywordCreatorInfo.setShowKeyword(!keywordCreatorInfo.isShowKeyword());
            // Redraws all groups rather than just mPosition, which also rebuilds every inner
            // adapter.
            notifyDataSetChanged();
        }
    }
}
