/*
 * Renders a checklist of keywords. Each row shows the keyword text, a discussion icon when
 * discussStatus is non-zero, and a checked or unchecked box drawn from the item's selected flag.
 * The adapter keeps no selection state of its own: a row tap only reports the bound position to
 * the registered OnCheckedItemClickListener. A box therefore changes only after the KeywordInfo is
 * updated elsewhere and the row is bound again.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;

import java.util.ArrayList;

public class KeywordChooseAdapter extends RecyclerView.Adapter<KeywordChooseAdapter.KeywordHolder> {
    private ArrayList<KeywordInfo> mKeywordList;
    private OnCheckedItemClickListener onCheckedItemClickListener;
    public KeywordChooseAdapter(ArrayList<KeywordInfo> list) {
        mKeywordList = list;
    }

    /**
     * Replaces the list reference only. Rows redraw after the caller notifies the adapter of the
     * change.
     */
    public void setKeywordList(ArrayList<KeywordInfo> list) {
        mKeywordList = list;
    }

    @NonNull
    @Override
    public KeywordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_keyword, parent, false);
        return new KeywordHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull KeywordHolder holder, int position) {
        KeywordInfo info = mKeywordList.get(position);
        holder.tvKeyword.setText(info.getKeyword());
        // Both the icon visibility and the checkbox image are set in each branch, so a recycled
        // row does not keep the previous keyword's state.
        if (info.getDiscussStatus() == 0) {
            holder.ivDiscussIcon.setVisibility(View.GONE);
        }
        else {
            holder.ivDiscussIcon.setVisibility(View.VISIBLE);
        }
        if (info.isSelected()) {
            holder.ivKeywordChecked.setImageResource(R.drawable.checkbox_selt);
        }
        else {
            holder.ivKeywordChecked.setImageResource(R.drawable.checkbox_n);
        }
        /*
         监听勾选项点击事件
         */
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until a listener is registered. The position reported is the one
                // captured when the row was bound.
                if (onCheckedItemClickListener != null) {
                    onCheckedItemClickListener.onCheckedItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mKeywordList == null ? 0 : mKeywordList.size();
    }

    class KeywordHolder extends RecyclerView.ViewHolder {
        TextView tvKeyword;
        ImageView ivDiscussIcon;
        ImageView ivKeywordChecked;
        public KeywordHolder(@NonNull View itemView) {
            super(itemView);
            tvKeyword = itemView.findViewById(R.id.tv_choose_keyword);
            ivDiscussIcon = itemView.findViewById(R.id.iv_choose_keyword_discuss_icon);
            ivKeywordChecked = itemView.findViewById(R.id.iv_choose_keyword_checked);
        }

    }

    public void setOnCheckedItemClickListener(OnCheckedItemClickListener listener) {
        onCheckedItemClickListener = listener;
    }

    /**
     * Receives the adapter position of the tapped row. This adapter does not toggle isSelected
     * itself.
     */
    public interface OnCheckedItemClickListener {
        void onCheckedItemClick(int position);
    }
}
