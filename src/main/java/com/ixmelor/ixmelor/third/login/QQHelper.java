package com.ixmelor.ixmelor.third.login;

import android.app.Activity;

import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.ui.login.LoginContract;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录操作: authorises through the Tencent SDK, reads the QQ profile and hands it to the
 * presenter's thirdLogin.
 */

public class QQHelper {

    public static final String QQ_APPID = "YOUR_QQ_APP_ID";

    private Activity mActivity;
    private LoginContract.Presenter mPresenter;
    private Tencent mTencent;

    /**
     * The returned listener receives the authorisation; the caller passes it on to
     * Tencent.onActivityResultData, because the SDK reports through the activity result.
     */
    public IUiListener startRequest(Activity activity, final LoginContract.Presenter presenter) {
        mActivity = activity;
        mPresenter = presenter;
        mTencent = Tencent.createInstance(QQ_APPID, activity.getApplicationContext());

        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                getUserInfo((JSONObject) response);
            }

            @Override
            public void onError(UiError uiError) {
                mPresenter.endLogin();
            }

            @Override
            public void onCancel() {
                mPresenter.endLogin();
            }
        };
        mTencent.login(activity, "all", listener);
        return listener;
    }

    /**
     * Stores the session from the authorisation, then asks for the profile: nickname,
     * figureurl_qq_2 (the 100x100 avatar) and gender ("女" maps to 2, anything else to 1).
     */
    private void getUserInfo(JSONObject response) {
        try {
            final String openId = response.getString("openid");
            mTencent.setAccessToken(response.getString("access_token"), response.getString("expires_in"));
            mTencent.setOpenId(openId);

            UserInfo userInfo = new UserInfo(mActivity, mTencent.getQQToken());
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    JSONObject user = (JSONObject) response;
                    int sex = "女".equals(user.optString("gender")) ? 2 : 1;
                    mPresenter.thirdLogin(openId, user.optString("nickname"), user.optString("figureurl_qq_2"),
                            sex, DataRepository.E_THIRD_QQ);
                }

                @Override
                public void onError(UiError uiError) {
                    mPresenter.endLogin();
                }

                @Override
                public void onCancel() {
                    mPresenter.endLogin();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            mPresenter.endLogin();
        }
    }
}
