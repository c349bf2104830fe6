/*
 * Backs the two-level list of SelectVindicateActivity: each group is a conclusion map and each
 * child is a diagnosis whose tick state is kept in its VindicateItemModel. Tapping a child row
 * edits the editList and deleteEditList received from the activity in place, so the activity reads
 * the same objects back through getList and getDeleteList. Ticking appends a new entry unless five
 * are already listed, and cancels any pending delete for that diagnosis. Unticking removes the
 * entry by trimmed name and, if it carries a non-empty id, queues it for deletion.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.vindicate.VindicateItemModel;
import com.edu.pbl.ui.preclass.TeamGridView.TeamGridModel;
import com.edu.pbl.utility.PromptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectVindicateAdapter extends BaseExpandableListAdapter {

    /**
     * Parallel to childrenList: index i of each describes the same conclusion.
     */
    private ArrayList<HashMap<String,String>> groupList;
    private ArrayList<ArrayList<VindicateItemModel>> childrenList;
    private Context mContext;
    private List<TeamGridModel> agreess;
    private BaseQuickAdapter<TeamGridModel> headAdapter;
    /**
     * Shared with the activity, not copied; every tick and untick changes the caller's list.
     */
    private List<EditDiagnosisModel> editList;
    /**
     * Replaced in the constructor by the activity's list, which may be null.
     */
    private List<EditDiagnosisModel> deleteEditList = new ArrayList<>();
    /**
     * Created only in the five-item branch of the click handler, just before showToast uses it.
     */
    private Toast mToast;
    private int numCheck = -1;//已经选中的数量

    public SelectVindicateAdapter(ArrayList<HashMap<String,String>> groupList, ArrayList<ArrayList<VindicateItemModel>> childrenList,
                                     Context mContext, List<EditDiagnosisModel> editList, List<EditDiagnosisModel> deleteEditList) {
        this.groupList = groupList;
        this.childrenList = childrenList;
        this.mContext = mContext;
        this.editList = editList;
        numCheck = editList.size();
        this.deleteEditList = deleteEditList;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenList.get(groupPosition).get(childPosition);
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        SelectVindicateAdapter.ViewHolderGroup vindicateTitleHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_vindicate_title, parent, false);
            vindicateTitleHolder = new SelectVindicateAdapter.ViewHolderGroup();
            vindicateTitleHolder.tvVindicateTitle = (TextView) convertView.findViewById(R.id.tvVindicateTitle);
            vindicateTitleHolder.tvVindicateIcon = (ImageView) convertView.findViewById(R.id.tvVindicateIcon);
            vindicateTitleHolder.tvVindicateAddIcon = (LinearLayout) convertView.findViewById(R.id.tvVindicateAddIcon);
            vindicateTitleHolder.noListDivide = (TextView) convertView.findViewById(R.id.noListDivide);
            vindicateTitleHolder.textOneLine = (TextView) convertView.findViewById(R.id.textOneLine);
            convertView.setTag(vindicateTitleHolder);
        } else {
            vindicateTitleHolder = (SelectVindicateAdapter.ViewHolderGroup) convertView.getTag();
        }

        // Shown as "title（description）" with full-width brackets. The icon is the resource id that
        // the activity stored as text.
        String groupTitleS = groupList.get(groupPosition).get("title");
        String descriptionS = groupList.get(groupPosition).get("description");
        vindicateTitleHolder.tvVindicateTitle.setText(groupTitleS+ "（" + descriptionS + "）");
        vindicateTitleHolder.tvVindicateIcon.setImageDrawable(mContext.getResources().getDrawable(Integer.valueOf(groupList.get(groupPosition).get("icon"))));


        // An empty conclusion shows only its title and icon. Visibility is set in both branches
        // because a recycled view may come from a group of the other kind.
        if (childrenList.get(groupPosition).size() == 0){
            vindicateTitleHolder.tvVindicateAddIcon.setVisibility(View.GONE);
            vindicateTitleHolder.noListDivide.setVisibility(View.GONE);
            vindicateTitleHolder.textOneLine.setVisibility(View.GONE);
        } else {
            vindicateTitleHolder.tvVindicateAddIcon.setVisibility(View.VISIBLE);
            vindicateTitleHolder.noListDivide.setVisibility(View.VISIBLE);
            vindicateTitleHolder.textOneLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {

        SelectVindicateAdapter.ViewHolderChild vindicateHolder;
        if (convertView == null  ) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_select_vindicate, parent, false);
            vindicateHolder = new SelectVindicateAdapter.ViewHolderChild();
            vindicateHolder.imgSelect = (ImageView) convertView.findViewById(R.id.imgSelect);
            vindicateHolder.tvSelect = (TextView) convertView.findViewById(R.id.tvSelect);
            vindicateHolder.lastDivide = (TextView) convertView.findViewById(R.id.lastDivide);
            vindicateHolder.divide = (TextView) convertView.findViewById(R.id.divide);
            vindicateHolder.layoutSelectVindicate = (LinearLayout) convertView.findViewById(R.id.layoutSelectVindicate);
            convertView.setTag(vindicateHolder);
        } else {
            vindicateHolder = (SelectVindicateAdapter.ViewHolderChild) convertView.getTag();
        }

        //判断是否被选中，修改图标
        if (childrenList.get(groupPosition).get(childPosition).getUpcheck()){
            vindicateHolder.imgSelect.setImageResource(R.drawable.checkbox_selt);
        }else{
            vindicateHolder.imgSelect.setImageResource(R.drawable.checkbox_n);
        }
        vindicateHolder.tvSelect.setText(childrenList.get(groupPosition).get(childPosition).getDiagnose());

        final ViewHolderChild finalChild = vindicateHolder;
        // Set again on every bind so a recycled row's listener uses the current positions. The
        // click updates the icon directly instead of refreshing the adapter.
        vindicateHolder.layoutSelectVindicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                boolean Olcheck = childrenList.get(groupPosition).get(childPosition).getUpcheck();
                if (!Olcheck){
                    // The cap counts every entry in editList, including ones passed in that match
                    // no listed row. With five entries a tap only shows a toast; with four, the
                    // diagnosis becomes the fifth.
                    if (editList.size() < 5) {
                        finalChild.imgSelect.setImageResource(R.drawable.checkbox_selt);
                        String id = childrenList.get(groupPosition).get(childPosition).getId() + "";
                        String content = childrenList.get(groupPosition).get(childPosition).getDiagnose();

                        // The new entry gets editList.size() + 1 and the diagnosis text, plus the
                        // row's id as its vindicateDiagnosisID, which is the key used to match it
                        // in deleteEditList.
                        EditDiagnosisModel editDiagnosisModel = new EditDiagnosisModel(editList.size() + 1, content);
                        editDiagnosisModel.setVindicateDiagnosisID(id);
                        editList.add(editDiagnosisModel);
                        // Ticking a diagnosis that was unticked earlier cancels its pending delete
                        // by dropping entries with the same vindicateDiagnosisID.
                        if (deleteEditList != null){
                            for (int i = 0; i < deleteEditList.size(); i++){
                                if (deleteEditList.get(i).getVindicateDiagnosisID().equals(id)){
                                    deleteEditList.remove(i);
                                }
                            }
                        }

                        childrenList.get(groupPosition).get(childPosition).setUpcheck(!Olcheck);

                    } else {
                        mToast = Toast.makeText(SelectVindicateAdapter.this.mContext, "", Toast.LENGTH_SHORT);
                        showToast("您最多只能选择5项诊断");
                    }
                }else{
                    // Unticking finds the entry by trimmed text, not by id. A result of -1 means
                    // the text is no longer in editList; the row then stays ticked and a dialog is
                    // shown.
                    int position = getNum(childrenList.get(groupPosition).get(childPosition).getDiagnose());
                    if (position != -1){
                        // An entry whose id is the empty string is only dropped from editList. One
                        // with a non-empty id is also copied into deleteEditList, carrying that id
                        // and the row's id as vindicateDiagnosisID.
                        if (!editList.get(position).getId().equals("")){
                            //存放删除的数据
                            String id = childrenList.get(groupPosition).get(childPosition).getId() + "";
                            EditDiagnosisModel editDiagnosisModel = new EditDiagnosisModel(0, editList.get(position).getName());
                            editDiagnosisModel.setId(editList.get(position).getId());
                            editDiagnosisModel.setVindicateDiagnosisID(id);
                            deleteEditList.add(editDiagnosisModel);
                        }
                        editList.remove(position);
                        finalChild.imgSelect.setImageResource(R.drawable.checkbox_n);
                        childrenList.get(groupPosition).get(childPosition).setUpcheck(!Olcheck);
                    }else{
                        PromptUtil.tipsDialog(new DialogModel(mContext,"服务器繁忙", "请重试","好"), null);
                    }
                }


            }
        });

        // The last child of a group shows lastDivide instead of the ordinary divider.
        if (isLastChild) {
            vindicateHolder.lastDivide.setVisibility(View.VISIBLE);
            vindicateHolder.divide.setVisibility(View.GONE);
        } else {
            vindicateHolder.lastDivide.setVisibility(View.GONE);
            vindicateHolder.divide.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Returns the index of the last entry whose trimmed name equals the trimmed content, since the
     * loop does not stop at the first match. For example, names "a", "b", "a " with content "a"
     * give 2, and no match gives -1.
     */
    private int getNum(String content) {
        int position = -1;
        for (int i = 0; i < editList.size(); i++) {
            if (content.trim().equals(editList.get(i).getName().trim())) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Returns the live list passed in by the activity, with every edit made by clicks.
     */
    public List<EditDiagnosisModel> getList(){
        return editList;
    }

    public List<EditDiagnosisModel> getDeleteList(){ return deleteEditList; }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class ViewHolderGroup {//复盘结论holder
        private  TextView tvVindicateTitle;
        private ImageView tvVindicateIcon;
        private LinearLayout tvVindicateAddIcon;
        private  TextView noListDivide;
        private TextView textOneLine;

    }

    private static class ViewHolderChild {//诊断holder
        private TextView tvSelect;
        private ImageView imgSelect;
        private TextView divide;
        private LinearLayout layoutSelectVindicate;
        private TextView lastDivide;
    }

    /**
     * Requires mToast to have been created first. The same toast is centred and reused for the new
     * text.
     */
    public void showToast(String text) {
        mToast.setGravity(Gravity.CENTER, 0,0);
        mToast.setText(text);
        mToast.show();
    }
}
