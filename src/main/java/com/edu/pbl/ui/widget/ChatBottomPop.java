/*
 * A full-width popup that slides up from the bottom and offers attachment actions in a
 * three-column grid. The adapter is built in initListener, and initData gives the RecyclerView a
 * grid layout and that adapter. The constructor then pushes the label list into the adapter. Each
 * cell shows its label, and its icon is chosen by its position in the list.
 */
package com.edu.pbl.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.ui.base.BasePopWindow;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;

import java.util.List;

public class ChatBottomPop extends BasePopWindow {

    /**
     * Labels to show, one per grid cell; their order matters because the icon is picked by index.
     */
    private List<String> list;

    protected Context mContext;

    private RecyclerView rcvBottom;

    private BaseQuickAdapter<String> mAdapter;

    /**
     * mAdapter exists only after initListener has run, so setNewDatas depends on that step having
     * happened during super(context).
     */
    public ChatBottomPop(Context context, List<String> list) {
        super(context);
        mContext = context;
        this.list = list;
        mAdapter.setNewDatas(list);
    }

    @Override
    protected void initView(View view) {
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // The AnimBottom style supplies the enter and exit animations for this popup.
        setAnimationStyle(R.style.AnimBottom);

        rcvBottom = view.findViewById(R.id.pop_bottom_recyclerView);

    }

    @Override
    protected void initListener() {

        mAdapter = new BaseQuickAdapter<String>(mContext, R.layout.layout_pop_item, list) {
            @Override
            protected void convert(BaseViewHolder holder, String s, int position) {
                ImageView mIvIcon = holder.getView(R.id.item_pop_iv);
                TextView mTvName = holder.getView(R.id.item_pop_tvName);
                mTvName.setText(s);
                // Position 0 gets the photo icon, 1 the camera icon and 2 the file icon; a fourth
                // or later item has no icon set here.
                switch (position) {
                    case 0:
                        mIvIcon.setImageResource(R.drawable.selector_add_photo);
                        break;
                    case 1:
                        mIvIcon.setImageResource(R.drawable.selector_add_camera);
                        break;
                    case 2:
                        mIvIcon.setImageResource(R.drawable.selector_add_file);
                        break;
                    default:
                        break;
                }
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
            }
        });
    }

    @Override
    protected void initData() {
        // Three columns, so the three actions fit in one row.
        rcvBottom.setLayoutManager(new GridLayoutManager(mContext, 3));
        rcvBottom.setAdapter(mAdapter);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_pop_bottom;
    }

    @Override
    public void showPop(View view) {
        super.showPop(view);
    }
}
