/*
 * Base holder for chat rows. Its gravity picks one of three row layouts, and it finds the avatar,
 * name, failure label and content container. It binds the sender name, avatar and send-failure
 * marker. Subclasses override initView to inflate their content into conventLayout after calling
 * super, and bindData to add their content after calling super. Because the constructor calls
 * initView, subclass overrides run before the subclass constructors assign their own fields. It
 * also declares the failure-tap and long-press listener interfaces and keeps both listeners for
 * subclasses.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.utility.DataUtils;

public class ChatItemHolder extends CommonViewHolder {
    public static final int GRAVITY_LEFT = 0;
    public static final int GRAVITY_RIGHT = 1;
    /**
     * Any gravity other than 0 or 1 is handled as center, both when the layout is chosen and in
     * initView.
     */
    public static final int GRAVITY_CENTER = 2;

    protected onFailClickListener failClickListener;
    protected onLongClickListener longClickListener;
    protected ImageView avatarView;
    protected TextView nameView, failView;
    protected LinearLayout conventLayout;
    protected int gravity;
    protected Message message;

    public ChatItemHolder(Context context, ViewGroup root, int gravity, onFailClickListener failClickListener, onLongClickListener longClickListener) {
        // The nested choice maps 0 to the left layout, 1 to the right layout and any other value
        // to the center layout.
        super(context, root, (gravity == GRAVITY_LEFT ? R.layout.layout_chat_item_left : gravity == GRAVITY_RIGHT ? R.layout.layout_chat_item_right : R.layout.layout_chat_item_center));
        this.gravity = gravity;
        this.failClickListener = failClickListener;
        this.longClickListener = longClickListener;
        // initView can be overridden, so this call runs the subclass version while that subclass's
        // own constructor has not yet finished.
        initView();
    }

    public void initView() {
        if (gravity == GRAVITY_LEFT) {
            avatarView = (ImageView) itemView.findViewById(R.id.leftImgAvatar);
            nameView = (TextView) itemView.findViewById(R.id.leftName);
            failView = (TextView) itemView.findViewById(R.id.tvLeftFail);
            conventLayout = (LinearLayout) itemView.findViewById(R.id.leftContent);
        } else if (gravity == GRAVITY_RIGHT) {
            avatarView = (ImageView) itemView.findViewById(R.id.rightImgAvatar);
            nameView = (TextView) itemView.findViewById(R.id.rightName);
            failView = (TextView) itemView.findViewById(R.id.tvRightFail);
            conventLayout = (LinearLayout) itemView.findViewById(R.id.rightContent);
        } else {
            // Center rows look up only the content container; avatarView, nameView and failView
            // stay null, which is why bindData skips them for GRAVITY_CENTER.
            conventLayout = (LinearLayout) itemView.findViewById(R.id.centerContent);
        }
    }

    @Override
    public void bindData(Object o) {
        this.message = (Message) o;
        if (gravity != GRAVITY_CENTER) {
            nameView.setText(message.getUserName());
            String url = "";
            // The user id string is parsed as an integer; zero or negative ids get the default
            // avatar image. A null or non-numeric id makes Integer.valueOf throw
            // NumberFormatException.
            if (Integer.valueOf(message.getUserId()) <= 0) {
                avatarView.setImageResource(R.drawable.image_userdefaultheadimage);
            } else {
                String empolyeeid = message.getEmployeeId();
                // The avatar URL is built from the employee id and loaded as a circular image.
                url = DataUtils.getDownLoadImageUrl(message.getEmployeeId());
                GlideUtils.loadCircleImage(getContext(), url, avatarView);
            }
            // "1": sending failed
            if (message.getSentStatus().equals("1"))
                failView.setVisibility(View.VISIBLE);
            else
                failView.setVisibility(View.GONE);
        }
    }

    /**
     * Called with the message whose failure label was tapped, so the listener can handle a resend.
     */
    public interface onFailClickListener {
        void onFailClick(Message message);
    }


    /**
     * Gets the pressed view and its message; subclasses call this only for right-side rows.
     */
    public interface onLongClickListener {
        void onMsgLongClick(View view, Message message);
    }
}
