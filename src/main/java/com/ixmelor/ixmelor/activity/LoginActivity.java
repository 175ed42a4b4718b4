/*
 * Shows a login screen with two ways in: a phone number and password posted to a login endpoint,
 * or a WeChat authorization request sent through the WeChat SDK. onCreate registers the app with
 * WeChat before it wires up the views, and onClick routes each tap. inputCheck writes the trimmed
 * inputs into mStrPhone and mStrPwd, which login() then sends, so it must run first. On a
 * successful response the credentials and the returned user info are saved through SPUtils and the
 * screen closes.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.pojo.LoginInfo;
import com.ixmelor.ixmelor.pojo.UserInfoReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate so other code can reach the live login screen, and cleared in onDestroy.
	 */
	public static LoginActivity instance = null;

	private ImageView mIvClose;
	private ImageView mIvWeChart;
	private EditText mEdtPhone;
	private EditText mEdtPwd;
	private TextView mTvLogin;
	private TextView mTvRegister;

	private CustomProgressDialog mDialog;
	private String mStrPhone;
	private String mStrPwd;

	private IWXAPI mIwxapi;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		instance = this;
		// The API object is created and registered before any click can call sendReq on it.
		mIwxapi = WXAPIFactory.createWXAPI(this, APP_ID, true);
		mIwxapi.registerApp(APP_ID);
		initView();
	}

	private void initView() {
		mIvClose = (ImageView) findViewById(R.id.iv_login_close);
		mIvClose.setOnClickListener(this);
		mIvWeChart = (ImageView) findViewById(R.id.iv_login_wechart);
		mIvWeChart.setOnClickListener(this);
		mEdtPhone = (EditText) findViewById(R.id.edt_login_phone);
		mEdtPwd = (EditText) findViewById(R.id.edt_login_pwd);
		mTvLogin = (TextView) findViewById(R.id.tv_login_login);
		mTvLogin.setOnClickListener(this);
		mTvRegister = (TextView) findViewById(R.id.tv_login_register);
		mTvRegister.setOnClickListener(this);
		mDialog = CustomProgressDialog.createCustomDialog(this, "登陆中...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login_close:
			// Closing sets RESULT_OK with an empty Intent, so a caller that used
			// startActivityForResult sees a normal result.
			setResult(RESULT_OK, new Intent());
			onBackPressed();
			break;
		case R.id.tv_login_login:
			// inputCheck both validates the input and fills the fields that login() reads.
			if (inputCheck()) {
				login();
			}
			break;
		case R.id.tv_login_register:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_login_wechart:
			if (!mIwxapi.isWXAppInstalled()) {
				ToastUtils.showShort(this, "您尚未安装微信╮(╯▽╰)╭");
				// Returning here skips the button lock below, so the button stays enabled.
				return;
			}
			// 为了防止多次点击，让点击事件暂时失效
			mIvWeChart.setEnabled(false);
			// The button is re-enabled after 3000 ms, so a second auth request can't be sent
			// within three seconds.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mIvWeChart.setEnabled(true);
				}
			}, 3000);
			ToastUtils.showShort(this, "等待微信授权...");
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// WeChat returns the state value unchanged in its auth response.
			req.state = "ixmelor";
			mIwxapi.sendReq(req);
			break;

		default:
			break;
		}
	}

	// Phone 手机号
	// Password 密码
	private void login() {
		// The dialog is dismissed in onFinish, which runs after either onSuccess or onFailure.
		mDialog.show();
		RequestParams params = new RequestParams();
		params.put("Phone", mStrPhone);
		params.put("Password", mStrPwd);
		String url = "http://api.example/User/LoginCheck";
		HttpUtils.post(this, url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json) {
				UserInfoReturn info = JsonUtils.parseJson(UserInfoReturn.class, json);
				// Only a parsed response whose status is "0" counts as success; anything else
				// falls through to the error toast.
				if (info != null && info.getStatus().equals("0")) {
					ToastUtils.showShort(LoginActivity.this, "登陆成功！");
					// The saved credentials are the values captured by inputCheck when login was
					// tapped.
					SPUtils.putUserPhonePwd(LoginActivity.this, new LoginInfo(mStrPhone, mStrPwd));
					SPUtils.putUserInfo(LoginActivity.this, info.getUserInfo());
					onBackPressed();
				} else {
					// When parsing fails, a fixed message is shown; appending "" turns a null
					// server message into the text "null".
					ToastUtils.showShort(LoginActivity.this, (info != null ? info.getInfo() : "登录失败") + "");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtils.showShort(LoginActivity.this, "登录失败,请检查您的网络设置！");
			}

			@Override
			public void onFinish() {
				mDialog.dismiss();
			}
		});
	}

	private boolean inputCheck() {
		mStrPhone = mEdtPhone.getText().toString().trim();
		mStrPwd = mEdtPwd.getText().toString().trim();
		// Only emptiness and a length of 11 are checked, so any 11 characters pass after trimming,
		// while "1234567890" fails.
		if (TextUtils.isEmpty(mStrPhone) || mStrPhone.length() != 11) {
			ToastUtils.showShort(this, "请输入11位手机号！");
			return false;
		}
		if (TextUtils.isEmpty(mStrPwd)) {
			ToastUtils.showShort(this, "请输密码！");
			return false;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only if it still points at this activity, so a newer instance that
		// has already replaced it is kept.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
