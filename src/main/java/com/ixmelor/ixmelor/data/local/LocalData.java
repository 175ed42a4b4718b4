/*
 * Holds app-wide local data: the cache directory used for size reporting and clearing, plus fixed
 * tag objects that pair a key with a drawable and, in the fixed list, a display name. getCacheSize
 * picks the directory and stores it in a static field that clearCache and cacheCleared then reuse,
 * so it must be called before them. The tag list and the mood map are built from constants.
 */
package com.ixmelor.ixmelor.data.local;

import android.content.Context;
import android.os.Environment;

import com.ixmelor.ixmelor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocalData {

    /**
     * Set only by getCacheSize, and null until that method has run.
     */
    private static File mCacheDir;
    /**
     * Filled once in the static block, in a fixed order. getTags hands out this same list, so a
     * change made by one caller is seen by every later caller.
     */
    private static List<P_TAG> mTagList = new ArrayList<>();

    static {
        mTagList.add(new P_TAG("m_telephone", R.drawable.sel_m_telephone, "电话"));
        mTagList.add(new P_TAG("m_SMS", R.drawable.sel_m_sms, "短信"));
        mTagList.add(new P_TAG("m_QQ", R.drawable.sel_m_qq, "QQ"));
        mTagList.add(new P_TAG("m_wechat", R.drawable.sel_m_wechat, "微信"));
        mTagList.add(new P_TAG("m_eat", R.drawable.sel_m_eat, "吃饭"));
        mTagList.add(new P_TAG("m_sweep", R.drawable.sel_m_sweep, "打扫"));
        mTagList.add(new P_TAG("m_make_love", R.drawable.sel_m_make_love, "爱爱"));
        mTagList.add(new P_TAG("m_travel", R.drawable.sel_m_travel, "旅行"));
        mTagList.add(new P_TAG("m_quarrel", R.drawable.sel_m_quarrel, "吵架"));
    }

    /**
     * 返回获取的缓存大小
     *
     * @param context
     * @return
     */
    public static String getCacheSize(Context context) {
        String path = FileUtils.getInStoreCachePath(context);
        String cacheString = null;
        // Uses the external path only when external storage is mounted; otherwise it falls back to
        // the app's internal cache directory.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            mCacheDir = new File(path);
        } else {
            mCacheDir = context.getCacheDir();
        }
        // Creates the directory if it is missing, so the size computation has a folder to measure.
        if (!mCacheDir.exists())
            mCacheDir.mkdirs();
        try {
            // Any failure is printed and the method returns null.
            cacheString = DataManagerUtils.getCacheSize(mCacheDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheString;
    }

    /**
     * 清除缓存
     *
     * @param context
     */
    public static void clearCache(Context context) {
        DataManagerUtils.deleteAll(mCacheDir);
    }

    /**
     * 返回缓存是否已经被清除
     *
     * @return
     */
    public static boolean cacheCleared() {
        boolean isClear = false;
        try {
            // An error while measuring leaves the result false, so a failure reads as not cleared.
            if (DataManagerUtils.getFolderSize(mCacheDir) <= 0)
                isClear = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isClear;
    }

    public static P_TAG getSadTag() {
        return new P_TAG("m_sad", R.drawable.m_m_sad);
    }

    public static P_TAG getAngerTag() {
        return new P_TAG("m_anger", R.drawable.m_m_anger);
    }

    public static P_TAG getHappyTag() {
        return new P_TAG("m_happy", R.drawable.m_m_happy);
    }

    /**
     * Builds a new map on each call, keyed by each mood tag's key. Each value is a fresh P_TAG
     * without a name.
     */
    public static Map<String, P_TAG> getMap() {
        Map<String, P_TAG> pTagMap = new HashMap<>();
        pTagMap.put(getSadTag().getTag(), getSadTag());
        pTagMap.put(getAngerTag().getTag(), getAngerTag());
        pTagMap.put(getHappyTag().getTag(), getHappyTag());
        return pTagMap;
    }

    public static List<P_TAG> getTags() {
        return mTagList;
    }

    /**
     * Pairs a tag key with a drawable resource id and an optional name; the two-argument
     * constructor leaves the name null.
     */
    public static class P_TAG {
        private String tag;
        private int mR;
        private String mName;

        public P_TAG(String tag, int R) {
            this.tag = tag;
            mR = R;
        }

        public P_TAG(String tag, int R, String name) {
            this.tag = tag;
            mR = R;
            mName = name;
        }

        public String getmName() {
            return mName;
        }

        public void setmName(String mName) {
            this.mName = mName;
        }

        public String getTag() {

            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getmR() {
            return mR;
        }

        public void setmR(int mR) {
            this.mR = mR;
        }

    }


}
