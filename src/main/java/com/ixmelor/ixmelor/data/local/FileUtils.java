package com.ixmelor.ixmelor.data.local;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件路径工具
 */
public class FileUtils {
    private static final String IMAGE_DIR = "ixmelor/image";

    /**
     * A new file path in the app's image folder on external storage, for the camera to write its
     * photo to. The folder is created if missing.
     */
    public static String getCacheImagePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), IMAGE_DIR);
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getPath();
    }

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's cache folder on external storage (Android/data/<package>/cache).
     */
    public static String getInStoreCachePath(Context context) {
        return Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
                + context.getPackageName() + "/cache";
    }
}
