package com.edu.pbl.ui.widget;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.edu.pbl.R;
import com.edu.pbl.common.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Bottom pop-up for adding a picture: 拍照 (camera), 从相册选择 (album) and, on the answer screens
 * that take any file, 选择文件. The host activity gets the results in onActivityResult:
 * 10 camera (the photo is in getCameraPictureFile()), 11 album (the picked image's Uri in the
 * intent's data), 14 file (the path in the "filePath" extra). A host that wants a square picture
 * (logo, avatar) hands 10 and 11 back to onActivityResultCropCameraPicture() /
 * onActivityResultCropAlbumPicture(data); the cropped picture then arrives with 12 and lies in
 * getCropPictureFile().
 */
public class SelectPicturePopwindow extends PopupWindow implements View.OnClickListener {

    public static final String mFileExtension = ".jpg";

    private static final int REQUEST_CODE_CAMERA = 10;
    private static final int REQUEST_CODE_ALBUM = 11;
    private static final int REQUEST_CODE_CROP = 12;
    private static final int REQUEST_CODE_FILE = 14;
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 13;

    /**
     * Screens whose onActivityResult reads request 14 (a picked file): only there is 选择文件
     * offered. The other hosts take pictures only.
     */
    private static final Set<String> FILE_HOSTS = new HashSet<>(Arrays.asList(
            "com.edu.pbl.ui.homework.answer.AnswerHomeWorkActivity",
            "com.edu.pbl.ui.debrief.fargmentpackage.problem.AnswerProblemActivity",
            "com.edu.pbl.ui.debrief.fargmentpackage.problem.AnswerQuestionActivity",
            "com.edu.pbl.ui.debrief.fargmentpackage.problem.AllAnswerQuestionActivity"));

    /**
     * The document picker (ui.homework.answer.FileListActivity, also used by the discussion): it
     * returns the chosen path in the "filePath" extra. Named, not referenced, so this widget does
     * not compile the homework screens in with it.
     */
    private static final String FILE_PICKER = "com.edu.pbl.ui.homework.answer.FileListActivity";

    /**
     * Kept per process, not per pop-up: hosts often build a new pop-up, or are themselves
     * recreated, while the camera or the crop screen is open.
     */
    private static File sCameraPictureFile;
    private static File sCropPictureFile;

    private Activity mActivity;
    /**
     * SelectButtons in the layout (shared with PreviewFilePopwindow); only their TextView side is
     * used here.
     */
    private TextView mBtCamera, mBtAlbum, mBtFile, mBtCancel;

    public SelectPicturePopwindow(Activity activity) {
        super(activity);
        this.mActivity = activity;
        init();
    }

    private void init() {
        View mContentView = View.inflate(mActivity, R.layout.myandroid_layout_select_picutre, null);
        mBtCamera = (TextView) mContentView.findViewById(R.id.mBtCamera);
        mBtAlbum = (TextView) mContentView.findViewById(R.id.mBtAlbum);
        mBtFile = (TextView) mContentView.findViewById(R.id.mBtFile);
        mBtCancel = (TextView) mContentView.findViewById(R.id.mBtCancel);
        mBtCamera.setText(R.string.take_photo);
        mBtAlbum.setText(R.string.select_from_album);
        mBtFile.setText(R.string.select_file);
        mBtCancel.setText(R.string.cancel);
        mBtCamera.setOnClickListener(this);
        mBtAlbum.setOnClickListener(this);
        mBtFile.setOnClickListener(this);
        mBtCancel.setOnClickListener(this);

        mBtFile.setVisibility(FILE_HOSTS.contains(mActivity.getClass().getName()) ? View.VISIBLE : View.GONE);

        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for outside touches and the back key to dismiss the pop-up.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.AnimBottom);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Shows the pop-up at the bottom of the window the view belongs to and dims the screen behind
     * it until it is dismissed.
     */
    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.5f);
    }

    @Override
    public void onClick(View v) {
        // The pop-up closes first, so the screen is no longer dimmed when the picker returns.
        dismiss();
        if (v == mBtCamera) {
            openCamera();
        } else if (v == mBtAlbum) {
            openAlbum();
        } else if (v == mBtFile) {
            Intent intent = new Intent();
            intent.setClassName(mActivity, FILE_PICKER);
            startForResult(intent, REQUEST_CODE_FILE);
        }
    }

    /**
     * The photo taken with the camera (request 10), or null before the camera was opened.
     */
    public File getCameraPictureFile() {
        return sCameraPictureFile;
    }

    /**
     * The cropped picture (request 12), or null before a crop was started.
     */
    public File getCropPictureFile() {
        return sCropPictureFile;
    }

    /**
     * Call with request 10 (RESULT_OK): opens the crop screen on the photo just taken.
     */
    public void onActivityResultCropCameraPicture() {
        if (sCameraPictureFile == null || !sCameraPictureFile.exists()) {
            return;
        }
        startCrop(getUriForFile(mActivity, sCameraPictureFile));
    }

    /**
     * Call with request 11 (RESULT_OK) and its intent: opens the crop screen on the picked image.
     */
    public void onActivityResultCropAlbumPicture(Intent data) {
        if (data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // A file Uri may not be handed to another app (API 24+): it goes through our FileProvider.
        if ("file".equalsIgnoreCase(uri.getScheme()) && uri.getPath() != null) {
            uri = getUriForFile(mActivity, new File(uri.getPath()));
        }
        startCrop(uri);
    }

    private void openCamera() {
        // The manifest asks for CAMERA, so the camera app may only be started once it is granted.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
            Toast.makeText(mActivity, R.string.camera_permission_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        File file = createPictureFile(mActivity, "IMG_");
        if (file == null) {
            return;
        }
        sCameraPictureFile = file;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = getUriForFile(mActivity, file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            mActivity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
        } catch (ActivityNotFoundException e) {
            // No gallery app: any app that can hand out an image will do.
            Intent content = new Intent(Intent.ACTION_GET_CONTENT);
            content.setType("image/*");
            content.addCategory(Intent.CATEGORY_OPENABLE);
            startForResult(content, REQUEST_CODE_ALBUM);
        }
    }

    /**
     * Square crop, 300 x 300, written as JPEG into a new file (getCropPictureFile).
     */
    private void startCrop(Uri source) {
        File file = createPictureFile(mActivity, "CROP_");
        if (file == null) {
            return;
        }
        sCropPictureFile = file;
        Uri output = getUriForFile(mActivity, file);
        Intent intent = new Intent(Global.ACTION_CROP);
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The grant flags cover the data (read) and, through the clip, the output (write).
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(intent, REQUEST_CODE_CROP);
    }

    private void startForResult(Intent intent, int requestCode) {
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, R.string.no_app_for_action, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dims (0.5) or restores (1) the host window behind the pop-up.
     */
    private void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha < 1f) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * A new empty file such as IMG_1700000000000.jpg in the app's own picture folder, which needs
     * no storage permission and which our FileProvider can share. Null if it cannot be made.
     */
    private static File createPictureFile(Context context, String prefix) {
        File dir = getPictureDir(context);
        File file = new File(dir, prefix + System.currentTimeMillis() + mFileExtension);
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    private static File getPictureDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A content Uri of our FileProvider (authority = package name) for the file. If the file lies
     * outside the provider's paths, a file Uri is returned instead.
     */
    private static Uri getUriForFile(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName(), file);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return Uri.fromFile(file);
        }
    }

    /**
     * Opens a local file in an app that can show it (chosen by the file's extension). A file that
     * does not exist, or one no app can open, only shows a toast. Works with any context, e.g. the
     * application's.
     */
    public static void openFile(Context context, String path) {
        if (context == null) {
            return;
        }
        if (path == null || !new File(path).exists()) {
            Toast.makeText(context, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(path);
        Intent intent = new Intent(Global.ACTION_VIEW);
        intent.setDataAndType(getUriForFile(context, file), getMimeType(file.getName()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_app_to_open_file, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * MIME type by extension, e.g. "a.docx" gives the Word type; unknown ones give any type.
     */
    private static String getMimeType(String name) {
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "doc":
                return "application/msword";
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls":
                return "application/vnd.ms-excel";
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "ppt":
                return "application/vnd.ms-powerpoint";
            case "pptx":
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "pdf":
                return "application/pdf";
            case "txt":
                return "text/plain";
            case "mp4":
                return "video/mp4";
            case "mp3":
                return "audio/mpeg";
            default:
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                return type == null ? "*/*" : type;
        }
    }

    /**
     * The readable file path of a picked image (request 11 data): looked up through the media
     * store for content and document Uris. When there is no such path, or it cannot be read
     * (scoped storage), the image is copied into the app's picture folder and that copy's path is
     * returned. Null if the image cannot be had at all.
     */
    public static String handleImageOnKitKat(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            //document类型的Uri，通过document ID处理
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document IDs are "type:number", e.g. "image:42".
                if (split.length > 1) {
                    path = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                if (docId.startsWith("raw:")) {
                    path = docId.substring(4);
                } else {
                    try {
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        path = getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //content类型的Uri，普通方式处理
            path = getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        if (path == null || !new File(path).canRead()) {
            String copy = copyToPictureDir(context, uri);
            if (copy != null) {
                path = copy;
            }
        }
        return path;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Providers without a _data column throw here; the copy below is used instead.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Copies what the Uri points to into the picture folder, keeping its display name (so its
     * extension) when the provider gives one.
     */
    private static String copyToPictureDir(Context context, Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0) {
                name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name == null || name.isEmpty()) {
            String last = uri.getLastPathSegment();
            name = last != null && last.contains(".") ? last : "IMG_" + System.currentTimeMillis() + mFileExtension;
        }
        File dir = new File(getPictureDir(context), "picked");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name only: a name with a path in it must not lead out of the folder.
        File target = new File(dir, System.currentTimeMillis() + "_" + new File(name).getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return target.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
