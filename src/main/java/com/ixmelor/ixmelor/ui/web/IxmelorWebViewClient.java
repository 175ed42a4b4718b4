/*
 * Intercepts page navigations in the WebActivity. Links with the mygirlapp scheme are read as
 * commands, chosen by the action query parameter, and run against the hosting activity instead of
 * loading; every other address is left to the default WebViewClient. The share popup and share
 * icon are supplied later through setShare, and actions that need the popup are skipped until it
 * is set. ShareData is the Serializable share payload that WebActivity passes between screens in
 * an Intent.
 */
package com.ixmelor.ixmelor.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.data.local.AuthorizationPreference;
import com.ixmelor.ixmelor.ui.topic.TopicActivity;
import com.ixmelor.ixmelor.util.ActivityHelper;
import com.ixmelor.ixmelor.util.SystemHelper;
import com.ixmelor.ixmelor.widget.SharePopWindow;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class IxmelorWebViewClient extends WebViewClient {
    /**
     * Hosting activity, used for toasts, for starting activities and for reading or writing
     * preferences.
     */
    public CommActivity mBaseFragmentActivity;
    private SharePopWindow mSharePopWindow;
    private View mShareIV;

    public IxmelorWebViewClient(CommActivity baseFragmentActivity) {
        mBaseFragmentActivity = baseFragmentActivity;
    }

    /**
     * WebActivity calls this in initView before the page loads; mShareIV may be null when the
     * layout has no share icon.
     */
    public void setShare(SharePopWindow mSharePopWindow, View mShareIV) {
        this.mSharePopWindow = mSharePopWindow;
        this.mShareIV = mShareIV;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Do not load pages whose certificate could not be verified
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null address is consumed, so nothing loads.
        if (url == null) {
            return true;
        }
        Uri uri = Uri.parse(url);
        Logger.d(url);
        // Every mygirlapp link returns true below, so it never loads in the WebView, even when its
        // action is unknown or its parameters are missing.
        if ("mygirlapp".equals(uri.getScheme())) {
            String action = uri.getQueryParameter("action");
            if ("toast".equals(action) && uri.getQueryParameter("msg") != null) {
                String msg = uri.getQueryParameter("msg");
                try {
                    mBaseFragmentActivity.showToast(URLDecoder.decode(msg, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if ("web".equals(action) && uri.getQueryParameter("url") != null) {
                // The share_* parameters become the new WebActivity's ShareData; a missing
                // share_desc falls back to share_title there.
                String s_url = uri.getQueryParameter("url");
                String shareUrl = uri.getQueryParameter("share_url");
                String image = uri.getQueryParameter("share_image");
                String shareTitle = uri.getQueryParameter("share_title");
                String shareDesc = uri.getQueryParameter("share_desc");
                try {
                    Intent intent = WebActivity.getIntent(mBaseFragmentActivity, URLDecoder.decode(s_url, "utf-8"), shareTitle, shareDesc, image, shareUrl);
                    mBaseFragmentActivity.startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if ("reloadtoken".equals(action) && WebActivity.isOwnPage(view.getUrl())) {
                // Only the app's own pages may hand it a login token.
                String token = uri.getQueryParameter("token");
                // The check is made on the page currently shown in the WebView, not on the
                // mygirlapp link; the token parameter is passed on as read, possibly null.
                AuthorizationPreference.setAuthorization(mBaseFragmentActivity,token);
            } else if ("share".equals(action) && mSharePopWindow != null && uri.getQueryParameter("targetUrl") != null) {
                try {
                    // share shows the popup at once. image is optional, and targetUrl is required
                    // by the branch condition. Both are URL-decoded, while title and desc are
                    // passed as read.
                    String title = uri.getQueryParameter("title");
                    String desc = uri.getQueryParameter("desc");
                    // A page may share without an image; SharePopWindow then leaves it out.
                    String image = uri.getQueryParameter("image") != null ? URLDecoder.decode(uri.getQueryParameter("image"), "utf-8") : null;
                    String targetUrl = URLDecoder.decode(uri.getQueryParameter("targetUrl"), "utf-8");
                    mSharePopWindow.show(image, title, desc, targetUrl);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if ("sharesingle".equals(action) && mSharePopWindow != null && uri.getQueryParameter("targetUrl") != null) {
                try {
                    // sharesingle also passes the type parameter, and calls SharePopWindow.noShow
                    // instead of show, with the same decoding as share.
                    String type = uri.getQueryParameter("type");
                    String title = uri.getQueryParameter("title");
                    String desc = uri.getQueryParameter("desc");
                    String image = uri.getQueryParameter("image") != null ? URLDecoder.decode(uri.getQueryParameter("image"), "utf-8") : null;
                    String targetUrl = URLDecoder.decode(uri.getQueryParameter("targetUrl"), "utf-8");
                    mSharePopWindow.noShow(type,image, title, desc, targetUrl);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if ("isshared".equals(action) && mSharePopWindow != null) {
                // The parameter is named hidde. Only the exact value true hides the icon, and
                // nothing here shows it again.
                String hidden = uri.getQueryParameter("hidde");
                if ("true".equals(hidden) && mShareIV != null) {
                    mShareIV.setVisibility(View.INVISIBLE);
                }
            } else if ("copy_to_wechat".equals(action)) {
                String text = uri.getQueryParameter("text");
                // Empty or missing text does nothing. Otherwise the text is copied first, so it is
                // on the clipboard when WeChat opens.
                if (!TextUtils.isEmpty(text)) {
                    SystemHelper.copyText(mBaseFragmentActivity, text);
                    ActivityHelper.goToWechat(mBaseFragmentActivity);
                }
            }else if ("topic".equals(action)) {
                String id = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(id)) {
                    try {
                        // A non-numeric id such as abc throws here and is caught, so no screen
                        // opens.
                        int idInt = Integer.parseInt(id);
                        Intent intent = TopicActivity.getIntent(mBaseFragmentActivity, idInt);
                        mBaseFragmentActivity.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
            return true;
        }
        // Non-mygirlapp addresses get the default WebViewClient behaviour.
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Serializable so that WebActivity can put it in an Intent extra and read it back with
     * getSerializableExtra.
     */
    public static class ShareData implements Serializable {
        private String title;
        private String desc;
        private String imageUrl;
        private String targetUrl;

        public ShareData(String title, String desc, String imageUrl, String targetUrl) {
            this.title = title;
            // Fall back to the title when no description is given
            if (desc != null && !"".equals(desc)) {
                this.desc = desc;
            } else {
                this.desc = title;
            }
            this.imageUrl = imageUrl;
            this.targetUrl = targetUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }
    }
}
