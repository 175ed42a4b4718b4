/*
 * Changes the user's password on the server. initView binds the three password fields and the save
 * button, which routes back to this activity's onClick. checkInput validates the trimmed text and
 * stores it in the mStr fields, and changePwd then sends the user id, old password and new
 * password. Only the old and new values are sent; the repeated entry is used only for the match
 * check. One progress dialog is shown for the request and hidden when it ends.
 */
package com.ixmelor.ixmelor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.pojo.UserInfoReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;

import cz.msebera.android.httpclient.Header;

/**
 * 密码修改页面
 */
public class DMPwdChangeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvSave;//保存按钮
    private EditText mEdtPwdOld;//原密码
    private EditText mEdtPwdNew;//新密码
    private EditText mEdtPwdAgain;//再次输入新密码
    private String mStrPwdOld;
    private String mStrPwdNew;
    private String mStrPwdAgain;
    private CustomProgressDialog mDialog;
    /**
     * Lets the anonymous HTTP handler pass this activity as the Context for toasts, where `this`
     * would refer to the handler.
     */
    private DMPwdChangeActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_change);
        setActivityTitle(R.string.title_pwd_change);
        setBackIconEnble();
        instance = this;
        initView();
    }

    private void initView() {
        mTvSave = (TextView) findViewById(R.id.tv_pwd_change_save);
        // The activity itself is the click listener, so a save click lands in onClick below.
        mTvSave.setOnClickListener(this);
        mEdtPwdOld = (EditText) findViewById(R.id.edt_pwd_change_pwd_old);
        mEdtPwdNew = (EditText) findViewById(R.id.edt_pwd_change_pwd);
        mEdtPwdAgain = (EditText) findViewById(R.id.edt_pwd_change_pwd_again);
        mDialog = CustomProgressDialog.createCustomDialog(this, "修改中...");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pwd_change_save:
                if (checkInput()) {
                    // changePwd reads the mStr fields that checkInput has just filled, so the two
                    // must run in this order.
                    changePwd();
                }

                break;
        }
    }

    /**
     * 联网修改密码
     */
    private void changePwd() {
        //请求参数
        RequestParams params = new RequestParams();
        params.put("Userid", SPUtils.getUserID(this));
        params.put("OldPass", mStrPwdOld);
        params.put("NewPass", mStrPwdNew);
        //发起请求
        HttpUtils.get(this, "http://api.app-server.example/User/RePassword", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                // loopj calls onFinish after success or failure, so the dialog shown here is
                // always dismissed.
                mDialog.show();
            }

            @Override
            public void onFinish() {
                mDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                UserInfoReturn userInfoRetrun = JsonUtils.parseJson(UserInfoReturn.class, responseString);
                if (userInfoRetrun != null) {
                    // Status "0" is success. Other statuses show the server's info text, and an
                    // unparsable body shows the generic failure message.
                    if (userInfoRetrun.getStatus().equals("0")) {
                        ToastUtils.showShort(instance, "密码修改成功！");
                        // Unlike the nickname screen, success sets no activity result and touches
                        // no cached data; it only shows a toast and leaves.
                        onBackPressed();
                    } else {
                        ToastUtils.showShort(instance, userInfoRetrun.getInfo() + "");
                    }
                } else {
                    ToastUtils.showShort(instance, "密码修改失败！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showShort(instance, "密码修改失败！");
            }
        });
    }

    // 检查输入是否正确
    private boolean checkInput() {
        // Every field is trimmed before the checks, so surrounding spaces are ignored both in the
        // values sent and in the match test: "abc " and "abc" count as the same new password.
        mStrPwdOld = mEdtPwdOld.getText().toString().trim();
        mStrPwdNew = mEdtPwdNew.getText().toString().trim();
        mStrPwdAgain = mEdtPwdAgain.getText().toString().trim();
        // Checks run in a fixed order: old password, new password, repeat, then match. The first
        // failure shows its own message and stops. For example, new "abc" with repeat "abd" passes
        // the three emptiness checks and fails only the match.
        if (TextUtils.isEmpty(mStrPwdOld)) {
            ToastUtils.showShort(this, "请输入原密码！");
            return false;
        } else if (TextUtils.isEmpty(mStrPwdNew)) {
            ToastUtils.showShort(this, "请输入新密码！");
            return false;
        } else if (TextUtils.isEmpty(mStrPwdAgain)) {
            ToastUtils.showShort(this, "请再次输入新密码！");
            return false;
        } else if (!mStrPwdNew.equals(mStrPwdAgain)) {
            ToastUtils.showShort(this, "两次新密码输入不一致！");
            return false;
        }
        return true;
    }
}
