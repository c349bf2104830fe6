/*
 * Lists attachment files in a RecyclerView. Image files of type "1" get a thumbnail through
 * DownLoadImageTask.checkLocalImg; other types get a type icon from DataUtils plus their name.
 * Tapping an image opens PhotosActivity over every image file in the list, starting at the tapped
 * one. Tapping any other file builds a download request and hands it to
 * DownloadFileManager.openFile. Each request and each local file name is built from the action
 * given at construction, the file's ID and its md5, so thumbnails, viewer paths and downloads all
 * use matching names.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.request.DownLoadFileRequest;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.homework.answer.PhotosActivity;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.DownLoadImageTask;
import com.edu.pbl.utility.DownloadFileManager;

import java.util.ArrayList;
import java.util.List;

public class FileRvAdapter extends RecyclerView.Adapter<FileRvAdapter.FileHolder> {
    private List<QuestionAnswerFileBean> fileBeanList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Download action name. It is sent with every request and also embedded in every local file
     * name this adapter builds.
     */
    private String mFileAction;
    public FileRvAdapter(Context mContext, List<QuestionAnswerFileBean> mList, String fileAction) {
        mLayoutInflater = LayoutInflater.from(mContext);
        this.fileBeanList = mList;
        this.mContext = mContext;
        this.mFileAction = fileAction;
    }
    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileHolder(mLayoutInflater.inflate(R.layout.layout_homework_question_img, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FileHolder holder, int position) {
        final QuestionAnswerFileBean fileBean = fileBeanList.get(position);
        if (fileBean.getType().equals("1")) {
            // 图片则尝试下载
            String id = fileBean.getID();
            String md5 = fileBean.getMd5();
            md5 = md5 == null ? "" : md5;
            // The cache name ties the thumbnail to both ID and md5. For example, action A, ID 12
            // and md5 null give "ImgA12_.png". getImageList rebuilds this exact name for the
            // viewer.
            String fileName = "Img" + mFileAction + fileBean.getID() + "_" + md5 + ".png";
            DownLoadFileRequest request = new DownLoadFileRequest();
            request.setAction(mFileAction);
            request.setID(id);
            DownLoadImageTask task = new DownLoadImageTask(mContext, holder.ivFileImg);
            task.checkLocalImg(fileName, request, holder.ivFileImg);
            // Clears any file name a recycled holder may still show from an earlier non-image row.
            holder.tvFileName.setText("");
        }
        else {
            // 非图片则图片直接显示文件icon
            holder.ivFileImg.setImageResource(DataUtils.getFileResources(fileBean.getType()));
            holder.tvFileName.setText(DataUtils.getNullText(fileBean.getName()));
        }
        holder.ivFileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fileBean.getType().equals("1")) {
                    ArrayList<QuestionAnswerFileBean> all_list = getImageList(fileBeanList);
                    // 点击图片 查看大图
                    int index = 0;
                    // The index is the tapped file's place among the image files.
                    for (int i = 0; i < fileBeanList.size() && fileBeanList.get(i) != fileBean; i++) {
                        if (DataUtils.isImage(fileBeanList.get(i).getType())) {
                            index++;
                        }
                    }
                    // The cast requires the adapter to have been built with an Activity context.
                    PhotosActivity.start((Activity) mContext, index, 2, all_list);
                }
                else {
                    // 点击文件 下载并SD卡打开
                    // 先下载到sd卡
                    // 下载文件参数
                    DownLoadFileRequest request = new DownLoadFileRequest();
                    request.setAction(mFileAction);
                    request.setID(fileBean.getID());
                    // 下载后存放的文件名
                    String name = fileBean.getName();
                    // Takes the text after the last dot, so "notes.pdf" gives "pdf". A name with
                    // no dot makes lastIndexOf return -1, so the whole name becomes the extension.
                    String extension = name.substring(name.lastIndexOf(".") + 1);
                    String md5 = fileBean.getMd5();
                    md5 = md5 == null ? "" : md5;
                    // Unlike the thumbnail name, this one has no "Img" prefix and keeps the file's
                    // real extension.
                    String fileName = mFileAction + request.getID() + "_" + md5 + "." + extension;
                    // 下载管理器
                    DownloadFileManager downloadFileManager = new DownloadFileManager(mContext);
                    downloadFileManager.openFile(fileName, request);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileBeanList == null ? 0 : fileBeanList.size();
    }

    public class FileHolder extends RecyclerView.ViewHolder {
        ImageView ivFileImg;
        TextView tvFileName;
        public FileHolder(@NonNull View itemView) {
            super(itemView);
            ivFileImg = itemView.findViewById(R.id.img);
            tvFileName = itemView.findViewById(R.id.tvImgName);
        }
    }
    /**
     * Creates a new bean for each image file, in list order, copying name and type and setting a
     * path under FilePathModel's image directory. ID and md5 are not copied, only the path the
     * viewer reads. Because the order is kept, the index computed in the click handler points at
     * the right entry.
     */
    private ArrayList<QuestionAnswerFileBean> getImageList(List<QuestionAnswerFileBean> list) {
        ArrayList<QuestionAnswerFileBean> imglist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // 需要规定好只显示图片格式文件
            if (DataUtils.isImage(list.get(i).getType())) {
                QuestionAnswerFileBean file = new QuestionAnswerFileBean();
                String md5 = list.get(i).getMd5();
                md5 = md5 == null ? "" : md5;
                String fileName = "Img" + mFileAction + list.get(i).getID() + "_" + md5 + ".png";
                file.setName(list.get(i).getName());
                file.setType(list.get(i).getType());
                file.setPath(new FilePathModel().getImagePath() + "/" + fileName);
                imglist.add(file);
            }
        }
        return imglist;
    }


}
