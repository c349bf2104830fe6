/*
 * Wraps account operations as static calls that forward to the WebAPIUtil instance for the given
 * Context: registration, login, profile edits, SMS codes, token checks, and avatar and image
 * fetches. It also adds local helpers that check phone and email formats, measure display length
 * and hash strings with MD5. Methods taking a User report a null user at once through
 * response.didComplete(null, exception) instead of calling the server, so callbacks must handle a
 * null result paired with an error. Network results arrive through IWebAPIResponse, except setSms,
 * which uses ISmsResponse.
 */
package com.edu.pbl.utility;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.edu.pbl.common.User;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserUtil {

    public static void verifyEmployeeID(Context context, String employeeID, IWebAPIResponse response) {
        WebAPIUtil.getInstance(context).verifyEmployeeID(employeeID, response);
    }

    public static void register(Context context, User user, IWebAPIResponse response) {

        if (user != null) {
            // Null fields become empty strings before sending; role is an int and is passed as is.
            String employeeID = user.employeeId == null ? "" : user.employeeId;
            String user_name = user.name == null ? "" : user.name;
            String password = user.password == null ? "" : user.password;
            String phone = user.phone == null ? "" : user.phone;
            int role = user.role;
            String userUUID = user.userUUID == null ? "" : user.userUUID;
            WebAPIUtil.getInstance(context).register(employeeID, user_name, password, phone, role, userUUID, response);
        }
        else
            response.didComplete(null, new Exception("无法获取用户信息"));
    }

    public static void login(Context context, String userId, String password, IWebAPIResponse response) {
        // The JPush registration id, read from the application context, is sent as the first
        // argument along with the credentials.
        WebAPIUtil.getInstance(context).login(JPushInterface.getRegistrationID(context.getApplicationContext()), userId, password, response);
    }

    public static void logout(Context context, String token, IWebAPIResponse response) {
        WebAPIUtil.getInstance(context).logout(token, response);
    }

    public static void setBias(Context context, int i, IWebAPIResponse response) {
        WebAPIUtil.getInstance(context).setBias(i, response);
    }

    public static void getBias(Context context, IWebAPIResponse response) {
        WebAPIUtil.getInstance(context).getBias(response);
    }

    public static void getAvatar(Context context, String imageName, IWebAPIResponse response) {
        // Despite its name, this asks for an image by name through requestImage.
        WebAPIUtil.getInstance(context).requestImage(imageName, response);
    }

    public static void updateUser(Context context, User user, IWebAPIResponse response) {
        if (user != null) {
            WebAPIUtil.getInstance(context).updateUser(user, response);
        } else {
            response.didComplete(null, new Exception("无法获取用户信息"));
        }
    }


    public static void changeGender(Context context, User user, IWebAPIResponse response) {
        if (user != null) {
            WebAPIUtil.getInstance(context).changeGender(user, response);
        }else {
            response.didComplete(null, new Exception("无法获取用户信息"));
        }
    }

    /**
     * 修改用户密码
     * @param context   上下文
     * @param user      用户基本信息
     * @param response  结束回调接口
     */
    public static void changePassword(Context context, User user,IWebAPIResponse response) {
        if (user != null) {
            WebAPIUtil.getInstance(context).changePassword(user, response);
        }else {
            response.didComplete(null, new Exception("无法获取用户信息"));
        }
    }

    /**
     * 修改用户手机号码
     * @param user    需要传递的用户手机号码信息
     */
    public static void changePhone(Context context, User user, IWebAPIResponse response) {
        if (user != null) {
            WebAPIUtil.getInstance(context).changePhone(user, response);
        }else {
            response.didComplete(null, new Exception("无法获取用户信息"));
        }
    }

    public static void changeMail(Context context, User user, IWebAPIResponse response) {
        if (user!=null){
            WebAPIUtil.getInstance(context).changeMail(user,response);
        }else {
            response.didComplete(null,new Exception("无法获取用户信息"));
        }
    }

    public static void changeName(Context context, User user, IWebAPIResponse response) {
        if (user!=null){
            WebAPIUtil.getInstance(context).changeName(user,response);
        }else {
            response.didComplete(null,new Exception("无法获取用户信息"));
        }
    }

    public static void changeTeamName(Context context, String uuid, int role, IWebAPIResponse response) {
        // Takes uuid and role directly instead of a User, so no null check happens here.
        WebAPIUtil.getInstance(context).changeTeamName(uuid, role, response);
    }

    /**
     * 验证密码是否正确
     */
    public static void verifyPassword(Context context, String userId, String password,IWebAPIResponse response) {
        WebAPIUtil.getInstance(context).verifyPassword(userId, password, response);
    }

    public static void setSms(Context context, int type, String phone, String randomCode, ISmsResponse response) {
        // WebAPIUtil.setSms takes the callback first and then type, phone and code, an order
        // unlike this wrapper's.
        WebAPIUtil.getInstance(context).setSms(response, type, phone, randomCode);
    }


    public static void setSmsByAli(Context context, int type, String phone, String randomCode, IWebAPIResponse response) {
        // Here the code comes first, then type and phone, with the callback last.
        WebAPIUtil.getInstance(context).setSmsByAli(randomCode, type, phone, response);
    }

    public static void queryByID(Context context,String value,IWebAPIResponse response) {
        WebAPIUtil.getInstance(context).queryByID(value,response);
    }

    /**
     * 使用正则表达式验证手机号
     */
    public static boolean isMobileNO(String phoneNumber) {
        // Accepts exactly 11 digits starting with 1: "12345678901" matches, while "+8612345678901"
        // and "1234567890" do not; null or empty returns false.
        boolean flag = false;
        try {
            if (TextUtils.isEmpty(phoneNumber))
                return flag;
            Pattern p = Pattern.compile("^1[0-9]{10}$");
            Matcher m = p.matcher(phoneNumber);
            flag = m.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 判断Email格式是否正确
     */
    public static boolean isEmail(String email) {
        if (null == email || "".equals(email)) {
            return false;
        }

        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); // 简单匹配
        Matcher m = p.matcher(email);

        return m.matches();
    }

    /**
     * 获取中文长度
     */
    public static int getChineseLength(String str){
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            String temp = str.substring(i, i+1);
            if (temp.matches("[\u0391-\uFFE5]")){
                length += 2;
            }else{
                length += 1;
            }
        }
        return length;
    }

    public static String md5(String str) {
        // Null or empty input returns "" without hashing, as does a missing MD5 algorithm in the
        // catch below.
        if (TextUtils.isEmpty(str)) return "";
        try {
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算md5函数
            md.update(str.getBytes());
            // The digest covers the bytes from getBytes(), which uses the platform's default
            // charset.
            StringBuilder sb = new StringBuilder();
            byte[] bytes = md.digest();
            for (byte b : bytes) {
                // Masking with 0xFF maps a negative byte into 0..255, e.g. -1 becomes 255 and
                // "ff"; with the padding below, each of the 16 digest bytes gives two lowercase
                // hex digits, 32 characters in all.
                String s = Integer.toHexString(b & 0xFF);
                // 字节值在[0,15]之间时，十六进制字符串长度为1，要在前面补0
                if (s.length() == 1)
                    s = "0" + s;
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void downloadAvatar(Context context, String url, IWebAPIResponse response) {
        // The context is passed again because WebAPIUtil.downloadAvatar takes it as an argument as
        // well.
        WebAPIUtil.getInstance(context).downloadAvatar(url, context, response);
    }

    public static void checkToken(Context context, IWebAPIResponse response) {
        // No token is passed; which token is checked is decided inside WebAPIUtil.checkToken.
        WebAPIUtil.getInstance(context).checkToken(response);
    }

    public static void checkTokenByEmployeeId(Context context, IWebAPIResponse response) {
        WebAPIUtil.getInstance(context).checkTokenByEmployeeId(response);
    }


    public static void getImageUrlsByClassId(Context context, String classId, IWebAPIResponse response) {
        WebAPIUtil.getInstance(context).getImageUrlsByClassId(classId, response);
    }

    public static void createUser(Context context, String userName, String password, boolean flag, IWebAPIResponse response) {
        // flag is passed on unchanged; what it means is set by WebAPIUtil.createUser.
        WebAPIUtil.getInstance(context).createUser(userName, password, flag, response);
    }

    public static void setPassword(Context context, String userID, String password, IWebAPIResponse response) {
        WebAPIUtil.getInstance(context).setPassword(userID, password, response);
    }

    public static void getUserInfoByPhone(Context context, String phone, IWebAPIResponse response) {
        WebAPIUtil.getInstance(context).getUserInfoByPhone(phone, response);
    }
}
