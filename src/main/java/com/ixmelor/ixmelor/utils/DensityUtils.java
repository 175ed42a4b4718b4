package com.ixmelor.ixmelor.utils;

import android.content.Context;

/**
 * dp to pixels on this screen.
 */
public class DensityUtils {

    /**
     * Rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpVal) {
        return Math.round(dpVal * context.getResources().getDisplayMetrics().density);
    }
}
