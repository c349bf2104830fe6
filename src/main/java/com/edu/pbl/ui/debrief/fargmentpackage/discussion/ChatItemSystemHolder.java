/*
 * Renders a centered system notice: initView adds the center text layout to conventLayout, and
 * bindData shows the text of a SystemMessage. DiscussionAdapter builds it for any view type it
 * does not recognise and passes gravity 2.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.pbl.R;

public class ChatItemSystemHolder extends ChatItemHolder {

    protected TextView contentView;

    public ChatItemSystemHolder(Context context, ViewGroup parent, int gravity, onFailClickListener failClickListener, onLongClickListener longClickListener) {
        super(context, parent, gravity, failClickListener, longClickListener);
    }

    @Override
    public void initView() {
        super.initView();
        // Gravity is not consulted here, so every instance uses the same centered layout.
        conventLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_center_text, null));
        contentView = (TextView) itemView.findViewById(R.id.chat_center_text_tv_content);
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        Message message = (Message) data;
        // Other Message subtypes leave the previous text in place, which can show stale text on a
        // recycled holder.
        if (message instanceof SystemMessage) {
            SystemMessage systemMessage = (SystemMessage) message;
            contentView.setText(systemMessage.getText());

        }
    }
    public interface onRemindListener{
        void onRemindClick(String content, String userName,String employeeID);
    }
}
