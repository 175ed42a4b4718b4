/*
 * Logs a user in by one of three routes: phone and password posted to the backend, a WeChat
 * authorization request, or the QQ SDK. Phone login validates the fields, posts them, and on a
 * status of "0" caches the credentials and returned user info before closing. QQ login launches
 * the SDK login and receives the reply in onActivityResult. That reply reaches getUserInfo, which
 * sets the token, fetches the QQ profile and passes it to Global.thirdLogin. The WeChat route only
 * sends the request from this class.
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
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.LoginInfo;
import com.ixmelor.ixmelor.pojo.QQUserInfo;
import com.ixmelor.ixmelor.pojo.UserInfoReturn;
import com.ixmelor.ixmelor.third.huanxin.integrated.HXInstance;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class DMLoginActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTvLogin;
	private ImageView mIvBack;
	private ImageView mIvWeChart;
	private ImageView mIvQQ;
	private EditText mEdtPhone;
	private EditText mEdtPwd;
	private String mStrPhone;
	private String mStrPwd;
	private IWXAPI mIwxapi;
	private static final String APP_IDW = "YOUR_WECHAT_APP_ID";
	/**
	 * Static handle to the live login screen, set in onCreate. onDestroy clears it only while it
	 * still points to this instance, so destroying an older instance cannot clear a newer one.
	 */
	public static DMLoginActivity instance;
	private UserInfo mInfo;
	private Tencent mTencent;
	private String token;// 授权令牌, 不可为空
	private String expires;
	private String openId;// 该用户在QQ登录平台的openId, 不可为空
	/**
	 * Kept in a field because onActivityResult must hand the same listener back to the QQ SDK.
	 */
	private IUiListener listener;
	private static final String APP_IDQ = "YOUR_QQ_APP_ID";
	private CustomProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_login);
		instance = this;
		// The WeChat API object is created and registered before any click can call
		// isWXAppInstalled or sendReq on it.
		mIwxapi = WXAPIFactory.createWXAPI(DMLoginActivity.this, APP_IDW, true);
		mIwxapi.registerApp(APP_IDW);
		mTencent = Tencent.createInstance(APP_IDQ, getApplicationContext());
		initView();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_backl);
		mIvBack.setOnClickListener(this);
		mIvWeChart = (ImageView) findViewById(R.id.iv_wechartl);
		mIvWeChart.setOnClickListener(this);
		mIvQQ = (ImageView) findViewById(R.id.iv_qql);
		mIvQQ.setOnClickListener(this);
		mEdtPhone = (EditText) findViewById(R.id.et_phonel);
		mEdtPwd = (EditText) findViewById(R.id.et_pwdl);
		mTvLogin = (TextView) findViewById(R.id.tv_loginl);
		mTvLogin.setOnClickListener(this);
		mDialog=CustomProgressDialog.createCustomDialog(this, "登录中...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_wechartl:// 微信登陆
			boolean isPaySupported = mIwxapi.isWXAppInstalled();
			if (!isPaySupported) {
				ToastUtils.showShort(this, "您尚未安装微信╮(╯▽╰)╭");
			} else {
				// The button is disabled for 3000 ms so repeated taps cannot send several
				// authorization requests. The Handler is created on the main thread, so the
				// re-enable runs there.
				mIvWeChart.setEnabled(false);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mIvWeChart.setEnabled(true);
					}
				}, 3000);
				ToastUtils.showShort(this, "等待微信授权...");
				SendAuth.Req req = new SendAuth.Req();
				// Asks for user-info scope and tags the request with a fixed state string, which
				// WeChat echoes in its response.
				req.scope = "snsapi_userinfo";
				req.state = "ixmelor";
				mIwxapi.sendReq(req);
			}
			break;
		case R.id.iv_qql:// QQ登陆
			QQLgin();// 开启另一个Activity授权、登录
			// QQLgin starts the SDK login only when no valid session exists, but this toast is
			// shown either way.
			ToastUtils.showShort(this, "等待QQ授权...");
			break;
		case R.id.tv_loginl:// 登陆

			// inputCheck also stores the trimmed phone and password in the fields that login
			// sends.
			if (inputCheck()) {
				login();
			}
			break;
		case R.id.iv_backl:// 返回
			this.setResult(RESULT_OK); // 回调给 startActivityForResult 的调用方
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * 传手机号和密码到后台登陆
	 */
	private void login() {
		// The dialog is dismissed in onFinish, which the handler runs after both success and
		// failure.
		mDialog.show();
		RequestParams params = new RequestParams();
		params.put("Phone", mStrPhone);
		params.put("Password", mStrPwd);
		HttpUtils.post(this, "http://api.example/User/LoginCheck", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				UserInfoReturn bean = JsonUtils.parseJson(UserInfoReturn.class, responseString);
				// Success needs a parsed response with status "0". An unparseable reply gives a
				// null bean and falls to the else branch, which shows a generic message.
				if (bean != null && bean.getStatus().equals("0")) {
					ToastUtils.showShort(DMLoginActivity.this, "登录成功！");
					// 缓存手机号和密码
					SPUtils.putUserPhonePwd(DMLoginActivity.this,
							new LoginInfo(mStrPhone, mStrPwd));
					SPUtils.putUserInfo(DMLoginActivity.this, bean.getUserInfo());
					// RESULT_OK is set before closing so a caller started for a result sees a
					// completed login.
					setResult(RESULT_OK);
					onBackPressed();
				} else {// 登陆不成功后toast显示后台返回说明
					ToastUtils.showShort(DMLoginActivity.this,
							"" + (bean != null ? bean.getInfo() : "登录失败！"));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtils.showShort(DMLoginActivity.this,
						"登录失败,请检查您的网络设置！");
			}
			@Override
			public void onFinish() {
				// Runs after every request outcome, so the HXInstance call happens whether or not
				// the login succeeded.
				HXInstance.instence(DMLoginActivity.this);//环信
				mDialog.dismiss();
			}
		});
	}

	public void QQLgin() {
		// With a session that is still valid, nothing is launched and no new listener is created,
		// so listener keeps its earlier value or stays null.
		if (!mTencent.isSessionValid()) {
			listener = new IUiListener() {
				@Override
				public void onComplete(Object o) {
					getUserInfo(o);
				}

				@Override
				public void onError(UiError uiError) {
				}

				@Override
				public void onCancel() {
				}
			};
			// The SDK opens its own authorization screen. The reply comes back through
			// onActivityResult, which forwards it to this listener, and its onComplete passes the
			// JSON to getUserInfo.
			mTencent.login(this, "all", listener);
		}

	}

	private void getUserInfo(Object o) {
		JSONObject jsonResponse = (JSONObject) o;
		if (null != jsonResponse && jsonResponse.length() != 0) {
			try {
				// getString throws when any of the three keys is absent. The catch at the end then
				// stops the flow without a message.
				token = jsonResponse.getString("access_token");
				expires = jsonResponse.getString("expires_in");
				openId = jsonResponse.getString("openid");
				// Token and openId are stored on the SDK only when all three values are non-empty.
				// The session check that follows decides whether the profile is fetched.
				if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
						&& !TextUtils.isEmpty(openId)) {
					mTencent.setAccessToken(token, expires);
					mTencent.setOpenId(openId);
				}
				if (mTencent != null && mTencent.isSessionValid()) {
					IUiListener getUserlistener = new IUiListener() {
						@Override
						public void onError(UiError e) {
						}

						@Override
						public void onComplete(Object response) {
							JSONObject mresponse = (JSONObject) response;
							QQUserInfo mQQUserInfo = null;
							mQQUserInfo = JsonUtils.parseJson(QQUserInfo.class,
									mresponse.toString());
							// Sends the QQ openId, avatar, nickname, gender and city to
							// Global.thirdLogin, with 0 as the second argument and the QQ login
							// endpoint. It then logs out of the QQ SDK, so the next QQ login
							// starts a fresh authorization.
							Global.thirdLogin(DMLoginActivity.this, 0, openId,
									mQQUserInfo.getFigureurl_qq_2(),
									mQQUserInfo.getNickname(),
									mQQUserInfo.getGender(),
									mQQUserInfo.getCity(),
									"http://api.example/User/QQLogin");
							mTencent.logout(DMLoginActivity.this);
						}

						@Override
						public void onCancel() {
						}
					};
					mInfo = new UserInfo(this, mTencent.getQQToken());
					mInfo.getUserInfo(getUserlistener);

				}
			} catch (Exception e) {
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to the QQ SDK with the current listener. When the request and
		// result codes also equal these two values, handleResultData is called as well, with the
		// same data and listener.
		Tencent.onActivityResultData(requestCode, resultCode, data, listener);

		if (requestCode == 10100) {
			if (resultCode == 11101) {
				Tencent.handleResultData(data, listener);
			}
		}
	}

	/**
	 * 判断手机号和密码是否合法
	 * 
	 * @return
	 */
	private boolean inputCheck() {
		boolean result = false;
		mStrPhone = mEdtPhone.getText().toString().trim();
		mStrPwd = mEdtPwd.getText().toString().trim();
		// The trimmed phone must be exactly 11 characters; the password is checked only after
		// that. For example, "123 " trims to 3 characters and gets the phone prompt even if a
		// password was typed.
		if (!TextUtils.isEmpty(mStrPhone) && mStrPhone.length() == 11) {
			if (!TextUtils.isEmpty(mStrPwd)) {
				result = true;
			} else {
				ToastUtils.showShort(DMLoginActivity.this, "请输密码！");
			}
		} else {
			ToastUtils.showShort(DMLoginActivity.this, "请输入11位手机号！");
		}
		// Returns true only when both checks pass; each failure shows its own toast and returns
		// false.
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}


}
