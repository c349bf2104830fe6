/*
 * Renders the questions of one group as rows. Each row shows the question text, the first answer
 * with its attached files, and homework and answer controls. Whether those controls appear depends
 * on review mode and on whether the stored employee id equals managerId. The adapter changes no
 * data itself: clicks on the controls go up through OnQuestionItemListener carrying only the row
 * position. Attached files sit in a nested four-column grid. Image files load a cached picture and
 * open PhotosActivity, while other files show a type icon and open through DownloadFileManager.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.request.DownLoadFileRequest;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionInfo;
import com.edu.pbl.ui.homework.answer.PhotosActivity;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.DownLoadImageTask;
import com.edu.pbl.utility.DownloadFileManager;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionChildAdapter extends RecyclerView.Adapter<QuestionChildAdapter.QuestionViewHolder> {
    private List<QuestionInfo> questionCaseList = new ArrayList<>();
    private Context mContext;
    /**
     * Compared on every bind with SharedPreferencesUtils.getEmployeeId(); a match unlocks the
     * creator's controls (set homework, edit answer, add answer).
     */
    private String managerId;
    /**
     * The value 2 is tested below as review mode, which hides the homework, edit and add-answer
     * controls whatever the creator check gives.
     */
    private int reviewCheck;
    private OnQuestionItemListener questionItemListener;

    /**
     * The list is held by reference, not copied, so changes to it show on the next bind; a null
     * list yields zero rows through getItemCount.
     */
    public QuestionChildAdapter(Context context, List<QuestionInfo> questionList, String managerId, int reviewCheck) {
        this.questionCaseList = questionList;
        this.mContext = context;
        this.managerId = managerId;
        this.reviewCheck = reviewCheck;
    }

    /**
     * Only replaces the reference; nothing is notified, so the caller must trigger a refresh for
     * rows to redraw.
     */
    public void setQuestionCaseList(List<QuestionInfo> questionList) {
        this.questionCaseList = questionList;
    }

    public void setQuestionItemClickListener(OnQuestionItemListener questionItemListener) {
        this.questionItemListener = questionItemListener;
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_group, parent, false);
        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, final int position) {

        //最后一个隐藏竖线
        if (position==questionCaseList.size()-1){
            holder.viewLine.setVisibility(View.GONE);
        }else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }
        // The question row at this position; the vertical line above was hidden only for the last
        // index, so a recycled holder gets it back for other rows.
        QuestionInfo questionInfo = questionCaseList.get(position);
        holder.tvQuestion.setText(questionInfo.getQuestion());
        int isTransferredHomework = questionInfo.getIsTransferredHomework();
        if (reviewCheck == 2) {//复习模式,隐藏设置课后作业
            holder.ivSetHomework.setVisibility(View.GONE);
            holder.tvHomeworkIcon.setVisibility(View.GONE);
        } else {
            // Both branches set the icon explicitly because holders are recycled and would
            // otherwise keep the icon of the row they showed before.
            if (isTransferredHomework == 1) {
                holder.ivSetHomework.setImageResource(R.drawable.icon_set_homework);
            } else {
                holder.ivSetHomework.setImageResource(R.drawable.icon_unset_homework);
            }
            if (SharedPreferencesUtils.getEmployeeId().equals(managerId)) {//创建人
                holder.ivSetHomework.setVisibility(View.VISIBLE);
                holder.tvHomeworkIcon.setVisibility(View.GONE);
            } else {
                holder.ivSetHomework.setVisibility(View.GONE);
                //非创建人已被设置为课后作业,显示tag
                if (isTransferredHomework == 1) {
                    holder.tvHomeworkIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.tvHomeworkIcon.setVisibility(View.GONE);
                }

            }
        }

        // Only the first answer in the list is shown; an answer that is null or empty is handled
        // like no answer at all, showing the add-answer prompt to the creator outside review mode.
        List<QuestionAnswerInfo> questionAnswerList = questionInfo.getQuestionAnswer();
        if (questionAnswerList != null && questionAnswerList.size() > 0) {
            QuestionAnswerInfo questionAnswerInfo = questionAnswerList.get(0);
            String answerStr = questionAnswerInfo.getAnswer();
            if (answerStr != null && !answerStr.isEmpty()) {
                holder.tvAnswer.setText(questionAnswerInfo.getAnswer());
                holder.llAnswerBg.setVisibility(View.VISIBLE);
                holder.tvAddAnswer.setVisibility(View.GONE);

                // Editing an existing answer follows the same creator-and-not-review rule as
                // setting homework.
                if (SharedPreferencesUtils.getEmployeeId().equals(managerId) && reviewCheck != 2) {

                    holder.ivAnswerEdit.setVisibility(View.VISIBLE);
                } else {
                    holder.ivAnswerEdit.setVisibility(View.GONE);
                }
                List<QuestionAnswerFileBean> questionAnswerFileList = questionAnswerInfo.getMedicalCaseScenarioQuestionAnswerFile();
                if (questionAnswerFileList != null && questionAnswerFileList.size() > 0) {
                    holder.rvAnswerFile.setVisibility(View.VISIBLE);
                    // A fresh four-column grid is built on every bind; each item takes one span,
                    // so files fill four per row, e.g. six files give one row of four and one of
                    // two.
                    GridLayoutManager manager = new GridLayoutManager(mContext, 4);
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {

                            return 1;
                        }
                    });
                    holder.rvAnswerFile.setLayoutManager(manager);
                    initFileAdapter(questionAnswerFileList, holder.rvAnswerFile);
                } else {
                    holder.rvAnswerFile.setVisibility(View.GONE);
                }
            } else {
                holder.llAnswerBg.setVisibility(View.GONE);
                if (SharedPreferencesUtils.getEmployeeId().equals(managerId) && reviewCheck!=2) {
                    holder.tvAddAnswer.setVisibility(View.VISIBLE);
                } else {
                    holder.tvAddAnswer.setVisibility(View.GONE);
                }
            }


        } else {
            holder.llAnswerBg.setVisibility(View.GONE);
            if (SharedPreferencesUtils.getEmployeeId().equals(managerId) && reviewCheck!=2) {
                holder.tvAddAnswer.setVisibility(View.VISIBLE);
            } else {
                holder.tvAddAnswer.setVisibility(View.GONE);
            }
        }


        // These listeners are set again on every bind, so a recycled holder reports the position
        // of the row it now shows; nothing happens when no listener was set.
        holder.ivAnswerEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionItemListener != null) {
                    questionItemListener.onEditAnswerListener(position);
                }
            }
        });
        holder.ivSetHomework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionItemListener != null) {
                    questionItemListener.onSetHomeworkListener(position);
                }
            }
        });
        holder.tvAddAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionItemListener != null) {
                    questionItemListener.onAddAnswerListener(position);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the positions.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return questionCaseList == null ? 0 : questionCaseList.size();
    }

    /**
     * Finds the row's views once per holder so each bind only sets values and visibility.
     */
    class QuestionViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuestion, tvAnswer,tvHomeworkIcon;
        ImageView ivSetHomework, ivAnswerEdit;
        LinearLayout llAnswerBg;
        RecyclerView rvAnswerFile;
        TextView tvAddAnswer;
        View viewLine;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            tvQuestion = (TextView) itemView.findViewById(R.id.tv_question);
            tvHomeworkIcon= (TextView) itemView.findViewById(R.id.tv_question_homework_icon);
            ivSetHomework = (ImageView) itemView.findViewById(R.id.iv_question_set_homework);
            llAnswerBg = (LinearLayout) itemView.findViewById(R.id.ll_question_answer_bg);
            tvAnswer = (TextView) itemView.findViewById(R.id.tv_question_answer);
            ivAnswerEdit = (ImageView) itemView.findViewById(R.id.iv_question_answer_edit);
            rvAnswerFile = (RecyclerView) itemView.findViewById(R.id.rv_question_answer_file);
            tvAddAnswer = (TextView) itemView.findViewById(R.id.tv_question_add_answer);
            viewLine=itemView.findViewById(R.id.view_question_group_line);
        }
    }


    //问题文件集合
    private void initFileAdapter(final List<QuestionAnswerFileBean> questionAnswerFileList, RecyclerView rvQuestionFile) {
        // A new BaseQuickAdapter is attached each time this runs, inflating
        // layout_homework_question_img for every file in the given list.
        rvQuestionFile.setAdapter(new BaseQuickAdapter<QuestionAnswerFileBean>(mContext, R.layout.layout_homework_question_img, questionAnswerFileList) {

            @Override
            protected void convert(BaseViewHolder holder, final QuestionAnswerFileBean item, int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.img);
                TextView tvImgName = (TextView) holder.getView(R.id.tvImgName);
                // Image cells clear the name text so a recycled cell shows no stale name; other
                // types show a type icon from DataUtils and the file's name.
                if (DataUtils.isImage(item.getType())) {
                    tvImgName.setText("");
                    String md5 = item.getMd5();
                    // A null md5 is replaced so the built name does not contain the text null.
                    if (md5 == null) {
                        md5 = "";
                    }
                    //图片格式图片名称图片id
                    String fileName = "Img" + "queryQuestionAnswerFile" + item.getID() + "_" + md5 + ".png";
                    // getImageList builds this same name under FilePathModel's image path, and
                    // that path is what PhotosActivity receives.
                    DownLoadFileRequest fileRequest = new DownLoadFileRequest();
                    fileRequest.setAction("queryQuestionAnswerFile");
                    fileRequest.setID(item.getID());
                    DownLoadImageTask imageTask = new DownLoadImageTask(mContext, imageView);
                    // checkLocalImg is handed both the local file name and the request that
                    // identifies the file on the server.
                    imageTask.checkLocalImg(fileName, fileRequest, imageView);
                } else {
                    imageView.setImageResource(DataUtils.getFileResources(item.getType()));
                    tvImgName.setText(DataUtils.getNullText(item.getName()));
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getType().equals("1")) {//图片格式
                            ArrayList<QuestionAnswerFileBean> imgFileList = getImageList(questionAnswerFileList);
                            // Example: files [pdf, imgA, doc, imgB]; tapping imgB counts only imgA
                            // before it, so pos is 1, imgB's index in imgFileList [imgA, imgB].
                            // The loop stops at the tapped item by reference, not by equality.
                            int pos = 0;
                            // The viewer starts at this item's place among the image files of the
                            // answer.
                            for (int j = 0; j < questionAnswerFileList.size() && questionAnswerFileList.get(j) != item; j++) {
                                if (DataUtils.isImage(questionAnswerFileList.get(j).getType())) {
                                    pos++;
                                }
                            }
                            // mContext is cast to Activity, so this adapter must be built with an
                            // Activity context for image taps to work.
                            PhotosActivity.start((Activity) mContext, pos, 2, imgFileList);
                        } else {//非图片格式
                            DownLoadFileRequest fileRequest = new DownLoadFileRequest();
                            fileRequest.setAction("queryQuestionAnswerFile");
                            fileRequest.setID(item.getID());
                            String name = item.getName();
                            // The suffix is the text after the last dot, e.g. report.pdf gives
                            // pdf; a name with no dot gives the whole name, since lastIndexOf
                            // returns -1.
                            String suffix = name.substring(name.lastIndexOf(".") + 1);
                            String md5 = item.getMd5();
                            if (md5 == null) {
                                md5 = "";
                            }
                            // Unlike image names this one has no Img prefix and keeps the real
                            // extension, e.g. queryQuestionAnswerFile, the ID, an underscore, the
                            // md5, then .pdf.
                            String fileName = "queryQuestionAnswerFile" + fileRequest.getID() + "_" + md5 + "." + suffix;
                            DownloadFileManager downloadFileManager = new DownloadFileManager(mContext);
                            downloadFileManager.openFile(fileName, fileRequest);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds new beans for the image files only, in list order, each carrying name, type and a
     * local path under FilePathModel's image path; ID and md5 are not set on them. The order
     * matches the pos count in the click handler.
     */
    private ArrayList<QuestionAnswerFileBean> getImageList(List<QuestionAnswerFileBean> questionAnswerFileList) {

        ArrayList<QuestionAnswerFileBean> imgList = new ArrayList<>();
        for (int i = 0; i < questionAnswerFileList.size(); i++) {
            QuestionAnswerFileBean file = null;
            if (DataUtils.isImage(questionAnswerFileList.get(i).getType())) {
                file = new QuestionAnswerFileBean();
                String md5 = questionAnswerFileList.get(i).getMd5();
                if (md5 == null) {
                    md5 = "";
                }
                //图片格式图片名称图片id
                String fileName = "Img" + "queryQuestionAnswerFile" + questionAnswerFileList.get(i).getID() + "_" + md5 + ".png";

                file.setName(questionAnswerFileList.get(i).getName());
                file.setType(questionAnswerFileList.get(i).getType());
                FilePathModel filePathModel = new FilePathModel();
                file.setPath(filePathModel.getImagePath() + "/" + fileName);
                imgList.add(file);
            }
        }


        return imgList;
    }


    /**
     * Every callback receives the row index within this adapter's list; QuestionGroupAdapter wraps
     * them to add the group index.
     */
    public interface OnQuestionItemListener {

        void onEditAnswerListener(int position);

        void onSetHomeworkListener(int position);

        void onAddAnswerListener(int position);
    }


}
