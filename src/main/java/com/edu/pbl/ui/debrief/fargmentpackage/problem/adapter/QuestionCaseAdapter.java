/*
 * Shows a list of debrief questions in a RecyclerView: each row has the question text, a type
 * badge, a homework marker, an optional resolution, and the first answer with its attached files,
 * keywords and submitter avatars. onBindViewHolder decides what is visible from reviewCheck, from
 * whether the stored employee id equals managerId, and from the question data. It then hands file
 * lists to initFileAdapter, which builds a nested four-column grid, and submitter lists to the
 * inner AvatarAdapter. Taps on edit, set-homework and add-answer go to the optional
 * OnQuestionCaseItemListener with the row position. Taps on a file either open PhotosActivity with
 * the image-only list from getImageList or open the file through DownloadFileManager.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.request.DownLoadFileRequest;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordSupporterInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionInfo;
import com.edu.pbl.ui.homework.answer.PhotosActivity;
import com.edu.pbl.ui.widget.MultipleGroupView;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.DownLoadImageTask;
import com.edu.pbl.utility.DownloadFileManager;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionCaseAdapter extends RecyclerView.Adapter<QuestionCaseAdapter.QuestionViewHolder> {
    /**
     * Keeps whatever list the constructor or setQuestionCaseList received; getItemCount treats
     * null as an empty list.
     */
    private List<QuestionInfo> questionCaseList = new ArrayList<>();
    private Context mContext;
    private OnQuestionCaseItemListener questionCaseItemListener;
    /**
     * Compared with SharedPreferencesUtils.getEmployeeId() on every bind; only when they are equal
     * are the homework toggle, answer edit and add-answer controls offered.
     */
    private String managerId;
    /**
     * When this is 2, every editing and homework control is hidden, whatever managerId says.
     */
    private int reviewCheck;

    public QuestionCaseAdapter(Context context, List<QuestionInfo> questionCaseList,String managerId,int reviewCheck) {
        this.questionCaseList = questionCaseList;
        this.mContext = context;
        this.managerId = managerId;
        this.reviewCheck = reviewCheck;
    }

    /**
     * Only replaces the reference; nothing here calls a notify method, so the caller must refresh
     * the adapter for rows to change.
     */
    public void setQuestionCaseList(List<QuestionInfo> questionCaseList) {
        this.questionCaseList = questionCaseList;
    }

    /**
     * May be left null; each click handler checks for null and then does nothing.
     */
    public void setQuestionCaseItemListener(OnQuestionCaseItemListener questionCaseItemListener) {
        this.questionCaseItemListener = questionCaseItemListener;
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_question_case, parent, false);

        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        // Every branch below sets visibility both ways, because recycled holders keep the state of
        // whichever row they showed last.
        QuestionInfo myQuestion = questionCaseList.get(position);
        holder.tvQuestion.setText(myQuestion.getQuestion());
        //标记作业问题列表
        int isTransferredHomework = myQuestion.getIsTransferredHomework();
        // Homework markers: with reviewCheck 2 both are hidden. Otherwise the manager sees the
        // clickable toggle icon, chosen by isTransferredHomework == 1, and everyone else sees the
        // read-only tag only when that value is 1.
        if (reviewCheck == 2){
            holder.ivSetHomework.setVisibility(View.GONE);
            holder.tvHomeworkIcon.setVisibility(View.GONE);
        }else {
            if (isTransferredHomework == 1){
                holder.ivSetHomework.setImageResource(R.drawable.icon_set_homework);
            }else {
                holder.ivSetHomework.setImageResource(R.drawable.icon_unset_homework);
            }
            if (SharedPreferencesUtils.getEmployeeId().equals(managerId)){
                holder.ivSetHomework.setVisibility(View.VISIBLE);
                holder.tvHomeworkIcon.setVisibility(View.GONE);
            }else {
                holder.ivSetHomework.setVisibility(View.GONE);
                if (isTransferredHomework == 1){
                    holder.tvHomeworkIcon.setVisibility(View.VISIBLE);
                }else {
                    holder.tvHomeworkIcon.setVisibility(View.GONE);
                }
            }
        }
        //问题类型
        String employeeType = myQuestion.getQuestionType();
        holder.tvQuestionType.setVisibility(View.VISIBLE);
        // Only the exact strings "case" and "teacher" get a coloured badge with a fixed label;
        // null or any other value hides the badge.
        if ("case".equals(employeeType)) {
            holder.tvQuestionType.setBackgroundResource(R.drawable.blue_question_bg);
            holder.tvQuestionType.setText("病例");
        } else if ("teacher".equals(employeeType)) {
            holder.tvQuestionType.setBackgroundResource(R.drawable.orange_question_bg);
            holder.tvQuestionType.setText("教师");
        } else {
            holder.tvQuestionType.setVisibility(View.GONE);
        }
        //debrief
        if (!myQuestion.getResolution().equals("") && !DataUtils.isStudentApp(mContext)){
            holder.llAnalysisBg.setVisibility(View.VISIBLE);
            holder.tvAnalysis.setText(myQuestion.getResolution());
        }else {
            holder.llAnalysisBg.setVisibility(View.GONE);
        }

        //answer
        List<QuestionAnswerInfo> questionAnswers = myQuestion.getQuestionAnswer();
        // Only the first answer in the list is displayed; any further entries are ignored.
        if (questionAnswers != null && questionAnswers.size() > 0) {
            QuestionAnswerInfo myAnswer = questionAnswers.get(0);
            String answerString = myAnswer.getAnswer();
            if (answerString != null && !answerString.isEmpty()) {
                holder.tvAnswer.setText(myAnswer.getAnswer());
                holder.llAnswerBg.setVisibility(View.VISIBLE);
                holder.tvAddAnswer.setVisibility(View.GONE);
                // The edit icon follows the same rule as the homework toggle: current employee is
                // the manager and reviewCheck is not 2.
                if (SharedPreferencesUtils.getEmployeeId().equals(managerId) && reviewCheck != 2){
                    holder.ivAnswerEdit.setVisibility(View.VISIBLE);
                }else {
                    holder.ivAnswerEdit.setVisibility(View.GONE);
                }
                //file
                List<QuestionAnswerFileBean> answerFiles = myAnswer.getMedicalCaseScenarioQuestionAnswerFile();
                if (answerFiles != null && answerFiles.size() > 0) {
                    holder.rvAnswerFile.setVisibility(View.VISIBLE);
                    //设置rv布局样式
                    GridLayoutManager mLayoutManager = new GridLayoutManager(mContext,
                            4);
                    // Each file takes one of the four columns, so files wrap four to a row.
                    mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return 1;
                        }
                    });
                    holder.rvAnswerFile.setLayoutManager(mLayoutManager);

                    // A new file adapter is built on every bind, so a recycled row never shows the
                    // previous row's files.
                    initFileAdapter(answerFiles, holder.rvAnswerFile);
                } else {
                    holder.rvAnswerFile.setVisibility(View.GONE);
                }
            } else {
                // Answer text is empty, so the answer block is hidden and the manager is offered
                // the add-answer prompt instead.
                holder.llAnswerBg.setVisibility(View.GONE);
                if (SharedPreferencesUtils.getEmployeeId().equals(managerId) && reviewCheck != 2){
                    holder.tvAddAnswer.setVisibility(View.VISIBLE);
                }else {
                    holder.tvAddAnswer.setVisibility(View.GONE);
                }
            }

            //keyword
            List<KeywordInfo> keywordList = myQuestion.getKeywordList();
            if (keywordList != null && keywordList.size() > 0) {
                holder.mgvKeyword.setVisibility(View.VISIBLE);
                // Only the keyword strings are passed on to MultipleGroupView.
                List<String> keywordTv = new ArrayList<>();
                for (int i = 0; i < keywordList.size(); i++) {
                    keywordTv.add(keywordList.get(i).getKeyword());
                }
                holder.mgvKeyword.setTextViews(keywordTv);
            } else {
                holder.mgvKeyword.setVisibility(View.GONE);
            }

            //submitEmployee
            List<KeywordSupporterInfo> submitEmployeeList = myAnswer.getSubmitEmployeeList();
            if (submitEmployeeList != null && submitEmployeeList.size() > 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                holder.rvAnswerAvatar.setLayoutManager(layoutManager);
                AvatarAdapter avatarAdapter = new AvatarAdapter(submitEmployeeList);
                holder.rvAnswerAvatar.setAdapter(avatarAdapter);
            } else {
                // Clearing the adapter stops a recycled row from showing another question's
                // avatars.
                holder.rvAnswerAvatar.setAdapter(null);
            }
        } else {
            // No answer at all: the add-answer prompt follows the same manager and reviewCheck
            // rule as above.
            holder.llAnswerBg.setVisibility(View.GONE);
            if (SharedPreferencesUtils.getEmployeeId().equals(managerId) && reviewCheck != 2){
                holder.tvAddAnswer.setVisibility(View.VISIBLE);
            }else {
                holder.tvAddAnswer.setVisibility(View.GONE);
            }
        }

        //event
        holder.ivAnswerEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questionCaseItemListener != null){
                    questionCaseItemListener.onEditAnswerListener(position);
                }
            }
        });

        holder.ivSetHomework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questionCaseItemListener != null){
                    questionCaseItemListener.onSetHomeworkListener(position);
                }
            }
        });

        holder.tvAddAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questionCaseItemListener != null){
                    questionCaseItemListener.onAddAnswerListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than failing.
        return questionCaseList == null ? 0 : questionCaseList.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the item id.
        return position;
    }

    /**
     * Looks up every child view once per inflated row so binding only sets values.
     */
    class QuestionViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuestion;
        TextView tvQuestionType;
        TextView tvHomeworkIcon;
        ImageView ivSetHomework;

        LinearLayout llAnalysisBg;
        TextView tvAnalysis;

        LinearLayout llAnswerBg;
        TextView tvAnswer;
        ImageView ivAnswerEdit;
        RecyclerView rvAnswerFile;
        MultipleGroupView mgvKeyword;
        RecyclerView rvAnswerAvatar;
        TextView tvAddAnswer;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            tvQuestion = (TextView) itemView.findViewById(R.id.tv_case_question);
            tvQuestionType = (TextView) itemView.findViewById(R.id.tv_question_type);
            tvHomeworkIcon = (TextView) itemView.findViewById(R.id.tv_question_homework_icon);
            ivSetHomework = (ImageView) itemView.findViewById(R.id.iv_case_question_set_homework);

            llAnalysisBg = (LinearLayout) itemView.findViewById(R.id.ll_question_analysis_bg);
            tvAnalysis = (TextView) itemView.findViewById(R.id.tv_question_analysis);

            llAnswerBg = (LinearLayout) itemView.findViewById(R.id.ll_question_answer_bg);
            tvAnswer = (TextView) itemView.findViewById(R.id.tv_question_answer);
            ivAnswerEdit = (ImageView) itemView.findViewById(R.id.iv_question_answer_edit);
            rvAnswerFile = (RecyclerView) itemView.findViewById(R.id.rv_question_answer_file);
            mgvKeyword = (MultipleGroupView) itemView.findViewById(R.id.mgv_question_answer_keyword);
            rvAnswerAvatar = (RecyclerView) itemView.findViewById(R.id.rv_question_answer_avatar);
            tvAddAnswer = (TextView) itemView.findViewById(R.id.tv_question_add_answer);
        }
    }

    /**
     * Callbacks receive the adapter position; the implementer resolves it against its own copy of
     * the question list.
     */
    public interface OnQuestionCaseItemListener {
        void onEditAnswerListener(int position);
        void onSetHomeworkListener(int position);
        void onAddAnswerListener(int position);
    }

    /**
     * Inner class so it can use the outer mContext for inflating and image loading; one instance
     * is created per bind for that row's submitters.
     */
    class AvatarAdapter extends RecyclerView.Adapter<AvatarHolder> {
        private LayoutInflater mLayoutInflater;
        private List<KeywordSupporterInfo> supporterList;

        public AvatarAdapter(List<KeywordSupporterInfo> supporters) {
            this.supporterList = supporters;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public AvatarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.layout_keyword_avatar, parent,false);
            AvatarHolder avatarHolder = new AvatarHolder(view);
            return avatarHolder;
        }

        @Override
        public void onBindViewHolder(AvatarHolder holder, int position) {
            // Each supporter's avatar URL is loaded as a circular image through GlideUtils.
            String avatarUrl = supporterList.get(position).getAvatar();
            GlideUtils.loadCircleImage(mContext,avatarUrl,holder.ivAvatar);
        }

        @Override
        public int getItemCount() {
            // A null supporter list yields no avatars.
            return supporterList == null ? 0 : supporterList.size();
        }
    }

    /**
     * Holds the single avatar ImageView of layout_keyword_avatar.
     */
    public class AvatarHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        public AvatarHolder(View view){
            super(view);
            ivAvatar = (ImageView)view.findViewById(R.id.iv_keyword_avatar);
        }

    }

    /**
     * Binds one answer's files into a grid cell layout. Image types get a thumbnail through
     * DownLoadImageTask and no caption; other types get an icon chosen by type plus their name as
     * caption.
     */
    private void initFileAdapter(List<QuestionAnswerFileBean> answerFiles, RecyclerView rvFiles) {
        BaseQuickAdapter<QuestionAnswerFileBean> photoAdapter = new BaseQuickAdapter<QuestionAnswerFileBean>(mContext, R.layout.layout_homework_question_img, answerFiles) {
            @Override
            protected void convert(BaseViewHolder holder, QuestionAnswerFileBean item, int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.img);
                TextView tvFileName = (TextView) holder.getView(R.id.tvImgName);
                if (DataUtils.isImage(item.getType())) {
                    tvFileName.setText("");
                    String md5 = item.getMd5();
                    // A null md5 becomes empty, so the name still builds, e.g. ID 12 gives
                    // "ImgqueryQuestionAnswerFile12_.png" instead of containing "null".
                    if (md5 == null) {
                        md5 = "";
                    }
                    // Built from ID and md5 so a changed file gets a new name. getImageList must
                    // build the same name, since the viewer paths rely on it; ID 12 with md5 "ab"
                    // gives "ImgqueryQuestionAnswerFile12_ab.png".
                    String imgName = "ImgqueryQuestionAnswerFile" + item.getID() + "_" + md5 + ".png";
                    DownLoadFileRequest downLoadFileRequest = new DownLoadFileRequest();
                    downLoadFileRequest.setAction("queryQuestionAnswerFile");
                    downLoadFileRequest.setID(item.getID());
                    DownLoadImageTask downLoadImageTask = new DownLoadImageTask(mContext, imageView);
                    downLoadImageTask.checkLocalImg(imgName, downLoadFileRequest, imageView);
                } else {
                    imageView.setImageResource(DataUtils.getFileResources(item.getType()));
                    tvFileName.setText(DataUtils.getNullText(item.getName()));
                }
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only type "1" opens the in-app viewer; every other type, including other
                        // image types passed by isImage, goes down the download-and-open branch.
                        if (item.getType().equals("1")) {
                            ArrayList<QuestionAnswerFileBean> images = (ArrayList<QuestionAnswerFileBean>) getImageList(answerFiles);
                            // The viewer starts at this item's place among the image files.
                            int index = 0;
                            // Counts image files before the tapped item, compared by reference, so
                            // the index matches its position in the filtered list. Example:
                            // [image, pdf, image(tapped)] gives index 1, the second entry of
                            // images.
                            for (int i = 0; i < answerFiles.size() && answerFiles.get(i) != item; i++) {
                                if (DataUtils.isImage(answerFiles.get(i).getType())) {
                                    index++;
                                }
                            }
                            // mContext must be an Activity here, otherwise the cast fails.
                            PhotosActivity.start((Activity) mContext, index, 2, images);
                        } else {
                            DownLoadFileRequest downLoadFileRequest = new DownLoadFileRequest();
                            downLoadFileRequest.setAction("queryQuestionAnswerFile");
                            downLoadFileRequest.setID(item.getID());
                            String fileName = item.getName();
                            // The extension is the text after the last dot, e.g. "notes.pdf" gives
                            // "pdf". With no dot, lastIndexOf returns -1 and the whole name is
                            // used, so "README" gives "README".
                            String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                            String md5 = item.getMd5();
                            if (md5 == null) {
                                md5 = "";
                            }
                            // Same naming scheme as thumbnails but without the "Img" prefix and
                            // with the real extension, e.g. ID 7, md5 "cd", "x.doc" gives
                            // "queryQuestionAnswerFile7_cd.doc".
                            String fName = "queryQuestionAnswerFile" + downLoadFileRequest.getID() + "_" + md5 + "." + extension;
                            DownloadFileManager downloadFileManager = new DownloadFileManager(mContext);
                            downloadFileManager.openFile(fName, downLoadFileRequest);
                        }
                    }
                });

            }
        };
        rvFiles.setAdapter(photoAdapter);
    }

    /**
     * Builds fresh beans for image files only, keeping name and type and setting path to the image
     * folder plus the same file name convert passes to checkLocalImg, so the viewer reads those
     * local files. Non-image files are skipped, so its order matches the index counted in the
     * click handler.
     */
    private ArrayList<QuestionAnswerFileBean> getImageList(List<QuestionAnswerFileBean> answerFiles) {
        //图片列表，这里要过滤出只有图片的list列表
        ArrayList<QuestionAnswerFileBean> file = new ArrayList<>();
        for (int k = 0; k < answerFiles.size(); k++) {
            if (DataUtils.isImage(answerFiles.get(k).getType())) {
                QuestionAnswerFileBean img = new QuestionAnswerFileBean();
                String md5 = answerFiles.get(k).getMd5();
                // Null md5 is normalised exactly as in convert so both produce identical names.
                if (md5 == null) {
                    md5 = "";
                }
                String imgName = "ImgqueryQuestionAnswerFile" + answerFiles.get(k).getID() + "_" + md5 + ".png";
                img.setName(answerFiles.get(k).getName());
                img.setType(answerFiles.get(k).getType());
                img.setPath(new FilePathModel().getImagePath() + "/" + imgName);
                file.add(img);
            }
        }
        return file;
    }

}
