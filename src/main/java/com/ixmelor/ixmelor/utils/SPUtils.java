/*
 * Saves login credentials, the last location fix and the user profile into one private
 * SharedPreferences file, and rebuilds the pojo objects from it. Each put method opens the file,
 * writes the fields through an editor and commits. Each get method reads the same keys back, using
 * null for strings and 0 for counts. So a read before any write gives an object with empty fields.
 * A put method and its matching get method must use the same key strings, because the key is the
 * only link between them. clearUserInfo clears by calling the put methods with freshly built
 * objects; it does not remove keys.
 */
package com.ixmelor.ixmelor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixmelor.ixmelor.pojo.LocationReturn;
import com.ixmelor.ixmelor.pojo.LoginInfo;
import com.ixmelor.ixmelor.pojo.UserInfoReturn;

/**
 * Description: 存储到手机里面的数据
 */
public class SPUtils {

    /**
     * Every method opens this same file name, so renaming it would leave earlier saved data
     * unreachable.
     */
    public static final String FILE_NAME = "ixmelor";

    /**
     * 储存登录信息
     */
    public static void putUserPhonePwd(Context context,LoginInfo loginInfo){
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        edit.putString("phonenumber",loginInfo.getPhoneNumber());
        edit.putString("password",loginInfo.getPassword());
        // commit writes to disk before returning and blocks the calling thread; its boolean result
        // is not checked.
        edit.commit();
    }

    /**
     * 取出登录信息
     */
    public static LoginInfo getUserPhonePwd(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        String phonenumber = sharedPreferences.getString("phonenumber",null);
        String password = sharedPreferences.getString("password",null);
        // When nothing has been saved yet, both fields come back null.
        LoginInfo loginInfo = new LoginInfo(phonenumber,password);
        return loginInfo;
    }

    /**
     * 储存用户定位信息
     */
    public static void putUserLocationInfo(Context context, LocationReturn locationReturn){
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("accuracy",locationReturn.getAccuracy());
        edit.putString("adcode",locationReturn.getAdCode());
        // The location city uses the key "localcity" because putUserInfo stores the profile city
        // under "city" in the same file.
        edit.putString("localcity",locationReturn.getCity());
        edit.putString("citycode",locationReturn.getCityCode());
        edit.putString("desc",locationReturn.getDesc());
        edit.putString("district",locationReturn.getDistrict());
        // Coordinates and time are stored as the strings the getters return, with no number
        // conversion.
        edit.putString("geolat",locationReturn.getGeoLat());
        edit.putString("geolng",locationReturn.getGeoLng());
        edit.putString("provider",locationReturn.getProvider());
        edit.putString("time",locationReturn.getTime());
        edit.putString("province",locationReturn.getProvince());
        edit.commit();

    }

    /**
     * 取出用户定位信息，并返回
     */
    public static LocationReturn getUserLocationInfo(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Every field falls back to null when its key is absent, so callers must handle a partly
        // filled result.
        LocationReturn locationReturn = new LocationReturn();

        locationReturn.setAccuracy(sharedPreferences.getString("accuracy",null));
        locationReturn.setAdCode(sharedPreferences.getString("adcode",null));
        locationReturn.setCity(sharedPreferences.getString("localcity",null));
        locationReturn.setCityCode(sharedPreferences.getString("citycode",null));
        locationReturn.setDesc(sharedPreferences.getString("desc",null));
        locationReturn.setDistrict(sharedPreferences.getString("district",null));
        locationReturn.setGeoLat(sharedPreferences.getString("geolat",null));
        locationReturn.setGeoLng(sharedPreferences.getString("geolng",null));
        locationReturn.setProvider(sharedPreferences.getString("provider",null));
        locationReturn.setTime(sharedPreferences.getString("time",null));
        locationReturn.setProvince(sharedPreferences.getString("province",null));

        return locationReturn;
    }

    //存储用户信息，粉丝、关注数量只在列表不为空时更新
    public static void putUserInfo(Context context,UserInfoReturn.UserInfo user){
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        edit.putString("user_id",user.getUserid());
        edit.putString("user_name",user.getUsername());
        edit.putString("signcode",user.getSigncode());
        edit.putString("user_mygirlid",user.getMygirlid());
        edit.putString("headimgurl",user.getHeadimgurl());
        edit.putString("city",user.getCity());
        edit.putString("addr_cnt",user.getAddr_cnt());
        edit.putString("sex",user.getSex());
        edit.putString("user_exp",user.getExp());
        edit.putString("user_coin",user.getCoin());
        // The count is written only when the list is non-null. A null fans list keeps the fans_num
        // saved earlier, while an empty list stores 0. setFansNum also changes the caller's user
        // object.
        if(user.getFansList() != null){
            user.setFansNum(user.getFansList().size());
            edit.putInt("fans_num",user.getFansNum());
        }
        // Follows the same rule as fans_num: a null care list leaves the stored care_num as it
        // was.
        if(user.getCareList() != null){
            user.setCareNum(user.getCareList().size());
            edit.putInt("care_num",user.getCareNum());
        }
        edit.commit();
    }

    //取用户信息
    public static UserInfoReturn.UserInfo getUserInfo(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        UserInfoReturn.UserInfo user = new UserInfoReturn.UserInfo();

        user.setUserid(sharedPreferences.getString("user_id",null));
        user.setUsername(sharedPreferences.getString("user_name",null));
        user.setSigncode(sharedPreferences.getString("signcode",null));
        user.setMygirlid(sharedPreferences.getString("user_mygirlid",null));
        user.setHeadimgurl(sharedPreferences.getString("headimgurl",null));
        user.setCity(sharedPreferences.getString("city",null));
        user.setSex(sharedPreferences.getString("sex",null));
        user.setAddr_cnt(sharedPreferences.getString("addr_cnt",null));
        user.setExp(sharedPreferences.getString("user_exp",null));
        user.setCoin(sharedPreferences.getString("user_coin",null));
        // Counts default to 0 when they were never written.
        user.setFansNum(sharedPreferences.getInt("fans_num",0));
        user.setCareNum(sharedPreferences.getInt("care_num",0));
        return user;
    }

    //只从本地取出userID
    public static String getUserID(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Reads the same "user_id" key that putUserInfo writes, without building the whole user
        // object.
        String userid = sharedPreferences.getString("user_id", null);
    return userid;
    }

    /**
     直接取signcode而不是user
     */
    public static String getSignCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Returns null if no profile has been saved.
        String signcode = sharedPreferences.getString("signcode",null);
        return signcode;
    }

    //清空本地存储的数据
    public static void clearUserInfo(Context context){
        UserInfoReturn.UserInfo user = new UserInfoReturn.UserInfo();
        LoginInfo loginInfo = new LoginInfo(null,null);
        // Writes the fields of a newly constructed user over the saved profile. fans_num and
        // care_num change only if that object's lists are non-null.
        putUserInfo(context,user);
        // Writes the null phone and password through the same put method.
        putUserPhonePwd(context,loginInfo);
    }

    //判断本地保存的userID是否与给定的一致
    public static boolean isUser(Context context,String user_id){
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String userid = sharedPreferences.getString("user_id", null);
        // The null check means that when no id is stored, the result is false, even if user_id is
        // also null.
        if((userid!=null)&&userid.equals(user_id)){
            return true;
        }else{
            return false;
        }
    }
}
