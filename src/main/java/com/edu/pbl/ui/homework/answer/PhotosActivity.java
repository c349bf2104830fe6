/*
 * Shows answer images in a full-screen pager, where the user can step through them and delete
 * some. The caller passes the images and a starting index through start. getBundle reads them,
 * initView builds the pager, and onPageSelected keeps mPosition and the "n/total" title on the
 * visible page. Each confirmed deletion moves the current image into mDataDelList and sets an OK
 * result carrying both the remaining and the deleted images, so the caller gets the latest state
 * however the screen is closed.
 */
package com.edu.pbl.ui.homework.answer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.edu.pbl.R;
import com.edu.pbl.adapter.ShowPhotoAdapter;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.widget.HackyViewPager;
import com.edu.pbl.utility.PromptUtil;

import java.util.ArrayList;

/**
 * 查看相册
 *
 */
public class PhotosActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private HackyViewPager viewPager;
    private int mPosition;
    /**
     * mDataList is the list the adapter shows and is edited in place on delete. mDataDelList
     * gathers removed items in the order they were deleted.
     */
    private ArrayList<QuestionAnswerFileBean> mDataList,mDataDelList;
    private ShowPhotoAdapter mAdapter;
    /**
     * Read from the "type" extra, and -1 when absent. A value of 2 hides btn_bar and so turns
     * deletion off.
     */
    private int type;

    /**
     * Opens the viewer for a result with request code 10003. No type is passed, so deletion stays
     * enabled.
     */
    public static void start(Activity context, int index, ArrayList<QuestionAnswerFileBean> images) {
        Intent intent = new Intent(context, PhotosActivity.class);
        intent.putExtra("position", index);
        intent.putExtra("photos", images);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent,10003);
    }
    /**
     * Same as the other overload but passes type, which can hide the delete button, and adds no
     * CLEAR_TOP flag.
     */
    public static void start(Activity context, int index, int type, ArrayList<QuestionAnswerFileBean> images) {
        Intent intent = new Intent(context, PhotosActivity.class);
        intent.putExtra("position", index);
        intent.putExtra("photos", images);
        intent.putExtra("type",type);
        context.startActivityForResult(intent,10003);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View
                .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 设置颜色属性
        setToolbarTheme("white","",true);
        // 获取属性
        getBundle();
        setRightTitle("删除");
        setRightTitleColor(getResources().getColorStateList(R.color.red_text));
        // initView needs mDataList and mPosition, which getBundle sets first.
        initView();
        setListener();

    }
    protected void initView() {

        viewPager = findViewById(R.id.viewPager);
        mAdapter = new ShowPhotoAdapter(mDataList);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(mPosition, true);
    }
    private void getBundle() {
        Intent intent = getIntent();
        type = getIntent().getIntExtra("type",-1);
        // A missing "position" gives -1, so the title would read "0/n".
        mPosition = intent.getIntExtra("position", -1);
        mDataList = (ArrayList<QuestionAnswerFileBean>) intent.getSerializableExtra("photos");
        mDataDelList = new ArrayList<>();
        btn_bar.setVisibility(2==type?View.GONE:View.VISIBLE);
        setTitle((mPosition + 1) + "/" + mDataList.size() + "");

    }

    private void setListener() {
        btn_bar.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Tracking the shown page here is what lets deleteImage remove the visible image.
        mPosition = position;
        setTitle((position + 1) + "/" + mDataList.size() + "");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        if (v == btn_bar) {
            //remove photo from list, and update viewpager
            deleteImage();
        }
    }

    private void deleteImage() {
        // An empty list has nothing to delete, so no dialog is shown.
        if (mDataList.size() == 0) {
            return;
        }
        DialogModel dialogModel = new DialogModel(mContext, "提示",
                "确认要删除该图片吗？", "确认", "取消", 14, R.color.warmGrey);
        PromptUtil.alertsDialog(dialogModel, new PopupAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // The item is copied to the deleted list before removal shifts the indices.
                mDataDelList.add(mDataList.get(mPosition));
                mDataList.remove(mPosition);
                if (mDataList.size() > 0) {
                    // Keeps the index in range. With 3 images and the last one (index 2) deleted,
                    // size becomes 2 and mPosition becomes 1, so the title reads "2/2".
                    mPosition = Math.min(mPosition, mDataList.size() - 1);
                    setTitle((mPosition + 1) + "/" + mDataList.size() + "");
                    mAdapter.notifyDataSetChanged();

                    Intent intent = new Intent();
                    intent.putExtra("photos", mDataList);
                    intent.putExtra("photosDel", mDataDelList);
                    PhotosActivity.this.setResult(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("photos", mDataList);
                    intent.putExtra("photosDel", mDataDelList);
                    PhotosActivity.this.setResult(RESULT_OK, intent);
                    // With no images left, the result carries an empty list and the screen closes.
                    finish();
                }

            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_photo;
    }
}
