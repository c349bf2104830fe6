/*
 * Backs a ListView of case questions. Each row shows the question, the resolution when it is
 * non-empty and the app is not the student build, and the question's first answer with its
 * attachments in a four-column grid. What the answer area shows depends on whether the answer text
 * is empty, whether the logged-in employee id equals managerId, and reviewcheck, where the value 2
 * hides the add-answer area. Add and edit taps are not handled here; they are passed, with the row
 * position and the whole list, to OnAddAnswerListener and OnEditAnswerListener. Attachment cells
 * use an anonymous BaseQuickAdapter built on the fixed action "queryQuestionAnswerFile".
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

/*
问题列表适配器
 */

public class ProblemListAdapter extends BaseAdapter {
    /**
     * Held by reference. Both listeners receive this same list, so changes they make to it show on
     * the next getView.
     */
    private List<QuestionInfo> modelList = new ArrayList<>();
    private Context mContext;
    /**
     * Compared with SharedPreferencesUtils.getEmployeeId() to decide who may add an answer, and
     * passed to DataUtils.isTeamManager to decide whether the edit icon shows.
     */
    private String managerId;
    private OnAddAnswerListener addAnswerListener;
    private OnEditAnswerListener editAnswerListener;
    private BaseQuickAdapter<QuestionAnswerFileBean> fileAdapter;
    private String medicalClassID;
    private String medicalClassGroupID;
    /**
     * Display mode. Only the value 2 is ever tested.
     */
    int reviewcheck;
    private LayoutInflater mLayoutInflater;
    /**
     * This constructor leaves reviewcheck at 0 and both listeners null, so add and edit taps do
     * nothing for adapters built this way.
     */
    public ProblemListAdapter(final List<QuestionInfo> infos, final Context mContext, String manager_Id){
        this.modelList = infos;
        this.mContext = mContext;
        this.managerId = manager_Id;
    }
    public ProblemListAdapter(final List<QuestionInfo> infos, final Context mContext, String manager_Id,
                              int reviewcheck, OnAddAnswerListener addAnswerListener,
                              OnEditAnswerListener editAnswerListener){
        this.modelList = infos;
        this.mContext = mContext;
        this.managerId = manager_Id;
        this.reviewcheck = reviewcheck;
        this.addAnswerListener = addAnswerListener;
        this.editAnswerListener = editAnswerListener;
    }

    /**
     * Swaps the list reference and asks the ListView to rebuild its visible rows.
     */
    public void refreshAdapter(List<QuestionInfo> modelList){
        this.modelList = modelList;
        notifyDataSetChanged();//刷新
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        if(modelList!=null){
            return modelList.size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return modelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A fresh row view is inflated on each call. Every visibility and listener set below
        // therefore starts from the layout's defaults, not from an earlier question.
        View viewHolder = LayoutInflater.from(mContext).inflate(R.layout.layout_problem_item,viewGroup,false);
        ViewHolder holder = new ViewHolder();
        holder.tvQuestion = viewHolder.findViewById(R.id.tvQuestion);
        holder.tvSolution = viewHolder.findViewById(R.id.tvSolution);
        holder.tvStudentAnswer = viewHolder.findViewById(R.id.tvStudentAnswer);
        holder.tvStudentAnswerNull = viewHolder.findViewById(R.id.tvStudentAnswerNull);
        holder.layoutSolution = viewHolder.findViewById(R.id.layoutSolution);
        holder.listAnswerFile = viewHolder.findViewById(R.id.listAnswerFile);
        holder.layouAnswer = viewHolder.findViewById(R.id.layouAnswer);
        holder.layoutAddAnswer = viewHolder.findViewById(R.id.layoutAddAnswer);
        holder.addAnswer = viewHolder.findViewById(R.id.addAnswer);
        holder.ivEdit = viewHolder.findViewById(R.id.item_problem_iv_edit);
        viewHolder.setTag(holder);
        ViewHolder mHolder = (ViewHolder)viewHolder.getTag();
        // In mode 2 the add-answer area is hidden up front, before the answer branches below run.
        if (reviewcheck == 2) {
            mHolder.layoutAddAnswer.setVisibility(View.GONE);
        }
        mHolder.tvQuestion.setText(modelList.get(position).getQuestion());
        // 如果是学生就屏蔽解决方法模块
        if (!modelList.get(position).getResolution().equals("")
                &&!DataUtils.isStudentApp(mContext)) {
            // The solution area is shown only when the resolution is non-empty and
            // DataUtils.isStudentApp is false; otherwise it is hidden.
            mHolder.layoutSolution.setVisibility(View.VISIBLE);
            mHolder.tvSolution.setText(modelList.get(position).getResolution());
        }
        else {
            mHolder.layoutSolution.setVisibility(View.GONE);
        }
        //学生回答
        List<QuestionAnswerInfo> questionAnswer =
                modelList.get(position).getQuestionAnswer();
        // Rows with a null or empty answer list skip the whole answer area and keep the layout's
        // default visibilities. Only the first answer is ever displayed.
        if(questionAnswer!=null && questionAnswer.size()>0){
            //显示问题回答模块,分两个模块，一个是第一个问题模块，文字回答和添加回答按钮。另一个是文件显示模块，在文字回答下方。
            final QuestionAnswerInfo qa = questionAnswer.get(0);
            // This file list is used only by the last branch, which fills the attachment grid.
            final List<QuestionAnswerFileBean> fileList = qa.getMedicalCaseScenarioQuestionAnswerFile();
            // The branches below are tried in this order: an unanswered question for a user who is
            // not the manager; an unanswered question for the manager outside mode 2; then
            // everything else. The last case also covers an unanswered question seen by the
            // manager in mode 2.
            String answer = qa.getAnswer();
            // 问题没有回答且不是组长登录则隐藏
            if((answer == null || answer.isEmpty()) && !SharedPreferencesUtils.getEmployeeId().equals(managerId)) {
                // 隐藏问题描述和问题答案
                mHolder.tvStudentAnswer.setVisibility(View.GONE);
                mHolder.listAnswerFile.setVisibility(View.GONE);
                mHolder.tvStudentAnswerNull.setVisibility(View.VISIBLE);
            }
            // 显示回复的模块
            else if((answer == null || answer.isEmpty()) && SharedPreferencesUtils.getEmployeeId().equals(managerId) && reviewcheck != 2){
                // 隐藏回复的内容
                mHolder.layouAnswer.setVisibility(View.GONE);
                //显示回复编辑框
                mHolder.layoutAddAnswer.setVisibility(View.VISIBLE);
                // The click only reports the row position and list; entering the answer happens in
                // the listener.
                mHolder.addAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(addAnswerListener!=null){
                            addAnswerListener.onAddAnswerListener(position, modelList);
                        }
                    }
                });
            }
            else {
                // 未进入专科不显示添加模块
                if (reviewcheck != 2) {
                    // 修改问题按钮显示与隐藏
                    if (DataUtils.isTeamManager(managerId)) {
                        // This choice uses DataUtils.isTeamManager(managerId), not the employee-id
                        // comparison used by the branches above.
                        mHolder.ivEdit.setVisibility(View.VISIBLE);
                    } else {
                        // 设置学生不能编辑
                        mHolder.ivEdit.setVisibility(View.GONE);
                    }
                    // 未回复显示处理
                    mHolder.tvStudentAnswerNull.setVisibility(View.GONE);
                    mHolder.tvStudentAnswer.setVisibility(View.VISIBLE);
                    // 附件显示
                    mHolder.listAnswerFile.setVisibility(View.VISIBLE);
                // 在学生和老师进入专科的答案展示
                } else {
                    // Only null counts as unanswered here. With an empty string, the not-replied
                    // label is hidden and the answer text below is set to "".
                    if (answer == null) {
                        // 显示未回复
                        mHolder.tvStudentAnswer.setVisibility(View.GONE);
                        mHolder.tvStudentAnswerNull.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.tvStudentAnswerNull.setVisibility(View.GONE);
                    }
                    // 老师或者学生进入时都不显示编辑
                    mHolder.ivEdit.setVisibility(View.GONE);
                }
                // The text is set in both modes, even where the answer view was hidden just above.
                mHolder.tvStudentAnswer.setText(answer);
                // 显示附件
                GridLayoutManager gridLayoutManager=new GridLayoutManager(mContext,4);
                // Each cell takes one of the four columns, so attachments wrap four to a row.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        //根据position位置返回设置其占网格宽度的比例  其实就是这个position位置的item占几个网格的宽度
                        return 1;
                    }
                });
                // 设置布局
                mHolder.listAnswerFile.setLayoutManager(gridLayoutManager);
                // 初始化填充适配器
                initFileAdapter(fileList, mHolder.listAnswerFile);
            }
        }
        //编辑答案提问
        mHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit listener is attached on every row whatever branch ran. It can fire only
                // while the icon is visible and a listener was supplied.
                if(editAnswerListener!=null){
                    editAnswerListener.onEditAnswerListener(position, modelList);
                }
            }
        });
        return viewHolder;
    }

    public String getMedicalClassID() {
        return medicalClassID;
    }

    public void setMedicalClassID(String medicalClassID) {
        this.medicalClassID = medicalClassID;
    }

    public String getMedicalClassGroupID() {
        return medicalClassGroupID;
    }

    public void setMedicalClassGroupID(String medicalClassGroupID) {
        this.medicalClassGroupID = medicalClassGroupID;
    }

    /**
     * Filled and read within a single getView call, since each row view is built anew.
     */
    class ViewHolder{
        TextView tvQuestion;
        TextView tvSolution;
        TextView tvStudentAnswer;

        LinearLayout layoutSolution;
        RecyclerView listAnswerFile;
        LinearLayout layouAnswer;
        LinearLayout layoutAddAnswer;
        TextView addAnswer;
        ImageView ivEdit;

        // 尚未回复
        TextView tvStudentAnswerNull;
    }
    /**
     * Receives the tapped row's position and the adapter's own list, not a copy.
     */
    public interface OnAddAnswerListener{
        void onAddAnswerListener(int position, List<QuestionInfo> mList);
    }
    public interface OnEditAnswerListener{
        void onEditAnswerListener(int position, List<QuestionInfo> mList);
    }
    /**
     * Installs a new adapter on the row's grid on every call. fileBeanList is read by reference
     * both for the cells and for the viewer's image list.
     */
    private void initFileAdapter(final List<QuestionAnswerFileBean> fileBeanList, RecyclerView list) {
        // 文件显示列表
        list.setAdapter(new BaseQuickAdapter<QuestionAnswerFileBean>(mContext, R.layout.layout_homework_question_img, fileBeanList) {
            @Override
            protected void convert(BaseViewHolder holder, final QuestionAnswerFileBean item, int position) {
                ImageView imageView = holder.getView(R.id.img);
                TextView tvImgName = holder.getView(R.id.tvImgName);
                if (DataUtils.isImage(item.getType())) {
                    // 尝试下载并显示
                    tvImgName.setText("");
                    // The fixed action takes the place of a configurable one. For example, ID 7
                    // with md5 null gives "ImgqueryQuestionAnswerFile7_.png", the same name
                    // getImageList rebuilds.
                    String localName = "ImgqueryQuestionAnswerFile" + item.getID() + "_" +
                            (item.getMd5() == null ? "" : item.getMd5()) + ".png";
                    DownLoadFileRequest request = new DownLoadFileRequest();
                    request.setAction("queryQuestionAnswerFile");
                    request.setID(item.getID());
                    DownLoadImageTask task = new DownLoadImageTask(mContext, imageView);
                    task.checkLocalImg(localName, request, imageView);
                } else {
                    imageView.setImageResource(DataUtils.getFileResources(item.getType()));
                    tvImgName.setText(DataUtils.getNullText(item.getName()));
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap tests the type against "1" directly, while the cell drawing
                        // above used DataUtils.isImage.
                        if (item.getType().equals("1")) {
                            ArrayList<QuestionAnswerFileBean> imglist = getImageList(fileBeanList);
                            // The viewer starts at this item's place among the image files.
                            int index = 0;
                            // Comparison is by reference, e.g. [doc, image, image(tapped)] gives
                            // 1, which is the tapped file's place in imglist.
                            for (int i = 0; i < fileBeanList.size() && fileBeanList.get(i) != item; i++) {
                                if (DataUtils.isImage(fileBeanList.get(i).getType())) {
                                    index++;
                                }
                            }
                            // The cast requires mContext to be an Activity.
                            PhotosActivity.start(((Activity) mContext), index, 2, imglist);
                        } else {
                            // 下载文件参数
                            DownLoadFileRequest request = new DownLoadFileRequest();
                            request.setAction("queryQuestionAnswerFile");
                            request.setID(item.getID());
                            // 下载后存放的文件名
                            String name = item.getName();
                            // Text after the last dot, e.g. "scan.jpg" gives "jpg". A name without
                            // a dot is used whole.
                            String extension = name.substring(name.lastIndexOf(".") + 1);
                            String md5 = item.getMd5();
                            md5 = md5 == null ? "" : md5;
                            // Downloaded files keep the real extension and drop the "Img" prefix
                            // used for thumbnails.
                            String fileName = "queryQuestionAnswerFile" + request.getID() + "_" + md5 + "." + extension;
                            // 下载管理器
                            DownloadFileManager downloadFileManager = new DownloadFileManager(mContext);
                            downloadFileManager.openFile(fileName, request);
                        }
                    }
                });
            }
        });
    }
    /**
     * For each image file, in list order, creates a new bean with its name, type and a path under
     * FilePathModel's image directory. This keeps positions aligned with the index computed in the
     * click handler.
     */
    private ArrayList<QuestionAnswerFileBean> getImageList(List<QuestionAnswerFileBean> list) {
        ArrayList<QuestionAnswerFileBean> imglist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // 需要规定好只显示图片格式文件
            if (DataUtils.isImage(list.get(i).getType())) {
                QuestionAnswerFileBean file = new QuestionAnswerFileBean();
                String fileName = "ImgqueryQuestionAnswerFile" + list.get(i).getID() + "_" +
                        (list.get(i).getMd5() == null ? "" : list.get(i).getMd5()) + ".png";
                file.setName(list.get(i).getName());
                file.setType(list.get(i).getType());
                file.setPath(new FilePathModel().getImagePath() + "/" + fileName);
                imglist.add(file);
            }
        }
        return imglist;
    }
}
