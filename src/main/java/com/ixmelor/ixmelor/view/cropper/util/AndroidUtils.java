/*
 * Reads this app's version code and version name from PackageManager by looking up the package
 * com.ixmelor.ixmelor.
 */
package com.ixmelor.ixmelor.view.cropper.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixmelor.ixmelor.R;

public class AndroidUtils
{
	/**
	 * 获取当前软件的版本号
	 * */
	public static int getVersionCode(Context cxt)
	{
		PackageManager packageManager = cxt.getPackageManager();
		int versionCode;
		try
		{
			PackageInfo packageInfo = packageManager.getPackageInfo("com.ixmelor.ixmelor", 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			// If the package is not found, the returned code is the integer id of the
			// getVersionCodeException string resource, not a version number.
			versionCode = R.string.getVersionCodeException;
		}
		return versionCode;
  }
	
	/**
	 * 获取当前软件的版本名称  
	 * */
	public static String getVersionName(Context cxt)
	{
		PackageManager packageManager = cxt.getPackageManager();
		String versionName;
		try
		{
			PackageInfo packageInfo = packageManager.getPackageInfo("com.ixmelor.ixmelor", 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			// On lookup failure the literal text getVersionCodeException is returned in place of a
			// name.
			versionName = "getVersionCodeException";
		}
		return versionName;
	}
}
