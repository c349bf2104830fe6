/*
 * Screen where a user writes or edits an answer to one homework item, with answer text, a source
 * text and attached files. Launch extras give the homework ID, question, an answer as JSON, a mode
 * flag and the answer ID; getBundle must run before initAdapter, which reads them to prefill.
 * Attachments come from camera, gallery or a file picker; images are compressed with Luban first,
 * then each file is uploaded at once and tracked in fileAddList, while removed files that were
 * already saved go to fileDelList. Submitting sends an AddAnswerRequest carrying only those
 * pending adds and deletes, and returns RESULT_OK to the caller on success.
 */
package com.edu.pbl.ui.homework.answer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.adapter.PhotoImgAdapter;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.http.StringCallback;
import com.edu.pbl.request.AddAnswerRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.ui.homework.info.AnswerBean;
import com.edu.pbl.ui.widget.PreviewFilePopwindow;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.ui.widget.SelectPicturePopwindow;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.HomeWorkUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.IflyUtil;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AnswerHomeWorkActivity extends BaseActivity implements View.OnClickListener, PreviewFilePopwindow.onDeleteClickListener, View.OnTouchListener {

    private RecyclerView photoRecycler;
    private TextView tvQuestion;        //问题
    private EditText edtResult,edtSource;     //作答内容与来源
    private PhotoImgAdapter photoImgAdapter;
    private SelectPicturePopwindow selectPicturePopwindow;
    private ArrayList<QuestionAnswerFileBean> mSelectList; //选中的文件
    /**
     * mSelectList is what the grid shows; fileAddList holds files uploaded during this session;
     * fileDelList holds previously saved files the user removed, so a file is in at most one of
     * the two.
     */
    private ArrayList<QuestionAnswerFileBean> fileDelList;   //删除的文件
    private ArrayList<QuestionAnswerFileBean> fileAddList;   //新增的文件
    private IflyView myIflyView;
    private PreviewFilePopwindow previewPop;
    private String homeWorkId, question,answerId;
    private AnswerBean answerBean;
    /**
     * Read from the "flag" extra, -1 when absent; 1 means an existing answer is being edited.
     */
    private int type;
    private ScrollView svView;

    /**
     * Starts this screen for result with request code 10004, copying any extras from the given
     * Intent; the caller only sees RESULT_OK after a successful submit.
     */
    public static void start(Activity activity, Intent bundle) {
        Intent intent = new Intent(activity, AnswerHomeWorkActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, 10004);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setToolbarTheme("white", "作答", true);
        this.setRightTitle("提交");
        this.setRightTitleColor(getResources().getColorStateList(R.color.red_text));
        // Order matters: initAdapter reads type and answerBean set here, and setListener needs the
        // views from initView.
        getBundle();
        initView();
        setListener();
        initAdapter();
    }

    private void getBundle() {
        homeWorkId = getIntent().getStringExtra("homeWorkId");
        question = getIntent().getStringExtra("question");
        String answerBeanJson=getIntent().getStringExtra("answerBean");
        Gson gson=new Gson();
        // Gson returns null for a missing JSON string, leaving answerBean null, which initAdapter
        // and onClick check for.
        answerBean=gson.fromJson(answerBeanJson,AnswerBean.class);
        type=getIntent().getIntExtra("flag",-1);
        answerId=getIntent().getStringExtra("ID");
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_answer_homework;
    }

    private void initView() {
        photoRecycler = findViewById(R.id.answer_rcv);
        tvQuestion =  findViewById(R.id.answer_tv_question);
        edtResult =  findViewById(R.id.answer_edt_result);
        edtSource =  findViewById(R.id.answer_edt_source);
        tvQuestion.setText(DataUtils.getNullText(question));
        // Lets a long question scroll inside its own TextView.
        tvQuestion.setMovementMethod(ScrollingMovementMethod.getInstance());

        myIflyView = findViewById(R.id.myIflyView);
        svView = findViewById(R.id.svView);
        // One IflyUtil instance receives both the root's layout changes and myIflyView's action
        // callbacks, with the scroll view passed in.
        IflyUtil lsn = new IflyUtil(this, myIflyView, svView);
        RelativeLayout rlRoot = findViewById(R.id.rlRoot);
        rlRoot.addOnLayoutChangeListener(lsn);
        myIflyView.setOnIflyActionListener(lsn);

        selectPicturePopwindow = new SelectPicturePopwindow(mContext);
        mSelectList = new ArrayList<>();
        fileAddList = new ArrayList<>();
        fileDelList = new ArrayList<>();
        // Nested scrolling off so the grid moves with the outer ScrollView.
        photoRecycler.setNestedScrollingEnabled(false);
        btn_bar.setTextColor(getResources().getColorStateList(R.color.red_text));
    }

    private void setListener() {
        btn_bar.setOnClickListener(this);
        edtResult.setOnTouchListener(this);
        edtSource.setOnTouchListener(this);
    }

    /**
     * Tells whether the EditText's text can move vertically. Example: layout height 500, view
     * height 200 with paddings 10 and 10 gives extent 180 and difference 320; at scrollY 0 the
     * check 0 < 319 is true.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        // Content that exactly fits cannot scroll.
        if (scrollDifference == 0) {
            return false;
        }
        // When the text is shorter than the box the difference is negative, so at scrollY 0 both
        // tests fail and false is returned.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    private void initAdapter() {
        photoImgAdapter = new PhotoImgAdapter(mContext, mSelectList, false);
        photoImgAdapter.setOnItemClickListener(new PhotoImgAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Positions at or past the end of mSelectList are treated as the add entry and
                // open the picture chooser; others open the preview.
                if (position < mSelectList.size()) {           //图片预览
                    start(mSelectList.get(position));
                } else {            //添加图片
                    showKeyboard(false);
                    selectPicturePopwindow.show(photoRecycler);
                }

            }
        });
        // Five attachments per grid row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        layoutManager.setAutoMeasureEnabled(true);
        photoRecycler.setLayoutManager(layoutManager);
        photoRecycler.setAdapter(photoImgAdapter);
        // Prefill happens only in edit mode with a parsed answer; otherwise the screen starts
        // empty.
        if (1 == type) {
            if (null != answerBean) {
                edtResult.setText(DataUtils.getNullText(answerBean.getAnswer()));
                edtSource.setText(DataUtils.getNullText(answerBean.getDocumentSource()));
                List<QuestionAnswerFileBean> answerFileBeans = answerBean.getAnswerFile();
                mSelectList.clear();
                // Each saved file is rebuilt as a new bean with type, ID and md5. For ID 42 and
                // md5 "ab", an image is expected at the image folder under
                // "ImgqueryHomeWorkAnswerFile42_ab.png"; a null md5 gives
                // "ImgqueryHomeWorkAnswerFile42_.png".
                for (int i = 0; i < answerFileBeans.size(); i++) {
                    QuestionAnswerFileBean qaFileBeans = new QuestionAnswerFileBean();
                    ((QuestionAnswerFileBean) answerFileBeans.get(i)).getName();
                    qaFileBeans.setType(answerFileBeans.get(i).getType());
                    qaFileBeans.setID(answerFileBeans.get(i).getID());
                    qaFileBeans.setMd5(answerFileBeans.get(i).getMd5());
                    if (DataUtils.isImage(answerFileBeans.get(i).getType())) {
                        String md5 = answerFileBeans.get(i).getMd5();
                        if (md5 == null) {
                            md5 = "";
                        }
                        FilePathModel model = new FilePathModel();
                        String fileImgName = "ImgqueryHomeWorkAnswerFile" + answerFileBeans.get(i).getID() + "_" + md5 + ".png"; //保存的文件名
                        qaFileBeans.setPath(model.getImagePath() + "/" + fileImgName); //图片的存储路径
                        qaFileBeans.setName(fileImgName);
                    } else {
                        // Non-image files use their name as both name and path.
                        qaFileBeans.setName(answerFileBeans.get(i).getName());
                        qaFileBeans.setPath(answerFileBeans.get(i).getName());
                    }
                    // Prefilled files go into mSelectList only, never fileAddList, so removing one
                    // later queues it for deletion on the server.
                    mSelectList.add(qaFileBeans);
                }
                photoImgAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btn_bar) {
            // Edit mode without a parsed answer falls back to creating a new answer.
            if (1==type && answerBean!=null) {
                submitApi("update");
            }else{
                submitApi("add");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so only the remaining branches need to guard against null
        // data.
        if (RESULT_OK != resultCode)
            return;

        switch (requestCode) {
            case 10:    //拍照
                // The camera writes to a file owned by the popup; it is compressed and then
                // uploaded.
                if (selectPicturePopwindow.getCameraPictureFile() != null) {
                    doCompress(selectPicturePopwindow.getCameraPictureFile());
                }
                break;
            case 11:         //从相册选择
                Uri uri = data.getData();
                String imagePath = uri.toString().startsWith("content")?
                        SelectPicturePopwindow.handleImageOnKitKat(mContext, data):
                        uri.getPath();

                doCompress(new File(imagePath));
                break;
            case 14:          //文件管理选择文件
                if (data == null)
                    return;
                String filePath = data.getStringExtra("filePath");
                // The file type is taken from the chosen path and the file is uploaded
                // uncompressed.
                String fileType = DataUtils.getType(filePath);
                addFileApi(filePath, fileType);
                break;
            case 10003:          //图片预览
                if (data == null)
                    return;
                // Items removed in the preview are matched back to mSelectList by ID when they
                // have one, and by file value otherwise.
                List<QuestionAnswerFileBean> photosDel = (List<QuestionAnswerFileBean>) data.getSerializableExtra("photosDel");
                List<QuestionAnswerFileBean> fileRemoved = new ArrayList<>();
                for (int i = 0; i < photosDel.size(); i++) {
                    QuestionAnswerFileBean checkBean = photosDel.get(i);
                    String checkBeanId = checkBean.getID();
                    String checkBeanFile = checkBean.getFile();
                    for (int j = 0; j < mSelectList.size(); j++) {
                        QuestionAnswerFileBean selectedBean = mSelectList.get(j);
                        if (checkBeanId != null && !checkBeanId.isEmpty()){
                            if (checkBeanId.equals(selectedBean.getID())) {
                                fileRemoved.add(selectedBean);
                            }
                        }else {
                            if (checkBeanFile.equals(selectedBean.getFile())){
                                fileRemoved.add(selectedBean);
                            }
                        }
                    }
                }
                // Files uploaded this session are simply dropped from fileAddList and never sent;
                // already saved ones are queued for deleteByID.
                for (int i = 0; i < fileRemoved.size(); i++) {
                    QuestionAnswerFileBean answerFileBean = fileRemoved.get(i);
                    if (fileAddList.contains(answerFileBean)) {
                        fileAddList.remove(answerFileBean);
                    }else {
                        fileDelList.add(answerFileBean);
                    }
                }
                mSelectList.removeAll(fileRemoved);
                photoImgAdapter.notifyDataSetChanged();
                break;

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Only image attachments are handed to the preview so it can page between them.
     */
    private ArrayList<QuestionAnswerFileBean> getImageList() {
        ArrayList<QuestionAnswerFileBean> imageList = new ArrayList<>();
        for (int i = 0; i < mSelectList.size(); i++) {
            String mimeType = mSelectList.get(i).getType();
            if (DataUtils.isImage(mimeType)) {
                imageList.add(mSelectList.get(i));
            }
        }
        return imageList;
    }

    /**
     * Checks the answer, builds the request and sends it; action is "add" or "update".
     */
    private void submitApi(String action) {
        String answerContent = edtResult.getText().toString().trim();
        String answerSource = edtSource.getText().toString().trim();
        // Empty or whitespace-only answers stop with a toast and send nothing.
        if (TextUtils.isEmpty(answerContent)) {
            showToast(getResources().getString(R.string.toast_answer_null));
            return;
        }
        // Answers longer than 1000 by UserUtil.getChineseLength are refused with a dialog before
        // any request is built.
        if (UserUtil.getChineseLength(answerContent) > 1000) {
            PromptUtil.tipsDialog(new DialogModel(mContext, this.getResources().getString(R.string.alert_reflect_content), getResources().getString(R.string.alert_reflect_submit), "好"), null);
            return;
        }
        AddAnswerRequest request = new AddAnswerRequest();
        request.setEmployeeID(SharedPreferencesUtils.getEmployeeId());
        request.setAnswer(answerContent);
        request.setAction(action);
        request.setDocumentSource(answerSource);
        request.setHomeWorkID(homeWorkId);
        // The answer ID is sent only when updating.
        if ("update".equals(action)){
            request.setID(answerId);
        }
        List<AddAnswerRequest.UploadFileBean> answerFile = new ArrayList<>();
        // Only pending changes go to the server, deletes first then adds; unchanged saved files
        // are not resent.
        answerFile.addAll(getRequestList(getUpdateList()));
        request.setAnswerFile(answerFile);
        // The progress dialog is closed at the end of the callback on every path, including the
        // catch.
        showProgress(ProgressDialog.ProgressType.submitting);
        HomeWorkUtil.addAnswer(mContext, request, new IWebAPIResponse() {
            @Override
            public void didComplete(Object obj, Exception error) {
                JSONObject json;
                try {
                    if (error != null) {
                        // A failed call shows a no-network dialog when offline, and a generic busy
                        // dialog otherwise.
                        if(!DataUtils.isNetConnected()){
                            PromptUtil.tipsDialog(new DialogModel(mContext, getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                        }else {
                            PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好"), null);
                        }

                    } else {
                        json = (JSONObject) obj;
                        if (json.getBoolean("success")) {
                            showToast("提交成功");
                            // RESULT_OK lets the caller's request 10004 know the answer changed.
                            AnswerHomeWorkActivity.this.setResult(RESULT_OK);
                            finish();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, json);
                        }
                    }
                } catch (Exception ex) {
                    // Reached when the response is not a JSONObject or lacks "success"; the user
                    // sees the busy dialog.
                    ex.printStackTrace();
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    LogUtils.e("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                }
                closeProgress();
            }
        });
    }

    private void addFileApi(final String fileUri, final String type) {
        // isUploading stops onResume from closing this dialog while the upload is still running;
        // both callbacks clear it.
        showProgress(ProgressDialog.ProgressType.loading);
        isUploading = true;
        HomeWorkUtil.uploadFile(mContext, fileUri, type, new StringCallback() {
            @Override
            public void inProgress(float progress) {
                LogUtils.e("uploadFile", "---" + progress);
            }

            @Override
            public void onError(Call call, Exception e) {
                showToast("上传失败，请重试！");
                LogUtils.e("uploadFile", "---失败：" + e.toString() + "===" + e.getMessage());
                isUploading = false;
                closeProgress();
            }

            @Override

            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("success")) {
                        LogUtils.e("uploadFile", "---成功：" + response);
                        // The server's "upload" value, the local path and the type form the new
                        // bean; its name is the last path segment, so "/sdcard/docs/plan.pdf"
                        // becomes "plan.pdf".
                        String filePath = json.getString("upload");
                        QuestionAnswerFileBean answerFileBean = new QuestionAnswerFileBean(fileUri, filePath, type);
                        answerFileBean.setName(fileUri.substring(fileUri.lastIndexOf("/") + 1));
                        // A fresh upload is tracked both as shown and as pending add.
                        fileAddList.add(answerFileBean);
                        mSelectList.add(answerFileBean);
                        photoImgAdapter.notifyDataSetChanged();
                    } else {
                        ApiErrorTipUtils.apiErrorTipDialog(mContext, json);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("上传失败，请重试！");
                }
                // Reached after both success and a server-side failure; a JSONException only adds
                // a toast before this.
                isUploading = false;
                closeProgress();
            }
        });
    }

    /**
     * True only between the start of an upload and its callback.
     */
    private boolean isUploading = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any progress dialog still showing when the user comes back from a picker or
        // another screen,
        // unless an upload is still running.
        if (!isUploading) {
            closeProgress();
        }
    }

    /**
     * Opens the preview popup for one attachment; the keyboard is hidden first so the popup is not
     * covered.
     */
    private void start(QuestionAnswerFileBean answerFileBean) {
        showKeyboard(false);
        previewPop = new PreviewFilePopwindow(mContext, "queryHomeWorkAnswerFile", answerFileBean, this);
        previewPop.setList(getImageList());
        previewPop.show(photoRecycler);
    }

    @Override
    public void onDeleteClick(QuestionAnswerFileBean other) {
        final QuestionAnswerFileBean answerFileBean = other;
        previewPop.close();
        String title = "提示";
        String content = "确认要删除该图片吗？";
        // The prompt text differs for images and other files.
        if (!DataUtils.isImage(answerFileBean.getType())) {
            content = "确认要删除该文件吗？";
        }
        PromptUtil.alertsDialog(new DialogModel(mContext,
                        title, content, "确认", "取消", 14, R.color.warmGrey),
                new PopupAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        mSelectList.remove(answerFileBean);
                        if (fileAddList.contains(answerFileBean)) {
                            fileAddList.remove(answerFileBean);
                        }else{
                            fileDelList.add(answerFileBean);
                        }
                        photoImgAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Sets the action on the tracked beans themselves, so beans in these lists end up carrying
     * "deleteByID" or "add".
     */
    private List<QuestionAnswerFileBean> getUpdateList() {
        List<QuestionAnswerFileBean> answerFileBeans = new ArrayList<>();
        for (int i = 0; i < fileDelList.size(); i++) {
            QuestionAnswerFileBean answerFileBean = fileDelList.get(i);
            answerFileBean.setAction("deleteByID");
            answerFileBeans.add(answerFileBean);
        }
        for (int i = 0; i < fileAddList.size(); i++) {
            QuestionAnswerFileBean answerFileBean = fileAddList.get(i);
            answerFileBean.setAction("add");
            answerFileBeans.add(answerFileBean);
        }
        return answerFileBeans;
    }

    /**
     * Copies each bean into the request's upload form.
     */
    private List<AddAnswerRequest.UploadFileBean> getRequestList(List<QuestionAnswerFileBean> selectFileBeans) {
        List<AddAnswerRequest.UploadFileBean> uploadFileBeans = new ArrayList<>();
        int size;
        // When the list contains Global.answerFileBean, the last entry is left out of the loop.
        if (!selectFileBeans.contains(Global.answerFileBean)) {
            size = selectFileBeans.size();
        } else {
            size = selectFileBeans.size() - 1;
        }
        for (int i = 0; i < size; i++) {
            AddAnswerRequest.UploadFileBean uploadFileBean = new AddAnswerRequest.UploadFileBean();
            uploadFileBean.setFile(selectFileBeans.get(i).getFile());
            uploadFileBean.setType(selectFileBeans.get(i).getType());
            // Edit mode also sends name, ID and action. Otherwise only file, type and a name cut
            // from the path are sent, so "/storage/pics/x.png" gives "x.png".
            if (1 == type) {
                uploadFileBean.setName(selectFileBeans.get(i).getName());
                uploadFileBean.setID(selectFileBeans.get(i).getID());
                uploadFileBean.setAction(selectFileBeans.get(i).getAction());
            } else {
                String filePath = selectFileBeans.get(i).getPath().trim();
                uploadFileBean.setName(filePath.substring(filePath.lastIndexOf("/") +1));
            }
            uploadFileBeans.add(uploadFileBean);
        }
        return uploadFileBeans;
    }

    /**
     * 解决EditText上下滑动问题
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While the touched EditText can scroll, the parent is asked not to take the gesture, so
        // the text scrolls instead of the page.
        if ((view.getId() == R.id.answer_edt_result && canVerticalScroll(edtResult)) || (view.getId() == R.id.answer_edt_source && canVerticalScroll(edtSource))) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            // Releases the parent when the finger lifts so later drags scroll the page again.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false keeps the EditText's own touch handling, such as cursor placement and
        // scrolling.
        return false;
    }

    /**
     * Compresses a picked or captured image with Luban and, on success, uploads the smaller file
     * with the type string "1".
     */
    private void doCompress(File file) {
        Luban.get(mContext)
                .load(file)
                .putGear(3)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onSuccess(File compressFile) {
                        addFileApi(compressFile.getPath(), "1");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure shows a toast and uploads nothing.
                        showToast("上传失败，请重试！");
                    }
                }).launch();
    }

}
