/*
 * Keeps the signed-in user's profile, session token and a few app flags as key-value entries,
 * through static save/get pairs that each forward to the saveBoolean/saveInt/saveString and
 * getBoolean/getInt/getString helpers inherited from BaseShared. Every pair shares one private key
 * constant, so a value written by saveX is read back only by the matching getX. Boolean getters
 * pass an explicit default, while int and string getters rely on whatever BaseShared returns for a
 * key that was never written. No method here checks or changes the value it stores; callers decide
 * when to write each entry.
 */
package com.edu.pbl.utility;

import com.edu.pbl.ui.base.BaseShared;

public class SharedPreferencesUtils extends BaseShared {

    /**
     * These key strings are the names stored on the device; renaming one means values saved under
     * the old name are no longer found by the getter.
     */
    private static final String KEY_LICENSE = "License";
    private static final String KEY_MIUI = "miui";//小米
    private static final String KEY_FLYME = "flyme";//魅族

    private static final String KEY_SP_FIRST = "saveFirst";
    private static final String KEY_BIAS_TYPE = "biasType";
    private static final String KEY_ORGANIZATION_UUID = "organizationUUID";
    private static final String KEY_SP_EMPLOYEE_ID = "employeeId";
    private static final String KEY_SP_GENDER = "gender";
    private static final String KEY_SP_DEPARTMENT = "department";
    private static final String KEY_SP_EMAIL = "email";
    private static final String KEY_SP_ROLE = "role";
    private static final String KEY_SP_AVATAR = "avatar";
    private static final String KEY_SP_AVATAR_VERSION = "avatarVersion";
    private static final String KEY_SP_HEAD_PATH = "headPath";
    private static final String KEY_SP_NAME = "name";
    /**
     * Separate from KEY_SP_NAME: saveName and saveUserName write different entries, so updating
     * one leaves the other unchanged.
     */
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_SP_TELEPHONE = "phone";
    private static final String KEY_SP_TOKEN = "token";
    private static final String KEY_SP_USERID = "userid";
    private static final String KEY_SP_UUID = "userUUID";
    private static final String KEY_SP_VERSION = "version";
    private static final String KEY_SP_PASSWORD="password";
    private static final String KEY_SP_IMAGEURL="imageUrl";
    private static final String KEY_SP_MEMBER_LIST="memberList";
    private static final String KEY_SP_REMIND_TIME_LIST="remindTimeList";



    public static void saveFirst(boolean first) {
        saveBoolean(KEY_SP_FIRST, first);
    }
    /**
     * Defaults to true, so this reports a first run until saveFirst(false) has been called once.
     */
    public static boolean getFirst() {
        return getBoolean(KEY_SP_FIRST, true);
    }
    public static void saveAgreeLicense(boolean agree){
        saveBoolean(KEY_LICENSE, agree);
    }

    /**
     * Defaults to false: the license counts as accepted only after saveAgreeLicense(true) has been
     * stored.
     */
    public static boolean isAgreeLicense(){
        return getBoolean(KEY_LICENSE, false);
    }

    /**
     * Reads back only what saveMiUi stored, false if nothing was saved; no detection of the system
     * happens here.
     */
    public static boolean isMiUi() {
        return getBoolean(KEY_MIUI, false);
    }

    public static void saveMiUi(boolean isMiUi) {
        saveBoolean(KEY_MIUI, isMiUi);
    }

    /**
     * Same as isMiUi: false until saveFlyme(true) has been called.
     */
    public static boolean isFlyme() {
        return getBoolean(KEY_FLYME, false);
    }

    public static void saveFlyme(boolean isFlyme) {
        saveBoolean(KEY_FLYME, isFlyme);
    }


    public static void saveAvatarVersion(int avatarVersion) {
        saveInt(KEY_SP_AVATAR_VERSION, avatarVersion);
    }


    /**
     * No default is passed, so a version that was never saved yields BaseShared's int fallback
     * rather than a chosen value.
     */
    public static int getAvatarVersion() {
        return getInt(KEY_SP_AVATAR_VERSION);
    }

    public static void saveHeadPath(String headPath) {
        saveString(KEY_SP_HEAD_PATH, headPath);
    }
    public static String getHeadPath() {
        return getString(KEY_SP_HEAD_PATH);
    }
    public static void saveName(String name) {
        saveString(KEY_SP_NAME, name);
    }

    public static String getName() {
        return getString(KEY_SP_NAME);
    }

    public static String getUserName() {
        return getString(KEY_USER_NAME);
    }

    public static void saveUserName(String name) {
        saveString(KEY_USER_NAME, name);
    }
    
    public static void saveTelephone(String phone) {
        saveString(KEY_SP_TELEPHONE, phone);

    }
    public static String getTelephone() {
        return getString(KEY_SP_TELEPHONE);
    }

    public static String getToken() {
        return getString(KEY_SP_TOKEN);
    }

    public static void saveToken(String token) {
        saveString(KEY_SP_TOKEN, token);
    }

    /**
     * Stored as an int, so the id must fit in 32 bits; with nothing saved the result is
     * BaseShared's int fallback.
     */
    public static int getUserId() {
        return getInt(KEY_SP_USERID);
    }


    public static void saveUserId(int id) {
        saveInt(KEY_SP_USERID, id);
    }

    public static String getAvatar() {
        return getString(KEY_SP_AVATAR);
    }

    public static void saveAvatar(String avatar) {
        saveString(KEY_SP_AVATAR, avatar);
    }

    public static String getEmployeeId() {
        return getString(KEY_SP_EMPLOYEE_ID);
    }

    public static void saveEmployeeId(String employeeId) {
        saveString(KEY_SP_EMPLOYEE_ID, employeeId);
    }

    public static String getOrganizationUuid() {
        return getString(KEY_ORGANIZATION_UUID);
    }

    public static void saveOrganizationUuid(String organizationUuid) {
        saveString(KEY_ORGANIZATION_UUID, organizationUuid);
    }

    public static int getBiasType() {
        return getInt(KEY_BIAS_TYPE);
    }

    /**
     * Whatever the parameter is called, the value goes under the biasType key and is read back by
     * getBiasType.
     */
    public static void saveBiasType(int cfoldType) {
        saveInt(KEY_BIAS_TYPE, cfoldType);
    }


    public static void saveGender(int gender) {
        saveInt(KEY_SP_GENDER, gender);
    }

    public static int getGender() {
        return getInt(KEY_SP_GENDER);
    }

    public static void saveDepartment(String department) {
        saveString(KEY_SP_DEPARTMENT, department);
    }

    public static String getDepartment() {
        return getString(KEY_SP_DEPARTMENT);
    }

    public static void saveEmail(String email) {
        saveString(KEY_SP_EMAIL, email);
    }

    public static String getEmail() {
        return getString(KEY_SP_EMAIL);
    }

    public static void saveRole(int role) {
        saveInt(KEY_SP_ROLE, role);
    }

    public static int getRole() {
        return getInt(KEY_SP_ROLE);
    }


    public static void savePassword(String password) { saveString(KEY_SP_PASSWORD, password); }

    public static String getPassword() { return getString(KEY_SP_PASSWORD); }

    public static void saveUUID(String UUID) {  saveString(KEY_SP_UUID, UUID); }

    public static String getUUID() { return getString(KEY_SP_UUID); }

    public static String getVersion() { return getString(KEY_SP_VERSION); }

    public static void saveVersion(String version) { saveString(KEY_SP_VERSION, version); }
    /**
     * Spelled saveImageurl while its reader is getImageUrl; both use the imageUrl key.
     */
    public static void saveImageurl(String imageUrl) { saveString(KEY_SP_IMAGEURL, imageUrl); }

    public static String getImageUrl() { return getString(KEY_SP_IMAGEURL); }

    /**
     * The member list is kept as one string; any encoding or parsing of its entries is left to
     * callers.
     */
    public static String getMemberList() { return getString(KEY_SP_MEMBER_LIST); }

    public static void saveMemberList(String memberList) { saveString(KEY_SP_MEMBER_LIST, memberList); }

    /**
     * Like the member list, the remind times are held as a single string that callers build and
     * parse.
     */
    public static String getRemindTimeList() { return getString(KEY_SP_REMIND_TIME_LIST); }

    public static void saveRemindTimeList(String remindTimeList) { saveString(KEY_SP_REMIND_TIME_LIST, remindTimeList); }

}
