/*
 * A full-width popup near the top of the screen that shows up to two chat notices, one for unread
 * messages and one for an @-mention, each forwarding taps to its own listener. The constructor
 * decides which text goes in which row from which strings are non-null. It reads the two text
 * views that initView looks up, so it depends on that lookup having happened by the time
 * super(context) returns. It does not take focus and is shown at a fixed offset from the top of
 * the window.
 */
package com.edu.pbl.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.ui.base.BasePopWindow;

public class ChatAtPop extends BasePopWindow {


    public interface UnreadMessageClickListener {
        void onUnderMessageClickListener();
    }

    public interface AtMessageClickListener {
        void onAtMessageClickListener();
    }

    /**
     * 第一条消息
     */
    private TextView tvMessageFirst;

    /**
     * 第二条消息
     */
    private TextView tvMessageSecond;

    private String unreadMsgText;

    private String atMsgText;


    private UnreadMessageClickListener clickUnreadMessageListener;

    private AtMessageClickListener clickAtMessageListener;


    /**
     * Picks the row layout from which texts are non-null. For example, with unreadMsgText null and
     * atMsgText set, the mention text moves into the first row, tapping that row calls the at
     * listener, and the second row is removed. If both texts are null, no branch runs and both
     * views keep their layout defaults.
     */
    public ChatAtPop(Context context, String unreadMsgText, String atMsgText,
                     UnreadMessageClickListener clickUnreadMessageListener, AtMessageClickListener clickAtMessageListener) {
        super(context);
        this.unreadMsgText = unreadMsgText;
        this.atMsgText = atMsgText;
        this.clickUnreadMessageListener = clickUnreadMessageListener;
        this.clickAtMessageListener = clickAtMessageListener;

        // Both notices are present: the unread notice goes in the first row and the mention in the
        // second.
        if (unreadMsgText != null && atMsgText != null) {
            tvMessageFirst.setText(unreadMsgText);
            tvMessageFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is null-checked, so a popup built without it simply ignores
                    // taps on this row.
                    if (clickUnreadMessageListener != null)
                        clickUnreadMessageListener.onUnderMessageClickListener();
                }
            });

            tvMessageSecond.setText(this.atMsgText);
            tvMessageSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickAtMessageListener != null)
                        clickAtMessageListener.onAtMessageClickListener();
                }
            });
        } else if (unreadMsgText == null && atMsgText != null) {
            tvMessageFirst.setText(atMsgText);
            tvMessageFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickAtMessageListener != null)
                        clickAtMessageListener.onAtMessageClickListener();
                }
            });

            tvMessageSecond.setText("");
            // GONE rather than INVISIBLE, so the row takes no space and the WRAP_CONTENT height
            // shrinks to a single row.
            tvMessageSecond.setVisibility(View.GONE);
        } else if (unreadMsgText != null && atMsgText == null) {
            tvMessageFirst.setText(unreadMsgText);
            tvMessageFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickUnreadMessageListener != null)
                        clickUnreadMessageListener.onUnderMessageClickListener();
                }
            });

            tvMessageSecond.setText("");
            tvMessageSecond.setVisibility(View.GONE);
        }
    }



    @Override
    protected void initView(View view) {
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Not focusable, so the window underneath keeps input focus while the notice is on screen.
        setOutsideTouchable(false);
        setFocusable(false);

        // These lookups must run before the constructor body, which writes text and listeners into
        // both views.
        tvMessageFirst = view.findViewById(R.id.pop_tv_message_1);
        tvMessageSecond = view.findViewById(R.id.pop_tv_message_2);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayout() {
        return R.layout.layout_pop_at;
    }

    /**
     * The passed view is used only to locate the parent window; x stays 0 and the popup is placed
     * using Gravity.TOP.
     */
    @Override
    public void showPop(View view) {
        // 显示在顶部，向下偏移 300
        showAtLocation(view, Gravity.TOP, 0, 300);
    }

    @Override
    public void dismissPop() {
        super.dismissPop();
    }
}
