/*
 * Collects an organization's certification details and two scanned images, then submits them for
 * review. Tapping either image area records that area in mView and opens SelectPicturePopwindow.
 * onActivityResult uses mView to send a camera shot straight into Luban compression, or a gallery
 * pick into a full-screen preview whose confirm button runs setLicense or setIdCard. Each
 * compressed image path is kept in licenseFile or idCardFile and shown with Glide. The submit
 * button validates the form and both paths, builds an OrganizationListModel and sends it through
 * OrganizationUtil, opening CertificateOrganizationApplySubmitActivity on success.
 */
package com.edu.pbl.organization.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.organization.model.OrganizationListModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.widget.SelectPicturePopwindow;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.OrganizationUtil;
import com.edu.pbl.utility.PromptUtil;

import java.io.File;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import uk.co.senab.photoview.PhotoView;

/**
 * Handles clicks on the two image areas itself; the submit button and the preview popup's buttons
 * use their own anonymous listeners.
 */
public class CertificationOrganizationActivity extends BaseActivity implements View.OnClickListener {
    //申请组织认证按钮
    private Button btnCertificateOrganization;
    //组织信息
    private EditText etBusinessName, etLicenseNumber, etPersonalName, etIDNumber, etComment;
    //文本框
    private TextView etAddress, tvLicense, tvIDCard;
    //图片
    private ImageView ivLicense, ivIDCard;
    //两个布局
    private LinearLayout layoutLicense, layoutIdCard;
    /**
     * Preview image inside the gallery confirmation popup; it is reassigned each time setCameraPop
     * inflates a new popup.
     */
    private PhotoView myPhotoView;

    /**
     * These buttons, cameraPop and popCamera all belong to the most recent popup built by
     * setCameraPop.
     */
    private Button btnComfirm;
    private Button btnReturn;
    public View cameraPop;
    private PopupWindow popCamera;

    /**
     * A new picker is created on every tap of an image area. onActivityResult reads the camera
     * file from the latest one, so it must stay in place between opening the camera and getting
     * the result.
     */
    private SelectPicturePopwindow popwindow;
    /**
     * The image area tapped last, either layoutLicense or layoutIdCard. onActivityResult compares
     * it by reference to decide which image a result belongs to. It is null until the first tap.
     */
    private View mView;
    /**
     * An empty value means no license image has been chosen, and doCertificateOrganizationApi
     * rejects that. After a successful compression it points at Luban's output file.
     */
    private String licenseFile = "";//营业执照
    /**
     * Follows the same empty-means-missing rule as licenseFile, for the ID card image.
     */
    private String idCardFile = "";//法人身份证

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//先走它
        setToolbarTheme("white", "申请组织认证", true);

        // 让背景,状态栏,标题都是白色的办法,状态栏字体变为黑色,开启沉浸式状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // These lookups rely on the content view already being in place after super.onCreate.
        btnCertificateOrganization = findViewById(R.id.btnCertificateOrganization);
        etBusinessName = findViewById(R.id.etBusinessName);
        etLicenseNumber = findViewById(R.id.etLicenseNumber);
        layoutLicense = findViewById(R.id.layoutLicense);
        etAddress = findViewById(R.id.etAddress);
        etPersonalName = findViewById(R.id.etPersonalName);
        etIDNumber = findViewById(R.id.etIDNumber);
        layoutIdCard = findViewById(R.id.layoutIDCard);
        etComment = findViewById(R.id.etComment);
        ivLicense = findViewById(R.id.ivLicense);
        ivIDCard = findViewById(R.id.ivIDCard);
        tvLicense = findViewById(R.id.tvLicense);
        tvIDCard = findViewById(R.id.tvIDCard);

        //添加监听事件
        layoutLicense.setOnClickListener(this);
        layoutIdCard.setOnClickListener(this);

        //点击申请组织认证按钮
        btnCertificateOrganization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doCertificateOrganizationApi();
            }
        });

        // Each text field gets the same listener. An editor action whose key event is Enter
        // returns true, marking it handled so the field does not act on the Enter key. Other
        // actions return false and keep their default handling.
        etBusinessName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        etLicenseNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        etIDNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        etAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        etPersonalName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Both branches do the same work for their own area. Hiding the keyboard first keeps it
        // from covering the picker.
        if (v == layoutLicense) {
            mView = v;
            hideInput();
            popwindow = new SelectPicturePopwindow(CertificationOrganizationActivity.this);
            popwindow.show(layoutLicense);
        }
        if (v == layoutIdCard) {
            mView = v;
            hideInput();
            popwindow = new SelectPicturePopwindow(CertificationOrganizationActivity.this);
            popwindow.show(layoutIdCard);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled camera or gallery, returns here and
        // leaves both image fields as they were.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }
        switch (requestCode) {
            // For a camera shot, the file the picker wrote is compressed at THIRD_GEAR.
            // Compression runs asynchronously, so the target field keeps its previous value until
            // onSuccess. onError is empty, so a failed compression leaves the field unchanged.
            case 10://相机
                if (mView == layoutLicense) {
                    Luban.get(mContext).load(popwindow.getCameraPictureFile())
                            .putGear(Luban.THIRD_GEAR)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    licenseFile = file.getPath();
                                    Glide.with(CertificationOrganizationActivity.this).load(licenseFile).into(ivLicense);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            }).launch();
                    // The placeholder label is cleared right away, before compression has
                    // finished.
                    tvLicense.setText("");
                } else if (mView == layoutIdCard) {
                    Luban.get(mContext).load(popwindow.getCameraPictureFile())
                            .putGear(Luban.THIRD_GEAR)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    idCardFile = file.getPath();
                                    Glide.with(CertificationOrganizationActivity.this).load(idCardFile).into(ivIDCard);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            }).launch();
                    tvIDCard.setText("");
                } else {
                    // Reached when no image area was tapped before the result arrived; only a log
                    // line is written.
                    LogUtils.i("camera", "true");
                }
                break;

            // A gallery pick is not used yet. setCameraPop shows it for confirmation and passes
            // the same Intent on.
            case 11://图库选取
                if (mView == layoutLicense) {
                    setCameraPop("layoutLicense", data);
                }
                if (mView == layoutIdCard) {
                    setCameraPop("layoutIdCard", data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resolves the picked Uri to a file path, compresses it and shows it in ivLicense. A Uri whose
     * string starts with "content" goes through handleImageOnKitKat; any other Uri, such as a file
     * Uri, uses its path directly. licenseFile holds the source path until Luban's onSuccess
     * overwrites it with the compressed file's path.
     */
    private void setLicense(Intent data) {
        Uri selectedImgUri = data.getData();
        if (selectedImgUri.toString().startsWith("content")) {
            licenseFile = handleImageOnKitKat(this, data);
        } else {
            licenseFile = selectedImgUri.getPath();
        }
        File file = new File(licenseFile);
        Luban.get(mContext).load(file)
                .putGear(Luban.THIRD_GEAR).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                licenseFile = file.getPath();
                Glide.with(CertificationOrganizationActivity.this).load(licenseFile).into(ivLicense);
            }

            @Override
            public void onError(Throwable e) {

            }
        }).launch();
        tvLicense.setText("");
    }

    /**
     * Follows the same flow as setLicense for the ID card, but chooses the branch by API level. On
     * API 24 and above the Uri is resolved through handleImageOnKitKat; below that, Uri.getPath is
     * used as it is.
     */
    private void setIdCard(Intent data) {
        Uri fileUri = data.getData();
        if (Build.VERSION.SDK_INT >= 24) {
            idCardFile = handleImageOnKitKat(this, data);
        } else {
            idCardFile = fileUri.getPath();
        }
        File file = new File(idCardFile);
        Luban.get(mContext).load(file)
                .putGear(Luban.THIRD_GEAR).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                idCardFile = file.getPath();
                Glide.with(CertificationOrganizationActivity.this).load(idCardFile).into(ivIDCard);
            }

            @Override
            public void onError(Throwable e) {

            }
        }).launch();
        tvIDCard.setText("");
    }

    /**
     * Turns a content Uri into a file path by reading the MediaStore DATA column.
     */
    public static String handleImageOnKitKat(Activity activity, Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(activity, uri)) {
            Log.d("YYW", "Uri");
            //如果是document类型的url，则通过document ID处理
            String docId = DocumentsContract.getDocumentId(uri);
            // Media documents carry IDs like "image:42". Splitting on ':' gives "42", so the
            // selection becomes "_id=42" against external images.
            if (("com.android.providers.media.documents".equals(uri.getAuthority()))) {
                String id = docId.split(":")[1];//解析出数字格式的ID
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                Log.d("YYW", "com.android.providers.media.documents");
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                imagePath = getImagePath(activity, contentUri, null);
                Log.d("YYW", "com.android.providers.downloads.documents");
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //如果是content类型的Uri，则使用普通方式处理
            imagePath = getImagePath(activity, uri, null);
            Log.d("YYW", "content");
        } else {
            Log.d("YYW", "unknown ");
        }
        // Null when a document's authority is neither media nor downloads, when the scheme is not
        // content, or when getImagePath finds nothing.
        return imagePath;
    }


    //通过URI和selection来获取真实的图片路径
    public static String getImagePath(Activity activity, Uri uri, String selection) {
        // Reads the DATA column of the first row only, so no cursor or an empty result gives null.
        // A returned cursor is closed whether or not it had rows.
        String path = null;
        Cursor cursor = activity.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Hides the soft keyboard using the window token of mContext's decor view.
     */
    public void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mContext.getWindow().getDecorView().getWindowToken(), 0);
    }

    private void doCertificateOrganizationApi() {
        // A null Editable becomes an empty string, so the checks below only compare against "".
        // Input is not trimmed, so whitespace-only text passes.
        String businessName = etBusinessName.getText() == null ? "" : etBusinessName.getText().toString();
        String licenseNumber = etLicenseNumber.getText() == null ? "" : etLicenseNumber.getText().toString();
        String personalName = etPersonalName.getText() == null ? "" : etPersonalName.getText().toString();
        String idNumber = etIDNumber.getText() == null ? "" : etIDNumber.getText().toString();
        String contactAddress = etAddress.getText() == null ? "" : etAddress.getText().toString();
        String remarks = etComment.getText() == null ? "" : etComment.getText().toString();

        // Checks run in form order and stop at the first failure with a toast. Address and remarks
        // are optional, and both image checks also reject a null field.
        if(businessName.equals("")) {
            showToast("请输入企业注册名称");
            return;
        }
        if(licenseNumber.equals("")) {
            showToast("请输入营业执照号");
            return;
        }
        if(licenseFile == null || licenseFile.equals("")) {
            showToast("请上传营业执照扫描件");
            return;
        }
        if(personalName.equals("")) {
            showToast("请输入法人代表姓名");
            return;
        }
        if(idNumber.equals("")) {
            showToast("请输入身份证号码");
            return;
        }
        if(idCardFile == null || idCardFile.equals("")) {
            showToast("请上传身份证扫描件");
            return;
        }

        OrganizationListModel organizationListModel = new OrganizationListModel();
        // The organization name is not on this form; it comes from the launching Intent's
        // "organizationName" extra and is null if that extra is absent.
        organizationListModel.setOrganizationName(getIntent().getStringExtra("organizationName"));
        organizationListModel.enterpriseRegisterName = businessName;
        organizationListModel.licenseNumber = licenseNumber;
        organizationListModel.representativeName = personalName;
        organizationListModel.idNumber = idNumber;
        organizationListModel.setLicenseNumberImgUrl(licenseFile);
        organizationListModel.setIdNumberImgUrl(idCardFile);
        organizationListModel.contactAddress = contactAddress;
        organizationListModel.remarks = remarks;

        // The progress indicator stays up until the callback's final closeProgress call.
        this.showProgress();
        OrganizationUtil.certificateOrganization(this, organizationListModel, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                Log.i("-------",error==null?"":error.toString());
                Log.i("-------",response==null?"":response.toString());
                try {
                    // A transport error is split by connectivity: with no network the user gets
                    // the check-network dialog, otherwise a generic server-busy dialog.
                    if(error != null) {
                        boolean isNetworkAvailable = DataUtils.isNetConnected();
                        if (!isNetworkAvailable) {
                            String title = getString(R.string.no_net);
                            String msg = getString(R.string.check_net);
                            DialogModel dm = new DialogModel(CertificationOrganizationActivity.this, title, msg, "好");
                            PromptUtil.tipsDialog(dm, null);
                        } else {
                            PromptUtil.tipsDialog(new DialogModel(CertificationOrganizationActivity.this, "服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        // A successful call must return a JSONObject with a boolean "success". A
                        // different type or a missing key throws and lands in the catch below.
                        JSONObject json = (JSONObject) response;
                        boolean success = json.getBoolean("success");
                        if (success) {
                            // 跳转到提交信息等待审批页
                            Intent intent = new Intent(CertificationOrganizationActivity.this, CertificateOrganizationApplySubmitActivity.class);
                            startActivity(intent);
                            // Finishing removes this form from the back stack, so pressing back
                            // from the submitted page does not return here.
                            finish();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(CertificationOrganizationActivity.this, json);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(CertificationOrganizationActivity.this, "服务器繁忙", "请重试",
                            "好",
                            "",
                            14, R.color.warmGrey), null);
                }
                // Runs after every branch, the catch included, so the progress indicator is closed
                // once the response is handled.
                closeProgress();
            }
        });
    }

    /**
     * Builds a focusable full-screen popup that previews the gallery image before it is accepted.
     * layout names which field the confirm button fills. The Intent is kept so setLicense or
     * setIdCard can resolve the Uri again.
     */
    private void setCameraPop(String layout, Intent data) {
        cameraPop = getLayoutInflater().inflate(R.layout.layout_camera, null);
        popCamera = new PopupWindow(cameraPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        btnComfirm = (Button) cameraPop.findViewById(R.id.btnComfirm);
        btnReturn = (Button) cameraPop.findViewById(R.id.btnReturn);
        myPhotoView = (PhotoView) cameraPop.findViewById(R.id.myPhotoView);
        Uri selectedImgUri = data.getData();
        String image = selectedImgUri.getPath();
        // Uses the same content-prefix rule as setLicense, so the preview and the saved license
        // image come from the same path.
        if (selectedImgUri.toString().startsWith("content")) {
            image = handleImageOnKitKat(this, data);
        }
        Glide.with(this).load(image).into(myPhotoView);
        popCamera.setBackgroundDrawable(new BitmapDrawable());
        popCamera.setFocusable(true);
        popCamera.setTouchable(true);
        popCamera.setOutsideTouchable(true);
        // etBusinessName only supplies a window to attach to; Gravity.CENTER with zero offsets
        // centres the popup on screen.
        popCamera.showAtLocation((View) findViewById(R.id.etBusinessName), Gravity.CENTER, 0, 0);
        // Dims the activity to half opacity while the popup is showing; onDismiss undoes both the
        // alpha and the dim flag.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.5f;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(attributes);

        // Return only dismisses the popup and leaves the current image untouched.
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popCamera.dismiss();
            }
        });
        btnComfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Strings other than the two known names fall through, and the popup stays open.
                switch (layout) {
                    case "layoutLicense":
                        setLicense(data);
                        popCamera.dismiss();
                        break;
                    case "layoutIdCard":
                        setIdCard(data);
                        popCamera.dismiss();
                        break;
                }

            }
        });

        // Runs on any dismissal, whether from either button, an outside touch or back, so the
        // window is restored in each case.
        popCamera.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                attributes.alpha = 1.0f;
                getWindow().setAttributes(attributes);
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_certification_organization;
    }
}
