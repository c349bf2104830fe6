/*
 * A list of team members with a checkbox on each row, keeping a confirmed selection and a pending
 * one. convert draws each row's check from the pending list, and a tap toggles that list and
 * reports the new count to the OnSelectListener. setConfirm copies pending into confirmed,
 * setSelectList restores pending from confirmed and redraws, and setCancel clears pending.
 * Membership tests rely on MedicalClassTeamMembers equality.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupMemberAdapter extends BaseQuickAdapter<MedicalClassTeamMembers> {

    private Context context;
    private BaseQuickAdapter.OnItemLongClickListener mOnItemLongClickListener;
    /**
     * The confirmed selection, changed only by setConfirm.
     */
    private List<MedicalClassTeamMembers> mSelectList = new ArrayList<>();
    /**
     * The pending selection that taps edit and row checks show.
     */
    private List<MedicalClassTeamMembers> mSelectListTemp = new ArrayList<>();
    /**
     * Only stored and returned here.
     */
    private List<MedicalClassTeamMembers> personList = new ArrayList<>();
    private OnSelectListener mListener;
    private List<MedicalClassTeamMembers> mDatas;
    private int status;
    /**
     * Reassigned on every convert call, so it holds the layout of the last row bound.
     */
    private LinearLayout layoutDiscussionItem;

    public interface OnSelectListener {
        void onSelect(int size, MedicalClassTeamMembers data, int position);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * mSelectList is still empty here, so pending starts empty; mDatas is left unset.
     */
    public PopupMemberAdapter(Context context, int layoutResId, List<MedicalClassTeamMembers> datas) {
        super(context, layoutResId, datas);
        this.context = context;
        mSelectListTemp.clear();
        mSelectListTemp.addAll(mSelectList);
    }

    /**
     * Every member given starts both confirmed and pending, so all rows first show as checked.
     */
    public PopupMemberAdapter(Context context, List<MedicalClassTeamMembers> datas) {
        super(context, R.layout.layout_popup_discussion_item, datas);
        this.context = context;
        mDatas = datas;
        mSelectList.addAll(datas);
        mSelectListTemp.addAll(mSelectList);
    }

    /**
     * Stored here and attached in convert, so it reaches only rows bound after it is set.
     */
    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MedicalClassTeamMembers item, final int position) {
        layoutDiscussionItem=helper.getView(R.id.layoutDiscussionItem);
        final ImageView avatarView = helper.getView(R.id.imgDiscussionAvatar);
        TextView nameView = helper.getView(R.id.tvDiscussionName);
        final ImageView imgDiscussionCheck = helper.getView(R.id.imgDiscussionCheck);

        String downLoadImageUrl = DataUtils.getDownLoadImageUrl(item.getEmployeeID());
        GlideUtils.loadCircleImage(mContext, downLoadImageUrl, avatarView);
        nameView.setText(item.employeeName);
        if (mSelectListTemp.contains(item)) {
            imgDiscussionCheck.setImageResource(R.drawable.checkbox_selt);
        } else {
            imgDiscussionCheck.setImageResource(R.drawable.checkbox_n);
        }
        layoutDiscussionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes only the pending list and this row's icon; the confirmed list stays as
                // it was until setConfirm.
                if (mSelectListTemp.contains(item)) {
                    LogUtils.e("remove",item + "---" + mSelectListTemp.size());
                    mSelectListTemp.remove(item);
                    imgDiscussionCheck.setImageResource(R.drawable.checkbox_n);
                } else {
                    mSelectListTemp.add(item);
                    imgDiscussionCheck.setImageResource(R.drawable.checkbox_selt);
                }
                if (mListener != null) {
                    // Reports the size after the toggle: with 3 pending, tapping a checked row
                    // reports 2.
                    mListener.onSelect(mSelectListTemp.size(), item, position);
                }
            }
        });

        // A row gets a long-click handler only if a listener was set before it was bound.
        if (mOnItemLongClickListener != null) {
            layoutDiscussionItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemLongClickListener.onItemLongCLick(helper, position);
                    return true;
                }
            });
        }
    }

    /**
     * 取消（返回）
     */
    public void setCancel() {
        //返回后清空未确认的选择
        mSelectListTemp.clear();
    }

    /**
     * 恢复为已确认的选择并刷新
     */
    public void setSelectList() {
        // Discards pending edits and redraws every row from the confirmed list.
        mSelectListTemp.clear();
        mSelectListTemp.addAll(mSelectList);
        notifyDataSetChanged();
    }

    /**
     * 以给定列表替换当前未确认的选择
     */
    public void selectAllSelectList(List<MedicalClassTeamMembers> list) {
        // Does not redraw, so rows already on screen keep their old checks until they are bound
        // again.
        mSelectListTemp.clear();
        mSelectListTemp.addAll(list);
    }

    /**
     * 获取未改变前的已选列表
     */
    public List<MedicalClassTeamMembers> getSelectList() {
        // Returns the live list, and setConfirm refills this same object, so a held reference sees
        // later confirmations.
        return mSelectList;
    }

    /**
     * 确认
     */
    public void setConfirm() {
        mSelectList.clear();
        // Replaces the confirmed contents with pending and redraws.
        mSelectList.addAll(mSelectListTemp);
        notifyDataSetChanged();
    }


    public List<MedicalClassTeamMembers> getPersonList() {
        return personList;
    }

    public void setPersonList(List<MedicalClassTeamMembers> personList) {
        // Keeps the caller's list by reference.
        this.personList = personList;
    }
}
