/*
 * Starts WeChat login by registering the app id with a fresh IWXAPI and sending a SendAuth request
 * with user-info scope. The answer arrives in WXEntryActivity, not here. A missing WeChat app only
 * triggers a toast, and the request is still sent.
 */
package com.ixmelor.ixmelor.third.login;

import android.app.Activity;

import com.ixmelor.ixmelor.widget.ToastUtils;
import com.ixmelor.ixmelor.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录操作
 */

public class WeChartHelper {

    private Activity mActivity;
    private IWXAPI mIwxapi;

    public static final String WEIXIN_APPID = "YOUR_WEIXIN_APPID";

    public void startRequest(Activity activity) {
        mActivity = activity;
        mIwxapi = WXAPIFactory.createWXAPI(mActivity, WEIXIN_APPID, true);   //通过WXAPIFactory工厂，获取IWXAPI的实例
        mIwxapi.registerApp(WEIXIN_APPID);

        if(!mIwxapi.isWXAppInstalled()) {
            ToastUtils.showShort(mActivity, "您尚未安装微信╮(╯▽╰)╭");
        }

        ToastUtils.showShort(mActivity, "等待微信授权...");

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";      //授权类型
        req.state = "ixmelor";             //用于保持请求和回调的状态，授权请求后原样带回给第三方
        // Cleared before every request, so a value left by an earlier attempt is not carried over.
        WXEntryActivity.IS_WXENTRYING = false;
        mIwxapi.sendReq(req);   //请求授权，回调至WXEntryActivity中
    }
}
