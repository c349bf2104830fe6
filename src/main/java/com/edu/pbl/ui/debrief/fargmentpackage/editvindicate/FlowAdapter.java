/*
 * Shows a list of ShowItem entries as items, each with its text and a clear control whose tap is
 * forwarded with the item's position to an optional listener. The list is held by reference: the
 * owner changes it and then calls notifyDataSetChanged, and setEditList only swaps which list is
 * read.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editvindicate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;

import java.util.List;

public class FlowAdapter extends RecyclerView.Adapter<FlowAdapter.FlowHolder> {

    private List<ShowItem> showList;

    private Context context;

    public FlowAdapter(Context context, List<ShowItem> showList) {
        this.showList = showList;
        this.context = context;
    }

    @Override
    public FlowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the root's layout parameters from the item layout are
        // not applied against the RecyclerView.
        View view = View.inflate(context, R.layout.layout_edit_vindicate, null);
        return new FlowHolder(view);
    }

    @Override
    public void onBindViewHolder(FlowHolder holder, final int position) {
        ShowItem item = showList.get(position);
        String des = item.getDes();
        holder.text.setText(des);
        holder.editClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener set, taps on the clear control are ignored.
                if (null != onClearItemClickListener) {
                    onClearItemClickListener.onClearItemClick(position);
                }
            }
        });
    }

    class FlowHolder extends RecyclerView.ViewHolder {

        private TextView text;

        private LinearLayout editClean;

        public FlowHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tvEdit);
            editClean = (LinearLayout) itemView.findViewById(R.id.editClean);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no items are drawn.
        return null == showList ? 0 : showList.size();
    }

    /**
     * Only replaces the list reference and triggers no redraw; the caller must call
     * notifyDataSetChanged.
     */
    public void setEditList(List<ShowItem> showList) {
        this.showList = showList;
    }

    public interface OnClearItemClickListener {
        public void onClearItemClick(int position);
    }

    private OnClearItemClickListener onClearItemClickListener;

    public void setOnClearItemClickListener(OnClearItemClickListener onClearItemClickListener) {
        this.onClearItemClickListener = onClearItemClickListener;
    }
}
