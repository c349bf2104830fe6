/*
 * Renders a plain text message as a left or right chat bubble. initView inflates the matching
 * layout into conventLayout after the base setup, and bindData writes the TextMessage text. On
 * left bubbles bindData also wires a remind button that reports the text, user name and employee
 * id through onRemindListener. Failure taps go to the fail listener, and only right bubbles pass
 * long presses on.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.pbl.R;

public class ChatItemTextHolder extends ChatItemHolder {

    protected TextView contentView;
    protected TextView tvRemind;
    /**
     * DiscussionAdapter hands left holders a listener that forwards to its onRemindContent, and
     * right holders an empty one.
     */
    private onRemindListener remindListener;
    /**
     * A value of 2 hides the remind button of left bubbles when data is bound.
     */
    private int reviewcheck;
    public ChatItemTextHolder(Context context, ViewGroup parent, int gravity,onRemindListener remindListener, int reviewcheck,onFailClickListener failClickListener, onLongClickListener longClickListener) {
        super(context, parent, gravity, failClickListener, longClickListener);
        this.remindListener = remindListener;
        this.reviewcheck=reviewcheck;
    }

    @Override
    public void initView() {
        super.initView();
        // gravity 0: left (received), 1: right (sent)
        if (gravity == 0) {
            conventLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_left_text, null));
            contentView = (TextView) itemView.findViewById(R.id.chat_left_text_tv_content);
            // tvRemind is looked up only in the left layout, so right holders never have one;
            // bindData reads it only under gravity 0.
            tvRemind=(TextView) itemView.findViewById(R.id.tvRemind);

        } else if (gravity == 1) {
            conventLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_right_text, null));
            contentView = (TextView) itemView.findViewById(R.id.chat_right_text_tv_content);

        }
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        // The cast fails for non-Message data; Message subtypes other than TextMessage are
        // skipped.
        Message message = (Message) data;
        if (message instanceof TextMessage) {
            final TextMessage textMessage = (TextMessage) message;
            contentView.setText(textMessage.getText());
            if(gravity == 0){
            if(reviewcheck == 2)
            {
                // The button is only hidden and never shown again here; reviewcheck is fixed per
                // holder, so every bind gives the same result.
                tvRemind.setVisibility(View.GONE);}
            // The click reports the raw message text, not the view's text, with the sender's user
            // name and employee id.
            tvRemind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remindListener.onRemindClick(textMessage.getText(),textMessage.getUserName(),textMessage.getEmployeeId());

                }
            });}
            failView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The failed message itself is handed back so the listener can act on it, for
                    // example to resend.
                    failClickListener.onFailClick(textMessage);

                }
            });
            contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Long presses on left bubbles are swallowed without a callback.
                    if (gravity == 1 && longClickListener != null) {

                        longClickListener.onMsgLongClick(view, textMessage);

                    }
                    // Consuming the event stops a normal click from firing after the long press.
                    return true;
                }
            });
        }
    }
    public interface onRemindListener{
        void onRemindClick(String content, String userName,String employeeID);
    }

}
