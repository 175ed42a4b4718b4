/*
 * Shows one web address in an AgentWeb view, in a full-screen or a normal window, and connects the
 * page to the app. The getIntent overloads put the address under data, an optional full flag, and
 * optional ShareData under data1. setBeforeContentView reads the flag and layoutId picks the
 * layout from it. initView then reads the rest, appends the login token for own hosts, builds the
 * view with IxmelorWebViewClient and registers AndroidInterface under mygirlapp. Page titles, the
 * share button, key events, lifecycle calls and activity results are forwarded to AgentWeb or
 * SharePopWindow.
 */
package com.ixmelor.ixmelor.ui.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.just.agentweb.AgentWeb;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.data.local.AuthorizationPreference;
import com.ixmelor.ixmelor.data.type.BaseArticle;
import com.ixmelor.ixmelor.util.ChenJingET;
import com.ixmelor.ixmelor.widget.SharePopWindow;
import com.ixmelor.ixmelor.widget.ToastUtils;
import com.orhanobut.logger.Logger;

import java.util.Locale;

public class WebActivity extends CommActivity {
    protected AgentWeb mAgentWeb;
    /**
     * Null when the layout has no iv_share view.
     */
    @Nullable
    @BindView(R.id.iv_share)
    ImageView mShareIV;
    /**
     * Share payload from the launching Intent; null when the screen was started without one.
     */
    private IxmelorWebViewClient.ShareData mShareData;
    /**
     * Set from the full extra in setBeforeContentView, and read by layoutId and initView.
     */
    private boolean isFull;

    private SharePopWindow mSharePopWindow;

    public static Intent getIntent(Context activity, String url) {
        Intent intent = new Intent();
        intent.putExtra("data", url);
        intent.setClass(activity, WebActivity.class);
        return intent;
    }
    public static Intent getIntent(Context activity, String url, boolean full) {
        Intent intent = new Intent();
        intent.putExtra("data", url);
        intent.putExtra("full", full);
        intent.setClass(activity, WebActivity.class);
        return intent;
    }

    /**
     * Example: with title T and desc null, the ShareData constructor's fallback gives desc T.
     */
    public static Intent getIntent(Context activity, String url, String title, String desc, String imageUrl, String targetUrl) {
        Intent intent = new Intent();
        intent.putExtra("data", url);
        IxmelorWebViewClient.ShareData data = new IxmelorWebViewClient.ShareData(title, desc, imageUrl, targetUrl);
        intent.putExtra("data1", data);
        intent.setClass(activity, WebActivity.class);
        return intent;
    }

    public static Intent getIntent(Context activity, String url, BaseArticle article) {
        Intent intent = new Intent();
        intent.putExtra("data", url);
        // Maps the article's title, abs, thumb and redirect_url onto title, desc, image and
        // target; article must not be null.
        IxmelorWebViewClient.ShareData data = new IxmelorWebViewClient.ShareData(article.getTitle(), article.getAbs(), article.getThumb(), article.getRedirect_url());
        intent.putExtra("data1", data);
        intent.setClass(activity, WebActivity.class);
        return intent;
    }

    private IxmelorWebViewClient webViewClient;

    @Override
    public int layoutId() {
        // The choice is right only after setBeforeContentView has set isFull; before that it is
        // false and the normal layout is chosen.
        return isFull?R.layout.web_full_activity:R.layout.web_activity;
    }

    @Override
    public void setBeforeContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Without the full extra this is false, which gives the normal layout, and initView then
        // applies ChenJingET.assistActivity.
        isFull = getIntent().getBooleanExtra("full",false);
        if(isFull){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void initView() {
        webViewClient = new IxmelorWebViewClient(this);
        if (!isFull) {
            ChenJingET.assistActivity(this);
        }
        setBackIconEnble();
        // Placeholder title meaning loading, kept until the page reports its own title.
        setActivityTitle("加载中...");
        String url = getIntent().getStringExtra("data");
        mShareData = (IxmelorWebViewClient.ShareData) getIntent().getSerializableExtra("data1");
        // Hidden by default, and shown only when the launch ShareData has a title.
        if (mShareIV != null) {
            mShareIV.setVisibility(View.INVISIBLE);
        }
        if (mShareData != null && mShareData.getTitle() != null && mShareIV != null) {
            mShareIV.setVisibility(View.VISIBLE);
        }
        mSharePopWindow = new SharePopWindow(this);
        // Handed to the client before the page loads.
        webViewClient.setShare(mSharePopWindow, mShareIV);
        // An empty address closes the screen at once and leaves mAgentWeb null, which the
        // lifecycle methods check for.
        if (url == null || "".equals(url)) {
            ToastUtils.showShort(this, "访问地址为空");
            finish();
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(url);
        // Own pages get the login token appended
        if (isOwnPage(url)) {
            if (!url.contains("?")) {
                stringBuffer.append("?token=");
            } else {
                stringBuffer.append("&token=");
            }
            stringBuffer.append(AuthorizationPreference.getAuthorization(this));
        }
        // Logs the address without the appended token.
        Logger.e("url:" + url);
        if(isFull){
            // The full layout's container is a RelativeLayout, so the LayoutParams type has to
            // match it; -1 is MATCH_PARENT for both width and height.
            RelativeLayout mLinearLayout = (RelativeLayout) findViewById(R.id.container);
            mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                    .setAgentWebParent(mLinearLayout, new RelativeLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
                    .useDefaultIndicator()// 使用默认进度条
                    .setWebChromeClient(mWebChromeClient)
                    .setWebViewClient(webViewClient)
                    .createAgentWeb()
                    .ready()
                    .go(stringBuffer.toString());
        }else{
            LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.container);
            mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                    .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
                    .useDefaultIndicator()// 使用默认进度条
                    .setWebChromeClient(mWebChromeClient)
                    .setWebViewClient(webViewClient)
                    .createAgentWeb()
                    .ready()
                    .go(stringBuffer.toString());
        }

        // Page scripts reach AndroidInterface under the name mygirlapp, the same name as the
        // command scheme that IxmelorWebViewClient handles.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("mygirlapp", new AndroidInterface(mAgentWeb, this));
        String us = mAgentWeb.getAgentWebSettings().getWebSettings().getUserAgentString();
        // The server and page scripts see the default user agent followed by mygirlweb.
        mAgentWeb.getAgentWebSettings().getWebSettings().setUserAgentString(us + " mygirlweb");
    }

    /** Whether the address is one of the app's own pages, which get the login token. */
    public static boolean isOwnPage(String url) {
        // A null address is never an own page.
        return url != null && (isOwnHost(url, "webhost-one.example") || isOwnHost(url, "webhost-two.example"));
    }

    /**
     * Compares the lowercased host. Example: M.WEBHOST-ONE.EXAMPLE and a.webhost-one.example
     * match, but xwebhost-one.example does not, because a suffix match needs the leading dot. An
     * address with no host, such as a relative path, gives false.
     */
    private static boolean isOwnHost(String url, String domain) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    @Optional
    @OnClick(R.id.iv_share)
    public void share() {
        // Does nothing without launch ShareData; shares driven by the page go through
        // IxmelorWebViewClient instead.
        if (mShareData != null) {
            mSharePopWindow.show(mShareData.getImageUrl(), mShareData.getTitle(), mShareData.getDesc(), mShareData.getTargetUrl());
        }
    }

    @Override
    public void initPresenter() {
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // WebView reports the address as the title when a page has none, so any title starting
            // with http keeps the loading placeholder.
            if (title != null && title.startsWith("http")) {
                setActivityTitle("加载中...");
            } else {
                setActivityTitle(title);
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key goes to AgentWeb first, and reaches the activity only if AgentWeb does not
        // consume it.
        return (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) || super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {
        if (mAgentWeb != null) {
            // The null check covers a screen that initView finished because its address was empty.
            mAgentWeb.getWebLifeCycle().onPause();//暂停
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();//恢复
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from share targets started by the popup are forwarded to it. mSharePopWindow is
        // created in initView before the empty-address check, so it exists here.
        mSharePopWindow.onActivityResult(requestCode, resultCode, data);
        Logger.i("Info", "result:" + requestCode + " result:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An empty address finishes the screen before the page is made.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
    }

}
