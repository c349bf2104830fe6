/*
 * Backs an expandable list where each group is a map of display strings (title, description, icon
 * resource id, managerId, reviewcheck) and each child is a diagnosis item whose agree-people list
 * holds team members' up or down votes. groupList and childrenList are read by the same group
 * index, and the signed-in user is found in a vote list by matching
 * SharedPreferencesUtils.getEmployeeId(). A thumb tap changes the item's counts and the user's own
 * entry at once, redraws, then sends the new state through updateLikeStatus. Success reloads all
 * items with setExpandableListView and replaces childrenList; failure shows a dialog whose confirm
 * undoes the local change.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.vindicate;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.preclass.TeamGridView.TeamGridModel;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.LoginUtils;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group headers and child rows are inflated once per recycled view and cached in ViewHolderGroup
 * or ViewHolderChild tags. Of the fields below, childrenList, item and vindicateItemList are
 * rewritten by the refresh in setExpandableListView; the rest are set only by the constructor.
 */
public class VindicateAdapter extends BaseExpandableListAdapter {
    /**
     * One map per group; getGroupView reads the keys title, description, icon, managerId and
     * reviewcheck, and icon and reviewcheck must parse as integers.
     */
    private ArrayList<HashMap<String, String>> groupList;//group

    /**
     * Children per group, indexed like groupList; replaced wholesale after each successful vote
     * refresh.
     */
    private ArrayList<ArrayList<VindicateItemModel>> childrenList;//child

    private Context mContext;
    /**
     * Ordered group definitions; setExpandableListView matches each server item's vindicateName
     * against getName() here, so this order decides which childrenList slot an item lands in.
     */
    private LinkedList<VindicateModel> vindicate;
    /**
     * teamId and MedicalClassID are sent with the diagnosis reload; MedicalClassID also goes with
     * every vote update.
     */
    private int teamId;
    private int MedicalClassID;
    /**
     * Scratch list for the group being rebuilt; setItemList appends to whatever this points at, so
     * setExpandableListView must assign a fresh list before calling it for each group.
     */
    private ArrayList<VindicateItemModel> item;
    /**
     * Built by setExpandableListView and then becomes childrenList.
     */
    private ArrayList<ArrayList<VindicateItemModel>> vindicateItemList;
    /**
     * Called from the group add-icon click in the student app; when null the click does nothing.
     */
    private OnVindicateRefurbishListener OnVindicateResultListener;

    /**
     * Receives the tapped group position and the whole groupList, so the listener can read that
     * group's map itself.
     */
    public interface OnVindicateRefurbishListener {
        void OnVindicateResultListener(int position, ArrayList<HashMap<String, String>> groupList);
    }


    /**
     * Stores the lists by reference, so the caller's lists and this adapter share the same
     * objects, including the clear done in setExpandableListView.
     */
    public VindicateAdapter(ArrayList<HashMap<String, String>> groupList,
                            ArrayList<ArrayList<VindicateItemModel>> childrenList,
                            Context mContext,
                            LinkedList<VindicateModel> vindicate,
                            int teamId,
                            int MedicalClassID,
                            OnVindicateRefurbishListener OnVindicateResultListener) {
        this.groupList = groupList;
        this.childrenList = childrenList;
        this.mContext = mContext;
        this.vindicate = vindicate;
        this.teamId = teamId;
        this.MedicalClassID = MedicalClassID;
        this.OnVindicateResultListener = OnVindicateResultListener;

    }

    @Override
    public int getGroupCount() {
        return this.groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws IndexOutOfBoundsException when childrenList has no entry for a group, so both
        // lists must stay the same length.
        return this.childrenList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.childrenList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change when lists are rebuilt, so they are not declared
        // stable.
        return false;
    }

    /**
     * Inflates and caches the header on first use, then rebinds title, icon and the manager or
     * teacher controls from the group's map on every call.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup vhGroup = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.layout_vindicate_title, parent, false);
            vhGroup = new ViewHolderGroup();
            vhGroup.tvVindicateTitle = (TextView) convertView.findViewById(R.id.tvVindicateTitle);
            vhGroup.tvVindicateIcon = (ImageView) convertView.findViewById(R.id.tvVindicateIcon);
            vhGroup.tvVindicateAddIcon = (LinearLayout) convertView.findViewById(R.id.tvVindicateAddIcon);
            vhGroup.noListDivide = (TextView) convertView.findViewById(R.id.noListDivide);
            vhGroup.textOneLine = (TextView) convertView.findViewById(R.id.textOneLine);
            vhGroup.iconArrow = (ImageView) convertView.findViewById(R.id.iconArrow);
            convertView.setTag(vhGroup);
        } else {
            vhGroup = (ViewHolderGroup) convertView.getTag();
        }
        // Shown as title（description） with full-width brackets; a missing key prints the text
        // null.
        String title = groupList.get(groupPosition).get("title");
        String description = groupList.get(groupPosition).get("description");
        // reviewcheck is stored as a string; parseInt throws NumberFormatException if the key is
        // missing or not numeric, and that propagates out of getGroupView.
        int reviewcheck = Integer.parseInt(groupList.get(groupPosition).get("reviewcheck"));

        vhGroup.tvVindicateTitle.setText(title + "（" + description + "）");
        // The icon entry holds a drawable resource id written as a decimal string, turned back
        // into an int with Integer.valueOf.
        vhGroup.tvVindicateIcon.setImageDrawable(mContext.getResources().getDrawable(Integer.valueOf(groupList.get(groupPosition).get("icon"))));
        // Compared with equals below, so in the student app a group map without managerId throws
        // NullPointerException.
        String managerIdembID = groupList.get(groupPosition).get("managerId");

        // In the student app only the edit arrow's visibility is set here, visible when the
        // signed-in employee manages this group; in the other app the add icon shows only while
        // the group has no children.
        if (DataUtils.isStudentApp(mContext)) {
            //用来显示系统负责人的编辑按钮
            if (managerIdembID.equals(SharedPreferencesUtils.getEmployeeId())) {
                vhGroup.iconArrow.setVisibility(View.VISIBLE);
            } else {
                vhGroup.iconArrow.setVisibility(View.GONE);
            }
        } else {
            //判断是否有诊断结果显示 新增ICON
            if (childrenList.get(groupPosition).size() == 0) {
                vhGroup.tvVindicateAddIcon.setVisibility(View.VISIBLE);
            } else {
                vhGroup.tvVindicateAddIcon.setVisibility(View.GONE);
            }
        }
        //用来编辑自己是系统负责人的系统
        if (DataUtils.isStudentApp(mContext)) {

            // The add-icon click is wired only for the group's manager in the student app and only
            // while reviewcheck is not 2, the same value that blocks voting in LikeClickListener.
            if (groupList.get(groupPosition).get("managerId").equals(SharedPreferencesUtils.getEmployeeId())) {
                if (reviewcheck != 2) {
                    // A new listener is created per bind; it captures groupPosition and hands it
                    // with groupList to the callback.
                    vhGroup.tvVindicateAddIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (OnVindicateResultListener != null) {
                                OnVindicateResultListener.OnVindicateResultListener(groupPosition, groupList);
                            }
                        }
                    });
                }
            }
        }
        return convertView;
    }

    //点赞参数值 0:自己取消点赞、1：自己赞、2 自己踩
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


        // Each bind inflates on first use, sets texts from the item's string counts, picks thumb
        // icons from the user's own vote, gives the avatar row a new AvatarAdapter and attaches
        // fresh click listeners carrying this item's positions and reviewcheck.
        final ViewHolderChild vhChild;

        //子列表显示 模型
        VindicateItemModel childModel = childrenList.get(groupPosition).get(childPosition);


        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_vindicate_item, parent, false);
            vhChild = new ViewHolderChild();
            vhChild.tvDiagnose = (TextView) convertView.findViewById(R.id.tvDiagnose);//诊断结果显示
            vhChild.tvAgreeTotal = (TextView) convertView.findViewById(R.id.tvAgreeTotal);//点赞或点踩总数
            vhChild.listAgreePeople = (RecyclerView) convertView.findViewById(R.id.listAgreePeople);

            // Each row's avatar RecyclerView gets its own horizontal LinearLayoutManager once, at
            // inflate time; recycled rows keep it.
            LinearLayoutManager mgrs = new LinearLayoutManager(mContext);
            mgrs.setOrientation(LinearLayoutManager.HORIZONTAL);
            vhChild.listAgreePeople.setLayoutManager(mgrs);

            vhChild.lastDivide = (TextView) convertView.findViewById(R.id.lastDivide);//最后一行的分割
            vhChild.divide = (TextView) convertView.findViewById(R.id.divide);
            vhChild.imgThumbDown = (ImageView) convertView.findViewById(R.id.imgThumbDown);//点踩的图标
            vhChild.imgThumbUP = (ImageView) convertView.findViewById(R.id.imgThumbUP);//点赞的图标
            vhChild.layoutThumbDown = (LinearLayout) convertView.findViewById(R.id.layoutThumbDown);//点踩的布局
            vhChild.layoutThumbUP = (LinearLayout) convertView.findViewById(R.id.layoutThumbUP);//点赞的布局
            vhChild.downNum = (TextView) convertView.findViewById(R.id.downNum);
            vhChild.upNum = (TextView) convertView.findViewById(R.id.upNum);
            convertView.setTag(vhChild);
        } else {
            vhChild = (ViewHolderChild) convertView.getTag();
        }
/******************************初始赋值**************************************/

        vhChild.tvDiagnose.setText(childModel.getDiagnose());
        // Counts are strings in the model, so setText shows them as text; tvAgreeTotal and upNum
        // both show the up total and downNum shows the down total.
        vhChild.tvAgreeTotal.setText(childModel.getAgreeTotal());
        vhChild.downNum.setText(childModel.getAgreeTotaldown());
        vhChild.upNum.setText(childModel.getAgreeTotal());


        //判断是否为小组最后一个元素 是则显示末尾分割条并隐藏普通分割条
        if (isLastChild) {
            vhChild.lastDivide.setVisibility(View.VISIBLE);
            vhChild.divide.setVisibility(View.GONE);
        } else {
            vhChild.lastDivide.setVisibility(View.GONE);
            vhChild.divide.setVisibility(View.VISIBLE);
        }

        List<TeamGridModel> agreePeople = childModel.getAgreePeople();//头像列表
        // A new adapter is built on every bind from the item's live vote list, so edits made by
        // the click handlers appear after notifyDataSetChanged.
        AvatarAdapter avatarAdapter = new AvatarAdapter(agreePeople);
        vhChild.listAgreePeople.setAdapter(avatarAdapter);

        // getMyUpDown scans the list on each call; null or type 0 leaves both thumbs unselected, 1
        // selects up, 2 selects down. Example: the user's entry has type 2, so the down icon is
        // ic_cai_selt and the up icon ic_zan_n.
        if (getMyUpDown(childModel) == null) {
            vhChild.imgThumbUP.setBackground(mContext.getResources().getDrawable(R.drawable.ic_zan_n));
            vhChild.imgThumbDown.setBackground(mContext.getResources().getDrawable(R.drawable.icon_cai_n));
        } else {
            if (getMyUpDown(childModel).getCheckTypeNum() == 0) {
                vhChild.imgThumbUP.setBackground(mContext.getResources().getDrawable(R.drawable.ic_zan_n));
                //未点赞
                //未点踩
                vhChild.imgThumbDown.setBackground(mContext.getResources().getDrawable(R.drawable.icon_cai_n));
            } else if (getMyUpDown(childModel).getCheckTypeNum() == 1) {
                //点赞
                vhChild.imgThumbUP.setBackground(mContext.getResources().getDrawable(R.drawable.ic_zan_selt));
                //未点踩
                vhChild.imgThumbDown.setBackground(mContext.getResources().getDrawable(R.drawable.icon_cai_n));

            } else if (getMyUpDown(childModel).getCheckTypeNum() == 2) {
                //点踩
                vhChild.imgThumbDown.setBackground(mContext.getResources().getDrawable(R.drawable.ic_cai_selt));
                //未点赞
                vhChild.imgThumbUP.setBackground(mContext.getResources().getDrawable(R.drawable.ic_zan_n));
            }
        }

        // reviewcheck comes from the item, not the group map; the value 2 makes both listeners
        // ignore taps.
        int reviewcheck = childModel.getReviewcheck();

        // Both layouts get their own listener instance; onClick tells up from down by the clicked
        // view's id.
        vhChild.layoutThumbDown.setOnClickListener(new LikeClickListener(groupPosition, childPosition, reviewcheck));
        vhChild.layoutThumbUP.setOnClickListener(new LikeClickListener(groupPosition, childPosition, reviewcheck));


        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Horizontal row of voter avatars for one diagnosis item, holding the item's list by
     * reference; each cell loads the avatar as a circle through GlideUtils and overlays a small
     * vote marker.
     */
    private class AvatarAdapter extends RecyclerView.Adapter<AvatarHolder> {

        List<TeamGridModel> avatarList;

        public AvatarAdapter(List<TeamGridModel> avatarList) {
            this.avatarList = avatarList;
        }

        @Override
        public AvatarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_vindicate_avatar, parent, false);
            return new AvatarHolder(view);
        }

        @Override
        public void onBindViewHolder(AvatarHolder holder, final int position) {
            TeamGridModel teamGridModel = avatarList.get(position);
            String avatarName = teamGridModel.getUserAvatar();
            GlideUtils.loadCircleImage(mContext, avatarName, holder.ivHead);
            // The small marker is shown only for types 1 and 2.
            if (teamGridModel.getCheckTypeNum() == 1) {
                holder.imgUpDown.setImageResource(R.drawable.icon_agreesmall);

            } else if (teamGridModel.getCheckTypeNum() == 2) {
                holder.imgUpDown.setImageResource(R.drawable.icon_disagreesmall);
            } else {
                // Clearing the marker matters because holders are recycled; a cell reused for a
                // type 0 voter would otherwise keep the previous voter's marker.
                holder.imgUpDown.setImageDrawable(null);
            }

        }


        @Override
        public int getItemCount() {
            return avatarList.size();
        }
    }

    /**
     * Caches the avatar image and the marker image of one layout_vindicate_avatar cell.
     */
    private class AvatarHolder extends RecyclerView.ViewHolder {

        ImageView ivHead;
        ImageView imgUpDown;

        public AvatarHolder(View itemView) {
            super(itemView);

            ivHead = (ImageView) itemView.findViewById(R.id.imgAvatar);
            imgUpDown = (ImageView) itemView.findViewById(R.id.imgUpDown);
        }
    }


    /**
     * 点赞 点踩监听
     */
    private class LikeClickListener implements View.OnClickListener {

        /**
         * Positions and reviewcheck are captured at bind time; onClick re-reads the item by these
         * positions, so they must still point at the same item when tapped.
         */
        private int groupPosition;
        private int childPosition;
        private int reviewcheck;

        public LikeClickListener(int groupPosition, int childPosition, int reviewcheck) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.reviewcheck = reviewcheck;
        }

        @Override
        public void onClick(View v) {
            //当检查结果权限为2时或者点击事件为教师时，不可点赞点踩
            if (reviewcheck == 2) {
                return;
            }

            // Only the student app may vote; in the other app taps are ignored even when
            // reviewcheck allows them.
            if (!DataUtils.isStudentApp(mContext)) {
                return;
            }


            // Counts and the user's entry are changed here before the server answers, so the row
            // updates at once; updateLikeStatus undoes it if the request fails and the user
            // confirms the dialog.
            VindicateItemModel childModel = childrenList.get(groupPosition).get(childPosition);

            List<TeamGridModel> agreePeople = childModel.getAgreePeople();//头像列表

            // Index of the user's entry in agreePeople, or -1; myUpDownType stays 0 when there is
            // none.
            final int myUpDownNum = getMyUpDownNum(childModel);
            int myUpDownType = 0;
            switch (v.getId()) {
                case R.id.layoutThumbUP:  /************点赞********/


                    //判断原本的状态
                    if (myUpDownNum != -1) {
                        myUpDownType = getMyUpDown(childModel).getCheckTypeNum();
                    }
                    //未操作
                    if (getMyUpDown(childModel) == null) {
                        // No entry yet: append one for the signed-in user with 1 as the first
                        // argument, the position where getMyUpDown passes getCheckTypeNum, and 0
                        // as the second, then raise the up total.
                        agreePeople.add(new TeamGridModel(1,
                                0,
                                childModel.getId(),
                                SharedPreferencesUtils.getAvatarVersion(),
                                SharedPreferencesUtils.getName(),
                                SharedPreferencesUtils.getHeadPath(),
                                SharedPreferencesUtils.getEmployeeId()));

                        // Example: up total "3" becomes "4"; parseInt throws NumberFormatException
                        // if the stored count is not a plain integer.
                        childModel.setAgreeTotal(Integer.parseInt(childModel.getAgreeTotal()) + 1 + "");

                        notifyDataSetChanged();

                        //更新服务器
                        updateLikeStatus(groupPosition, childPosition, MedicalClassID, childModel.getId(), reviewcheck, 1, myUpDownType);
                        // Returning here skips the transition logic below; the request already
                        // went out with type 1 and old type 0.
                        return;

                    } else {
                        // With an entry present its old type picks the transition: 0 to 1 raises
                        // up, 2 to 1 raises up and lowers down, 1 to 0 lowers up. Example: up 4,
                        // down 2, old type 2 gives up 5, down 1, and the server gets type 1 with
                        // old type 2. Any other old type matches no branch, so nothing changes and
                        // nothing is sent.
                        if (myUpDownType == 0) {
                            //操作点赞
                            setTypeNum(myUpDownNum, 1, childModel);
                            childModel.setAgreeTotal(Integer.parseInt(childModel.getAgreeTotal()) + 1 + "");

                            notifyDataSetChanged();

                            //更新服务器
                            updateLikeStatus(groupPosition, childPosition, MedicalClassID, childModel.getId(), reviewcheck, 1, myUpDownType);

                        } else if (myUpDownType == 2) {
                            //操作点赞
                            setTypeNum(myUpDownNum, 1, childModel);
                            childModel.setAgreeTotal(Integer.parseInt(childModel.getAgreeTotal()) + 1 + "");
                            childModel.setAgreeTotaldown(Integer.parseInt(childModel.getAgreeTotaldown()) - 1 + "");
                            notifyDataSetChanged();

                            //更新服务器
                            updateLikeStatus(groupPosition, childPosition, MedicalClassID, childModel.getId(), reviewcheck, 1, myUpDownType);

                        } else if (myUpDownType == 1) {
                            //取消点赞
                            setTypeNum(myUpDownNum, 0, childModel);
                            childModel.setAgreeTotal(Integer.parseInt(childModel.getAgreeTotal()) - 1 + "");
                            notifyDataSetChanged();
                            //更新服务器
                            updateLikeStatus(groupPosition, childPosition, MedicalClassID, childModel.getId(), reviewcheck, 0, myUpDownType);

                        }
                    }


                    break;
                case R.id.layoutThumbDown:  /************点踩********/


                    //判断原本的状态
                    if (myUpDownNum != -1) {
                        myUpDownType = getMyUpDown(childModel).getCheckTypeNum();
                    }
                    //未操作
                    if (getMyUpDown(childModel) == null) {
                        // First down vote: the down total rises and a new entry with type 2 is
                        // appended for the signed-in user.
                        childModel.setAgreeTotaldown(Integer.parseInt(childModel.getAgreeTotaldown()) + 1 + "");

                        agreePeople.add(new TeamGridModel(2,
                                0,
                                childModel.getId(),
                                SharedPreferencesUtils.getAvatarVersion(),
                                SharedPreferencesUtils.getName(),
                                SharedPreferencesUtils.getHeadPath(),
                                SharedPreferencesUtils.getEmployeeId()));

                        notifyDataSetChanged();
                        //更新服务器
                        updateLikeStatus(groupPosition, childPosition, MedicalClassID, childModel.getId(), reviewcheck, 2, myUpDownType);

                        return;

                    } else {
                        // Down transitions mirror the up ones: 0 to 2 raises down, 1 to 2 raises
                        // down and lowers up, 2 to 0 lowers down and sets the entry to type 0
                        // rather than removing it.
                        if (myUpDownType == 0) {
                            //操作点踩
                            setTypeNum(myUpDownNum, 2, childModel);
                            childModel.setAgreeTotaldown(Integer.parseInt(childModel.getAgreeTotaldown()) + 1 + "");

                            notifyDataSetChanged();
                            //更新服务器
                            updateLikeStatus(groupPosition, childPosition, MedicalClassID, childModel.getId(), reviewcheck, 2, myUpDownType);

                        } else if (myUpDownType == 1) {
                            //操作点踩
                            setTypeNum(myUpDownNum, 2, childModel);
                            childModel.setAgreeTotaldown(Integer.parseInt(childModel.getAgreeTotaldown()) + 1 + "");
                            childModel.setAgreeTotal(Integer.parseInt(childModel.getAgreeTotal()) - 1 + "");
                            notifyDataSetChanged();

                            //更新服务器
                            updateLikeStatus(groupPosition, childPosition, MedicalClassID, childModel.getId(), reviewcheck, 2, myUpDownType);


                        } else if (myUpDownType == 2) {
                            //取消点踩
                            setTypeNum(myUpDownNum, 0, childModel);
                            childModel.setAgreeTotaldown(Integer.parseInt(childModel.getAgreeTotaldown()) - 1 + "");
                            notifyDataSetChanged();
                            //更新服务器
                            updateLikeStatus(groupPosition, childPosition, MedicalClassID, childModel.getId(), reviewcheck, 0, myUpDownType);

                        }
                    }


                    break;
            }


        }

    }

    /**
     * Writes through the list entry at the given index, unlike getMyUpDown's copy; -1 (no entry)
     * is ignored.
     */
    private void setTypeNum(int position, int checkTypeNum, VindicateItemModel childModel) {
        if (position != -1) {
            childModel.getAgreePeople().get(position).setCheckTypeNum(checkTypeNum);
        }
    }

    /**
     * Sends the new vote type for one diagnosis and reconciles on reply. type is the state just
     * applied (0 none, 1 up, 2 down) and oldType the state before the tap; both are kept for the
     * undo.
     */
    private void updateLikeStatus(final int groupPosition, final int childPosition, int MedicalClassID, int vindicateDiagnosisID, final int reviewcheck, final int type, final int oldType) {
        //更新服务器对点赞/点踩的更新
        MedicalClassUtil.updateLikeStatus(MedicalClassID, vindicateDiagnosisID, type, mContext, new IWebAPIResponse() {
            @Override
            public void didComplete(Object responseDescription, Exception error) {
                try {

                    // The item and the user's index are looked up again when the reply arrives, so
                    // if the list was rebuilt meanwhile they refer to whatever sits at those
                    // positions now.
                    final VindicateItemModel childlist = childrenList.get(groupPosition).get(childPosition);
                    final int myUpDownNum = getMyUpDownNum(childlist);
                    if (error != null) {

                        // The undo runs only when the user confirms the dialog, not when it is
                        // shown.
                        PromptUtil.tipsDialog(new DialogModel(mContext,
                                "服务器繁忙",
                                "请重试",
                                "好"),
                                new PopupAlertDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick() {

                                        // Each branch reverses the counter changes onClick made
                                        // for that oldType and type pair and restores the entry's
                                        // old type. Example: oldType 1, type 2 had raised down and
                                        // lowered up, so here down drops by one and up rises by
                                        // one. For a first vote oldType is 0, so the appended
                                        // entry stays but reverts to type 0.
                                        if (oldType == 0) {

                                            if (type == 1) {
                                                childlist.setAgreeTotal((Integer.parseInt(childlist.getAgreeTotal()) - 1) + "");
                                            } else if (type == 2) {
                                                childlist.setAgreeTotaldown((Integer.parseInt(childlist.getAgreeTotaldown()) - 1) + "");
                                            }

                                            childlist.getAgreePeople().get(myUpDownNum).setCheckTypeNum(oldType);
                                        } else if (oldType == 1) {

                                            if (type == 0) {
                                                childlist.setAgreeTotal((Integer.parseInt(childlist.getAgreeTotal()) + 1) + "");
                                            } else if (type == 2) {

                                                childlist.setAgreeTotaldown((Integer.parseInt(childlist.getAgreeTotaldown()) - 1) + "");
                                                childlist.setAgreeTotal((Integer.parseInt(childlist.getAgreeTotal()) + 1) + "");
                                            }

                                            childlist.getAgreePeople().get(myUpDownNum).setCheckTypeNum(oldType);
                                        } else if (oldType == 2) {

                                            if (type == 0) {
                                                childlist.setAgreeTotaldown((Integer.parseInt(childlist.getAgreeTotaldown()) + 1) + "");
                                            } else if (type == 1) {
                                                childlist.setAgreeTotaldown((Integer.parseInt(childlist.getAgreeTotaldown()) + 1) + "");
                                                childlist.setAgreeTotal((Integer.parseInt(childlist.getAgreeTotal()) - 1) + "");
                                            }
                                            childlist.getAgreePeople().get(myUpDownNum).setCheckTypeNum(oldType);
                                        }

                                        // Redraw so the rows show the restored counts and icons.
                                        notifyDataSetChanged();


                                    }
                                });
                    } else {

                        JSONObject response = (JSONObject) responseDescription;
                        // Server confirmed: instead of keeping only the local change, all
                        // diagnosis items are fetched again; a missing data array makes
                        // getJSONArray throw JSONException, which the catch block turns into a
                        // generic dialog.
                        if (response.getBoolean("success")) {

                            List<VindicateModel> responseDataList = new LinkedList<VindicateModel>();


                            JSONArray json = response.getJSONArray("data");
                            Log.i("2--responseDataList--2", json.toString());

                            if (json != null) {

                                //重新刷新诊断相关列表 不需要传值 自己重新调用myDiagonsis相关函数

                                    /*进行诊断结果刷新*/
                                setExpandableListView(reviewcheck);


                            }
                        } else {
                            // Server refused: apiErrorTipDialog is given the response and this
                            // confirm handler, which calls LoginUtils.Logout and then undoes the
                            // local change the same way as the error branch.
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, response, "请重试", new PopupAlertDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    LoginUtils.Logout(mContext);
                                    if (oldType == 0) {

                                        if (type == 1) {
                                            childlist.setAgreeTotal((Integer.parseInt(childlist.getAgreeTotal()) - 1) + "");
                                        } else if (type == 2) {
                                            childlist.setAgreeTotaldown((Integer.parseInt(childlist.getAgreeTotaldown()) - 1) + "");
                                        }

                                        childlist.getAgreePeople().get(myUpDownNum).setCheckTypeNum(oldType);
                                    } else if (oldType == 1) {

                                        if (type == 0) {
                                            childlist.setAgreeTotal((Integer.parseInt(childlist.getAgreeTotal()) + 1) + "");
                                        } else if (type == 2) {

                                            childlist.setAgreeTotaldown((Integer.parseInt(childlist.getAgreeTotaldown()) - 1) + "");
                                            childlist.setAgreeTotal((Integer.parseInt(childlist.getAgreeTotal()) + 1) + "");
                                        }

                                        childlist.getAgreePeople().get(myUpDownNum).setCheckTypeNum(oldType);
                                    } else if (oldType == 2) {

                                        if (type == 0) {
                                            childlist.setAgreeTotaldown((Integer.parseInt(childlist.getAgreeTotaldown()) + 1) + "");
                                        } else if (type == 1) {
                                            childlist.setAgreeTotaldown((Integer.parseInt(childlist.getAgreeTotaldown()) + 1) + "");
                                            childlist.setAgreeTotal((Integer.parseInt(childlist.getAgreeTotal()) - 1) + "");
                                        }
                                        childlist.getAgreePeople().get(myUpDownNum).setCheckTypeNum(oldType);
                                    }
                                    notifyDataSetChanged();

                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    //Exception handling
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    // Exceptions thrown while handling the reply end here, with a dialog that has
                    // no confirm handler, so no undo happens on this path.
                    PromptUtil.tipsDialog(new DialogModel(mContext,
                            "服务器繁忙",
                            "请重试",
                            "好"), null);
                }
            }
        });


    }


    /**
     * Builds a vote entry from one like record; getInt and getString throw JSONException for a
     * missing key, which the caller must handle.
     */
    private TeamGridModel setMyUpDown(JSONObject object) throws JSONException {
        int ID = object.getInt("ID");
        int vindicateDiagnosisID = object.getInt("vindicateDiagnosisID");
        String employeeID = object.getString("employeeID");
        int userID = object.getInt("userID");
        String employeeName = object.getString("employeeName");
        String userAvatar = object.getString("userAvatar");
        int userAvatarVersion = object.getInt("userAvatarVersion");
        int type = object.getInt("type");
        return new TeamGridModel(type, ID, vindicateDiagnosisID, userID, userAvatarVersion, employeeName, userAvatar, employeeID);

    }

    /**
     * Adds a vote through MedicalClassUtil and, on success, appends an entry for the signed-in
     * user for every record in the returned data array, using the server's ID for each.
     */
    private void addVindicateDiagnosisLike(final int groupPosition, final int childPosition, int vindicateDiagnosisID, final int type) {
        //添加小组医学诊断点赞 Refresh dianosis group
        MedicalClassUtil.addVindicateDiagnosisLike(vindicateDiagnosisID, type, mContext, new IWebAPIResponse() {
            @Override
            public void didComplete(Object responseDescription, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(mContext,
                                        "服务器繁忙",
                                        "请重试",
                                        "好",
                                        "", 14,
                                        R.color.warmGrey),
                                null);
                    } else {
                        JSONObject response = (JSONObject) responseDescription;
                        if (response.getBoolean("success")) {

                            List<VindicateModel> responseDataList = new LinkedList<VindicateModel>();


                            JSONArray json = response.getJSONArray("data");
                            Log.i("2--responseDataList--2", json.toString());

                            if (json != null) {

                                //child视图相应对视图进行改变 成功点赞
                                VindicateItemModel childModel = childrenList.get(groupPosition).get(childPosition);
                                List<TeamGridModel> agreePeople = childModel.getAgreePeople();
                                for (int i = 0; i < json.length(); i++) {
                                    int ID = json.getJSONObject(i).getInt("ID");
                                    // Only an up vote raises the up total here; the down total is
                                    // not changed on this path.
                                    if (type == 1) {
                                        childModel.setAgreeTotal(Integer.parseInt(childModel.getAgreeTotal()) + 1 + "");
                                    }
                                    agreePeople.add(new TeamGridModel(type,
                                            ID,
                                            vindicateDiagnosisID,
                                            SharedPreferencesUtils.getAvatarVersion(),
                                            SharedPreferencesUtils.getName(),
                                            SharedPreferencesUtils.getHeadPath(),
                                            SharedPreferencesUtils.getEmployeeId()));

                                    // setType(0) is applied to the item once per returned record.
                                    childModel.setType(0);
                                }

                                notifyDataSetChanged();
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, response);
                        }
                    }

                } catch (Exception e) {
                    //Exception handling
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext,
                            "服务器繁忙",
                            "请重试",
                            "好"), null);
                }
            }
        });

    }

    /**
     * Updates an existing vote on the server and, on success, adjusts the up total and moves the
     * user's entry to the end of the list with the new type.
     */
    private void updateVindicateDiagnosisLike(final int groupPosition, final int childPosition, int MedicalClassID, int VindicateDiagnosisID, final int type) {
        //更新小组医学诊断点赞/点踩 更新diagnosis  修改数据不需要新添加数据
        MedicalClassUtil.updateVindicateDiagnosisLike(MedicalClassID, VindicateDiagnosisID, type, mContext, new IWebAPIResponse() {
            @Override
            public void didComplete(Object responseDescription, Exception error) {
                try {
                    if (error != null) {

                        PromptUtil.tipsDialog(new DialogModel(mContext,
                                        "服务器繁忙",
                                        "请重试",
                                        "好",
                                        "", 14,
                                        R.color.warmGrey),
                                null);

                    } else {

                        JSONObject response = (JSONObject) responseDescription;
                        if (response.getBoolean("success")) {


                            //child视图相应对视图进行改变
                            VindicateItemModel childModel = childrenList.get(groupPosition).get(childPosition);
                            List<TeamGridModel> agreePeople = childModel.getAgreePeople();


                            int myUpDownNum = getMyUpDownNum(childModel);
                            // If the user has no entry getMyUpDown returns null and this throws,
                            // ending in the catch block's dialog. Old type 1 lowers the up total
                            // whatever the new type; otherwise only a new type 1 raises it.
                            if (getMyUpDown(childModel).getCheckTypeNum() == 1) {
                                //判断是点赞或者踩
                                childModel.setAgreeTotal(Integer.parseInt(childModel.getAgreeTotal()) - 1 + "");
                            } else if (!(getMyUpDown(childModel).getCheckTypeNum() == 1) && type == 1) {
                                //判断是点赞
                                childModel.setAgreeTotal(Integer.parseInt(childModel.getAgreeTotal()) + 1 + "");
                            }


                            if (myUpDownNum != -1) {
                                // Adding before removing works because the old index is below the
                                // new end. Example: [A, me, B] with index 1 becomes [A, me, B, me]
                                // and then [A, B, me].
                                TeamGridModel m = agreePeople.get(myUpDownNum);
                                m.setCheckTypeNum(type);
                                agreePeople.add(m);
                                agreePeople.remove(myUpDownNum);
                            }
                            notifyDataSetChanged();

                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, response);
                        }
                    }

                } catch (Exception e) {
                    //Exception handling
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext,
                            "服务器繁忙",
                            "请重试",
                            "好"), null);
                }
            }
        });
    }


    /**
     * Views of one group header, found once and stored as the header view's tag.
     */
    private class ViewHolderGroup {

        TextView tvVindicateTitle;

        ImageView tvVindicateIcon;

        ImageView iconArrow;
        LinearLayout tvVindicateAddIcon;

        TextView noListDivide;
        TextView textOneLine;
    }

    /**
     * Views of one child row, stored as the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolderChild {

        TextView tvDiagnose;
        TextView tvAgreeTotal;
        RecyclerView listAgreePeople;
        TextView lastDivide, divide;
        ImageView imgThumbDown, imgThumbUP;
        LinearLayout layoutThumbDown, layoutThumbUP;
        TextView downNum, upNum;
    }


    /**
     * Returns a new TeamGridModel copied from the last entry whose employee id matches the
     * signed-in user, or null if none; edits to the result do not reach the list, so callers
     * change the list through setTypeNum or the index from getMyUpDownNum. An entry with a null
     * employee id throws NullPointerException at equals.
     */
    private TeamGridModel getMyUpDown(VindicateItemModel childModel) {
        TeamGridModel myCurrentDown = null;
        for (int i = 0; i < childModel.getAgreePeople().size(); i++) {
            TeamGridModel m = childModel.getAgreePeople().get(i);
            if (childModel.getAgreePeople().get(i).getEmployeeID().equals(SharedPreferencesUtils.getEmployeeId())) {
                myCurrentDown = new TeamGridModel(m.getCheckTypeNum(),
                        m.getID(),
                        m.getVindicateDiagnosisID(),
                        m.getUserAvatarVersion(),
                        m.getUserName(),
                        m.getUserAvatar(),
                        m.getEmployeeID());
            }
        }

        return myCurrentDown;

    }

    /**
     * Same scan as getMyUpDown but returns the index of the last match, or -1; the two agree as
     * long as the list is unchanged between calls.
     */
    private int getMyUpDownNum(VindicateItemModel childModel) {
        int myCurrentDownNum = -1;
        for (int i = 0; i < childModel.getAgreePeople().size(); i++) {
            TeamGridModel m = childModel.getAgreePeople().get(i);
            if (childModel.getAgreePeople().get(i).getEmployeeID().equals(SharedPreferencesUtils.getEmployeeId())) {
                myCurrentDownNum = i;
            }
        }

        return myCurrentDownNum;


    }

    /**
     * Reloads every diagnosis item for this class and team and rebuilds childrenList, one inner
     * list per vindicate entry in order.
     */
    private void setExpandableListView(final int reviewcheck) {
        //调用MedicalClassUtil中的myGroupDiagnosis函数 请求服务器诊断结果显示列表 修改数据不需要新添加数据
        MedicalClassUtil.getMyGroupDiagnosis(MedicalClassID, this.teamId, mContext, new IWebAPIResponse() {
            @Override
            public void didComplete(Object responseDescription, Exception error) {
                try {
                    if (error != null) {

                        PromptUtil.tipsDialog(new DialogModel(mContext,
                                        "服务器繁忙",
                                        "请重试",
                                        "好",
                                        "", 14,
                                        R.color.warmGrey),
                                null);

                        return;
                    } else {


                        JSONObject responseData = (JSONObject) responseDescription;
                        if (responseData.getBoolean("success")) {

                            JSONArray json = responseData.getJSONArray("data");
                            if (json != null) {
                                vindicateItemList = new ArrayList<ArrayList<VindicateItemModel>>();
                                // Each group scans the whole data array, so the cost is groups
                                // times items; items whose vindicateName matches no entry are left
                                // out, and a group with no match gets an empty list. Example:
                                // vindicate [A, B] and items named B, A, B give [[A item], [B
                                // item, B item]].
                                for (int i = 0; i < vindicate.size(); i++) { // 班别
                                    // Must be set before setItemList runs, since that method
                                    // appends to this field.
                                    item = new ArrayList<VindicateItemModel>();
                                    for (int j = 0; j < json.length(); j++) {//item
                                        if (json.getJSONObject(j).getString("vindicateName").equals(vindicate.get(i).getName())) {

                                            String diagnosis = JsonUtil.getString(json.getJSONObject(j), "diagnosis");//诊断结果显示
                                            int diagnosisLikeNum = JsonUtil.getInt(json.getJSONObject(j), "diagnosisLikeNum");//点赞或点踩总数
                                            int diagnosisUnlikeNum = JsonUtil.getInt(json.getJSONObject(j), "diagnosisUnlikeNum");
                                            int ID = JsonUtil.getInt(json.getJSONObject(j), "ID");
                                            JSONArray diagnosisLike = json.getJSONObject(j).getJSONArray("diagnosisLike");//头像列表

                                            setItemList(reviewcheck, diagnosis, diagnosisLikeNum, diagnosisUnlikeNum, diagnosisLike, ID);
                                        }
                                    }
                                    vindicateItemList.add(item);
                                }


                                //刷新model
                                //重新加载child
                                childrenList.clear();
                                // The old list object is emptied before the field is pointed at
                                // the new one, so any other holder of that previous list sees it
                                // empty.
                                childrenList = vindicateItemList;

                                notifyDataSetChanged();

                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, responseData);
                        }
                    }

                } catch (Exception e) {
                    //Exception handling
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext,
                            "服务器繁忙",
                            "请重试",
                            "好"), null);
                }
            }
        });

    }

    /**
     * Turns one server item into a VindicateItemModel and appends it to the field item.
     */
    private void setItemList(int reviewcheck, String diagnosis, int diagnosisLikeNum, int diagnosisUnlikeNum, JSONArray diagnosisLike, int id) {

        List<TeamGridModel> teamMembers = new ArrayList<TeamGridModel>();
        Boolean hasUp = false;
        Boolean hasDown = false;
        int myResult = 0; //0 表示列表中没有自己的点赞/点踩记录


        for (int j = 0; j < diagnosisLike.length(); j++) {//teammember
            // A JSONException on one record skips only that record; the remaining records are
            // still read.
            try {

                int type = diagnosisLike.getJSONObject(j).getInt("type");

                if (diagnosisLike.getJSONObject(j).getString("employeeID").equals(SharedPreferencesUtils.getEmployeeId())) {
                    // Any own record with type 0, 1 or 2 marks the user as present; other type
                    // values do not.
                    if (type == 1 || type == 2 || type == 0) {
                        myResult = 1;
                    }

                }
                int ID = JsonUtil.getInt(diagnosisLike.getJSONObject(j), "ID");
                int vindicateDiagnosisID = JsonUtil.getInt(diagnosisLike.getJSONObject(j), "vindicateDiagnosisID");
                int userID = JsonUtil.getInt(diagnosisLike.getJSONObject(j), "userID");
                int userAvatarVersion = JsonUtil.getInt(diagnosisLike.getJSONObject(j), "userAvatarVersion");
                String employeeName = JsonUtil.getString(diagnosisLike.getJSONObject(j), "employeeName");
                String userAvatar = JsonUtil.getString(diagnosisLike.getJSONObject(j), "userAvatar");
                String employeeID = JsonUtil.getString(diagnosisLike.getJSONObject(j), "employeeID");
                teamMembers.add(new TeamGridModel(type, ID, vindicateDiagnosisID, userID, userAvatarVersion, employeeName, userAvatar, employeeID));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //有自己的记录为0，否则为-1
        myResult = myResult != 0 ? 0 : -1;
        // myResult is mapped so 1 (own record found) becomes 0 and 0 becomes -1; for example a
        // list holding the user's type 2 record yields 0. Counts are stored as strings, hasUp and
        // hasDown go in as false, and reviewcheck is the value passed to the refresh.
        item.add(new VindicateItemModel(id, diagnosis, diagnosisLikeNum + "", diagnosisUnlikeNum + "", hasUp, hasDown, myResult, teamMembers, reviewcheck));

    }
}
