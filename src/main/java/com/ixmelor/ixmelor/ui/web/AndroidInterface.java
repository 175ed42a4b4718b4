package com.ixmelor.ixmelor.ui.web;

import android.content.Context;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.just.agentweb.AgentWeb;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.widget.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AndroidInterface {

    private AgentWeb mAgentWeb;
    private Context mContext;

    public AndroidInterface(AgentWeb agent, Context context) {
        this.mAgentWeb = agent;
        this.mContext = context;
    }

    @JavascriptInterface
    public void onclick(String url) {
        if (url==null){
            return;
        }
        if (url.startsWith("ixmelor://")) {
            Uri uri = Uri.parse(url);
            String p_activity = uri.getQueryParameter("activity");
            if ("web".equals(p_activity)) {
                String s_url = uri.getQueryParameter("url");
                if (s_url == null) {
                    return;
                }
                try {
                    mContext.startActivity(WebActivity.getIntent(mContext, URLDecoder.decode(s_url, "utf-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            ToastUtils.showShort(mContext, R.string.msg_no_activity);

        }
    }

    @JavascriptInterface
    public void toast(String msg){
        // The message is shown as given; with a null context nothing is shown.
        if (mContext!=null){
            ToastUtils.showShort(mContext,msg);
        }
    }
}
