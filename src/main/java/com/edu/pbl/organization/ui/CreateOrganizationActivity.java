/*
 * Lets a user fill in an organization form (name, school, duty, optional region and logo) and
 * submits it through OrganizationUtil.createOrganization. The region comes from an
 * AddressPickerView popup, which writes back province, city, district and the tvRegion label. The
 * logo comes from SelectPicturePopwindow: its album, camera and crop results return through
 * onActivityResult, and the crop result sets logoFile. On a successful reply the new
 * organization's uuid, role and name are cached, and CreateOrganizationSuccessActivity is opened
 * with the name, logo path and pageFlag. pageFlag, read from the launching intent, decides whether
 * leaving goes back to LandingActivity.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.edu.pbl.common.Global;
import com.edu.pbl.organization.addresspicker.AddressPickerView;
import com.edu.pbl.organization.model.OrganizationListModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.ui.widget.SelectPicturePopwindow;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.OrganizationUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateOrganizationActivity extends BaseActivity implements View.OnClickListener {

    private Button btnCreateOrganization;  //创建组织
    private EditText etOrganizationName;   //组织 名
    /**
     * Stays empty until a crop result arrives; it then holds the cropped image's local file path,
     * which is sent as the organization image URL and forwarded to the success screen.
     */
    private String logoFile = "";    //组织 logo地址
    private LinearLayout layoutLogo;
    private ImageView ivLogoImage;  //点击上传logo
    private TextView tvRegion;  //选择地区
    private TextView tvLogo;
    private EditText etSchoolName;   //学校名
    private EditText etDuty;   //职务
    private LinearLayout layoutRegion;  //选择地区布局
    /**
     * province, city and district stay null until the picker's confirm callback sets them; they
     * are passed back into the picker so reopening it shows the last choice.
     */
    private String province;  //省
    private String city;  //市
    private String district;  //区
    private PopupWindow popupWindow;
    private AddressPickerView addressView;  //选择城市视图
    private SelectPicturePopwindow popwindow;  //选择图片Popupwindow
    /**
     * Read from the launching intent in onCreate and forwarded unchanged to
     * CreateOrganizationSuccessActivity, which applies the same back rule.
     */
    private int pageFlag = 0;  //1: 返回时跳转到LandingActivity

    @Override
    protected int setLayoutId() {
        return R.layout.activity_create_organization;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "申请创建组织", true);
        /*设置状态栏黑色字体*/
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        pageFlag = getIntent().getIntExtra("pageFlag", 0);

        btnCreateOrganization = (Button) findViewById(R.id.btnCreateOrganization);
        etOrganizationName = (EditText) findViewById(R.id.etOrganizationName);
        layoutLogo = (LinearLayout) findViewById(R.id.layoutLogo);
        ivLogoImage = (ImageView) findViewById(R.id.ivLogoImage);
        tvRegion = (TextView) findViewById(R.id.tvRegion);
        tvLogo = (TextView) findViewById(R.id.tvLogo);
        etSchoolName = (EditText) findViewById(R.id.etSchoolName);
        etDuty = (EditText) findViewById(R.id.etDuty);
        layoutRegion = (LinearLayout) findViewById(R.id.layoutRegion);

        // Caps the organization name at 20 characters; typed or pasted text beyond that is cut by
        // the filter.
        etOrganizationName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

        layoutLogo.setOnClickListener(this);  //选组织logo

        //创建组织
        btnCreateOrganization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCreateOrganizationApi();
            }
        });

        //选择地区
        layoutRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
                showAddressPickerPop();  //展示地区选择PopupWindow
            }
        });

        //工作校验回车
        etOrganizationName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consuming the hardware Enter key event stops it from being handled further, so
                // Enter does nothing in this field; IME actions that arrive with a null event fall
                // through to false and keep their default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        //工作校验回车
        etDuty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same Enter handling as the organization name field.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        //工作校验回车
        etSchoolName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same Enter handling as the organization name field.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        // A tap anywhere on the toolbar goes through onBackPressed, so the pageFlag rule applies
        // there too.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // When pageFlag is 1, the landing screen is started before this one finishes; any other
        // value, including the default 0, just finishes.
        if (pageFlag == 1) {
            Intent intent = new Intent(this, LandingActivity.class);
            setAnimBeforeStartActivity(1);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the logo row is routed through this listener. A new picture popup is created on
        // each tap and kept in popwindow so onActivityResult can hand it the result.
        if (v == layoutLogo) {
            hideInput();
            popwindow = new SelectPicturePopwindow(CreateOrganizationActivity.this);
            popwindow.show(layoutLogo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns before anything changes, so an earlier logo stays.
        if (resultCode != RESULT_OK) return;
        // When popwindow is null, a new popup is built so the result handlers below have an object
        // to call.
        if (popwindow == null) popwindow = new SelectPicturePopwindow(this);
        switch (requestCode) {
            case 11: //打开相册选择
                popwindow.onActivityResultCropAlbumPicture(data);
                break;
            case 10:    //打开相机拍照
                popwindow.onActivityResultCropCameraPicture();
                LogUtils.i("camera","true");
                break;
            case 12:    //裁剪图片
                // Album (11) and camera (10) results are handed to the popup; only the crop result
                // (12) sets logoFile and shows the image.
                logoFile = popwindow.getCropPictureFile().getPath();

                Glide.with(this).load(logoFile).into(ivLogoImage);
                // Clears the prompt text over the logo once an image is shown.
                tvLogo.setText("");
                break;
        }
    }


    /**
     * 选择地区
     */
    private void showAddressPickerPop() {
        // A new popup and picker view are built every time the region row is tapped.
        popupWindow = new PopupWindow(this);
        //布局文件
        View view = LayoutInflater.from(this).inflate(R.layout.pop_address_picker, null, false);
        addressView = (AddressPickerView) view.findViewById(R.id.apvAddress);
        // Passes in the last confirmed selection, which is null on the first open, so the picker
        // starts from it.
        addressView.setAdress(province, city, district);
        addressView.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String address, String province, String city, String district) {

                // A non-empty address is shown in black; an empty one puts back the placeholder
                // "选填项", which doCreateOrganizationApi later maps to an empty location.
                if (address != null && !address.equals("")) {
                    tvRegion.setText(address);
                    tvRegion.setTextColor(getResources().getColor(R.color.black));
                } else {
                    tvRegion.setText("选填项");
                }

                // The confirmed parts are stored whether or not the address was empty, ready for
                // the next time the picker opens.
                CreateOrganizationActivity.this.province = province;
                CreateOrganizationActivity.this.city = city;
                CreateOrganizationActivity.this.district = district;
                popupWindow.dismiss();               //关闭窗口
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        View rootView = getLayoutInflater().inflate(R.layout.activity_create_organization, null);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }

    //隐藏键盘
    public void hideInput() {
        // Hides the soft keyboard through the decor view's window token, which covers whichever
        // field has focus; it runs before each popup opens.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        View v = mContext.getWindow().getDecorView();
        inputMethodManager.hideSoftInputFromWindow(
                v.getWindowToken(), 0);
    }


    //创建组织
    private void doCreateOrganizationApi() {

        // An empty or blank name is rejected here. The value stored below is the trimmed text.
        String organName = etOrganizationName.getText() == null ? "" : etOrganizationName.getText().toString().trim();

        if (organName.equals("")) {
            showToast("请输入要创建的组织名");
            return;
        }

        // Only the name is required; school and duty may go out as empty strings.
        OrganizationListModel organization = new OrganizationListModel();
        organization.setOrganizationName(etOrganizationName.getText().toString().trim());
        organization.setUniversityName(etSchoolName.getText().toString().trim());

        String regionStr = tvRegion.getText().toString().trim();

        // Example: with no region picked, tvRegion still reads "选填项", so location is sent empty;
        // after a pick, the picker's address text is sent as is.
        if (regionStr.equals("选填项")) {
            organization.setLocation("");
        } else {
            organization.setLocation(regionStr);
        }

        // Duty is stored without trimming, unlike the other text fields.
        organization.duties = etDuty.getText().toString();
        organization.setOrganizationImgUrl(logoFile);

        // The progress shown here is closed at the end of the callback, after the try/catch, so
        // every path closes it.
        showProgress();
        OrganizationUtil.createOrganization(this, organization, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception exception) {
                try {
                    // A transport exception shows a no-network dialog when the device is offline,
                    // and a server-busy dialog otherwise.
                    if (exception != null) {
                        //网络连接不成功
                        if (!DataUtils.isNetConnected()) {
                            String titleText = getString(R.string.no_net);
                            String contextText = getString(R.string.check_net);
                            DialogModel model = new DialogModel(CreateOrganizationActivity.this, titleText, contextText, "好");
                            PromptUtil.tipsDialog(model, null);
                        } else {
                            DialogModel model = new DialogModel(CreateOrganizationActivity.this, "服务器繁忙", "请重试", "好");
                            PromptUtil.tipsDialog(model, null);
                        }
                    } else {
                        JSONObject obj = (JSONObject) response;
                        // A reply with success false is shown through ApiErrorTipUtils. A missing
                        // key or an empty data array throws, lands in the catch below and shows
                        // the server-busy dialog.
                        boolean success = obj.getBoolean("success");
                        if (success) {

                            JSONArray array = obj.getJSONArray("data");
                            JSONObject orgiObj = (JSONObject) array.get(0);

                            //缓存userRole
                            SharedPreferencesUtils.saveRole(4);
                            //缓存orguuid
                            SharedPreferencesUtils.saveOrganizationUuid(JsonUtil.getString(orgiObj, "organizationUuid"));
                            //缓存组织名字
                            Global.ORGANIZATION_NAME = organization.getOrganizationName();

                            //跳转页面
                            Intent intent = new Intent(CreateOrganizationActivity.this, CreateOrganizationSuccessActivity.class);
                            intent.putExtra("organizationName", organization.getOrganizationName());
                            intent.putExtra("organizationImage", logoFile);
                            intent.putExtra("pageFlag", pageFlag);
                            startActivity(intent);
                            // Finishing here takes the form off the back stack, so leaving the
                            // success screen does not return to it.
                            finish();

                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(CreateOrganizationActivity.this, obj);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception",
                            "Failed to handle WebAPI response: " + e.getMessage());
                    //服务器繁忙
                    DialogModel dialogModel = new DialogModel(CreateOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }
                closeProgress();
            }
        });

    }

}
