/*
 * RecyclerView adapter that shows each VindicateModel as its icon, the text "name（description）"
 * and a check mark visible only when isChecked. It keeps a reference to the owner's list, not a
 * copy, so the owner changes the list and calls notifyDataSetChanged itself. Row taps are
 * forwarded as a position to the single listener that the owner registers.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.ui.debrief.fargmentpackage.vindicate.VindicateModel;

import java.util.LinkedList;

public class AddDiagnosisAdapter extends RecyclerView.Adapter<AddDiagnosisAdapter.ViewHolder> {

    /**
     * Shared with the owner; a null list is treated as empty by getItemCount.
     */
    private LinkedList<VindicateModel> vindicate;
    private OnItemClickListener listener;

    public AddDiagnosisAdapter( LinkedList<VindicateModel> vindicate ) {
        this.vindicate = vindicate;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_vindicate_choose, parent, false );
        ViewHolder holder = new ViewHolder( view );
        return holder;
    }

    @Override
    public void onBindViewHolder( @NonNull ViewHolder holder, int position ) {
        VindicateModel item = vindicate.get( position );
        int icon = item.getIcon();
        holder.ivIcon.setImageResource( icon );
        String name = item.getName();
        String code = item.getDescription();
        // Full-width parentheses wrap the description: name "A" with description "x" shows "A（x）".
        holder.tvVindicate.setText( name + "（" + code + "）" );
        boolean isChecked = item.isChecked();
        // Both branches are needed because views are recycled; without the GONE branch, a reused
        // row would keep an earlier check mark.
        if (isChecked) {
            holder.ivChecked.setVisibility( View.VISIBLE );
        } else {
            holder.ivChecked.setVisibility( View.GONE );
        }
    }

    @Override
    public int getItemCount() {
        return vindicate == null ? 0 : vindicate.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon, ivChecked;
        TextView tvVindicate;

        public ViewHolder( @NonNull View itemView ) {
            super( itemView );
            ivIcon = itemView.findViewById( R.id.iv_vindicate_icon );
            tvVindicate = itemView.findViewById( R.id.tv_vindicate_title );
            ivChecked = itemView.findViewById( R.id.iv_vindicate_checked );

            // The click handler is attached once per holder, and getAdapterPosition is read at
            // click time, so the reported position follows the row's current place.
            itemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    // Taps before setOnItemClickListener is called are ignored.
                    if (listener != null)
                        listener.onItemClick( getAdapterPosition() );
                }
            } );
        }
    }

    public void setOnItemClickListener( OnItemClickListener listener ) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick( int position );
    }

    /**
     * Only swaps the reference and does not notify; the caller has to call notifyDataSetChanged.
     */
    public void setVindicate( LinkedList<VindicateModel> vindicate ) {
        this.vindicate = vindicate;
    }
}
