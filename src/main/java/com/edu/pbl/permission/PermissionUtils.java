/*
 * Checks and requests Android runtime permissions for an activity before running a follow-up
 * action. Each public method names a fixed set of permissions and passes them, with a request code
 * and a callback, to checkPermissions. On API 23 and above, hasAllPermissions checks each one: if
 * all are granted the callback runs at once, otherwise ActivityCompat.requestPermissions shows the
 * system dialog and the callback is not run here. The user's answer then reaches the activity's
 * onRequestPermissionsResult under the same request code, so the activity must act on it there.
 */
package com.edu.pbl.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 判断权限申请是否通过
 */
public class PermissionUtils {

    /**
     * 权限通过后的回调
     */
    public interface onRequestPermissionCallBack {
        //检查权限后,允许执行后续操作
        void checkPermissionSuccess();

    }

    /**
     * 打电话
     */
    public static void CallPhonePermission(Activity activity, String text, int requestCode) throws Exception {
        // The anonymous callback runs only when CALL_PHONE is already granted or the device is
        // below API 23; after a grant from the dialog, this class places no call.
        checkPermissions(activity, requestCode, new onRequestPermissionCallBack() {
            @Override
            public void checkPermissionSuccess() {
                // The number is appended as given, so text "123" becomes the URI "tel:123";
                // ACTION_CALL dials straight away rather than opening the dialer.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + text));
                activity.startActivity(intent);
            }
        }, Manifest.permission.CALL_PHONE);
    }

    /**
     * 定位
     */
    public static void LocationPermission(Activity activity, int requestCode, onRequestPermissionCallBack onRequestPermissionCallBack) throws Exception {
        // Fine and coarse location are checked together: if either is missing, both are requested
        // and the callback waits for the activity's result handling.
        checkPermissions(activity, requestCode, onRequestPermissionCallBack,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 联系人
     */
    public static void ContactsPermission(Activity activity, int requestCode, onRequestPermissionCallBack onRequestPermissionCallBack) throws Exception {
        // Reading and writing contacts are checked as one set, so the callback runs directly only
        // when both are granted.
        checkPermissions(activity, requestCode, onRequestPermissionCallBack,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    /**
     * 照相机
     */
    public static void CameraPermission(Activity activity, int requestCode,  onRequestPermissionCallBack onRequestPermissionCallBack) throws Exception {
        // Camera is the only permission here, so the callback runs directly exactly when that one
        // is granted or the API level is below 23.
        checkPermissions(activity, requestCode, onRequestPermissionCallBack,
                Manifest.permission.CAMERA);
    }

    /**
     * 存储
     */
    public static void StoragePermission(Activity activity, int requestCode, onRequestPermissionCallBack onRequestPermissionCallBack) throws Exception {
        // Read and write storage are checked as one set; missing either one triggers a request for
        // both.
        checkPermissions(activity, requestCode,onRequestPermissionCallBack,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 短信
     */
    public static void SmsPermission(Activity activity, int requestCode,  onRequestPermissionCallBack onRequestPermissionCallBack) throws Exception {
        // All four SMS-related permissions go into a single request, so a single
        // onRequestPermissionsResult call under requestCode reports all of them.
        checkPermissions(activity, requestCode, onRequestPermissionCallBack,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.RECEIVE_WAP_PUSH);
    }

    /**
     * 检查权限是否通过并处理
     */
    private static void checkPermissions(final Activity activity, int requestCode, onRequestPermissionCallBack onRequestPermissionCallBack,
                                         String... permissions) throws Exception {
        final onRequestPermissionCallBack mOnRequestPermissionCallBack = onRequestPermissionCallBack;

        //6.0以上进行权限申请
        if (Build.VERSION.SDK_INT >= 23) {
            // A request is made unless every one of the permissions is already held.
            if (!hasAllPermissions(activity, permissions)) {
                // The request is only made when the activity can receive the result callback;
                // otherwise the user would answer a dialog that nothing handles.
                if (activity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
                    //权限申请
                    ActivityCompat.requestPermissions(
                            activity,
                            permissions,
                            requestCode);
                } else {
                    // Thrown before any dialog is shown, and declared through every public
                    // method's throws clause, so callers must catch it.
                    throw new Exception("activity必须重写onRequestPermissionsResult方法");
                }
            } else {
                // Runs synchronously on the caller's thread, before checkPermissions returns.
                mOnRequestPermissionCallBack.checkPermissionSuccess();
            }
        } else {
            // Below API 23 permissions are granted at install time, so the follow-up runs with no
            // check at all.
            mOnRequestPermissionCallBack.checkPermissionSuccess();
        }
    }

    /**
     * Stops at the first permission not granted; for location with fine granted and coarse denied
     * it returns false on the second item. An empty array returns true.
     */
    private static boolean hasAllPermissions(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
