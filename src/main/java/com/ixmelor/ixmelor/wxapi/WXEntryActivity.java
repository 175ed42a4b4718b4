package com.ixmelor.ixmelor.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.remote.Api;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.type.WeChartToken;
import com.ixmelor.ixmelor.data.type.WeChartUserInfo;
import com.ixmelor.ixmelor.third.login.WeChartHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调: WeChat opens this screen with the reply to WeChartHelper's authorisation request. The
 * code is exchanged for a token and the user info, which LoginPresenter receives on EventBus as
 * id 38 (R_WECHATUSER); a cancel, denial or failure is posted as an error with id 37 (R_WECHAT).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set once a reply is being handled; WeChartHelper clears it before each request, so a reply
     * delivered twice is handled once.
     */
    public static boolean IS_WXENTRYING = false;

    public static final String WEIXIN_SECRET = "YOUR_WEIXIN_SECRET";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeChartHelper.WEIXIN_APPID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    /**
     * Only authorisation replies are handled; any other reply just closes the screen.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                if (!IS_WXENTRYING) {
                    IS_WXENTRYING = true;
                    getUserInfo(((SendAuth.Resp) resp).code);
                }
            } else {
                EventBus.getDefault().post(TaskData.getErrorTaskData(DataRepository.R_WECHAT, new ErrorResponse()));
            }
        }
        finish();
    }

    /**
     * WeChat answers a bad code with HTTP 200 and an error body, so a token without access_token
     * counts as a failure.
     */
    private void getUserInfo(String code) {
        Api.getService().weixinAccess_token("authorization_code", WeChartHelper.WEIXIN_APPID, WEIXIN_SECRET, code)
                .flatMap(new Function<WeChartToken, ObservableSource<WeChartUserInfo>>() {
                    @Override
                    public ObservableSource<WeChartUserInfo> apply(@NonNull WeChartToken token) throws Exception {
                        if (token.getAccess_token() == null) {
                            return Observable.error(new IllegalStateException("no access_token"));
                        }
                        return Api.getService().snsUserinfo(token.getAccess_token(), token.getOpenid(), null);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WeChartUserInfo>() {
                    @Override
                    public void accept(@NonNull WeChartUserInfo weChartUserInfo) throws Exception {
                        EventBus.getDefault().post(TaskData.getOkTaskData(DataRepository.R_WECHATUSER, weChartUserInfo));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        EventBus.getDefault().post(TaskData.getErrorTaskData(DataRepository.R_WECHAT, new ErrorResponse()));
                    }
                });
    }
}
