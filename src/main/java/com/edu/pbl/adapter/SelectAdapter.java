/*
 * Shows members as RecyclerView rows with a name, a circular avatar and a checkbox icon, and
 * passes taps and long presses to optional listeners along with the member and its position. The
 * avatar URL comes from DataUtils, built from the employee ID. The adapter never changes a
 * member's selected flag, so the caller toggles isSelected and then refreshes the list.
 * setMemberList only swaps the reference, so the caller must also call a notify method before rows
 * change.
 */
package com.edu.pbl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.homework.info.MemberBean;
import com.edu.pbl.utility.DataUtils;

import java.util.List;

/**
 * 成员选择列表的适配器
 */
public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.AnswersHolder> {

  private Context mContext;
  /**
   * Held by reference, not copied, so changes the caller makes show up on the next bind; a null
   * list makes getItemCount report 0.
   */
  private List<MemberBean> mMemberList;
  private OnSelectedListener mSelectedListener;
  private OnItemLongClickListener mOnItemLongClickListener;

  public SelectAdapter(Context context, List<MemberBean> mMemberList) {
    this.mMemberList = mMemberList;
    mContext = context;
  }

  @NonNull
  @Override
  public AnswersHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View rootView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_select_answers, parent, false);
    return new AnswersHolder(rootView);
  }

  @Override
  public void onBindViewHolder(@NonNull AnswersHolder holder, final int position) {
    // Both listeners receive the member and the position captured when the row was bound.
    MemberBean memberBean = mMemberList.get(position);
    holder.tvName.setText(memberBean.getEmployeeName());
    String headUrl = DataUtils.getDownLoadImageUrl(memberBean.getEmployeeID());
    GlideUtils.loadCircleImage(mContext, headUrl, holder.ivAvatar);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mSelectedListener != null) {
          mSelectedListener.onSelected(memberBean, position);
        }
      }
    });

    // Returning true consumes the long press even when no listener is set, so a normal click does
    // not also fire afterwards.
    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        if (mOnItemLongClickListener !=  null) {
          mOnItemLongClickListener.onItemLongCLick(memberBean,position);
        }
        return true;
      }
    });

    // Both branches set an icon because holders are recycled; without the else, a reused row could
    // keep the previous row's checked icon.
    if (memberBean.isSelected()){
      holder.ivCheckIcon.setImageResource(R.drawable.checkbox_selt);
    }else {
      holder.ivCheckIcon.setImageResource(R.drawable.checkbox_n);
    }
  }


  @Override
  public int getItemCount() {
    return mMemberList == null ? 0 : mMemberList.size();
  }


  public void setMemberList(List<MemberBean> memberList) {
    mMemberList = memberList;
  }

  public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
    mSelectedListener = onSelectedListener;
  }

  public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
    mOnItemLongClickListener = onItemLongClickListener;
  }

  public interface OnSelectedListener {

    void onSelected(MemberBean member, int position);
  }

  public interface OnItemLongClickListener {

    void onItemLongCLick(MemberBean memberBean, int position);
  }


  class AnswersHolder extends RecyclerView.ViewHolder {
    ImageView ivAvatar;
    ImageView ivCheckIcon;
    TextView tvName;

    public AnswersHolder(@NonNull View itemView) {
      super(itemView);
      ivCheckIcon = itemView.findViewById(R.id.item_select_iv_check);
      ivAvatar = itemView.findViewById(R.id.item_select_iv_head);
      tvName = itemView.findViewById(R.id.item_select_tv_name);
    }
  }

}
