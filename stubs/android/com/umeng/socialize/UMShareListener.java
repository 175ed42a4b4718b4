/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the outcome
 * of a share (the API of SDK 6.1 and older, without onStart).
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
