/*
 * Reads the installed version code and version name of a fixed package through PackageManager.
 * When the package is not found, each method logs the exception and returns a fallback value
 * instead of throwing.
 */
package com.ixmelor.ixmelor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixmelor.ixmelor.R;

/**
 * Get the VersionName or VersionCode of APP
 */
public class AndroidUtils
{
    /**
     * 获取版本编号
     *
     * @param context Application or Activity
     * @return versionCode
     */
    public static int getVersionCode(Context context)
    {
        PackageManager manager = context.getPackageManager();
        int code;
        try
        {
            // The package name is fixed, so the result describes that installed package regardless
            // of which context is passed. Flag 0 asks for no optional package details.
            PackageInfo info = manager.getPackageInfo("com.ixmelor.ixmelor", 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            code = R.string.getVersionCodeException;
        }
        return code;
    }

    /**
     * 获取版本名
     *
     * @param context Application or Activity
     * @return versionName
     */
    public static String getVersionName(Context context)
    {
        PackageManager manager = context.getPackageManager();
        String name;
        try
        {
            PackageInfo info = manager.getPackageInfo("com.ixmelor.ixmelor", 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            // The literal text is returned as a marker in place of a version name, so callers can
            // compare against it.
            name = "getVersionCodeException";
        }
        return name;
    }
}
