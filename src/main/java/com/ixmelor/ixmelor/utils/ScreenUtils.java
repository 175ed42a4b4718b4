package com.ixmelor.ixmelor.utils;

import android.content.Context;

import com.ixmelor.ixmelor.util.DisplayUtils;

/**
 * Screen size in pixels: getScreenWidth as DisplayUtils gives it, and the height.
 */
public class ScreenUtils extends DisplayUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
