/*
 * Shows a share screen whose four buttons post the same fixed title, text, image and link to
 * WeChat, WeChat Moments, QQ or Qzone through the Umeng share SDK. initPresenter only fills in
 * that share content, so clicks rely on it having run. Each click builds a fresh ShareAction wired
 * to one shared listener. Platform results return through onActivityResult, which forwards them to
 * UMShareAPI, and the listener turns each outcome into a toast naming the platform.
 */
package com.ixmelor.ixmelor.ui.add_friend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 添加好友，实际分享
 */

public class AddFriendActivity extends CommActivity {

    /**
     * Share content fields, all assigned in initPresenter and null until it runs.
     */
    private UMImage image;

    private String title;
    private String text;
    private String targetUrl;

    public static Intent getIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, AddFriendActivity.class);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.sharemygirl_activity;
    }

    @Override
    public void initView() {
        setBackIconEnble();
        setActivityTitle(R.string.str_menu_add);
    }

    @Override
    public void initPresenter() {
        // The image is given as a remote URL, so UMImage references it rather than a local file or
        // resource.
        image = new UMImage(this, "http://share.example/Uploads/webpublic/images/mainlogo.png");
        title = "美娘，原来情趣不是羞羞的事儿！";
        text = "听说你身边的人也在偷偷玩这个app";
        targetUrl = "http://www.app.example/appdown.htm";
    }

    /**
     * Only the platform differs between the four cases; any other view id falls to default and
     * shares nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_share_wx:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withText(text)
                        .withMedia(image)
                        .withTitle(title)
                        .withTargetUrl(targetUrl)
                        .share();
                break;
            case R.id.app_share_wx_circle:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withText(text)
                        .withMedia(image)
                        .withTitle(title)
                        .withTargetUrl(targetUrl)
                        .share();
                break;
            case R.id.app_share_qq:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withText(text)
                        .withMedia(image)
                        .withTitle(title)
                        .withTargetUrl(targetUrl)
                        .share();
                break;
            case R.id.app_share_qzone:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)
                        .withText(text)
                        .withMedia(image)
                        .withTitle(title)
                        .withTargetUrl(targetUrl)
                        .share();
                break;
            default:
                break;
        }
    }

    /**
     * One listener serves every platform, and each callback reports its outcome in a short toast
     * that begins with the platform value.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(AddFriendActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(AddFriendActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(AddFriendActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Platform apps return their results here, and passing them on to UMShareAPI is what lets
        // the share listener receive its callback.
        super.onActivityResult(requestCode, resultCode, data);

        /** attention to this below ,must add this **/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
