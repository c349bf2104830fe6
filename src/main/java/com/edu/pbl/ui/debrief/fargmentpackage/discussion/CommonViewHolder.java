/*
 * Base RecyclerView holder that inflates its own item layout and turns a bound item into views
 * through the subclass's bindData.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CommonViewHolder<T> extends RecyclerView.ViewHolder {
    public CommonViewHolder(Context context, ViewGroup parent, @LayoutRes int layoutId) {
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView attaches
        // the view itself.
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public abstract void bindData(T data);

    /**
     * Public entry that simply forwards to bindData.
     */
    public void setData(T data) {
        bindData(data);
    }

    /**
     * Factory contract that builds a holder from the parent and a view type.
     */
    public interface ViewHolderCreator<VH extends CommonViewHolder> {
        VH createByViewGroupAndType(ViewGroup parent, int viewType);
    }
}
