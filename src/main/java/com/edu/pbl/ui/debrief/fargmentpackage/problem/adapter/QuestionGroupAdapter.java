/*
 * Shows question groups. Each row has the creator's avatar, the group's keywords or a no-keyword
 * tip, and a keyword edit icon for the creator outside review mode. Below these, a nested
 * QuestionChildAdapter lists that group's questions. Child clicks arrive with a child position and
 * are forwarded through OnQuestionGroupItemListener together with the group position, so the
 * receiver can find the question in questionGroupList. The adapter changes no data itself.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionGroupInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionInfo;
import com.edu.pbl.ui.widget.MultipleGroupView;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionGroupAdapter extends RecyclerView.Adapter<QuestionGroupAdapter.KeywordViewHolder> {
    private List<QuestionGroupInfo> questionGroupList = new ArrayList<>();
    private Context mContext;
    private String managerId;
    /**
     * Passed unchanged to each child adapter; the value 2 also hides the keyword edit icon here.
     */
    private int reviewCheck;
    private OnQuestionGroupItemListener questionGroupItemListener;

    public QuestionGroupAdapter(Context context, List<QuestionGroupInfo> questionGroupList, String managerId, int reviewCheck) {
        this.questionGroupList = questionGroupList;
        this.mContext = context;
        this.managerId = managerId;
        this.reviewCheck = reviewCheck;
    }

    @Override
    public KeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_keyword, parent, false);
        return new KeywordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(KeywordViewHolder holder, final int groupPosition) {

        //提问者头像
        QuestionGroupInfo questionGroupInfo = questionGroupList.get(groupPosition);
        String creatorAvatarUrl = questionGroupInfo.getAvatar();
        GlideUtils.loadCircleImage(mContext, creatorAvatarUrl, holder.ivAvatar);

        // Keyword objects are reduced to their text for MultipleGroupView; a null or empty list
        // hides the view and shows the tip instead.
        List<KeywordInfo> keywordList = questionGroupInfo.getKeywordList();
        if (keywordList != null && keywordList.size() > 0) {
            List<String> viewStringList = new ArrayList<>();
            for (int i = 0; i < keywordList.size(); i++) {
                viewStringList.add(keywordList.get(i).getKeyword());
            }
            holder.mgvKeyword.setTextViews(viewStringList);
            holder.mgvKeyword.setVisibility(View.VISIBLE);
            holder.tvNoKeywordTip.setVisibility(View.GONE);
        } else {
            holder.mgvKeyword.setVisibility(View.GONE);
            holder.tvNoKeywordTip.setVisibility(View.VISIBLE);
        }
        // equals is called on managerId, so it must be non-null.
        if (managerId.equals(SharedPreferencesUtils.getEmployeeId()) && reviewCheck!=2) {
            holder.ivKeywordEdit.setVisibility(View.VISIBLE);
        } else {
            holder.ivKeywordEdit.setVisibility(View.GONE);
        }

        List<QuestionInfo> questionList = questionGroupInfo.getQuestionList();
        // A new child adapter and layout manager are made on every bind, so the nested list always
        // shows the current group's questions and no child state survives recycling.
        QuestionChildAdapter questionChildAdapter = new QuestionChildAdapter(mContext, questionList, managerId, reviewCheck);
        final LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        holder.rvQuestion.setLayoutManager(manager);
        holder.rvQuestion.setAdapter(questionChildAdapter);
        // groupPosition is the one captured at this bind; e.g. a tap on child 2 in group 1 reaches
        // the listener as (1, 2).
        questionChildAdapter.setQuestionItemClickListener(new QuestionChildAdapter.OnQuestionItemListener() {
            @Override
            public void onEditAnswerListener(int childPosition) {
                if (questionGroupItemListener != null) {
                    questionGroupItemListener.onEditAnswerListener(groupPosition, childPosition);
                }
            }

            @Override
            public void onSetHomeworkListener(int childPosition) {
                if (questionGroupItemListener != null) {
                    questionGroupItemListener.onSetHomeworkListener(groupPosition, childPosition);
                }
            }

            @Override
            public void onAddAnswerListener(int childPosition) {
                if (questionGroupItemListener != null) {
                    questionGroupItemListener.onAddAnswerListener(groupPosition, childPosition);
                }
            }
        });

        holder.ivKeywordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionGroupItemListener != null) {
                    questionGroupItemListener.onEditKeywordListener(groupPosition);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return questionGroupList == null ? 0 : questionGroupList.size();
    }

    public void setQuestionGroupItemListener(OnQuestionGroupItemListener questionGroupItemListener) {
        this.questionGroupItemListener = questionGroupItemListener;
    }

    /**
     * Replaces the reference without notifying; callers must refresh the adapter themselves.
     */
    public void setQuestionGroupList(List<QuestionGroupInfo> questionGroupList) {
        this.questionGroupList = questionGroupList;
    }

    /**
     * Caches the row's views once per holder; rvQuestion receives a new adapter on every bind.
     */
    class KeywordViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar, ivKeywordEdit;
        TextView tvNoKeywordTip;
        MultipleGroupView mgvKeyword;
        RecyclerView rvQuestion;


        public KeywordViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_question_creator_avatar);
            mgvKeyword = (MultipleGroupView) itemView.findViewById(R.id.mgv_question_keyword);
            tvNoKeywordTip = (TextView) itemView.findViewById(R.id.tv_question_keyword_tip);
            ivKeywordEdit = (ImageView) itemView.findViewById(R.id.iv_question_keyword_edit);
            rvQuestion = (RecyclerView) itemView.findViewById(R.id.rv_item_every_keyword_list);

        }
    }

    /**
     * Answer and homework callbacks carry both indexes, while keyword editing belongs to a whole
     * group and carries only the group index.
     */
    public interface OnQuestionGroupItemListener {

        void onEditAnswerListener(int groupPosition, int childPosition);

        void onSetHomeworkListener(int groupPosition, int childPosition);

        void onAddAnswerListener(int groupPosition, int childPosition);

        void onEditKeywordListener(int groupPosition);
        }


}
