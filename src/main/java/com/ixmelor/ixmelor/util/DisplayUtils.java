/*
 * Reads the screen's width and density from the context's display metrics.
 */
package com.ixmelor.ixmelor.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class DisplayUtils {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Pixels per dp.
     */
    public static float getScreenDensity(Context context) {
        // For example, 4 dp at density 3.0 is 12 px.
        return context.getResources().getDisplayMetrics().density;
    }
}
