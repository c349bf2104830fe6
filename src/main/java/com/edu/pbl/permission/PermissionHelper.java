package com.edu.pbl.permission;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions over ActivityCompat / ContextCompat.
 *
 * The missing permissions of a set are requested one at a time, each with its own request code.
 * The host forwards onRequestPermissionsResult here; when the whole set is granted the listener's
 * onAfterApplyAllPermission runs. A refusal shows the permission's explanation and offers to ask
 * again, or, once the system no longer asks, to open the app's settings.
 *
 * The calls without a set use the default one: storage (102) and camera (105).
 * From Android 13 the storage permissions count as granted (see isObsolete).
 */
public class PermissionHelper {

    private static final int WRITE_EXTERNAL_STORAGE_CODE = 102;
    private static final int OPEN_CAMERA_CODE = 105;

    private final Activity mActivity;
    private OnApplyPermissionListener mOnApplyPermissionListener;

    private final PermissionModel[] mPermissionModels = new PermissionModel[]{
            new PermissionModel("存储空间", Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据", WRITE_EXTERNAL_STORAGE_CODE),
            new PermissionModel("拍照", Manifest.permission.CAMERA,
                    "我们需要您的拍照权限", OPEN_CAMERA_CODE)
    };

    /**
     * The set of the last applyPermissions call; results passed in with a null set are matched
     * against it.
     */
    private PermissionModel[] mApplyingModels;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public void setOnApplyPermissionListener(OnApplyPermissionListener onApplyPermissionListener) {
        mOnApplyPermissionListener = onApplyPermissionListener;
    }

    /**
     * Requests the default set.
     */
    public void applyPermissions() {
        applyPermissions(mPermissionModels);
    }

    /**
     * Requests the first missing permission of the set, or reports the set as granted.
     */
    public void applyPermissions(PermissionModel[] permissionModels) {
        PermissionModel[] models = permissionModels != null ? permissionModels : mPermissionModels;
        mApplyingModels = models;
        PermissionModel missing = firstMissing(models);
        if (missing == null) {
            onAllGranted();
            return;
        }
        ActivityCompat.requestPermissions(mActivity, new String[]{missing.permission}, missing.requestCode);
    }

    /**
     * To be called from the host's onRequestPermissionsResult. A request code that belongs to no
     * model of the set is ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                           PermissionModel[] permissionModels) {
        final PermissionModel[] models = permissionModels != null ? permissionModels
                : (mApplyingModels != null ? mApplyingModels : mPermissionModels);
        PermissionModel model = findByRequestCode(models, requestCode);
        if (model == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            // 继续申请下一个权限
            applyPermissions(models);
            return;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, model.permission)) {
            showRationale(model, models);
        } else {
            showOpenSettings(model);
        }
    }

    /**
     * Whether every permission of the default set is granted.
     */
    public boolean isAllRequestedPermissionGranted() {
        return isRequestedPermissionGranted(mPermissionModels);
    }

    /**
     * Whether every permission of the set is granted (always true before Android 6).
     */
    public boolean isRequestedPermissionGranted(PermissionModel[] permissionModels) {
        return firstMissing(permissionModels != null ? permissionModels : mPermissionModels) == null;
    }

    private PermissionModel firstMissing(PermissionModel[] models) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        for (PermissionModel model : models) {
            if (model != null && !isObsolete(model.permission)
                    && ContextCompat.checkSelfPermission(mActivity, model.permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return model;
            }
        }
        return null;
    }

    /**
     * From Android 13 the shared-storage permissions are never granted to an app (the system
     * refuses the request without asking), so waiting for them would block the caller for good.
     * They count as granted there.
     */
    private static boolean isObsolete(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission));
    }

    private static PermissionModel findByRequestCode(PermissionModel[] models, int requestCode) {
        for (PermissionModel model : models) {
            if (model != null && model.requestCode == requestCode) {
                return model;
            }
        }
        return null;
    }

    private void onAllGranted() {
        if (mOnApplyPermissionListener != null) {
            mOnApplyPermissionListener.onAfterApplyAllPermission();
        }
    }

    private void showRationale(final PermissionModel model, final PermissionModel[] models) {
        if (mActivity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(model.name)
                .setMessage(model.explain)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applyPermissions(models);
                    }
                })
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .show();
    }

    private void showOpenSettings(PermissionModel model) {
        if (mActivity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(model.name)
                .setMessage(model.explain + "，请在设置中打开" + model.name + "权限")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                        mActivity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .show();
    }

    public interface OnApplyPermissionListener {
        void onAfterApplyAllPermission();
    }

    public static class PermissionModel {
        /** 权限名称 */
        public String name;
        /** 请求的权限 */
        public String permission;
        /** 解析为什么请求这个权限 */
        public String explain;
        /** 请求代码 */
        public int requestCode;

        public PermissionModel(String name, String permission, String explain, int requestCode) {
            this.name = name;
            this.permission = permission;
            this.explain = explain;
            this.requestCode = requestCode;
        }
    }
}
