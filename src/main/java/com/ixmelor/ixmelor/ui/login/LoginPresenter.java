/*
 * Runs the login flows and decides which screen comes next. Account login calls loginCheck with a
 * callback. The third-party logins go through helper classes, and WeChat results come back as
 * TaskData events, so subscribe must come before a login and unsubscrble after. After any
 * successful login, getUserInfo loads the profile and checkGoMain picks the next screen from
 * preferences. The progress dialog is shown when a request starts and dismissed on its error or
 * success.
 */
package com.ixmelor.ixmelor.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.local.AuthorizationPreference;
import com.ixmelor.ixmelor.data.local.LocalPreference;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.type.AuthorizationData;
import com.ixmelor.ixmelor.data.type.UserInfo;
import com.ixmelor.ixmelor.data.type.WeChartUserInfo;
import com.ixmelor.ixmelor.third.login.QQHelper;
import com.ixmelor.ixmelor.third.login.SinaHelper;
import com.ixmelor.ixmelor.third.login.WeChartHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginPresenter implements LoginContract.Presenter {
    private DataRepository mDataRepository;
    private LoginContract.View mView;
    /**
     * Set only by loginQQ and read by onQQActivityResult; it is null if no QQ login was started.
     */
    private IUiListener listener;

    public LoginPresenter(DataRepository dataRepository, LoginContract.View view) {
        mDataRepository = dataRepository;
        mView = view;

    }

    @Override
    public void subscribe() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void init() {
        // Reads the keys that LoginActivity.getIntent and loginAccount write.
        String head = LocalPreference.getString(mDataRepository.getCommApplication(),"default_head");
        String phone = LocalPreference.getString(mDataRepository.getCommApplication(),"phone");
        mView.initLoginData(head,phone);
    }

    /**
     * Status 1 means success. Id 1 fetches user info, and id 38 carries WeChat user data that is
     * passed to thirdLogin. On failure the dialog is dismissed. Id 37 with data shows a
     * WeChat-cancel toast, any other id with data shows the server's message, and any id without
     * data shows a network error, except 544, which stays silent.
     */
    @Subscribe
    public void onMessageEvent(TaskData taskData) {
        if (taskData != null) {
            if (taskData.getStatus() == 1) {
                if (taskData.getId() == DataRepository.R_LOGIN) {
                    getUserInfo();
                }else if(taskData.getId() == DataRepository.R_WECHAT ){
                }else if(taskData.getId() == DataRepository.R_WECHATUSER ){
                    // The cast assumes an event with id R_WECHATUSER carries a WeChartUserInfo.
                    WeChartUserInfo weChartUserInfo = (WeChartUserInfo)taskData.getData();
                    thirdLogin(weChartUserInfo.getUnionid(),weChartUserInfo.getNickname(),weChartUserInfo.getHeadimgurl(),
                            weChartUserInfo.getSex(),"wx");
                }
            }else{
                mView.dismissProgressDialog();
                if (taskData != null) {
                    if (taskData != null && taskData.getData() != null) {
                        // The cast runs before the id check, so the data of any failed event must
                        // be an ErrorResponse, R_WECHAT included.
                        ErrorResponse data = (ErrorResponse) taskData.getData();
                        if( taskData.getId() == DataRepository.R_WECHAT ){
                            mView.showToast(R.string.msg_cancel_wechat);
                            endLogin();
                        } else {
                            mView.showToast(data.getMessage());
                        }
                    } else {
                        if (taskData.getId() == 544) return;
                        mView.showToast(R.string.msg_net_err);
                    }
                }
            }
        }
    }
    /**
     * Both the authorization flag and the login flag must be set. After that, an empty user name
     * leads to goComplete, and otherwise the test-character flag chooses goMain or goSelectState.
     * Example: signed in with name "" goes to goComplete. "".equals(null) is false, so a null name
     * falls through to the flag check.
     */
    private void checkGoMain(){
        if( AuthorizationPreference.isAuthorization(mDataRepository.getCommApplication())
                && UserPreference.isUserLogin(mDataRepository.getCommApplication())){
            String suerName = UserPreference.getUserName(mDataRepository.getCommApplication());
            if( "".equals(suerName)){
                mView.goComplete();
            }else {
                if( UserPreference.isUserTestCharacter(mDataRepository.getCommApplication())){
                    mView.goMain();
                }else{
                    mView.goSelectState();
                }
            }
        }else{
            mView.showToast("登录失败");
        }
    }

    @Override
    public void unsubscrble() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loginQQ(Activity activity) {
        // The listener is kept because the QQ result comes back through onQQActivityResult, not
        // through this call.
        mView.showProgressDialog();
        QQHelper qqHelper = new QQHelper();
        listener = qqHelper.startRequest( activity,this);
    }
    public void onQQActivityResult(int requestCode, int resultCode, Intent data){
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        // When resultCode equals 11101, the data is also passed to handleResultData, with the same
        // listener.
        if (resultCode == 11101) {
            Tencent.handleResultData(data, listener);
        }
    }
    @Override
    public void loginSina(Activity activity) {
        mView.showProgressDialog();
        SinaHelper sinaHelper = new SinaHelper();
        sinaHelper.startRequest( activity,this);
    }

    @Override
    public void loginWeXin(Activity activity) {
        // No dialog is shown here. thirdLogin shows it once the WeChat user event comes in, and a
        // WeChat failure event dismisses it through endLogin.
        WeChartHelper weChartHelper = new WeChartHelper();
        weChartHelper.startRequest( activity);
    }

    @Override
    public void loginAccount(String account, String password) {
        // The account is checked first, so when both fields are empty only the account message
        // appears.
        if (TextUtils.isEmpty(account)){
            mView.showToast(R.string.msg_account_is_empty);
            return;
        }else if( TextUtils.isEmpty(password)){
            mView.showToast(R.string.msg_password_is_empty);
            return;
        }
        // The phone is saved before the request, so init prefills it next time even if this
        // attempt fails.
        LocalPreference.setString(mDataRepository.getCommApplication(),"phone",account);
        mView.showProgressDialog();
        mDataRepository.loginCheck(account, password, new DataRepository.OnRepositoryMonitor<AuthorizationData>() {
            @Override
            public void onSuccess(AuthorizationData data) {
                // The returned AuthorizationData is not used, and the dialog stays open until
                // getUserInfo completes.
                getUserInfo();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                mView.showToast(errorResponse.getMessage());
                mView.dismissProgressDialog();
            }
        });
    }

    @Override
    public void endLogin(){
        mView.dismissProgressDialog();
    }

    @Override
    public void thirdLogin(String openId, String name, String image, int sex,String type) {
        mView.showProgressDialog();
        // No callback is passed here, unlike loginCheck.
        mDataRepository.oauth2Login(type, openId, name, image, sex);
    }

    private void getUserInfo(){
        // Shared by account login and by the successful R_LOGIN event. On success the dialog is
        // closed before checkGoMain, which decides from preferences and not from the returned
        // UserInfo.
        mDataRepository.getUserSimpleUserInfo(new DataRepository.OnRepositoryMonitor<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                mView.dismissProgressDialog();
                checkGoMain();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                mView.showToast(errorResponse.getMessage());
                mView.dismissProgressDialog();
            }
        });
    }
}
