/*
 * Runs Sina Weibo login through the Umeng share SDK. Any stored authorization is removed, then
 * profile info is requested, and the listener hands uid, name, avatar and sex to the presenter's
 * thirdLogin with source "wb". Every path that does not log in calls endLogin: empty data, error,
 * cancel, or a uid of "1". The first three of these also show a toast. The activity and presenter
 * are stored in fields that the callbacks read, so a later call replaces what a pending callback
 * uses.
 */
package com.ixmelor.ixmelor.third.login;

import android.app.Activity;
import android.util.Log;

import com.ixmelor.ixmelor.ui.login.LoginContract;
import com.ixmelor.ixmelor.widget.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 新浪相关操作
 */

public class SinaHelper {

    private Activity mActivity;
    private LoginContract.Presenter mPresenter;

    public void startRequest(Activity activity, final LoginContract.Presenter presenter) {
        mActivity = activity;
        mPresenter = presenter;

        final UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if(data != null) {
                    String uid = data.get("uid");
                    String name = data.get("screen_name");
                    String gender = data.get("gender");
                    String head = data.get("profile_image_url");
                    String description = data.get("description");		//用户个人简介
                    // Sex defaults to 1, so only "f" yields 2; "m", a missing gender or any other
                    // value all give 1.
                    int sex = 1;
                    if("m".equals(gender)) {
                        sex = 1;
                    }else if("f".equals(gender)) {
                        sex = 2;
                    }
                    // A uid of "1" skips the login call and only ends the wait.
                    if(!"1".equals(uid)) {
                        // The final parameter is used here and the field elsewhere; both hold the
                        // same presenter unless startRequest has been called again.
                        presenter.thirdLogin(uid, name, head, sex, "wb");
                    }else{
                        mPresenter.endLogin();
                    }
                    Log.e("AuthListener", "onComplete " + platform);
                }else{
                    mPresenter.endLogin();
                    ToastUtils.showLong(mActivity, "获取数据失败");
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                mPresenter.endLogin();
                ToastUtils.showLong(mActivity, "获取数据失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                mPresenter.endLogin();
                ToastUtils.showShort(mActivity, "新浪微博授权取消");
            }
        };

        // Removing the stored Sina authorization first makes the profile request start from a
        // fresh authorization rather than reuse an old one.
        UMShareAPI.get(mActivity).deleteOauth(mActivity, SHARE_MEDIA.SINA,null);
        UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.SINA, umAuthListener);
    }
}
