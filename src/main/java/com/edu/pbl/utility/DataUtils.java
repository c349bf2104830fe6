package com.edu.pbl.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.edu.pbl.R;
import com.edu.pbl.common.Global;
import com.edu.pbl.config.AppContext;
import com.edu.pbl.ui.homework.info.MemberBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens.
 *
 * File types: attachments carry a numeric type string. "1" is an image (every compressed photo is
 * uploaded with "1"); getType gives the code for any other file from its extension.
 */
public class DataUtils {

    public static final String TYPE_OTHER = "0";
    public static final String TYPE_IMAGE = "1";
    public static final String TYPE_WORD = "2";
    public static final String TYPE_EXCEL = "3";
    public static final String TYPE_PPT = "4";
    public static final String TYPE_PDF = "5";
    public static final String TYPE_VIDEO = "6";
    public static final String TYPE_AUDIO = "7";

    private static final String STUDENT_PACKAGE = "com.edu.pblstudent";
    private static final int ROLE_ADMIN = 4;

    /**
     * 防止快速点击
     * True when the previous accepted click was less than Global.DOUBLE_CLICK_THRESHOLD ms ago.
     * Only accepted clicks move Global.LastClickTime, so a burst of taps lets one through per
     * threshold.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - Global.LastClickTime;
        if (0 < timeD && timeD < Global.DOUBLE_CLICK_THRESHOLD) {
            return true;
        }
        Global.LastClickTime = time;
        return false;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetConnected() {
        if (AppContext.mApplicationContext == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) AppContext.mApplicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 是否为学生端: the student build is the application id com.edu.pblstudent; everything else
     * is the teacher app.
     */
    public static boolean isStudentApp(Context context) {
        return context != null && STUDENT_PACKAGE.equals(context.getPackageName());
    }

    /**
     * 是否为管理员 (role 4, the organization manager).
     */
    public static boolean isAdmin() {
        return SharedPreferencesUtils.getRole() == ROLE_ADMIN;
    }

    /**
     * Whether employeeId is the signed-in user.
     */
    public static boolean isSelf(String employeeId) {
        String self = SharedPreferencesUtils.getEmployeeId();
        return !TextUtils.isEmpty(employeeId) && employeeId.equals(self);
    }

    /**
     * 是否为组长: the team's manager field holds the leader's employee ID. A null managerId is
     * nobody.
     */
    public static boolean isTeamManager(String managerId) {
        return isSelf(managerId);
    }

    /**
     * Whether the signed-in user is among the members (e.g. the homework's appointed answerers).
     */
    public static boolean isContainsSelf(List<MemberBean> members) {
        if (members == null) {
            return false;
        }
        for (MemberBean member : members) {
            if (member != null && isSelf(member.getEmployeeID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 头像地址: the avatar URL cached by employee ID in Global.memberMap (filled at login and from
     * the image-URL queries). Null when unknown, which Glide shows as the default avatar.
     */
    public static String getDownLoadImageUrl(String employeeId) {
        if (employeeId == null) {
            return null;
        }
        return Global.memberMap.get(employeeId);
    }

    public static void setDownLoadImageUrl(String employeeId, String imageUrl) {
        if (employeeId == null) {
            return;
        }
        Global.memberMap.put(employeeId, imageUrl);
    }

    /**
     * null, "" and the text "null" (what org.json gives for a JSON null) become "".
     */
    public static String getNullText(String text) {
        if (TextUtils.isEmpty(text) || "null".equals(text)) {
            return "";
        }
        return text;
    }

    /**
     * Numeric text for parsing: null, blank or "null" become "0".
     */
    public static String getTempText(String text) {
        if (text == null || text.trim().length() == 0 || "null".equals(text.trim())) {
            return "0";
        }
        return text.trim();
    }

    /**
     * Re-formats a date or time text, e.g. ("08:30:00", "HH:mm:ss", "HH:mm") gives "08:30". Text
     * that does not match fromPattern is returned unchanged ("" for null).
     */
    public static String formatDate(String value, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(value);
            if (date == null) {
                return value;
            }
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(date);
        } catch (ParseException | IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * 是否为图片: type "1". An image extension or an image/* MIME type also counts.
     */
    public static boolean isImage(String type) {
        if (type == null) {
            return false;
        }
        if (TYPE_IMAGE.equals(type)) {
            return true;
        }
        String lower = type.toLowerCase(Locale.ROOT);
        return lower.startsWith("image/") || TYPE_IMAGE.equals(getType(lower));
    }

    /**
     * The type code of a file from its extension: "report.docx" gives "2". A path with no known
     * extension gives "0".
     */
    public static String getType(String path) {
        String ext = getExtension(path);
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return TYPE_IMAGE;
            case "doc":
            case "docx":
                return TYPE_WORD;
            case "xls":
            case "xlsx":
                return TYPE_EXCEL;
            case "ppt":
            case "pptx":
                return TYPE_PPT;
            case "pdf":
                return TYPE_PDF;
            case "mp4":
            case "3gp":
            case "avi":
            case "mov":
            case "mkv":
                return TYPE_VIDEO;
            case "mp3":
            case "amr":
            case "wav":
            case "aac":
            case "m4a":
                return TYPE_AUDIO;
            default:
                return TYPE_OTHER;
        }
    }

    /**
     * Icon for a file type code (see getType).
     */
    public static int getFileResources(String type) {
        if (type == null) {
            return R.drawable.icon_file_other;
        }
        switch (type) {
            case TYPE_IMAGE:
                return R.drawable.icon_default_image;
            case TYPE_WORD:
                return R.drawable.icon_file_word;
            case TYPE_EXCEL:
                return R.drawable.icon_file_excel;
            case TYPE_PPT:
                return R.drawable.icon_file_ppt;
            case TYPE_PDF:
                return R.drawable.icon_file_pdf;
            default:
                return R.drawable.icon_file_other;
        }
    }

    /**
     * Icon for a file name, path or bare extension ("notes.pdf", "/a/b.doc", "pdf").
     */
    public static int getFileResource(String fileNameOrExt) {
        return getFileResources(getType(fileNameOrExt));
    }

    /**
     * Lower-case text after the last dot; the whole text when there is no dot; "" for null.
     */
    private static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path.trim();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            name = name.substring(dot + 1);
        }
        return name.toLowerCase(Locale.ROOT);
    }

    /**
     * Icon of a team ability result type ("1" study attitude and expression, "2" problem
     * analysis, "3" use of learning resources, "4" teamwork; anything else: balanced).
     */
    public static int getAblityResByType(String type) {
        if ("1".equals(type)) {
            return R.drawable.icon_ability_study;
        } else if ("2".equals(type)) {
            return R.drawable.icon_ability_analysis;
        } else if ("3".equals(type)) {
            return R.drawable.icon_ability_resource;
        } else if ("4".equals(type)) {
            return R.drawable.icon_ability_cooperation;
        }
        return R.drawable.icon_ability_balanced;
    }

    /**
     * Text of a team ability result type, matching getAblityResByType.
     */
    public static String getAblityContentByType(String type) {
        if ("1".equals(type)) {
            return "学习态度与表达突出：小组成员学习积极，乐于表达自己的观点。";
        } else if ("2".equals(type)) {
            return "分析问题能力突出：小组善于从病例中发现问题、分析问题。";
        } else if ("3".equals(type)) {
            return "学习资料利用能力突出：小组善于查找并利用文献和学习资料。";
        } else if ("4".equals(type)) {
            return "小组协作能力突出：小组成员分工明确，配合默契。";
        }
        return "小组各项能力较为均衡，请继续保持。";
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Base64 of the UTF-8 bytes on one line (NO_WRAP), so it can go in an HTTP header.
     */
    public static String stringToBase64(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Base64 of a file's bytes as they are, "" when it can't be read.
     */
    public static String getImageStr(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(new File(path));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Decodes an image file and returns it re-encoded as PNG in Base64, "" when it can't be
     * decoded.
     */
    public static String encodeImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Decodes a Base64 image (a "data:image/...;base64," prefix is skipped). Null when the text
     * is empty or not an image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        String data = base64;
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
