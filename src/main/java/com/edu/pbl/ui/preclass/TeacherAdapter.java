/*
 * Binds TeacherInfoModel rows to layout_teacher_item views, showing the name, the introduction and
 * a photo. refresh must be called before the adapter is attached, because getCount reads the list
 * it stores. Each row is inflated fresh, and the photo lookup is keyed by a file name built from
 * the teacher id and md5.
 */
package com.edu.pbl.ui.preclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.request.DownLoadFileRequest;
import com.edu.pbl.utility.DownLoadImageTask;

import java.util.List;

public class TeacherAdapter extends BaseAdapter {

    private Context mContext;
    private List<TeacherInfoModel> modelList;

    public TeacherAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void refresh(List<TeacherInfoModel> modelList) {
        this.modelList = modelList;
    }

    @Override
    public int getCount() {
        return modelList.size() != 0 ? modelList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the model; callers read the model from their own list by that
        // index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // convertView is not reused, so each call inflates a new row.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_teacher_item, parent, false);
        viewHolder.imageView = convertView.findViewById(R.id.imgTeacher);
        viewHolder.tvName = convertView.findViewById(R.id.tvName);
        viewHolder.tvInfo = convertView.findViewById(R.id.tvInfo);

        convertView.setTag(viewHolder);
        viewHolder = (ViewHolder) convertView.getTag();

        // 头像加载
        String md5 = modelList.get(position).getMd5() == null ? "" : modelList.get(position).getMd5();
        // The file name has the form ImgqueryTeacherPhoto<id>_<md5>.png. For example, id 7 with
        // md5 "ab12" gives ImgqueryTeacherPhoto7_ab12.png, and a null md5 gives
        // ImgqueryTeacherPhoto7_.png. TeacherInfoActivity builds the same name.
        String file = "ImgqueryTeacherPhoto".concat(modelList.get(position).getId()+"")
                .concat("_").concat(md5).concat(".png");
        // Request passed along with the file name, carrying the teacher id and the
        // queryTeacherPhoto action.
        DownLoadFileRequest downLoadFileRequest = new DownLoadFileRequest();
        downLoadFileRequest.setID(modelList.get(position).getId()+"");
        downLoadFileRequest.setAction("queryTeacherPhoto");

        new DownLoadImageTask(mContext, viewHolder.imageView).checkLocalImg(file, downLoadFileRequest, viewHolder.imageView);

        viewHolder.tvName.setText(modelList.get(position).getName());
        viewHolder.tvInfo.setText(modelList.get(position).getIntroduction());

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView tvName;
        TextView tvInfo;
    }
}
