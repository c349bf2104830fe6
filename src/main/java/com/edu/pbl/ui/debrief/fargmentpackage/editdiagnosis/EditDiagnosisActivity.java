/*
 * Shows an ordered list of diagnoses that the user can reorder by long-press drag, delete through
 * a swipe menu and extend through other screens, then hands the result to the next step. Diagnoses
 * arrive as intent extras and are copied into editList with 1-based positions, padded with blank
 * placeholder rows up to five. DemoAdapter holds the same list object as editList, so drag swaps
 * and menu deletions act on one shared list. Rows removed through the menu pile up in
 * deleteEditList. Results from the selection and add screens replace both lists and rebuild the
 * adapter. A finished analysis step closes this screen with RESULT_OK.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aitsuki.swipe.SwipeItemLayout;
import com.edu.pbl.R;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditDiagnosisActivity extends BaseActivity implements View.OnLayoutChangeListener{

    /**
     * Original diagnosis order as received; it seeds editList and is later the reference that
     * setCheck compares the edited list against.
     */
    private List<EditDiagnosisModel> sortList = new ArrayList<>();
    /**
     * Working rows, always the same list object as the adapter's mData, so changes made here in
     * onMove show in the adapter without copying.
     */
    private List<EditDiagnosisModel> editList;
    /**
     * Removed rows that had a non-empty id, sent to every following screen and replaced by the
     * list returned from the selection screen.
     */
    private List<EditDiagnosisModel> deleteEditList = new ArrayList<>();
    private String description;
    private DemoAdapter adapter;
    private int medicalClassID;
    private int teamId;
    private ArrayList<QuestionAnswerFileBean> analysisList;
    private RecyclerView editDiagnosisList;
    private TextView selectVindicate;
    private int checkNum;
    /**
     * Request code shared by SelectVindicateActivity and AddDiagnosisActivity, so both results go
     * through the same branch of onActivityResult.
     */
    private static final int selectVindicateTag = 2;
    private static final int analysisProblemsTag = 3;
    private int medicalCaseScenarioID;
    /**
     * Cached screen height in pixels; 0 means it has not been measured yet.
     */
    private int screenHeight=0;
    private ArrayList<String> onlyOneReasonList = new ArrayList<>();

    private LinearLayout swipeMenuRecyclerViewLinearLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTheme("white", "编辑诊断", true);

        // All of these extras are only passed on to later screens, except sortList, which must be
        // present because the loop below reads its size.
        teamId = getIntent().getIntExtra("teamId", 0);
        medicalClassID = getIntent().getIntExtra("medicalClassID", 0);
        analysisList = (ArrayList<QuestionAnswerFileBean>) getIntent().getSerializableExtra("analysisList");
        sortList = (List<EditDiagnosisModel>) getIntent().getSerializableExtra("sortList");
        checkNum = getIntent().getIntExtra("checkNum", 0);
        medicalCaseScenarioID = getIntent().getIntExtra("medicalCaseScenarioID", 0);
        onlyOneReasonList = getIntent().getStringArrayListExtra("onlyOneReasonList");

        editList = new ArrayList<EditDiagnosisModel>();

        String name;
        String id;
        int num;
        // Each entry is copied with its position as num, starting at 1, and keeps its vindicate
        // id; e.g. two entries A and B become A#1 and B#2.
        for (int i = 0; i < sortList.size(); i++) {
            name = sortList.get(i).getName();
            id = sortList.get(i).getId();
            num = i + 1;
            EditDiagnosisModel editDiagnosisModel = new EditDiagnosisModel(id, num, name);
            editDiagnosisModel.setVindicateDiagnosisID(sortList.get(i).getVindicateDiagnosisID());
            editList.add(editDiagnosisModel);
        }
        // Pads with blank rows (num 0, empty name) so at least five rows show; e.g. 2 entries get
        // 3 blanks, while 6 entries give a negative addNum and no padding.
        int addNum = 5 - editList.size();

        if(addNum > 0){
            for (int i = 0; i < addNum; i++) {
                editList.add(new EditDiagnosisModel(0, ""));
            }
        }

        description = getIntent().getStringExtra("description");
        editDiagnosisList = findViewById(R.id.editDiagnosisList);
        selectVindicate = findViewById(R.id.selectVindicate);
        swipeMenuRecyclerViewLinearLayout = findViewById(R.id.swipeMenuRecyclerViewLinearLayout);

        // First call also installs the layout manager, divider and drag helper, which later
        // rebuilds reuse.
        initSortDiagnosticAdapter(true);
        btn_bar.setText("下一步");
        btn_bar.setTextColor(getResources().getColorStateList(R.color.red_text));
        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getlist gives a compacted copy without blank rows, numbered from 1.
                List<EditDiagnosisModel> editDiagnosisModels = new ArrayList<>();
                editDiagnosisModels = adapter.getlist();
                Intent intent = new Intent(EditDiagnosisActivity.this, AnalysisProblemsActivity.class);
                intent.putExtra("teamId", teamId);
                intent.putExtra("medicalClassID", medicalClassID);
                intent.putExtra("description", description);
                intent.putExtra("analysisList",analysisList);
                intent.putExtra("editList", (Serializable) editDiagnosisModels);
                intent.putExtra("deleteEditList", (Serializable) deleteEditList);
                intent.putExtra("checkNum", checkNum);
                // True only when the compacted list has the same names in the same order as
                // sortList, i.e. nothing was changed.
                intent.putExtra("check", setCheck(editDiagnosisModels));
                intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
                intent.putExtra("onlyOneReasonList", onlyOneReasonList);
                // A RESULT_OK answer from this step makes onActivityResult finish this screen too.
                startActivityForResult(intent, analysisProblemsTag);
            }
        });

        selectVindicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<EditDiagnosisModel> diagnosisModels = new ArrayList<>();
                diagnosisModels = adapter.getlist();
                Intent intent = new Intent(EditDiagnosisActivity.this, SelectVindicateActivity.class);
                intent.putExtra("teamId", teamId);
                // The selection screen receives the compacted rows and the pending deletions and
                // returns both updated.
                intent.putExtra("editList", (Serializable) diagnosisModels);
                intent.putExtra("deleteEditList", (Serializable) deleteEditList);
                intent.putExtra("medicalClassID", medicalClassID);
                startActivityForResult(intent, selectVindicateTag);
            }
        });

        RelativeLayout rRootLayout = (RelativeLayout) findViewById(R.id.rRootLayout);
        // Layout changes of the root view are used to tell when the soft keyboard opens or closes.
        rRootLayout.addOnLayoutChangeListener(this);

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A shrink of the root bottom by more than a quarter of the screen counts as the keyboard
        // opening; e.g. on a 2000 px screen the limit is 500, so bottom falling from 1800 to 1100
        // hides the button. Zero bounds are skipped, so the first layout pass never toggles it.
        if(oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > getKeyHeightRough()){
            selectVindicate.setVisibility(View.GONE);
        }else if(oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > getKeyHeightRough()){
            selectVindicate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rough keyboard height, a quarter of the screen, used only as a threshold.
     */
    private int getKeyHeightRough(){
        return getScreenHeight()/4;
    }

    /**
     * 获取屏幕高度
     */
    private int getScreenHeight(){
        // Display metrics are read only on the first call; later calls return the cached value.
        if (screenHeight == 0){
            WindowManager windowManager = (WindowManager) mContext.getSystemService(WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
        }
        return screenHeight;
    }

    public void shows(String text) {
        showToast(text);
    }

    private boolean setCheck(List<EditDiagnosisModel> editDiagnosisList) {
        // Any size difference returns false, so the loop below runs only for equal sizes; e.g.
        // sortList [A,B] against [B,A] fails on the first name.
        if(editDiagnosisList.size() > sortList.size() || sortList.size() > editDiagnosisList.size()){
            return false;
        }else if(editDiagnosisList.size() == sortList.size()) {
            for (int i = 0; i < editDiagnosisList.size(); i++) {
                // Null names count as empty strings so they compare equal to each other.
                String nameOne = editDiagnosisList.get(i).getName() == null ? "" : editDiagnosisList.get(i).getName();
                String nameTwo = sortList.get(i).getName() == null ? "" : sortList.get(i).getName();
                if (!nameOne.equals(nameTwo)) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * isFirstInit is false when the adapter is rebuilt after a result; the RecyclerView keeps its
     * layout manager, divider and touch helper, so adding them again would stack a second divider
     * and helper.
     */
    private void initSortDiagnosticAdapter(boolean isFirstInit) {
        if (isFirstInit) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            editDiagnosisList.setLayoutManager(linearLayoutManager);
            //添加分割线
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(EditDiagnosisActivity.this, DividerItemDecoration.VERTICAL);
            editDiagnosisList.addItemDecoration(dividerItemDecoration);
        }

        // The adapter is given editList itself, so it must be rebuilt whenever editList is
        // replaced by a new list.
        adapter = new DemoAdapter(editList, this);
        // Hides the select button while a row is being edited and shows it again afterwards.
        adapter.setOnEditDiagnosisListener(new OnEditDiagnosisListener() {
            @Override
            public void onEditON() {
                selectVindicate.setVisibility(View.GONE);
            }

            @Override
            public void onEditOFF() {
                selectVindicate.setVisibility(View.VISIBLE);
            }
        });

        editDiagnosisList.setAdapter(adapter);
        if (isFirstInit) {
            //设置拖动排序
            setHelper().attachToRecyclerView(editDiagnosisList);
        }
    }

    private ItemTouchHelper setHelper() {
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // Before moving, up to five visible rows lose focusability and the keyboard is
                // hidden, so no text editor stays active during the drag.
                for (int i = 0; i < 5 && i < recyclerView.getChildCount(); i++) {
                    View mItemView = recyclerView.getChildAt(i);
                    TextView diagnosisEdit = (TextView) mItemView.findViewById(R.id.diagnosisEdit);
                    diagnosisEdit.setFocusable(false);
                    diagnosisEdit.setFocusableInTouchMode(false);
                    diagnosisEdit.requestFocus();
                    diagnosisEdit.findFocus();
                }

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                // Swaps only when both rows have names, so placeholder rows neither move nor are
                // moved into. The swap on editList changes the adapter data because both are the
                // same list.
                if (!editList.get(source.getAdapterPosition()).getName().equals("") && !editList.get(target.getAdapterPosition()).getName().equals("")) {
                    int from = source.getAdapterPosition();
                    int to = target.getAdapterPosition();
                    Collections.swap(editList, from, to);
                    adapter.notifyItemMoved(from, to);
                    // Payload 5 makes the bind update only the position number of the two swapped
                    // rows, leaving names and listeners as they are.
                    adapter.notifyItemChanged(from, 5);
                    adapter.notifyItemChanged(to, 5);
                }

                // Returning false keeps ItemTouchHelper from calling onMoved, because the swap and
                // notifications are already done here.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Vertical drag only; swipe flags are 0 because the delete menu comes from
                // SwipeItemLayout, not from this helper.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        return new ItemTouchHelper(callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the current list untouched.
        if (resultCode == RESULT_OK){
            switch (requestCode) {
                case selectVindicateTag:
                    // The returned list replaces editList and is padded to five rows again, then a
                    // new adapter is built over it without re-adding the helpers.
                    editList = new ArrayList<EditDiagnosisModel>();
                    editList = (List<EditDiagnosisModel>) data.getSerializableExtra("editList");
                    deleteEditList = (List<EditDiagnosisModel>) data.getSerializableExtra("deleteEditList");
                    int addNum = 5 - editList.size();

                    if (addNum > 0) {
                        for (int i = 0; i < addNum; i++) {
                            editList.add(new EditDiagnosisModel(0, ""));
                        }
                    }
                    initSortDiagnosticAdapter(false);
                    break;
                case analysisProblemsTag:
                    // Passes the completed analysis step back to the caller and closes this
                    // screen.
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_edit_diagnosis;
    }


    private class DemoAdapter extends RecyclerView.Adapter<SimpleViewHolder> {

        private List<EditDiagnosisModel> mData;
        private OnEditDiagnosisListener mListener;
        private Context context;
        /**
         * Opacity applied to placeholder rows to show them as inactive.
         */
        private float alpha = 0.5f;

        DemoAdapter(List<EditDiagnosisModel> sortItem, Context context) {
            this.mData = sortItem;
            this.context = context;
        }

        public void setOnEditDiagnosisListener(OnEditDiagnosisListener mListener) {
            this.mListener = mListener;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the row's num, so placeholder rows (num 0) form their own type; the
            // bind below turns swiping off for type 6.
            return mData.get(position).getNum();
        }

        /**
         * Left empty; all binding happens in the payload overload below.
         */
        @Override
        public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {

        }

        @Override
        public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position, List payloads) {
            super.onBindViewHolder(viewHolder, position, payloads);
            // A full bind with no payload sets the number from the position, the name, swiping,
            // and greyed, disabled styling for placeholder rows.
            if (payloads.isEmpty()) {
                viewHolder.editDiagnosisNumber.setText(position + 1 + "");
                viewHolder.mSwipeItemLayout.setSwipeEnable(getItemViewType(position) != 6);
                viewHolder.diagnosisEdit.setText(mData.get(position).getName());

                if (mData.get(position).getNum() == 0) {
                    viewHolder.btnSort.setVisibility(View.INVISIBLE);
                    viewHolder.mRightMenu.setAlpha(alpha);
                    viewHolder.diagnosisEdit.setAlpha(alpha);
                    viewHolder.btnSort.setAlpha(alpha);
                    viewHolder.mRightMenu.setBackgroundColor(context.getResources().getColor(R.color.warmGrey));
                    viewHolder.mRightMenu.setEnabled(false);
                }


                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                viewHolder.mRightMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the current position instead of the bound one, because drags and
                        // deletions can shift rows after binding.
                        int position = viewHolder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // Only rows with an id are recorded for deletion, stored with num 0 and
                        // their vindicate id; rows without an id are simply dropped.
                        if (!mData.get(position).getId().equals("")) {
                            String vindicateDiagnosisID = mData.get(position).getVindicateDiagnosisID();
                            EditDiagnosisModel deleteModel = new EditDiagnosisModel(mData.get(position).getId(), 0, mData.get(position).getName());
                            deleteModel.setVindicateDiagnosisID(vindicateDiagnosisID);
                            deleteEditList.add(deleteModel);
                        }
                        // Removing and appending a blank keeps the row count; e.g. deleting row 2
                        // of five moves rows 3–5 up and adds a blank fifth row.
                        mData.remove(position);
                        mData.add(new EditDiagnosisModel(0, ""));
                        notifyDataSetChanged();
                    }
                });

                viewHolder.diagnosisEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time; only an empty row opens the add
                        // screen, whose result is handled like the selection screen's.
                        String name = mData.get(position).getName();
                        if (name == null || name.isEmpty()) {
                            List<EditDiagnosisModel> editDiagnosisModels = new ArrayList<>();
                            editDiagnosisModels = adapter.getlist();
                            Intent intent = new Intent(EditDiagnosisActivity.this, AddDiagnosisActivity.class);
                            intent.putExtra("teamId", teamId);
                            intent.putExtra("editList", (Serializable) editDiagnosisModels);
                            intent.putExtra("deleteEditList", (Serializable) deleteEditList);
                            intent.putExtra("medicalClassID", medicalClassID);
                            startActivityForResult(intent, selectVindicateTag);
                        }
                    }
                });
            } else if ((int) payloads.get(0) == 5) {
                viewHolder.editDiagnosisNumber.setText((position + 1) + "");
            }
        }

        /**
         * Returns false as soon as any row already has this name, so true means the name is not
         * yet in the list.
         */
        private boolean getcheck(String name) {
            boolean check = true;
            for (int i = 0; i < mData.size(); i++) {
                if (name.equals(mData.get(i).getName())) {
                    return check = false;
                }
            }
            return check;
        }

        /**
         * Fills the first empty row with the name and sets its num to its 1-based position; does
         * nothing when no empty row exists and sends no change notification.
         */
        public void setEditDiagnosis(String name) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getName().equals("")) {
                    mData.get(i).setName(name);
                    mData.get(i).setNum(i + 1);
                    break;
                }
            }
        }

        /**
         * Builds new model objects for each named row, numbered in order; e.g. names [A, "", B,
         * "", ""] give [A#1, B#2], so callers never get the adapter's own rows.
         */
        public List<EditDiagnosisModel> getlist() {

            List<EditDiagnosisModel> list = new ArrayList<EditDiagnosisModel>();
            EditDiagnosisModel editDiagnosisModel;
            int num = 1;
            for (int i = 0; i < mData.size(); i++) {
                if (!mData.get(i).getName().equals("")) {
                    editDiagnosisModel = new EditDiagnosisModel(mData.get(i).getId(), num, mData.get(i).getName());
                    editDiagnosisModel.setVindicateDiagnosisID(mData.get(i).getVindicateDiagnosisID());
                    list.add(editDiagnosisModel);
                    num = num + 1;
                }
            }
            return list;
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type uses the same row layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_right_menu, parent, false);
            return new SimpleViewHolder(view);
        }
    }

    /**
     * Caches the row views so binds do not search the hierarchy again.
     */
    private static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private final TextView editDiagnosisNumber;
        private final View mRightMenu;
        private final TextView diagnosisEdit;
        private final LinearLayout btnSort;
        private final LinearLayout editDiagnosisItem;
        private final SwipeItemLayout mSwipeItemLayout;

        SimpleViewHolder(View itemView) {
            super(itemView);
            mSwipeItemLayout = (SwipeItemLayout) itemView.findViewById(R.id.swipe_layout);
            editDiagnosisNumber = itemView.findViewById(R.id.editDiagnosisNumber);
            diagnosisEdit = itemView.findViewById(R.id.diagnosisEdit);
            btnSort = itemView.findViewById(R.id.btnSort);
            editDiagnosisItem = itemView.findViewById(R.id.editDiagnosisItem);
            mRightMenu = itemView.findViewById(R.id.right_menu);
        }
    }

    /**
     * Lets the activity react when row editing starts or stops.
     */
    public interface OnEditDiagnosisListener {
        void onEditON();

        void onEditOFF();
    }
}
