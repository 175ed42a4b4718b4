/*
 * Caches the signed-in user's profile in one private preferences file and answers login-state
 * questions from it. putUserInfo writes the server-provided fields in one commit, while separate
 * setters update single fields such as head, name, sex, city, status, category and address count.
 * The getters read each key with a fixed default. The login, test-account and oauth checks rest on
 * those defaults: a zero id, a zero test flag or an empty oauth string counts as absent. clear
 * empties the file, which returns every getter to its default.
 */
package com.ixmelor.ixmelor.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixmelor.ixmelor.data.type.UserInfo;

/**
 * User data lives in "ixmelor_user". clear() wipes only this file, leaving the token and general
 * settings untouched.
 */
public class UserPreference {
    public static final String FILE_NAME = "ixmelor_user";

    /**
     * Keys as stored on disk, and their types differ. Id, sex, status, test flag and category id
     * are ints, sign time is a long, and the rest are strings. Each key must keep its type,
     * because reading it with another type's getter throws ClassCastException.
     */
    private static final String USER_ID = "user_id";
    private static final String USER_NAME = "user_name";
    private static final String USER_HEAD = "headimgurl";
    private static final String USER_CITY = "city";
    private static final String USER_SEX = "sex";
    private static final String USER_OAUTH = "oauth";
    private static final String USER_STATUS = "status";
    private static final String USER_IS_TEST_CHARACTER = "is_test_character";
    private static final String USER_SIGN_TIME = "sign_time";
    private static final String USER_CATEGORY_ID = "category_id";
    private static final String USER_MYGIRLID = "user_mygirlid";
    private static final String USER_ADDRESS_NUM = "address_num";


    public static boolean isUserLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Login is inferred from a non-zero id, so a stored id of 0 reads as logged out. After
        // clear, the default 0 makes this false.
        int id = sp.getInt(USER_ID, 0);
        return id != 0;
    }

    public static boolean isUserTestCharacter(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        int isTest = sp.getInt(USER_IS_TEST_CHARACTER, 0);
        // Any non-zero value counts as a test account. putUserInfo copies the server's value, and
        // setUserTestCharacter overwrites it with 1.
        return isTest != 0;
    }

    public static void setUserTestCharacter(Context context){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(USER_IS_TEST_CHARACTER, 1);
        editor.commit();
    }

    public static boolean isUserAouth(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Oauth counts as bound only when the stored string is non-empty. A null written by
        // putUserInfo removes the key, which then reads as empty here.
        String aouth = sp.getString(USER_OAUTH, "");
        return !"".equals(aouth);
    }

    public static long getSign(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Shares its key and default with getUserSignTime; 0 means no sign has been recorded.
        long sign = sp.getLong(USER_SIGN_TIME, 0);
        return sign;
    }

    public static void setSign(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Records the current wall-clock time in milliseconds, replacing any earlier sign time.
        editor.putLong(USER_SIGN_TIME, System.currentTimeMillis());
        editor.commit();
    }

    public static void putStatus(Context context, int status) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(USER_STATUS, status);
        editor.commit();
    }

    public static int getStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Reads 0 when the status was never set or after clear.
        int status = sp.getInt(USER_STATUS, 0);
        return status;
    }

    public static int getCategoryId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        int categoryId = sp.getInt(USER_CATEGORY_ID, 0);
        return categoryId;
    }

    public static void putCategoryId(Context context, int category_id) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Overwrites the category id that putUserInfo last wrote.
        editor.putInt(USER_CATEGORY_ID, category_id);
        editor.commit();
    }

    public static long getUserSignTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        long time = sp.getLong(USER_SIGN_TIME, 0);
        return time;
    }

    public static String getIxmelorId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Returns an empty string when no id is stored.
        String mygirlid = sp.getString(USER_MYGIRLID, "");
        return mygirlid;
    }

    /**
     * 获取全局缓存的用户name
     *
     * @return String userName
     */
    public static String getUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Returns an empty string when no name is stored; getHead and getCity use the same empty
        // default.
        return sp.getString(USER_NAME, "");
    }

    /**
     * 获取全局缓存的用户头像
     *
     * @return String 头像url
     */
    public static String getHead(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(USER_HEAD, "");
    }


    /**
     * 获取全局缓存的用户所在城市
     *
     * @return city
     */
    public static String getCity(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(USER_CITY, "");
    }

    public static void putCity(Context context, String city) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null city removes the key, so getCity then returns the empty string.
        editor.putString(USER_CITY, city);
        editor.commit();
    }

    public static int getSex(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Sex defaults to 1, not 0, when nothing is stored, so a cleared profile reads as 1.
        return sp.getInt(USER_SEX, 1);
    }

    /**
     * 添加或者更新顾客头像
     *
     * @param head
     */
    public static void putUserHead(Context context, String head) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_HEAD, head);
        editor.commit();
    }

    /**
     * 获取顾客id
     *
     * @param context
     * @return
     */
    public static int getUserID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Uses the same key as isUserLogin, so 0 here also means no user is logged in.
        return sp.getInt(USER_ID, 0);
    }

    /**
     * 更新或者添加顾客的性别
     *
     * @param context
     * @param sex
     */
    public static void putSex(Context context, String sex) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The string is parsed to an int before storing, so "2" is saved as 2. A non-numeric or
        // null value throws NumberFormatException, and nothing is written.
        editor.putInt(USER_SEX, Integer.parseInt(sex));
        editor.commit();
    }

    /**
     * 更新或者添加用户名
     *
     * @param context
     * @param name
     */
    public static void putUserName(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_NAME, name);
        editor.commit();
    }

    /**
     * 保存地址数目
     *
     * @param context
     * @param addressNum
     */
    public static void putAddressNum(Context context, String addressNum) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The address count is kept as a string and never parsed; getAddressNum returns it
        // unchanged, or an empty string if it is missing.
        editor.putString(USER_ADDRESS_NUM, addressNum);
        editor.commit();
    }

    /**
     * 获取地址数量
     *
     * @param context
     */
    public static String getAddressNum(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        String addressNum = sp.getString(USER_ADDRESS_NUM, "");
        return addressNum;
    }


    /**
     * 更新或者添加用户数据
     *
     * @param context
     * @param info
     */
    public static void putUserInfo(Context context, UserInfo info) {
        // All fields go in one commit, so readers never see a half-written user. City, status,
        // sign time, ixmelor id and address count are not touched. A null info throws before
        // anything is written.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(USER_ID, info.getId());
        editor.putString(USER_NAME, info.getNickname());
        editor.putString(USER_HEAD, info.getAvatar());
        // Sex arrives as an int here, unlike putSex, which parses a string.
        editor.putInt(USER_SEX, info.getSex());
        editor.putString(USER_OAUTH, info.getOauth());
        editor.putInt(USER_IS_TEST_CHARACTER, info.getIs_test_character());
        editor.putInt(USER_CATEGORY_ID, info.getCategory_id());
        editor.commit();
    }


    /**
     * 清除用户数据
     *
     * @param context
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key, including sign time, status and address count, which putUserInfo
        // never writes. Afterwards isUserLogin is false and getSex returns 1.
        editor.clear();
        editor.commit();
    }

}
