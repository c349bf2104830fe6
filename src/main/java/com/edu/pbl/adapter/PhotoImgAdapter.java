/*
 * Shows a grid of attachment tiles for an answer being edited, followed by an add tile while there
 * are fewer than ten files. An image comes from the server cache when it was copied from an
 * existing answer, or from its local path otherwise; other files show a type icon. Taps report
 * only the adapter position, so the listener decides whether a position is a file or the add tile.
 */
package com.edu.pbl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.request.DownLoadFileRequest;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.DownLoadImageTask;

import java.io.File;
import java.util.List;

public class PhotoImgAdapter extends RecyclerView.Adapter<PhotoImgAdapter.ImgViewHolder> {
    private List<QuestionAnswerFileBean> data;
    private Context context;
    /**
     * When true, image beans whose action is not "add" are loaded as files already uploaded to the
     * server instead of being read from a local path.
     */
    private boolean isCopy = false;

    public PhotoImgAdapter(Context context, List<QuestionAnswerFileBean> path, boolean copy) {
        this.data = path;
        this.context = context;
        this.isCopy = copy;

    }

    private OnRecyclerItemClickListener onItemClickListener;

    public interface OnRecyclerItemClickListener {

        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ImgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        ImgViewHolder imgViewHolder = new ImgViewHolder(inflate);
        return imgViewHolder;
    }

    @Override
    public void onBindViewHolder(final ImgViewHolder holder, final int position) {
        // Any position past the list is the add tile; given getItemCount, that can only be
        // position data.size().
        if (position < data.size()) {
            setImageRe(holder, data.get(position));
        } else {
            holder.ivPhoto.setImageResource(R.drawable.btn_addimage_n);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The listener receives the raw position, so a position equal to data.size()
                    // means the add tile was tapped.
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    private void setImageRe(ImgViewHolder holder, QuestionAnswerFileBean bean) {
        if (DataUtils.isImage(bean.getType())) {
            // A copied file that was not added locally is loaded through DownLoadImageTask using
            // the same cache-name pattern as answer thumbnails, with a null md5 treated as empty.
            if (isCopy && !"add".equals(bean.getAction())) {
                String md5 = bean.getMd5();
                if (md5 == null)
                    md5 = "";
                String md5Name = "ImgqueryHomeWorkAnswerFile" + bean.getID()
                        + "_" + md5 + ".png";
                DownLoadFileRequest request = new DownLoadFileRequest();
                request.setAction("queryHomeWorkAnswerFile");
                request.setID(bean.getID());
                DownLoadImageTask task = new DownLoadImageTask(context, holder.ivPhoto);
                task.checkLocalImg(md5Name, request, holder.ivPhoto);
            } else {
                // Locally added images are read from getPath, which must not be null, because new
                // File throws on a null path.
                File file = new File(bean.getPath());
                GlideUtils.loadImage(context, file, holder.ivPhoto);
            }
        } else {
            holder.ivPhoto.setImageResource(DataUtils.getFileResources(bean.getType()));
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 files give 4 positions, the last being the add tile. At 10 or more files
        // the add tile is dropped and the count equals the list size.
        if (data.size() < 10) {
            return data.size() + 1;
        } else {
            return data.size();
        }
    }

    public class ImgViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivPhoto;

        public ImgViewHolder(View view) {
            super(view);
            ivPhoto = (ImageView) view.findViewById(R.id.item_image);
        }
    }
}
