/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the image
 * attached to a share, given by its url.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String mUrl;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public String asUrl() {
        return mUrl;
    }
}
