/*
 * Thin typed wrappers over one private preferences file. Each getter opens the file and reads a
 * key, falling back to a default. Each setter writes one key and commits synchronously. The string
 * constants are the keys that callers pass in.
 */
package com.ixmelor.ixmelor.data.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values live in the "ixmelor" file, apart from the user and authorization files, so their clear()
 * calls leave these settings intact.
 */
public class LocalPreference {
    public static final String FILE_NAME = "ixmelor";
    /**
     * Only the string value reaches disk, so changing any key string here makes values saved under
     * the old string unreachable.
     */
    public static final String VERSION_1 = "version_2";
    public static final String INTRODUCE_MYSELF = "introduce_myself";
    public static final String MESSAGE_POINT = "message_point";
    public static final String DEFAULT_CATEGORIE = "default_categorty";
    public static final String DEFAULT_HEAD = "default_head";
    public static final String CATEGORIES = "categories";
    public static final String VOICE_ON = "vioce_on";
    public static final String PHONE = "phone";

    public static boolean getBoolean(Context context,String Key){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // With no default given, a missing boolean reads as true, not false; use the
        // three-argument overload to choose the default.
        boolean b = sp.getBoolean(Key, true);
        return b;
    }

    public static boolean getBoolean(Context context,String Key,boolean b){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Reading a key that was stored with a different type throws ClassCastException from
        // SharedPreferences, so each key must keep one type.
        boolean value = sp.getBoolean(Key, b);
        return value;
    }

    public static void setBoolean(Context context,String Key,boolean value){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Key, value);
        // commit blocks until the write finishes, and its boolean result is ignored.
        editor.commit();
    }

    public static String getString(Context context,String Key){

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // A missing string reads as null here, so callers must handle null; the overload lets them
        // pass a default instead.
        String value = sp.getString(Key, null);
        return value;
    }

    public static String getString(Context context,String Key,String s){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        String value = sp.getString(Key, s);
        return value;
    }

    public static void setString(Context context,String Key,String value){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Key, value);
        editor.commit();
    }

    public static int getInt(Context context,String Key){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // A missing int reads as 0, which cannot be told apart from a stored 0.
        int i = sp.getInt(Key, 0);
        return i;
    }

    public static int getInt(Context context,String Key,int I){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        int i = sp.getInt(Key, I);
        return i;
    }

    public static void setInt(Context context,String Key,int value){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(Key, value);
        editor.commit();
    }
}
