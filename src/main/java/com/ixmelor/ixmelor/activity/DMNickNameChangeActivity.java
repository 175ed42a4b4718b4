/*
 * Lets the user change their nickname. The field starts with the cached username. A save click
 * validates the trimmed text and sends it to the server. A successful reply writes the new name
 * back into the cached user info and closes the screen. checkInput must run before nickNameChange,
 * because it is what stores the trimmed text in mStrNickName for the request to send.
 */
package com.ixmelor.ixmelor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
 * 昵称修改
 */
public class DMNickNameChangeActivity extends BaseActivity {

    private EditText mEdt_nickname;//昵称编辑框
    private String mStrNickName;//新昵称
    private CustomProgressDialog mDialog;//小转轮
    /**
     * Holds this activity so the HTTP callbacks can pass it as the Context for toasts, since
     * inside the anonymous handler `this` is the handler itself.
     */
    private DMNickNameChangeActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_nickname_change);
        setBackIconEnble();
        setActivityTitle(R.string.title_nickname_change);
        mEdt_nickname = (EditText) findViewById(R.id.edt_nickname_new);
        mEdt_nickname.setText(SPUtils.getUserInfo(this).getUsername());
        // Moves the cursor to the end of the prefilled name, so typing appends to it instead of
        // starting at the front.
        mEdt_nickname.setSelection(mEdt_nickname.getText().length());
        // One progress dialog is created here and reused: the request's onStart shows it and
        // onFinish hides it.
        mDialog = CustomProgressDialog.createCustomDialog(this, "修改中...");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Only the save view is handled; nothing is sent unless checkInput accepts the input.
            case R.id.tv__nicknamechange_save://保存
                if (checkInput()) {
                    nickNameChange();
                }
                break;
        }
    }

    /**
     * 昵称修改
     */
    private void nickNameChange() {
        // 联网修改昵称
        RequestParams params = new RequestParams();
        params.put("Userid", SPUtils.getUserID(this));
        params.put("NewName", mStrNickName);
        HttpUtils.get(this, "http://api.app-server.example/User/uptUserName", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                // The loopj handler calls onFinish after either onSuccess or onFailure, so the
                // dialog shown here is always dismissed whichever way the request ends.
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
                    // A parsed reply with status "0" counts as success. Any other status shows the
                    // server's info text, and a body that fails to parse shows the generic failure
                    // toast.
                    if (userInfoRetrun.getStatus().equals("0")) {
                        ToastUtils.showShort(instance, "昵称修改成功！");
                        //更新本地缓存的用户数据中的昵称
                        UserInfoReturn.UserInfo user = SPUtils.getUserInfo(DMNickNameChangeActivity.this);
                        user.setUsername(mStrNickName);
                        SPUtils.putUserInfo(DMNickNameChangeActivity.this, user);
                        // RESULT_OK tells the calling screen the nickname changed; onBackPressed
                        // then closes this one.
                        setResult(RESULT_OK);
                        onBackPressed();
                    } else {
                        ToastUtils.showShort(instance, userInfoRetrun.getInfo() + "");
                    }
                } else {
                    ToastUtils.showShort(instance, "昵称修改失败！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showShort(instance, "昵称修改失败！");
            }
        });
    }

    // 检查输入
    private boolean checkInput() {
        mStrNickName = mEdt_nickname.getText().toString().trim();
        // The text was trimmed first, so input made only of spaces, such as "   ", counts as empty
        // and is rejected here.
        if (TextUtils.isEmpty(mStrNickName)) {
            ToastUtils.showShort(this, "请输入新的昵称！");
            return false;
        }
        return true;
    }
}
