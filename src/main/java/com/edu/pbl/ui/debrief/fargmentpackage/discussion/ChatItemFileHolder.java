/*
 * Shows a document message in a chat row. The base constructor calls initView, which inflates the
 * left or right file layout. bindData adds the file name, size text, type icon, sending indicator
 * and click handling after the base binding. A tap opens the local copy if that file exists at
 * that moment; otherwise it starts FilePreviewActivity with the displayed name and size, the
 * extension and the file uri. A long press on a right-side row goes to the long-click listener.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.ui.widget.SelectPicturePopwindow;
import com.edu.pbl.utility.DataUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.text.DecimalFormat;

public class ChatItemFileHolder extends ChatItemHolder {
    protected TextView tvFileName, tvFileSize;
    protected ImageView ivFile;
    protected RelativeLayout relativeLayout;
    /**
     * Only assigned in the right-side branch of initView, so on left rows it is null and is
     * touched only under GRAVITY_RIGHT.
     */
    private AVLoadingIndicatorView loadingView;

    public ChatItemFileHolder(Context context, ViewGroup root, int gravity,
                              onFailClickListener failClickListener, onLongClickListener longClickListener) {
        super(context, root, gravity, failClickListener, longClickListener);
    }

    @Override
    public void initView() {
        super.initView();
        if (gravity == GRAVITY_LEFT) {
            conventLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_left_file, null));
            tvFileName = (TextView) itemView.findViewById(R.id.chat_left_file_tvName);
            tvFileSize = (TextView) itemView.findViewById(R.id.chat_left_file_tvSize);
            ivFile = (ImageView) itemView.findViewById(R.id.chat_left_file_ivFile);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.chat_left_file_rl);
        } else if (gravity == GRAVITY_RIGHT) {
            conventLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_right_file, null));
            tvFileName = (TextView) itemView.findViewById(R.id.chat_right_file_tvName);
            tvFileSize = (TextView) itemView.findViewById(R.id.chat_right_file_tvSize);
            ivFile = (ImageView) itemView.findViewById(R.id.chat_right_file_ivFile);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.chat_right_file_rl);
            loadingView = (AVLoadingIndicatorView) itemView.findViewById(R.id.loadingView);
            loadingView.setIndicatorColor(getContext().getResources().getColor(R.color.warmGrey));
        }
    }

    @Override
    public void bindData(Object o) {
        super.bindData(o);
        final Message message = (Message) o;
        if(message instanceof DocumentMessage) {
            final DocumentMessage docMessage = (DocumentMessage) message;
            // The File object is created at bind time, but exists() is checked only at tap time. A
            // file that arrives after binding is therefore opened locally.
            final File file = new File(docMessage.getLocalPath());
            // A name that contains a dot is shown as it is. Otherwise the extension is appended
            // directly, with no separator added here.
            if (docMessage.getFileName().contains(".")) {
                tvFileName.setText(docMessage.getFileName());
            } else {
                tvFileName.setText(docMessage.getFileName() + docMessage.getFileExt());
            }
            // The size is treated as kilobytes. Values below 1024 are shown with "kb". Larger
            // values are divided by 1024 and shown with up to two decimals, so 1536 becomes "1.5M"
            // and 1100 becomes "1.07M".
            int fileSize = docMessage.getFileSize();
            if (fileSize < 1024) {
                tvFileSize.setText(fileSize + "kb");
            } else {
                DecimalFormat decimalFormat = new DecimalFormat(".##");
                double d = fileSize;
                tvFileSize.setText(decimalFormat.format(d / 1024) + "M");
            }
            ivFile.setImageResource(DataUtils.getFileResource(docMessage.getFileExt()));
            if (gravity == GRAVITY_RIGHT) {
                // "2": message is still being sent
                if (message.getSentStatus().equals("2")) {
                    loadingView.setVisibility(View.VISIBLE);
                    // A disabled view does not deliver clicks, so the file cannot be opened or
                    // long-pressed while status "2" is shown.
                    relativeLayout.setEnabled(false);
                } else {
                    loadingView.setVisibility(View.GONE);
                    // Re-enabling in every other state matters for recycled rows that were
                    // disabled while an earlier message was still sending.
                    relativeLayout.setEnabled(true);
                }
            }
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (file.exists()) {
                        SelectPicturePopwindow.openFile(getContext(), docMessage.getLocalPath());
                    } else {
                        Intent intent = new Intent(getContext(), FilePreviewActivity.class);
                        // Passes the text on screen, which already has the extension added and the
                        // size formatted, rather than the raw message values.
                        intent.putExtra("fileName", tvFileName.getText().toString().trim());
                        intent.putExtra("fileSize", tvFileSize.getText().toString().trim());
                        intent.putExtra("fileExt", docMessage.getFileExt());
                        intent.putExtra("fileUri",docMessage.getFileUri());
                        getContext().startActivity(intent);
                    }
                }
            });

            // Retry handling is left to the listener, which gets the whole document message.
            failView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    failClickListener.onFailClick(docMessage);
                }
            });

            // Long presses are always consumed, but only right-side rows with a listener set pass
            // them on.
            relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (gravity == GRAVITY_RIGHT && longClickListener != null) {
                        longClickListener.onMsgLongClick(v, docMessage);
                    }
                    return true;
                }
            });
        }
    }
}
