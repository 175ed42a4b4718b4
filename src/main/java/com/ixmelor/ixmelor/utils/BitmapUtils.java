package com.ixmelor.ixmelor.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.util.BitmapHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Pictures for upload (decoded to the screen's size, scaled to a standard size, saved as JPEG)
 * and the image loader's display options; uri2StringPath is BitmapHelper's.
 */
public class BitmapUtils extends BitmapHelper {

    /** The longer side of a picture made ready for upload, in pixels. */
    private static final int STANDARD_SIZE = 1280;
    private static final int JPEG_QUALITY = 85;
    private static final int FADE_IN_MS = 300;

    /**
     * The picture at path, sampled down by a power of two until it fits the screen; null when
     * the file is no picture.
     */
    public static Bitmap decodeSampledBitmapFromPath(String path, Activity activity) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= metrics.widthPixels
                && options.outHeight / (inSampleSize * 2) >= metrics.heightPixels) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * bmp scaled down so that its longer side is the standard size; bmp itself when it is no
     * larger (a scaled copy replaces bmp, which is recycled).
     */
    public static Bitmap getStandardBitmap(Bitmap bmp) {
        int longer = Math.max(bmp.getWidth(), bmp.getHeight());
        if (longer <= STANDARD_SIZE) {
            return bmp;
        }
        float scale = (float) STANDARD_SIZE / longer;
        Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale),
                Math.round(bmp.getHeight() * scale), true);
        if (scaled != bmp) {
            bmp.recycle();
        }
        return scaled;
    }

    /**
     * Writes bmp to file as JPEG; a file that cannot be written is left as it is.
     */
    public static void saveBitmap(Bitmap bmp, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * A file name no other call returns, for a JPEG picture.
     */
    public static String getOnlyName() {
        return System.currentTimeMillis() + "_" + UUID.randomUUID() + ".jpg";
    }

    /**
     * Avatars: the default avatar while loading and when there is none.
     */
    public static DisplayImageOptions getIconOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_default)
                .showImageForEmptyUri(R.mipmap.icon_default)
                .showImageOnFail(R.mipmap.icon_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Full-screen pictures: kept on disk, where they can be saved from, and turned as taken.
     */
    public static DisplayImageOptions getImageShowOptions() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.pic_loading)
                .showImageOnFail(R.mipmap.pic_loading)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * Pictures in lists and details, shown at once.
     */
    public static DisplayImageOptions getInfoNoAnimOptions() {
        return infoOptions().build();
    }

    /**
     * Pictures in lists and details, faded in.
     */
    public static DisplayImageOptions getInfoOptions() {
        return infoOptions().displayer(new FadeInBitmapDisplayer(FADE_IN_MS)).build();
    }

    /**
     * Thumbnails of the phone's own pictures: kept in memory only, at the view's size.
     */
    public static DisplayImageOptions getSelectPhotoOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.pic_loading)
                .showImageOnFail(R.mipmap.pic_loading)
                .cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private static DisplayImageOptions.Builder infoOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.pic_loading)
                .showImageForEmptyUri(R.mipmap.pic_loading)
                .showImageOnFail(R.mipmap.pic_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);
    }
}
