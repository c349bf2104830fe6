/*
 * Feeds an editable list of keywords to a RecyclerView, one row per keyword with a text field and
 * a delete icon. The constructor and setKeywordList both copy only entries whose action is not
 * "deleteByID" and whose keyword is non-empty, so row positions index that filtered copy, not the
 * caller's list. Edits and deletions are not applied here. Focus loss and delete clicks report the
 * text and the bound KeywordInfo to the registered OnItemChangeClickListener, which decides what
 * to change and can pass a new list back through setKeywordList.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.keyword.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;

import java.util.ArrayList;

public class KeywordEditAdapter extends RecyclerView.Adapter<KeywordEditAdapter.KeywordEditHolder> {

    /**
     * Filtered copy owned by the adapter; the caller's list itself is never stored, so changes to
     * it show only after setKeywordList.
     */
    private ArrayList<KeywordInfo> mKeywordList = new ArrayList<>();
    /**
     * Null until setOnItemChangeClickListener is called; both callbacks check it, so events before
     * registration are dropped.
     */
    private OnItemChangeClickListener onItemChangeClickListener;

    public KeywordEditAdapter(ArrayList<KeywordInfo> mKeywordList) {
        // Only keep keywords that are not marked for deletion and have text
        for (int i = 0; i < mKeywordList.size(); i++) {
            KeywordInfo keywordInfo = mKeywordList.get(i);
            String action = keywordInfo.getAction();
            String keyword = keywordInfo.getKeyword();
            // Example: from entries with actions "add" and "deleteByID", plus one with an empty
            // keyword, only the first is kept; a null action passes because equals is called on
            // the literal.
            if (!"deleteByID".equals(action) && keyword != null && !keyword.isEmpty()) {
                this.mKeywordList.add(keywordInfo);
            }
        }
    }

    public void setKeywordList(ArrayList<KeywordInfo> mKeywordList) {
        // Replaces rather than clears, so the filtered copy never shares storage with the
        // argument.
        this.mKeywordList = new ArrayList<>();
        for (int i = 0; i < mKeywordList.size(); i++) {
            KeywordInfo keywordInfo = mKeywordList.get(i);
            String action = keywordInfo.getAction();
            String keyword = keywordInfo.getKeyword();
            if (!"deleteByID".equals(action) && keyword != null && !keyword.isEmpty()) {
                this.mKeywordList.add(keywordInfo);
            }
        }
        // The refresh is posted to the Looper of the calling thread, so it runs after this method
        // returns; getItemCount already sees the new list before the notification arrives. The
        // calling thread needs a Looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public KeywordEditHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_keyword_edit, parent, false);
        KeywordEditHolder keywordEditHolder = new KeywordEditHolder(view);
        return keywordEditHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull KeywordEditHolder keywordEditHolder, int position) {
        KeywordInfo keywordInfo = mKeywordList.get(position);

        keywordEditHolder.etKeyword.setText(keywordInfo.getKeyword());

        // The position is fixed at bind time. On focus loss, the entry reported is the one that
        // sat at that index when the row was bound.
        keywordEditHolder.etKeyword.setOnFocusChangeListener(new OnFocusKeywordListener(position));

        keywordEditHolder.ivDelKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemChangeClickListener != null) {
                    // Hands back the KeywordInfo captured at bind time; the row is not removed
                    // here, only after the listener supplies a new list.
                    onItemChangeClickListener.onDelItemClick(keywordInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mKeywordList == null ? 0 : mKeywordList.size();
    }

    class OnFocusKeywordListener implements View.OnFocusChangeListener {
        private int mPosition;
        private final KeywordInfo mKeywordInfo;

        public OnFocusKeywordListener(int mPosition) {
            this.mPosition = mPosition;
            // Holding the object rather than re-reading the index means a later setKeywordList
            // does not change which entry this listener reports.
            this.mKeywordInfo = mKeywordList.get(mPosition);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if (onItemChangeClickListener != null) {
                    KeywordInfo keywordInfo = mKeywordInfo;
                    EditText etContent = (EditText) v;
                    // Trimmed before reporting, so " abc " arrives as "abc" and whitespace-only
                    // input arrives empty; the stored KeywordInfo is not modified here.
                    String keyword = etContent.getText().toString().trim();
                    onItemChangeClickListener.onFocusItemClick(keyword, keywordInfo);
                }
            }
        }
    }

    class KeywordEditHolder extends RecyclerView.ViewHolder {

        EditText etKeyword;
        ImageView ivDelKeyword;

        public KeywordEditHolder(@NonNull View itemView) {
            super(itemView);

            etKeyword = itemView.findViewById(R.id.et_edit_keyword);
            ivDelKeyword = itemView.findViewById(R.id.iv_edit_keyword_del);
        }
    }

    public interface OnItemChangeClickListener {
        void onDelItemClick(KeywordInfo keywordInfo);

        void onFocusItemClick(String keyword, KeywordInfo keywordInfo);
    }

    public void setOnItemChangeClickListener(OnItemChangeClickListener onItemChangeClickListener) {
        this.onItemChangeClickListener = onItemChangeClickListener;
    }
}
