package com.ixmelor.ixmelor.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The old screens' file helpers, beside the paths the newer screens use (isSDCardEnable).
 */
public class FileUtils extends com.ixmelor.ixmelor.data.local.FileUtils {

    /**
     * The MD5 of the UTF-8 bytes of s, as 32 lowercase hex digits (the "Sign" of a request).
     */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's cache folder, as the newer screens have it, created if missing, with a separator
     * at the end: callers append a file name.
     */
    public static String getInStoreCachePath(Context context) {
        File dir = new File(com.ixmelor.ixmelor.data.local.FileUtils.getInStoreCachePath(context));
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    /**
     * The shared pictures folder, created if missing, with a separator at the end.
     */
    public static String getSDCardPicturesSavePath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    /**
     * The file name in dir; dir is created if missing.
     */
    public static File makeFile(String dir, String name) {
        File folder = new File(dir);
        folder.mkdirs();
        return new File(folder, name);
    }

    /**
     * Copies src over dst, making dst's folder. False when src cannot be read or dst written.
     */
    public static boolean copyFile(File src, File dst) {
        if (!src.isFile()) {
            return false;
        }
        dst.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
