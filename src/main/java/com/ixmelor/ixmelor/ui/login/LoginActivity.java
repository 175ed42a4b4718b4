/*
 * Runs the login screen: sign-in by account and password or through QQ, Sina or WeChat.
 * LoginPresenter does the work and calls back through the View methods to fill in the form and to
 * open the next screen. getIntent is also the logout path: it saves the avatar, clears the stored
 * user and authorization data and the push alias, then restarts the task at this screen. The click
 * handlers and onActivityResult use mPresenter, so they rely on initPresenter having run first.
 * onDestroy removes the presenter from the event bus that initPresenter registered it on.
 */
package com.ixmelor.ixmelor.ui.login;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.data.local.AuthorizationPreference;
import com.ixmelor.ixmelor.data.local.LocalPreference;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.ui.complete.CompleteActivity;
import com.ixmelor.ixmelor.ui.forgetpassword.ForgetPasswordActivity;
import com.ixmelor.ixmelor.ui.main.MainActivity;
import com.ixmelor.ixmelor.ui.register.RegisterActivity;
import com.ixmelor.ixmelor.ui.selectstate.SelectStateActivity;
import com.ixmelor.ixmelor.util.ImageHelper;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareAPI;

import java.util.Set;

public class LoginActivity extends CommActivity implements LoginContract.View{
    @BindView(R.id.login_title)
    ImageView mHeadIV;
    @BindView(R.id.account_ed)
    EditText mAccountET;
    @BindView(R.id.password_ed)
    EditText mPasswordET;
    private LoginPresenter mPresenter;
    
    /**
     * Clears the session as a side effect before it builds the intent. The current avatar is first
     * copied to "default_head" in LocalPreference, which is the key LoginPresenter.init reads to
     * prefill the avatar.
     */
    public static Intent getIntent(Context activity){
        String head = UserPreference.getHead(activity);
        LocalPreference.setString(activity,"default_head",head);
        // A blank phone here makes init show an empty account field for users who signed in
        // through a third party.
        if( UserPreference.isUserAouth(activity)){
            //第三方登陆清空电话
            LocalPreference.setString(activity,"phone","");
        }
        UserPreference.clear(activity);
        AuthorizationPreference.clear(activity);
        JPushInterface.clearAllNotifications(activity);
        // Sets a null alias; the callback only logs the alias it gets back.
        JPushInterface.setAlias(activity, null, new TagAliasCallback() {

            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                Logger.i("JPushInterface:s"+alias);                }});
        Intent intent = new Intent();
        // NEW_TASK with CLEAR_TASK makes the login screen replace every activity in the existing
        // task, so back cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(activity,LoginActivity.class);
        return  intent;
    }


    @Override
    public int layoutId() {
        return R.layout.login_activity;
    }

    @Override
    public void initView() {
        setActivityTitle(R.string.login);
    }

    @Override
    public void setBeforeContentView() {

    }


    @Override
    public void initPresenter() {
        // mDataRepository comes from CommActivity. subscribe registers the presenter on EventBus
        // so that onMessageEvent receives results of the third-party logins.
        mPresenter = new LoginPresenter(mDataRepository,this);
        mPresenter.subscribe();
        // Prefills the last account and avatar.
        mPresenter.init();
    }

    @Override
    public void initLoginData(String head,String phone) {
        // Called from LoginPresenter.init with the values saved by getIntent and by loginAccount.
        ImageHelper.showHeadPortrait(this,mHeadIV,head);
        mAccountET.setText(phone);
    }

    @OnClick(R.id.register)
    public void register() {
        startActivity(RegisterActivity.getIntent(this));
    }

    @OnClick(R.id.forget_password)
    public void forgetPassword() {
        startActivity(ForgetPasswordActivity.getIntent(this));
    }

    @OnClick(R.id.login)
    public void accountLogin() {
        // The raw text goes to the presenter without checks; loginAccount rejects empty values.
        String account  = mAccountET.getText().toString();
        String password = mPasswordET.getText().toString();
        mPresenter.loginAccount(account,password);
    }

    @OnClick(R.id.login_qq)
    public void qqLogin() {
        mPresenter.loginQQ(this);
    }

    @OnClick(R.id.login_sina)
    public void sinaLogin() {
        mPresenter.loginSina(this);
    }
    @OnClick(R.id.login_weixin)
    public void weixinLogin() {
        mPresenter.loginWeXin(this);
    }
    @OnCheckedChanged(R.id.cb)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When checked, the field uses the masked password input type; when unchecked, it uses the
        // visible-password variation.
        if( isChecked){
            //输入隐藏状态
            mPasswordET.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            //切换到设置光标后面部分
            mPasswordET.setSelection(mPasswordET.length());
        }else{
            //密码可见输入状态
            mPasswordET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            //切换到设置光标后面部分
            mPasswordET.setSelection(mPasswordET.length());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both Umeng and the presenter get the result. The presenter hands it to Tencent with the
        // listener that loginQQ saved, which is how a QQ login finishes.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        mPresenter.onQQActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each of the three navigation callbacks finishes this activity after starting its target, so
     * back does not return to login.
     */
    @Override
    public void goMain() {
        startActivity(MainActivity.getIntent(this));
        finish();
    }

    @Override
    public void goComplete() {
        startActivity(CompleteActivity.getIntent(this));
        finish();
    }

    @Override
    public void goSelectState() {
        startActivity(SelectStateActivity.getIntent(this));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with subscribe in initPresenter; without it the destroyed presenter would stay
        // registered and keep receiving events.
        mPresenter.unsubscrble();
    }
}
