/*
 * Adapter for a discussion chat list. getItemViewType maps each Message's type and gravity to a
 * view-type code, and onCreateViewHolder turns that code into the matching ChatItem*Holder. Left
 * text, audio and remind holders get a listener that forwards remind clicks to the onRemindContent
 * given to the constructor. Right holders get empty listeners. onBindViewHolder then passes the
 * message at that position to the holder's bindData. The fail and long-click listeners and
 * reviewcheck are read when a holder is built, so they must be in place before holders are
 * created.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiscussionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Receives remind clicks from left bubbles; it is called directly, so it must be non-null once
     * such a bubble's button is tapped.
     */
    private onRemindContent remindContent;
    /**
     * Left codes are 101 to 105 and right codes 201 to 205. getItemViewType returns only those and
     * 300, while the bare bases 100 and 200 fall back to the text holders.
     */
    private final int ITEM_LEFT = 100;
    private final int ITEM_LEFT_TEXT = ITEM_LEFT + 1;
    private final int ITEM_LEFT_IMAGE = ITEM_LEFT + 2;
    private final int ITEM_LEFT_AUDIO = ITEM_LEFT + 3;
    private final int ITEM_LEFT_REMIND = ITEM_LEFT + 4;
    private final int ITEM_LEFT_DOCUMENT = ITEM_LEFT + 5;
    private final int ITEM_RIGHT = 200;
    private final int ITEM_RIGHT_TEXT = ITEM_RIGHT + 1;
    private final int ITEM_RIGHT_IMAGE = ITEM_RIGHT + 2;
    private final int ITEM_RIGHT_AUDIO = ITEM_RIGHT + 3;
    private final int ITEM_RIGHT_REMIND = ITEM_RIGHT +4;
    private final int ITEM_RIGHT_DOCUMENT = ITEM_RIGHT +5;
    /**
     * Also the result for null messages and unknown types, which become system holders.
     */
    private final int ITEM_UNKNOWN = 300;
    /**
     * Passed unchanged to the text, audio and remind holders; a value of 2 hides their remind
     * button.
     */
    private int reviewcheck;
    protected List<Message> messageList = new ArrayList<>();
    /**
     * Captured into each holder when it is created, so a later set does not reach holders that
     * already exist.
     */
    private ChatItemHolder.onFailClickListener failClickListener;
    private ChatItemHolder.onLongClickListener longClickListener;

    public void setFailClickListener(ChatItemHolder.onFailClickListener failClickListener) {
        this.failClickListener = failClickListener;
    }

    public void setLongClickListener(ChatItemHolder.onLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Copies the given list so later changes to it do not affect the adapter. A null list just
     * empties it. No notify call is made, so the RecyclerView only redraws after the caller
     * notifies it.
     */
    public void setMessageList(List<Message> list) {
        messageList.clear();
        if (list != null) {
            messageList.addAll(list);
        }
    }

    public void addMessage(Message message) {
        // Appends one element; a null message becomes a null entry, which getItemViewType maps to
        // ITEM_UNKNOWN.
        messageList.addAll(Arrays.asList(message));
    }

    public DiscussionAdapter(onRemindContent remindContent, int reviewcheck) {
        this.remindContent = remindContent;
        this.reviewcheck=reviewcheck;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holder gravity 0 inflates the left layouts and 1 the right ones; the system holder
        // ignores it.
        CommonViewHolder holder;
        // holder gravity 0: left, 1: right, 2: centered system message
        switch (viewType) {
            case ITEM_LEFT_TEXT:
            case ITEM_LEFT:
                // Left bubbles route the remind callback to the adapter's onRemindContent.
                holder = new ChatItemTextHolder(parent.getContext(), parent, 0, new ChatItemTextHolder.onRemindListener() {
                    @Override
                    public void onRemindClick(String content, String userName,String employeeID) {
                        remindContent.remind(content,userName,employeeID);
                    }
                },reviewcheck, failClickListener, longClickListener);
                break;
            // Image and document holders take no remind listener or reviewcheck.
            case ITEM_LEFT_IMAGE:
                holder = new ChatItemImageHolder(parent.getContext(), parent, 0, failClickListener, longClickListener);
                break;
            case ITEM_LEFT_AUDIO:
                holder = new ChatItemAudioHolder(parent.getContext(), parent, 0, new ChatItemAudioHolder.onRemindListener() {
                    @Override
                    public void onRemindClick(String content, String userName, String employeeID) {
                        remindContent.remind(content,userName,employeeID);
                    }
                },reviewcheck, failClickListener, longClickListener);
                break;
            case ITEM_LEFT_REMIND:
                holder = new ChatItemRemindHolder(parent.getContext(), parent, 0, new ChatItemRemindHolder.onRemindListener() {
                    @Override
                    public void onRemindClick(String content, String userName ,String employeeID) {
                        remindContent.remind(content,userName,employeeID);
                    }
                },reviewcheck, failClickListener, longClickListener);
                break;
            case ITEM_LEFT_DOCUMENT:
                holder = new ChatItemFileHolder(parent.getContext(), parent, 0, failClickListener, longClickListener);
                break;
            case ITEM_RIGHT_TEXT:
            case ITEM_RIGHT:
                // Right bubbles are the user's own messages, so their remind callback does
                // nothing.
                holder = new ChatItemTextHolder(parent.getContext(), parent, 1, new ChatItemTextHolder.onRemindListener() {
                    @Override
                    public void onRemindClick(String content, String userName,String employeeID) {

                    }
                },reviewcheck, failClickListener, longClickListener);
                break;
            case ITEM_RIGHT_AUDIO:
                holder = new ChatItemAudioHolder(parent.getContext(), parent, 1, new ChatItemAudioHolder.onRemindListener() {
                    @Override
                    public void onRemindClick(String content, String userName, String employeeID) {

                    }
                },reviewcheck, failClickListener, longClickListener);
                break;
            case ITEM_RIGHT_IMAGE:
                holder = new ChatItemImageHolder(parent.getContext(), parent, 1, failClickListener, longClickListener);
                break;
            case ITEM_RIGHT_REMIND:
                holder = new ChatItemRemindHolder(parent.getContext(), parent, 1, new ChatItemRemindHolder.onRemindListener() {
                    @Override
                    public void onRemindClick(String content, String userName, String employeeID) {

                    }
                },reviewcheck, failClickListener, longClickListener);
                break;
            case ITEM_RIGHT_DOCUMENT:
                holder = new ChatItemFileHolder(parent.getContext(), parent, 1, failClickListener, longClickListener);
                break;
            // Any code not matched above, including 300, becomes a centered system notice with
            // gravity 2.
            case ITEM_UNKNOWN:
            default:
                holder = new ChatItemSystemHolder(parent.getContext(), parent, 2, failClickListener, longClickListener);
                break;
        }
        return holder;
    }

    /**
     * Each created holder is a CommonViewHolder subclass, so the cast holds for every view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CommonViewHolder) holder).bindData(messageList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Throws IndexOutOfBoundsException if the list shrank without the RecyclerView being
        // notified.
        Message message = messageList.get(position);
        if (message != null && message instanceof Message) {
            int gravity = message.getGravity();
            // message type 0: text, 1: image, 2: audio, 3: document, 4: remind
            if (message.getType() == 0) {
                // Gravity 1 selects the right side and any other value the left, so type 0 with
                // gravity 1 gives 201 and with gravity 0 gives 101.
                return gravity == 1 ? ITEM_RIGHT_TEXT : ITEM_LEFT_TEXT;
            } else if (message.getType() == 3) {
                return gravity == 1 ? ITEM_RIGHT_DOCUMENT : ITEM_LEFT_DOCUMENT;
            } else if (message.getType() == 1) {
                return gravity == 1 ? ITEM_RIGHT_IMAGE : ITEM_LEFT_IMAGE;
            } else if (message.getType() == 2) {
                return gravity == 1 ? ITEM_RIGHT_AUDIO : ITEM_LEFT_AUDIO;
            } else if (message.getType() == 4) {
                // For example a remind message (type 4) with gravity 0 gives 100 + 4 = 104, which
                // onCreateViewHolder builds as a left ChatItemRemindHolder.
                return gravity == 1 ? ITEM_RIGHT_REMIND : ITEM_LEFT_REMIND;
            }
        }
        // Reached for a null entry or a type outside 0 to 4.
        return ITEM_UNKNOWN;
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    /**
     * Implemented by the screen that hosts the list, to receive content, user name and employee id
     * when a remind button is tapped.
     */
    public interface onRemindContent {
        void remind(String content, String userName,String employeeID);
    }
}
