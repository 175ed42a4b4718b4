/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. share() does
 * not reach any platform: it records the share in getShared() (tests read and clear that list)
 * and reports success to the callback.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    private static final List<ShareAction> sShared = new ArrayList<>();

    private SHARE_MEDIA mPlatform;
    private UMShareListener mCallback;
    private String mText;
    private String mTitle;
    private String mTargetUrl;
    private UMImage mMedia;

    public ShareAction(Activity activity) {
    }

    /** Every share made so far, oldest first. */
    public static List<ShareAction> getShared() {
        return sShared;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        mMedia = media;
        return this;
    }

    public void share() {
        sShared.add(this);
        if (mCallback != null) {
            mCallback.onResult(mPlatform);
        }
    }

    public SHARE_MEDIA getPlatform() {
        return mPlatform;
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public UMImage getMedia() {
        return mMedia;
    }
}
