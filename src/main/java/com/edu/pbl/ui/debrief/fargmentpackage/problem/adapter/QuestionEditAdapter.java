/*
 * Builds one editable list of questions from two source lists: the first list's entries come
 * before the second's. Any question whose action is deleteByID, or whose text is null or empty, is
 * left out. Each row holds an EditText and a delete icon. The adapter writes nothing back; it
 * reports focus loss and delete taps through OnItemChangeClickListener, passing the same
 * QuestionInfo objects held in the source lists.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

public class QuestionEditAdapter extends RecyclerView.Adapter<QuestionEditAdapter.KeywordEditHolder> {
    private List<QuestionInfo> mQuestionList = new ArrayList<>();

    private OnItemChangeClickListener onItemChangeClickListener;

    /**
     * Both lists must be non-null; they are read once here, and later changes to them are not seen
     * until setQuestionList is called.
     */
    public QuestionEditAdapter(List<QuestionInfo> mMedQuestionList, List<QuestionInfo> mNurQuestionList) {
        for (int i = 0; i < mMedQuestionList.size(); i++) {
            QuestionInfo questionInfo = mMedQuestionList.get(i);
            String action = questionInfo.getAction();
            String question = questionInfo.getQuestion();
            if (!"deleteByID".equals(action) && question != null && !question.isEmpty()) {
                mQuestionList.add(questionInfo);
            }
        }
        for (int i = 0; i < mNurQuestionList.size(); i++) {
            QuestionInfo questionInfo = mNurQuestionList.get(i);
            String action = questionInfo.getAction();
            String question = questionInfo.getQuestion();
            if (!"deleteByID".equals(action) && question != null && !question.isEmpty()) {
                mQuestionList.add(questionInfo);
            }
        }
    }

    /**
     * Filters the same way as the constructor into a new list instead of clearing the old one.
     */
    public void setQuestionList(List<QuestionInfo> mMedQuestionList, List<QuestionInfo> mNurQuestionList) {
        mQuestionList = new ArrayList<>();
        for (int i = 0; i < mMedQuestionList.size(); i++) {
            QuestionInfo questionInfo = mMedQuestionList.get(i);
            String action = questionInfo.getAction();
            String question = questionInfo.getQuestion();
            if (!"deleteByID".equals(action) && question != null && !question.isEmpty()) {
                mQuestionList.add(questionInfo);
            }
        }
        for (int i = 0; i < mNurQuestionList.size(); i++) {
            QuestionInfo questionInfo = mNurQuestionList.get(i);
            String action = questionInfo.getAction();
            String question = questionInfo.getQuestion();
            if (!"deleteByID".equals(action) && question != null && !question.isEmpty()) {
                mQuestionList.add(questionInfo);
            }
        }
        // Handler() binds to the calling thread's Looper, so this must run on such a thread; the
        // refresh happens on a later turn of that Looper, after this call returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public KeywordEditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_edit, parent, false);
        return new KeywordEditHolder(view);
    }

    @Override
    public void onBindViewHolder(KeywordEditHolder holder, int position) {

        final QuestionInfo questionInfo = mQuestionList.get(position);
        holder.etQuestion.setText(questionInfo.getQuestion());
        // Only focus loss is reported, with the EditText so the listener can read the edited text;
        // the new text is not stored into questionInfo here.
        holder.etQuestion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (onItemChangeClickListener != null) {
                        onItemChangeClickListener.onFocusItemClick((EditText) v, questionInfo);
                    }
                }
            }
        });

        // questionInfo is the object captured at this bind, so the delete reports the row's item
        // rather than a position.
        holder.ivDelQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemChangeClickListener != null) {
                    onItemChangeClickListener.onDelItemClick(questionInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mQuestionList == null ? 0 : mQuestionList.size();
    }

    class KeywordEditHolder extends RecyclerView.ViewHolder {
        EditText etQuestion;
        ImageView ivDelQuestion;

        public KeywordEditHolder(View itemView) {
            super(itemView);
            etQuestion = (EditText) itemView.findViewById(R.id.et_edit_question);
            ivDelQuestion = (ImageView) itemView.findViewById(R.id.iv_edit_question_del);
        }
    }


    /**
     * Both callbacks receive the QuestionInfo itself, which the receiver can find in its own
     * source lists.
     */
    public interface OnItemChangeClickListener {
        void onDelItemClick(QuestionInfo questionInfo);

        void onFocusItemClick(EditText et, QuestionInfo questionInfo);
    }

    public void setOnItemChangeClickListener(OnItemChangeClickListener onItemChangeClickListener) {
        this.onItemChangeClickListener = onItemChangeClickListener;
    }


}
