/*
 * Binds one row per homework answer, showing the answerer's avatar and name, the answer text,
 * source and time, a like toggle and a five-column grid of attached files. Copy, edit and
 * confirmed delete are passed to OnDeleteListener, which owns changes to the list. Likes are
 * handled here as an optimistic update: the answer's count and like list change first, the server
 * reply then replaces them with the returned list, and on failure a dialog's confirm reverts the
 * change. The Context is cast to Activity, BaseActivity and HomeWorkActivity, so it must be a
 * HomeWorkActivity for every path to work.
 */
package com.edu.pbl.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.request.AnswerLikeRequest;
import com.edu.pbl.request.DownLoadFileRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.homework.answer.PhotosActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.homework.info.AnswerBean;
import com.edu.pbl.ui.homework.info.AnswerLikeBean;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.DownLoadImageTask;
import com.edu.pbl.utility.DownloadFileManager;
import com.edu.pbl.utility.HomeWorkUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeWorkAnswerAdapter extends BaseQuickAdapter<AnswerBean> {
    /**
     * This is the same list handed to the base adapter, and deleteAnswerById reads the deleted
     * bean back from it by position.
     */
    private List<AnswerBean> dataList;
    private Context mContext;
    private String question;
    private OnDeleteListener deleteListener;
    /**
     * Set through setManagerId; when it identifies a team manager, the copy button shows even in
     * the student app.
     */
    private String managerId;
    private int medicalClassStatus;

    public HomeWorkAnswerAdapter(Context context, List<AnswerBean> data, OnDeleteListener listener) {
        super(context, R.layout.item_home_answer, data);
        this.mContext = context;
        this.dataList = data;
        this.deleteListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final AnswerBean item, final int position) {
        ImageView imgMember = helper.getView(R.id.imgMember);
        TextView tvAnswerer = helper.getView(R.id.tvAnswerer);
        TextView tvAnswer = helper.getView(R.id.tvAnswer);
        TextView tvAnswerTime = helper.getView(R.id.tvAnswerTime);
        TextView tvSource = helper.getView(R.id.tvSource);
        final ImageView ivEdit = helper.getView(R.id.item_answer_iv_edit);
        final ImageView ivDelete = helper.getView(R.id.item_answer_iv_delete);
        ImageView ivCopy = helper.getView(R.id.item_answer_iv_copy);
        final RecyclerView rcvAnswerFiles = helper.getView(R.id.item_answer_rcv);
        LinearLayout llLike = helper.getView(R.id.item_ll_like);
        final ImageView ivLike = helper.getView(R.id.item_iv_like);
        TextView tvLikeNum = helper.getView(R.id.item_tv_like_num);
        // The count is a String and is shown as it is; it must hold a decimal integer, because
        // doLike and answerLikeApi parse it with Integer.valueOf.
        tvLikeNum.setText(item.getAnswerLikeNum());
        // The filled icon means the current employee has liked this answer. contains compares
        // against the bean from getLikeBean, which copies the ID and type of the employee's stored
        // entry so that it can match it.
        if (item.getAnswerLike().contains(getLikeBean(item))) {
            ivLike.setImageResource(R.drawable.icon_zan);
        } else {
            ivLike.setImageResource(R.drawable.icon_zan_n);
        }
        String url = DataUtils.getDownLoadImageUrl(item.getEmployeeID());
        GlideUtils.loadCircleImage(mContext, url, imgMember);
        // Each bind installs a new GridLayoutManager and file adapter on the nested RecyclerView,
        // so a recycled row never keeps the previous answer's files.
        rcvAnswerFiles.setLayoutManager(new GridLayoutManager(mContext, 5));
        initFileAdapter(item.getAnswerFile(), rcvAnswerFiles);

        // Edit and delete appear only in the student app and only on the user's own answer. Copy
        // appears for a team manager, or in any app that is not the student app.
        boolean isShow = DataUtils.isStudentApp(mContext) && DataUtils.isSelf(item.getEmployeeID());
        ivDelete.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ivEdit.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ivCopy.setVisibility(DataUtils.isTeamManager(managerId) || !DataUtils.isStudentApp(mContext) ? View.VISIBLE : View.GONE);

        tvAnswerer.setText(DataUtils.getNullText(item.getEmployeeName()));
        tvSource.setText(DataUtils.getNullText(item.getDocumentSource()));
        tvAnswer.setText(DataUtils.getNullText(item.getAnswer()));
        tvAnswerTime.setText(DataUtils.getNullText(item.getUpdatedDatetime()));

        ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) {
                    deleteListener.onCopyClick(item);
                }
            }
        });
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) {
                    deleteListener.onEditClick(item);
                }
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the user confirms. The yes button then deletes by the
                // answer's ID, passing the position captured at bind time.
                PromptUtil.alertsDialog(new DialogModel(mContext, "提示", mContext.getResources().getString(R.string.alert_delete_answer), "确认", "取消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        deleteAnswerById(item.getID(), dataList, position);
                    }
                });
            }
        });
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLike(item);
            }
        });
    }

    /**
     * Each cell is either an image thumbnail (type "1") or a file-type icon with the file name.
     * Tapping an image opens PhotosActivity on the list of images only, and tapping any other file
     * downloads and opens it.
     */
    private void initFileAdapter(final List<QuestionAnswerFileBean> list, RecyclerView rcvAnswerFiles) {
        rcvAnswerFiles.setAdapter(new BaseQuickAdapter<QuestionAnswerFileBean>(mContext, R.layout.layout_homework_question_img, list) {
            @Override
            protected void convert(BaseViewHolder helper, final QuestionAnswerFileBean item, int position) {
                ImageView ivImg = (ImageView) helper.getView(R.id.img);
                TextView tvImgName = (TextView) helper.getView(R.id.tvImgName);
                String name = item.getName();
                // Images get an empty name label. The thumbnail is looked up by a cache name built
                // from the file ID and md5, with a null md5 treated as empty: ID 42 with a null
                // md5 gives "ImgqueryHomeWorkAnswerFile42_.png". getImageList rebuilds the same
                // name so the viewer's paths point at the same files.
                if (item.getType().equals("1")) {
                    tvImgName.setText("");
                    String md5 = item.getMd5();
                    if (md5 == null)
                        md5 = "";
                    String md5Name = "ImgqueryHomeWorkAnswerFile" + item.getID() + "_" + md5 + ".png";
                    DownLoadFileRequest request = new DownLoadFileRequest();
                    request.setAction("queryHomeWorkAnswerFile");
                    request.setID(item.getID());
                    DownLoadImageTask task = new DownLoadImageTask(mContext, ivImg);
                    task.checkLocalImg(md5Name, request, ivImg);
                } else {
                    ivImg.setImageResource(DataUtils.getFileResources(item.getType()));
                    tvImgName.setText(DataUtils.getNullText(item.getName()));
                }
                ivImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.getType().equals("1")) {
                            ArrayList<QuestionAnswerFileBean> imgList = getImageList(list);
                            // This is the index within the image-only list, not within the full
                            // list: the item's place among the image files.
                            int curPosition = 0;
                            // The loop stops at the tapped bean, matched by reference, and counts
                            // the earlier files that DataUtils.isImage accepts, which is the
                            // filter getImageList uses, so curPosition indexes imgList. For
                            // example, with files [pdf, image, image], tapping the third gives 1.
                            for (int i = 0; i < list.size() && list.get(i) != item; i++) {
                                if (DataUtils.isImage(list.get(i).getType())) {
                                    curPosition++;
                                }
                            }
                            PhotosActivity.start((Activity) mContext, curPosition, 2, imgList);
                        } else {
                            DownLoadFileRequest request = new DownLoadFileRequest();
                            request.setAction("queryHomeWorkAnswerFile");
                            request.setID(item.getID());
                            String name = item.getName();
                            // The extension is the text after the last dot, so "notes.docx" gives
                            // "docx". A name with no dot yields the whole name, because
                            // lastIndexOf returns -1. getName must not return null here.
                            String type = name.substring(name.lastIndexOf(".") + 1);

                            String md5 = item.getMd5();
                            if (md5 == null)
                                md5 = "";
                            // Unlike the image cache name, this one has no "Img" prefix and keeps
                            // the file's real extension, so the opened file carries its proper
                            // type.
                            String md5Name = "queryHomeWorkAnswerFile" + request.getID() + "_" + md5 + "." +
                                    type;
                            DownloadFileManager task = new DownloadFileManager(mContext);
                            task.openFile(md5Name, request);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds new beans for the photo viewer that carry only name, type and a local path under
     * FilePathModel's image directory; ID and md5 are not copied. Files that isImage rejects are
     * skipped, and the source beans are left unchanged.
     */
    private ArrayList<QuestionAnswerFileBean> getImageList(List<QuestionAnswerFileBean> list) {
        ArrayList<QuestionAnswerFileBean> imgList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (DataUtils.isImage(list.get(i).getType())) {
                QuestionAnswerFileBean bean = new QuestionAnswerFileBean();
                String md5 = list.get(i).getMd5();
                if (md5 == null)
                    md5 = "";
                String name = "ImgqueryHomeWorkAnswerFile" + list.get(i).getID() + "_" + md5 + ".png";
                bean.setName(list.get(i).getName());
                bean.setType(list.get(i).getType());
                bean.setPath(new FilePathModel().getImagePath() + "/" + name);
                imgList.add(bean);
            }
        }
        return imgList;
    }

    private void deleteAnswerById(String id, final List<AnswerBean> dataList, final int positon) {
        DownLoadFileRequest request = new DownLoadFileRequest();
        request.setID(id);
        request.setAction("deleteByID");
        ((BaseActivity) mContext).showProgress(ProgressDialog.ProgressType.deleting);
        // closeProgress runs after the try/catch, so the dialog shown before the request is
        // dismissed on a network error, an API failure and a parse exception alike.
        HomeWorkUtil.deleteAnswerById(mContext, request, new IWebAPIResponse() {
            @Override
            public void didComplete(Object webData, Exception error) {
                try {
                    if (error != null) {
                        // A failed request shows the no-network dialog when the device is offline,
                        // and a generic retry dialog otherwise.
                        if (!DataUtils.isNetConnected()) {
                            PromptUtil.tipsDialog(new DialogModel(mContext, mContext.getString(R.string.no_net), mContext.getString(R.string.check_net), "好"), null);
                        } else {
                            PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        JSONObject resultJSON = (JSONObject) webData;
                        // On success the adapter does not remove the row itself. It passes the
                        // listener the bean found at the bind-time position, so dataList must
                        // still hold the deleted answer there.
                        if (resultJSON.getBoolean("success")) {
                            ((HomeWorkActivity) mContext).showToast("删除成功");
                            if (deleteListener != null) {
                                deleteListener.onDeleteClick(dataList.get(positon));
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, resultJSON);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    LogUtils.e("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                }
                ((BaseActivity) mContext).closeProgress();
            }
        });
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * Type "1" sends a like and "0" removes one. The count, bean and flag are captured after
     * doLike's local change, so they describe the new state. For example, liking an answer with
     * count 3 captures likeNum 4 and flag true, and doErrorLike can later undo that change.
     */
    private void answerLikeApi(String type, final AnswerBean item) {
        AnswerLikeRequest request = new AnswerLikeRequest();
        request.setType(type);
        request.setEmployeeID(SharedPreferencesUtils.getEmployeeId());
        request.setHomeWorkAnswerID(item.getID());
        final int likeNum = Integer.valueOf(item.getAnswerLikeNum());
        final AnswerLikeBean bean = getLikeBean(item);
        final boolean flag = item.getAnswerLike().contains(bean);
        HomeWorkUtil.answerLike(mContext, request, new IWebAPIResponse() {
            @Override
            public void didComplete(Object webData, Exception error) {
                try {
                    if (error != null) {
                        // After a request error the optimistic change stays in place until the
                        // user taps the dialog's confirm button, which reverts it.
                        PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好"), new PopupAlertDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                doErrorLike(flag, item, bean, likeNum);
                            }
                        });
                    } else {
                        JSONObject resultJSON = (JSONObject) webData;
                        if (resultJSON.getBoolean("success")) {
                            // The org.json result is re-parsed with fastjson to read "data" as
                            // typed beans. The server's full like list replaces the local one and
                            // the count becomes its size, so the server state overrides the
                            // optimistic change.
                            com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(resultJSON.toString());
                            List<AnswerLikeBean> list = JSON.parseArray(jsonObj.get("data").toString(), AnswerLikeBean.class);
                            item.setAnswerLike(list);
                            item.setAnswerLikeNum(String.valueOf(list.size()));
                            notifyDataSetChanged();
                        } else {
                            // A rejected request shows the API error dialog, and its confirm
                            // button reverts the local change the same way as the error paths.
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, resultJSON, "请重试", new PopupAlertDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    doErrorLike(flag, item, bean, likeNum);
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            doErrorLike(flag, item, bean, likeNum);
                        }
                    });
                    LogUtils.e("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                }
            }
        });
    }

    /**
     * Checks whether the current employee already liked the answer by comparing employee IDs, then
     * toggles the state. If liked, the count drops by one, the bean is removed and "0" is sent;
     * otherwise the count rises by one, the bean is added and "1" is sent. No redraw happens here:
     * the row refreshes when the server reply or a revert calls notifyDataSetChanged.
     */
    private void doLike(AnswerBean item) {
        AnswerLikeBean bean = getLikeBean(item);
        int num = Integer.valueOf(item.getAnswerLikeNum());
        List<AnswerLikeBean> likeList = item.getAnswerLike();
        boolean flag = false;
        for (int i = 0; i < likeList.size(); i++) {
            if (likeList.get(i).getEmployeeID().equals(bean.getEmployeeID())) {
                flag = true;
                break;
            }
        }
        if (flag) {
            item.setAnswerLikeNum(String.valueOf(num - 1));
            // remove relies on AnswerLikeBean equality; getLikeBean copies the stored entry's ID
            // and type so the two can match.
            item.getAnswerLike().remove(bean);
            answerLikeApi("0", item);
        } else {
            item.setAnswerLikeNum(String.valueOf(num + 1));
            item.getAnswerLike().add(bean);
            answerLikeApi("1", item);
        }

    }

    /**
     * Builds a bean for the current employee with a default type of "0" and no ID. If the answer's
     * list already has an entry for that employee, its type and ID are copied into the bean, and
     * when there are several matches the last one wins.
     */
    private AnswerLikeBean getLikeBean(AnswerBean bean) {
        AnswerLikeBean likeBean = new AnswerLikeBean();
        likeBean.setType("0");
        likeBean.setEmployeeID(SharedPreferencesUtils.getEmployeeId());
        for (int i = 0; i < bean.getAnswerLike().size(); i++) {
            if (bean.getAnswerLike().get(i).getEmployeeID().equals(likeBean.getEmployeeID())) {
                likeBean.setType(bean.getAnswerLike().get(i).getType());
                likeBean.setID(bean.getAnswerLike().get(i).getID());
            }
        }
        return likeBean;
    }

    /**
     * Row actions are delegated to the host. onDeleteClick fires only after the server confirms
     * the delete, and the host must then remove the bean from the list.
     */
    public interface OnDeleteListener {
        void onDeleteClick(AnswerBean bean);

        void onEditClick(AnswerBean bean);

        void onCopyClick(AnswerBean bean);
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public void setMedicalClassStatus(int medicalClassStatus) {
        this.medicalClassStatus = medicalClassStatus;
    }

    /**
     * isCancel is the flag captured in answerLikeApi and is true when the failed request had added
     * a like. In that case the count goes to likeNum minus one and the bean is removed; otherwise
     * the count goes to likeNum plus one and the bean is added back. For example, a failed like
     * with captured count 4 returns to 3. The row is then redrawn.
     */
    private void doErrorLike(boolean isCancel, AnswerBean bean, AnswerLikeBean likeBean, int likeNum) {
        bean.setAnswerLikeNum(String.valueOf(isCancel ? likeNum - 1 : likeNum + 1));
        if (isCancel) {
            bean.getAnswerLike().remove(likeBean);
        } else {
            bean.getAnswerLike().add(likeBean);
        }
        notifyDataSetChanged();
    }
}
