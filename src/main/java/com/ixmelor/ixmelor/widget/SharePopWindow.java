package com.ixmelor.ixmelor.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixmelor.ixmelor.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Share sheet at the bottom of the screen: WeChat, WeChat moments, QQ and QZone. The chosen
 * platform gets the title, the description as text, the image and the target url through the
 * Umeng ShareAction, and a toast tells how it went.
 */
public class SharePopWindow implements View.OnClickListener {

    private Activity mActivity;
    private PopupWindow mPopupWindow;

    private String mImageUrl;
    private String mTitle;
    private String mDesc;
    private String mTargetUrl;

    public SharePopWindow(Activity activity) {
        mActivity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.share_pop_window, null);
        contentView.findViewById(R.id.share_pop_wechat).setOnClickListener(this);
        contentView.findViewById(R.id.share_pop_wechat_circle).setOnClickListener(this);
        contentView.findViewById(R.id.share_pop_qq).setOnClickListener(this);
        contentView.findViewById(R.id.share_pop_qzone).setOnClickListener(this);
        contentView.findViewById(R.id.share_pop_cancel).setOnClickListener(this);

        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background lets an outside touch or the back key close the sheet.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    /**
     * Opens the sheet; the content is shared once a platform is chosen.
     */
    public void show(String imageUrl, String title, String desc, String targetUrl) {
        mImageUrl = imageUrl;
        mTitle = title;
        mDesc = desc;
        mTargetUrl = targetUrl;
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shares straight to one platform without the sheet. type names the platform as in SHARE_MEDIA
     * ("weixin", "weixin_circle", "qq" or "qzone", in any case); any other type shares nothing.
     */
    public void noShow(String type, String imageUrl, String title, String desc, String targetUrl) {
        for (SHARE_MEDIA platform : new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE}) {
            if (platform.name().equalsIgnoreCase(type)) {
                share(platform, imageUrl, title, desc, targetUrl);
            }
        }
    }

    /**
     * Must be called from the activity's onActivityResult, so the share SDK can finish its flow.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        mPopupWindow.dismiss();
        switch (v.getId()) {
            case R.id.share_pop_wechat:
                share(SHARE_MEDIA.WEIXIN, mImageUrl, mTitle, mDesc, mTargetUrl);
                break;
            case R.id.share_pop_wechat_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE, mImageUrl, mTitle, mDesc, mTargetUrl);
                break;
            case R.id.share_pop_qq:
                share(SHARE_MEDIA.QQ, mImageUrl, mTitle, mDesc, mTargetUrl);
                break;
            case R.id.share_pop_qzone:
                share(SHARE_MEDIA.QZONE, mImageUrl, mTitle, mDesc, mTargetUrl);
                break;
            default:
                break;
        }
    }

    private void share(SHARE_MEDIA platform, String imageUrl, String title, String desc, String targetUrl) {
        ShareAction shareAction = new ShareAction(mActivity).setPlatform(platform)
                .setCallback(mUMShareListener)
                .withText(desc)
                .withTitle(title)
                .withTargetUrl(targetUrl);
        // Some pages give no image (WebActivity is opened with a null one); they share without.
        if (!TextUtils.isEmpty(imageUrl)) {
            shareAction.withMedia(new UMImage(mActivity, imageUrl));
        }
        shareAction.share();
    }

    private UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showShort(mActivity, platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showShort(mActivity, platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showShort(mActivity, platform + " 分享取消了");
        }
    };
}
