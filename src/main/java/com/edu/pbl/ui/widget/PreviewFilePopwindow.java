/*
 * Bottom popup for one attached file that shows its name and offers preview, delete and cancel.
 * Preview sends images to the photo viewer with the sibling list and other files to openFile.
 * openFile downloads the file by ID when the file has an ID, or opens its local path when it has
 * none. Delete reports the file to the caller's listener. Each handled button ends with close,
 * which animates out before dismissing. Callers construct the popup, supply the sibling list
 * through setList for image previews, then call show.
 */
package com.edu.pbl.ui.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.edu.pbl.R;
import com.edu.pbl.request.DownLoadFileRequest;
import com.edu.pbl.ui.base.BasePopupWindow;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.homework.answer.PhotosActivity;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.DownloadManager;

import java.util.ArrayList;

public class PreviewFilePopwindow extends BasePopupWindow implements View.OnClickListener {
    private Activity activity;
    private SelectButton mBtName, mBtPreview, mBtCancel, mBtDelete;

    private onDeleteClickListener deleteListener;
    private View mLayoutButton;
    /**
     * The single file this popup acts on. Its name labels the first button, its type picks the
     * preview path, and it is what the delete listener receives.
     */
    private QuestionAnswerFileBean bean;
    /**
     * Passed through to the download request and also used as the prefix of the cached file name.
     */
    private String action;
    /**
     * Sibling files supplied through setList. Only the image preview reads this list, to open the
     * photo viewer at the matching position.
     */
    private ArrayList<QuestionAnswerFileBean> list;
    private String TAG = "PreviewFilePopwindow";

    public ArrayList<QuestionAnswerFileBean> getList() {
        return list;
    }

    public void setList(ArrayList<QuestionAnswerFileBean> list) {
        this.list = list;
    }

    public PreviewFilePopwindow(Activity activity, String action, QuestionAnswerFileBean bean, onDeleteClickListener deleteListener) {
        super(activity);
        this.bean = bean;
        this.deleteListener = deleteListener;
        this.activity = activity;
        this.action = action;
        init();
    }

    private void init() {
        View mContentView = View.inflate(mContext, R.layout.myandroid_layout_select_picutre, null);
        mBtName = (SelectButton) mContentView.findViewById(R.id.mBtCamera);
        mBtPreview = (SelectButton) mContentView.findViewById(R.id.mBtAlbum);
        mBtCancel = (SelectButton) mContentView.findViewById(R.id.mBtCancel);
        mBtDelete = (SelectButton) mContentView.findViewById(R.id.mBtFile);
        mLayoutButton = mContentView.findViewById(R.id.mLayoutButton);
        mBtName.setOnClickListener(this);
        mBtPreview.setOnClickListener(this);
        mBtCancel.setOnClickListener(this);
        mBtDelete.setOnClickListener(this);
        mBtDelete.setVisibility(View.VISIBLE);

        // Squares off the preview button's lower corners, because SelectButton paints a sharp
        // quadrant for each corner whose radius is zero.
        mBtPreview.bottomLeftRadius = 0;
        mBtPreview.bottomRightRadius = 0;
        mBtName.setText(bean.getName());
        mBtName.setTextSize(13);
        mBtName.setTextColor(activity.getResources().getColor(R.color.warmGrey));
        mBtPreview.setText("预览");
        mBtDelete.setText("删除");
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        update();
    }

    @Override
    public void onClick(View v) {
        // The name button matches no branch, so clicking it leaves the popup open.
        if (v == mBtPreview) {
            if (DataUtils.isImage(bean.getType())) {
                openPhoto();
            } else {
                openFile(bean.getPath(), action);
            }
            close();
        } else if (v == mBtCancel) {
            close();
        } else if (v == mBtDelete) {
            // The listener is called before the exit animation starts; the popup itself only
            // reports the file.
            deleteListener.onDeleteClick(bean);
            close();
        }
    }

    private void openFile(String path, String action) {
        // A non-empty ID means the file is fetched through DownloadManager; otherwise path is
        // opened as a local file.
        if (!TextUtils.isEmpty(bean.getID())) {
            DownLoadFileRequest requet = new DownLoadFileRequest();
            requet.setAction(action);
            requet.setID(bean.getID());
            String name = bean.getName();
            int index = name.lastIndexOf(".");
            String suffix = name.substring(index + 1);
            String md5 = bean.getMd5();
            if (md5 == null) {
                md5 = "";
            }
            // For example, action "x", ID "12", md5 "ab" and name "a.pdf" give "x12_ab.pdf". A
            // name without a dot has lastIndexOf -1, so the whole name becomes the suffix, and a
            // null md5 gives "x12_.pdf".
            String destFileName =  action + requet.getID() + "_" + md5 + "." + suffix;
            DownloadManager.openFile(destFileName, mContext, requet);
        } else {
            SelectPicturePopwindow.openFile(activity, path);
        }
    }

    /**
     * Finds this file's position in list by name, and the last match wins; with no match, -1 is
     * passed on. Nothing opens when list is empty, and list must have been set through setList
     * beforehand.
     */
    private void openPhoto() {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            String name = bean.getName();
            String originName = list.get(i).getName();
            if (name.equals(originName)) {
                index = i;
            }
        }
        if (!list.isEmpty()) {
            PhotosActivity.start(activity, index, list);
        }
    }


    public interface onDeleteClickListener {
        void onDeleteClick(QuestionAnswerFileBean bean);
    }


    /**
     * With a little animation layer popup
     */
    public void show(View parent) {
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(true);
    }

    /**
     * With animation to close the pop-up layer
     */
    public void close() {
        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.popupwindow_exit);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                backgroundAlpha(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }
        });
        mLayoutButton.startAnimation(mAnimation);
    }
}
