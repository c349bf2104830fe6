/*
 * Shows an audio chat message in a chat row. The base constructor calls initView, so this override
 * runs first and inflates the left or right audio layout into conventLayout. bindData then lets
 * the base class set the name, avatar and failure label before it fills in the audio parts. The
 * play button's width grows with the clip length, and its animation runs only while AudioHelper is
 * playing this clip's local file. Remind, failure and long-press taps go to the listeners passed
 * to the constructor.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.demo.PixelConversionUtil;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioHelper;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioPlayButton;

public class ChatItemAudioHolder extends ChatItemHolder {
    protected AudioPlayButton playButton;
    protected TextView tvAudioLength, tvContent, tvRemind;
    protected LinearLayout relativeLayout;
    private onRemindListener remindListener;
    /**
     * When this is 2, bindData always hides the remind label, whatever the comment holds.
     */
    private int reviewcheck;
    /**
     * The base constructor calls initView before remindListener and reviewcheck are assigned here,
     * so initView must not read either field.
     */
    public ChatItemAudioHolder(Context context, ViewGroup root, int gravity, onRemindListener remindListener, int reviewcheck, onFailClickListener failClickListener, onLongClickListener longClickListener) {
        super(context, root, gravity, failClickListener, longClickListener);
        this.remindListener = remindListener;
        this.reviewcheck = reviewcheck;
    }

    @Override
    public void initView() {
        super.initView();
        if (gravity == GRAVITY_LEFT) {
            conventLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_left_audio, null));
            playButton = (AudioPlayButton) conventLayout.findViewById(R.id.btnLeftPlay);
            tvAudioLength = (TextView) conventLayout.findViewById(R.id.tvLeftAudioLength);
            tvContent = (TextView) conventLayout.findViewById(R.id.tvLeftContent);
            // Only the left branch looks up tvRemind, and it searches itemView rather than
            // conventLayout. On the right side the field stays null, which is why bindData touches
            // it only for GRAVITY_LEFT.
            tvRemind = (TextView) itemView.findViewById(R.id.tvRemind);
            relativeLayout = (LinearLayout) conventLayout.findViewById(R.id.chat_left_file_rl);
        } else if (gravity == GRAVITY_RIGHT) {
            conventLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_right_audio, null));
            playButton = (AudioPlayButton) conventLayout.findViewById(R.id.btnRightPlay);
            tvAudioLength = (TextView) conventLayout.findViewById(R.id.tvRightAudioLength);
            tvContent = (TextView) conventLayout.findViewById(R.id.tvRightContent);
            relativeLayout = (LinearLayout) conventLayout.findViewById(R.id.chat_left_file_rl);
        }
    }

    @Override
    public void bindData(Object o) {
        super.bindData(o);
        final Message message = (Message) o;
        if(message instanceof AudioMessage) {
            final AudioMessage audioMessage = (AudioMessage) message;
            int length = audioMessage.getLength();
            // Builds the path of the voice file in the local chat folder so it can be compared
            // with the path AudioHelper is playing.
            String localPath = new FilePathModel().getChatVoicePath() + "/" + audioMessage.getFilename();
            // Starting or stopping the animation on every bind keeps a recycled row from showing
            // another clip's animation.
            if (AudioHelper.getInstance().isPlaying() && AudioHelper.getInstance().getAudioPath().equals(localPath))
                playButton.startAnimation();
            else
                playButton.stopAnimation();
            // Clips longer than 25 get one unit of 150dp/12 (truncated to whole pixels) per
            // started 5 seconds plus one unit. For example, 40 gives 40/5 = 8, so 9 units, about
            // 112dp, and 60 gives 13 units, more than 150dp. Clips of 25 or less get a fixed 60dp.
            if (length > 25) {
                int maxWidth = PixelConversionUtil.dpToPx(getContext(), 150);
                Integer minWidth = maxWidth / 12;
                int Width = length / 5;
                playButton.getLayoutParams().width = minWidth * (Width + 1);
            } else {
                int filewidth = PixelConversionUtil.dpToPx(getContext(), 60);
                playButton.getLayoutParams().width = filewidth ;
            }

            tvAudioLength.setText(audioMessage.getLength() + "''");
            // TextUtils.isEmpty treats null as empty, so a missing comment hides the text view
            // instead of showing a blank line.
            tvContent.setVisibility(TextUtils.isEmpty(audioMessage.getComment()) ? View.GONE : View.VISIBLE);
            tvContent.setText(audioMessage.getComment());
            playButton.setUrl(audioMessage.getFilename(),audioMessage.getUrl());
            if (gravity == GRAVITY_LEFT) {
                // The comment check runs first and the reviewcheck check second, so a reviewcheck
                // of 2 overrides it and the label stays hidden.
                tvRemind.setVisibility(TextUtils.isEmpty(audioMessage.getComment()) ? View.GONE : View.VISIBLE);
                if (reviewcheck == 2) {
                    tvRemind.setVisibility(View.GONE);
                }
                // The listener is set again on every bind so the tap reports the message currently
                // in this row, not one from an earlier bind.
                tvRemind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        remindListener.onRemindClick(audioMessage.getComment(), audioMessage.getUserName(), audioMessage.getEmployeeId());
                    }
                });
            }

            failView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    failClickListener.onFailClick(audioMessage);
                }
            });

            // The long press is always consumed by returning true, but only right-side rows with a
            // listener set pass it on.
            playButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (gravity == GRAVITY_RIGHT && longClickListener != null) {
                        longClickListener.onMsgLongClick(v, audioMessage);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Gets the comment text, the sender's user name and the sender's employee id of the tapped
     * audio message.
     */
    public interface onRemindListener {
        void onRemindClick(String msg, String userName, String userId);
    }
}
