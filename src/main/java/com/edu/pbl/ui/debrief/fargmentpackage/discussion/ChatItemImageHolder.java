/*
 * Shows an image chat message in a chat row and opens a full-screen viewer when the image is
 * tapped. initView, run from the base constructor, inflates the left or right image layout.
 * bindData shows the message's bitmap, cropping tall images, and on the right side switches the
 * sending indicator on or off. It also sets the tap, failure and long-press handlers. A tap hides
 * the keyboard, stops audio through AudioHelper, and builds a new popup through initPop. It then
 * loads the picture from the local file if one exists, or from the server, and shows the popup.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.edu.pbl.R;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioHelper;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.SeverInfoUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ChatItemImageHolder extends ChatItemHolder {
    protected ImageView contentView;
    private PopupWindow window;
    private View mView;
    private PhotoView imgBig;
    private LinearLayout pop;
    /**
     * Assigned after the base constructor returns, so it is still null while initView runs; it is
     * read only later, in the tap handler.
     */
    private Context context;
    /**
     * Set only for right-side rows, so it is used only under GRAVITY_RIGHT.
     */
    private AVLoadingIndicatorView loadingView;

    public ChatItemImageHolder(Context context, ViewGroup root, int gravity,
                               onFailClickListener failClickListener, onLongClickListener longClickListener) {
        super(context, root, gravity, failClickListener, longClickListener);
        this.context = context;
    }

    @Override
    public void initView() {
        super.initView();
        if (gravity == GRAVITY_LEFT) {
            conventLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_left_img, null));
            contentView = (ImageView) itemView.findViewById(R.id.chat_left_img_content);
        } else if (gravity == GRAVITY_RIGHT) {
            conventLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_right_img, null));
            contentView = (ImageView) itemView.findViewById(R.id.chat_right_img_content);
            loadingView = (AVLoadingIndicatorView) itemView.findViewById(R.id.loadingView);
            loadingView.setIndicatorColor(getContext().getResources().getColor(R.color.warmGrey));
        }
    }

    @Override
    public void bindData(Object o) {
        super.bindData(o);
        final Message message = (Message) o;
        if(message instanceof ImgMessage) {
            final ImgMessage imgMessage = (ImgMessage) message;
            final File file = new File(imgMessage.getLocalPath());
            // FIT_XY stretches the bitmap to the view's bounds without keeping its aspect ratio.
            contentView.setScaleType(ImageView.ScaleType.FIT_XY);
            Bitmap bitmap = imgMessage.getBitmap();
            // Without a bitmap the image view is not changed, so a recycled row keeps whatever it
            // showed before.
            if (null != bitmap) {
                int bitmapHeight = bitmap.getHeight();
                // Tall images are cropped to a 300px strip starting at a third of their height
                if (bitmapHeight > 700) {
                    int width1 = bitmap.getWidth();
                    int top1 = bitmapHeight / 3;
                    // For a bitmap 900px tall the strip starts at 300 and covers rows 300 to 599.
                    // Since the height is over 700, a third of it plus 300 always fits inside the
                    // bitmap.
                    bitmap = Bitmap.createBitmap(bitmap, 0, top1, width1, 300);
                }
                LogUtils.e("bitmapHeight===", bitmapHeight + "===");
                contentView.setImageBitmap(bitmap);
            }
            if (gravity == GRAVITY_RIGHT) {
                // "2": message is still being sent
                if (message.getSentStatus().equals("2")) {
                    loadingView.setVisibility(View.VISIBLE);
                    // A disabled view delivers no clicks, so the viewer cannot open while status
                    // "2" is shown.
                    contentView.setEnabled(false);
                } else {
                    loadingView.setVisibility(View.GONE);
                    contentView.setEnabled(true);
                }
            }
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden and any playing audio stopped before the viewer
                    // appears.
                    showKeyboard();
                    AudioHelper.getInstance().stopPlayer();
                    // A new popup is built on every tap, replacing window and imgBig. It must run
                    // before imgBig is used below.
                    initPop();
                    if (!file.exists()) {
                        // Clears the previous bitmap so the old picture is not shown while Glide
                        // loads the new one.
                        imgBig.setImageBitmap(null);
                        // Without a local file, the image is fetched from the chat server's file
                        // endpoint using the message's file uri as the id.
                        String url = SeverInfoUtil.getChatShortUrl(context) + "/message/file?id=" + imgMessage.getFileUri();
                        GlideUtils.loadImage(getContext(),url,imgBig);
                    } else {
                        imgBig.setImageBitmap(null);
                        GlideUtils.loadImage(getContext(),imgMessage.getLocalPath(),imgBig);
                    }
                    // The popup is shown in the window of the tapped bubble and shifted
                    // 92px down.
                    window.showAtLocation(v, Gravity.TOP, 0, 92);
                }
            });

            failView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    failClickListener.onFailClick(imgMessage);
                }
            });

            contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(gravity == GRAVITY_RIGHT && longClickListener != null){
                        longClickListener.onMsgLongClick(v, imgMessage);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Inflates the large-image layout into a full-screen, focusable popup with a black background.
     * It stores the new popup in window and its PhotoView in imgBig. Tapping the back icon, the
     * root view or the photo itself closes the popup; each path first checks isShowing so it never
     * dismisses a hidden window.
     */
    private void initPop() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_pop_big_img, null,false);
        window = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        ImageView icBack = (ImageView) view.findViewById(R.id.pop_iv_back);
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        });
        imgBig = (PhotoView) view.findViewById(R.id.imgBig);
        mView = view.findViewById(R.id.pop_view);
        imgBig.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        });
    }

    // Hides the soft keyboard
    public void showKeyboard() {
        // The context is cast to Activity to get the window token, so a holder built with a
        // context that is not an Activity would throw ClassCastException here.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(((Activity) getContext()).getWindow().getDecorView().getWindowToken(), 0);
        }
    }

}
