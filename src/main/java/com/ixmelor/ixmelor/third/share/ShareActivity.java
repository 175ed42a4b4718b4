/*
 * A bottom sheet activity that shares one item to the chosen platform through UMeng's ShareAction
 * and then closes. onCreate sizes the window, builds the title, text, image URL and target URL
 * from the intent extras, and wires all five buttons to onClick. onClick maps the button to a
 * SHARE_MEDIA value, starts the share and finishes in every case. The outcome arrives later in
 * mUMShareListener as a toast.
 */
package com.ixmelor.ixmelor.third.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares a homework: a sheet at the bottom with WeChat, WeChat moments, QQ and QZone. The chosen
 * platform gets the homework's subject ("sub") as title, its text ("message"), its author's
 * ("id") avatar and the share page of the homework ("tid"); cancel closes the sheet.
 */
public class ShareActivity extends Activity implements View.OnClickListener {

    private String mTitle;
    private String mText;
    private String mImageUrl;
    private String mTargetUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_pop_window);
        // Bottom gravity, together with MATCH_PARENT width and WRAP_CONTENT height, turns the
        // window into a strip along the bottom edge that is only as tall as its buttons.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitle = getIntent().getStringExtra("sub");
        mText = getIntent().getStringExtra("message");
        // The image is ICON_PATH with the "id" extra appended directly; no separator is added
        // here.
        mImageUrl = Const.ICON_PATH + getIntent().getStringExtra("id");
        // For example, a tid of 42 gives Const.Share followed by "?tid=42"; the extra is appended
        // without any encoding.
        mTargetUrl = Const.Share + "?tid=" + getIntent().getStringExtra("tid");
        findViewById(R.id.share_pop_wechat).setOnClickListener(this);
        findViewById(R.id.share_pop_wechat_circle).setOnClickListener(this);
        findViewById(R.id.share_pop_qq).setOnClickListener(this);
        findViewById(R.id.share_pop_qzone).setOnClickListener(this);
        findViewById(R.id.share_pop_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_pop_wechat:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_pop_wechat_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_pop_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.share_pop_qzone:
                share(SHARE_MEDIA.QZONE);
                break;
            // The cancel button lands here: nothing is shared, but the finish below still closes
            // the sheet.
            default:
                break;
        }
        // Runs as soon as share() returns, so the sheet closes without waiting for the listener to
        // report a result.
        finish();
    }

    private void share(SHARE_MEDIA platform) {
        // Each call builds a new ShareAction with the same title, text, image and target URL; only
        // the platform differs from button to button.
        new ShareAction(this).setPlatform(platform)
                .setCallback(mUMShareListener)
                .withTitle(mTitle)
                .withText(mText)
                .withMedia(new UMImage(this, mImageUrl))
                .withTargetUrl(mTargetUrl)
                .share();
    }

    /**
     * The field is initialised when the activity object is constructed, before onCreate, so it is
     * already set for the first share. Each callback shows a short toast naming the platform with
     * a success, failure or cancel phrase.
     */
    private UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showShort(ShareActivity.this, platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showShort(ShareActivity.this, platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showShort(ShareActivity.this, platform + " 分享取消了");
        }
    };
}
