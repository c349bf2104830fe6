package com.edu.pbl.ui.base.baseadapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for one row layout: subclasses (often anonymous) only fill a row in
 * convert(). Header views added with addHeaderView sit above the rows. Positions handed to
 * convert() and to the click listeners are indexes into the data list, headers not counted.
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View types of headers are this base plus the header's index; rows use 0.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_ITEM = 0;

    protected Context mContext;
    private int mLayoutId;
    /**
     * Held by reference, not copied: callers change their list and call notifyDataSetChanged. A
     * null list shows no rows.
     */
    private List<T> mDatas;
    private final List<View> mHeaderViews = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongCLick(BaseViewHolder holder, int position);
    }

    public BaseQuickAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mDatas = datas;
    }

    /**
     * Fills one row. position is the item's index in the data list.
     */
    protected abstract void convert(BaseViewHolder holder, T item, int position);

    /**
     * Replaces the list the adapter holds (by reference) and redraws.
     */
    public void setNewDatas(List<T> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Adds a view above the rows, below any header added before.
     */
    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    /**
     * Whether the adapter position is a header.
     */
    public boolean isHeader(int position) {
        return position >= 0 && position < mHeaderViews.size();
    }

    /**
     * Whether the adapter position lies after the last row. Nothing is placed there, so for a
     * shown position this is false.
     */
    public boolean isFooter(int position) {
        return position >= mHeaderViews.size() + getDataCount();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    private int getDataCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER + position;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER && viewType - TYPE_HEADER < mHeaderViews.size()) {
            View header = mHeaderViews.get(viewType - TYPE_HEADER);
            // A header view can have one parent only; a holder made again for it takes it over.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            return new BaseViewHolder(header);
        }
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        if (isHeader(position)) {
            return;
        }
        final int dataPosition = position - mHeaderViews.size();
        // The listeners are set before convert(), so a row that sets its own click listener on
        // itemView in convert() keeps it.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getDataPosition(holder);
                    if (pos != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(holder, pos);
                    }
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = getDataPosition(holder);
                    if (pos != RecyclerView.NO_POSITION && mOnItemLongClickListener != null) {
                        mOnItemLongClickListener.onItemLongCLick(holder, pos);
                        return true;
                    }
                    return false;
                }
            });
        }
        convert(holder, mDatas.get(dataPosition), dataPosition);
    }

    /**
     * The holder's current index in the data list at the time of a tap, or NO_POSITION.
     */
    private int getDataPosition(RecyclerView.ViewHolder holder) {
        int adapterPosition = holder.getBindingAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION || isHeader(adapterPosition)) {
            return RecyclerView.NO_POSITION;
        }
        return adapterPosition - mHeaderViews.size();
    }
}
