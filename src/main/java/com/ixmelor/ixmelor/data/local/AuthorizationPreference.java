/*
 * Keeps one access token in a private preferences file under the key "Authorization", stored
 * without its "Bearer " prefix. setAuthorization strips the prefix and writes the value. The
 * getters read it back raw or with the prefix added again, isAuthorization checks that a value is
 * present, and clear empties the file.
 */
package com.ixmelor.ixmelor.data.local;

import android.content.Context;
import android.content.SharedPreferences;

public class AuthorizationPreference {
    public static final String FILE_NAME = "Authorization_file";


    public static String getAuthorization(Context context){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        String json = sp.getString("Authorization", "");
        return json;
    }
    public static String getBearerAuthorization(Context context){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        String json = sp.getString("Authorization", "");
        // A missing token still yields the bare prefix, because the fallback value gets the prefix
        // too.
        return "Bearer "+json;
    }

    public static void setAuthorization(Context context,String Authorization){
       // Strip the "Bearer " prefix before storing
       if (Authorization != null && Authorization.contains("Bearer")){
           // Drops the first seven characters, the length of "Bearer ", whenever "Bearer" appears
           // anywhere in the value, so "Bearer abc" becomes "abc". A null value skips this step
           // and is written as it is.
           Authorization = Authorization.substring(7);
       }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Authorization", Authorization);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }
    public static boolean isAuthorization(Context context){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        String authorization = sp.getString("Authorization", "");
        return !authorization.equals("");
    }

    public static void clear(Context context){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }


}
