/*
 * Renders a remind message as a chat bubble. initView first runs the base setup and then inflates
 * a left or right remind layout into conventLayout, keeping its text views. bindData then fills
 * those views from a RemindMessage and attaches the click handlers. On left bubbles a remind
 * button reports the message content, user name and employee id through onRemindListener. Only
 * right bubbles pass long presses on to the long-click listener.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.pbl.R;

public class ChatItemRemindHolder extends ChatItemHolder {

    protected TextView contentView;
    protected TextView remind;
    protected TextView tvRemind;
    /**
     * Receives remind-button clicks; DiscussionAdapter supplies a forwarding listener for left
     * bubbles and an empty one for right bubbles.
     */
    private onRemindListener remindListener;
    /**
     * When it equals 2, the remind button of left bubbles is hidden on each bind; the adapter
     * passes the same value to every holder it creates.
     */
    private int reviewcheck;

    public ChatItemRemindHolder(Context context, ViewGroup parent, int gravity, onRemindListener remindListener, int reviewcheck, onFailClickListener failClickListener, onLongClickListener longClickListener) {
        super(context, parent, gravity, failClickListener, longClickListener);
        this.remindListener = remindListener;
      this.reviewcheck=reviewcheck;
    }

    @Override
    public void initView() {
        super.initView();
        // gravity 0: left (received), 1: right (sent)
        if (gravity == 0) {
            conventLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_left_remind, null));
            remind = (TextView) itemView.findViewById(R.id.chat_left_text_tv_remind);
            contentView = (TextView) itemView.findViewById(R.id.chat_left_text_tv_content);
            // Only the left layout is searched for tvRemind, so it stays null for gravity 1, and
            // bindData touches it only when gravity is 0.
            tvRemind=(TextView) itemView.findViewById(R.id.tvRemind);

        } else if (gravity == 1) {
            conventLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_right_remind, null));
            remind = (TextView) itemView.findViewById(R.id.chat_right_text_tv_remind);
            contentView = (TextView) itemView.findViewById(R.id.chat_right_text_tv_content);

        }
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        // A non-Message argument throws ClassCastException; a Message of any other subtype leaves
        // the views unchanged.
        Message message = (Message) data;
        if (message instanceof RemindMessage) {
            final RemindMessage remindMessage = (RemindMessage) message;
            // Sender name and content are joined after an at sign, so sender "Ann" with content
            // "hi" shows as "@Ann hi".
            contentView.setText("@" + remindMessage.getSenderName() + " " + remindMessage.getContent());
            // The remind text is wrapped in corner brackets, so "ok" is shown as 「ok」.
            remind.setText("「" + remindMessage.getRemindContent() + "」");
            if(gravity == 0){
            if(reviewcheck == 2){
                tvRemind.setVisibility(View.GONE);
            }
        // The listener is attached even when the button is hidden, and it forwards the plain
        // content rather than the @-prefixed text shown above.
        tvRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindListener.onRemindClick(remindMessage.getContent(),remindMessage.getUserName(),remindMessage.getEmployeeId());

            }
        });}
        failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                failClickListener.onFailClick(remindMessage);
            }
        });
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only right (sent) bubbles report long presses, and only when a listener was
                // supplied.
                if (gravity == 1 && longClickListener != null) {
                    longClickListener.onMsgLongClick(view, remindMessage);
                }
                // Returns true on both sides, so the long press is consumed and no ordinary click
                // is performed after it.
                return true;
            }
        });
        }
    }
    public interface onRemindListener {
        void onRemindClick(String content, String userName,String employeeID);
    }
}
