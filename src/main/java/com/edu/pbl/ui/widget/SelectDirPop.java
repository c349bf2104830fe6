/*
 * Bottom popup that lists folders, each with its name and file count, in a vertical RecyclerView.
 * initView sets the window properties and finds the list view, and the constructor then builds the
 * adapter from the given list. A tap passes the folder at that position to the listener and closes
 * the popup.
 */
package com.edu.pbl.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.FolderBean;
import com.edu.pbl.ui.base.BasePopWindow;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;

import java.util.List;

/**
 * Bottom popup listing the folders that hold matching files, with each folder's name and file
 * count. Tapping a folder hands it to the OnSelectDirListener and closes the popup.
 */
public class SelectDirPop extends BasePopWindow {

    /**
     * Receives the folder the user tapped.
     */
    public interface OnSelectDirListener {
        void selectDir(FolderBean folder);
    }

    private RecyclerView rcvDir;

    /**
     * Read only at click time, so it may be set after construction; while it is null a tap just
     * closes the popup.
     */
    private OnSelectDirListener mListener;

    public SelectDirPop(Context context, final List<FolderBean> folderList) {
        super(context);
        // initView has run inside super(context); the list is only available from here on.
        BaseQuickAdapter<FolderBean> adapter = new BaseQuickAdapter<FolderBean>(context, R.layout.item_select_dir, folderList) {
            @Override
            protected void convert(BaseViewHolder holder, FolderBean folder, int position) {
                TextView tvName = holder.getView(R.id.item_dir_name);
                TextView tvCount = holder.getView(R.id.item_dir_count);
                tvName.setText(folder.getName());
                // The count is followed by "个文件" (files), e.g. 3 gives "3个文件".
                tvCount.setText(folder.getCount() + "个文件");
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                if (mListener != null) {
                    // The tapped position indexes the same list the adapter was built from.
                    mListener.selectDir(folderList.get(position));
                }
                // Runs whether or not a listener is set.
                dismissPop();
            }
        });
        rcvDir.setLayoutManager(new LinearLayoutManager(context));
        rcvDir.setAdapter(adapter);
    }

    public void setOnSelectDirListener(OnSelectDirListener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_pop_select_dir;
    }

    @Override
    protected void initView(View view) {
        // Full width, as tall as its content; it takes focus and receives touches outside its
        // bounds.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimBottom);
        rcvDir = view.findViewById(R.id.pop_select_dir_recycler);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }
}
