/*
 * Implements phone-number registration: one button requests an SMS verification code and starts a
 * countdown that locks it, and another validates the form and posts the account to the server.
 * initView wires clicks to onClick, which sends code requests through getCode and registration
 * through inputCheck and then register. inputCheck fills the mStr fields that register later
 * sends, so it must run first. The shared mTimer holds the code button disabled until it finishes,
 * and getCode's failure path and onDestroy both cancel it.
 */
package com.ixmelor.ixmelor.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.pojo.UserInfoReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;

import cz.msebera.android.httpclient.Header;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mIvBack;
	private EditText mEdtPhone, mEdtName, mEdtPwd, mEdtPwdA, mEdtCode;
	private TextView mTvCode, mTvRegister;

	// 手机号码
	private String mStrPhoneNum;
	// 姓名
	private String mStrName;
	// 密码
	private String mStrPwd, mStrPwdA;
	// 验证码
	private String mStrCode;

	/**
	 * Progress dialog shown while the register request runs; created once in initView.
	 */
	private CustomProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer update mTvCode after the activity is
		// gone.
		mTimer.cancel();
		super.onDestroy();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mEdtPhone = (EditText) findViewById(R.id.edt_register_phone);
		mEdtName = (EditText) findViewById(R.id.edt_register_name);
		mEdtCode = (EditText) findViewById(R.id.edt_register_code);
		mTvCode = (TextView) findViewById(R.id.tv_register_code);
		mTvCode.setOnClickListener(this);
		mEdtPwd = (EditText) findViewById(R.id.edt_register_pwd);
		mEdtPwdA = (EditText) findViewById(R.id.edt_register_pwd_again);
		mTvRegister = (TextView) findViewById(R.id.tv_register_register);
		mTvRegister.setOnClickListener(this);
		// The dialog must exist before register() runs, because the request's onStart shows it.
		mDialog = CustomProgressDialog.createCustomDialog(this, "注册中...");
	}

	/**
	 * 获取验证码的计时器
	 */
	private CountDownTimer mTimer = new CountDownTimer(61 * 1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			if (millisUntilFinished != 0)
				mTvCode.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}

		@Override
		public void onFinish() {
			// Puts the code button back to its clickable state; getCode also calls this directly
			// when a request fails.
			mTvCode.setEnabled(true);
			mTvCode.setBackgroundColor(getResources().getColor(
					R.color.green_whole));
			mTvCode.setText("获取验证码");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_register_code:
			mStrPhoneNum = mEdtPhone.getText().toString();
			// Only the length is checked here; the full format check happens in inputCheck.
			if (mStrPhoneNum.length() == 11) {
				// The button is disabled and greyed before the request is sent, so repeated taps
				// cannot start a second countdown or a second request.
				mTvCode.setEnabled(false);
				mTvCode.setBackgroundColor(getResources().getColor(
						R.color.gray_text));
				mTimer.start();
				// 获取验证码的请求
				getCode();
			} else {
				ToastUtils.showShort(this, "请输入11位手机号码！");
			}
			break;
		case R.id.tv_register_register:
			if (inputCheck())
				register();
			break;
		default:
			break;
		}
	}

	// 验证码的请求
	public void getCode() {
		RequestParams params = new RequestParams();
		params.put("Checkphone", mStrPhoneNum);
		params.put("Type", 0);
		HttpUtils.get(this, "http://app.example/Public/PhoneCheck", params,
				new TextHttpResponseHandler() {
					// Starts at 1 (failed) and becomes 0 only when the server reports status "0";
					// onFinish reads it afterwards, because the HTTP library calls onFinish after
					// onSuccess or onFailure.
					int flag = 1;

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Status info = JsonUtils.parseJson(Status.class, responseString);
						if (info != null && info.getStatus().equals("0")) {
							flag = 0;
						} else {
							ToastUtils
									.showShort(RegisterActivity.this,
											info != null ? info.getInfo() + "" : "验证码获取失败！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtils.showShort(RegisterActivity.this, "验证码获取失败！");
					}

					@Override
					public void onFinish() {
						if (flag == 0)
							ToastUtils.showShort(RegisterActivity.this,
									"验证码已发出！");
						else {
							// On any failure the countdown stops at once, and calling onFinish by
							// hand restores the button so the user can retry without waiting out
							// the 61 seconds.
							mTimer.cancel();
							mTimer.onFinish();
						}
					}
				});
	}

	// 注册请求
	private void register() {
		RequestParams params = new RequestParams();
		params.put("Checkphone", mStrPhoneNum);
		params.put("Username", mStrName);
		params.put("Password", mStrPwd);
		params.put("Phonetype", 0);
		HttpUtils.post(this, "http://app.example/User/Register", params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						// onStart and onFinish bracket the request, so the dialog is dismissed on
						// both success and failure.
						mDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						UserInfoReturn userInfo = JsonUtils.parseJson(
								UserInfoReturn.class, responseString);
						if (userInfo != null
								&& userInfo.getStatus().equals("0")) {
							ToastUtils.showShort(RegisterActivity.this,
									"注册成功，可以登录了哦！");
							// Returns to the previous screen after a successful registration.
							onBackPressed();
						} else {
							ToastUtils.showShort(RegisterActivity.this, userInfo != null ? ""
									+ userInfo.getInfo() : "注册失败！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtils.showShort(RegisterActivity.this, "注册失败！");
					}

					@Override
					public void onFinish() {
						mDialog.dismiss();
					}

				});
	}

	// 输入检查
	private boolean inputCheck() {
		// Only the first failing rule shows a toast, and true is returned only when every check
		// passes.
		boolean flag = false;
		mStrPhoneNum = mEdtPhone.getText().toString();
		mStrName = mEdtName.getText().toString();
		// Passwords and the code are trimmed, but the phone and name are kept raw so the name's
		// whitespace check below can see leading or trailing spaces.
		mStrPwd = mEdtPwd.getText().toString().trim();
		mStrPwdA = mEdtPwdA.getText().toString().trim();
		mStrCode = mEdtCode.getText().toString().trim();
		if (TextUtils.isEmpty(mStrPhoneNum) || (mStrPhoneNum.length() == 11
				&& mStrPhoneNum.charAt(0) == '1')) {
			// 手机号为空或为以1开头的11位号码，则进行下一步判断
			if (TextUtils.isEmpty(mStrName)
					|| !mStrName.equals(mStrName.trim())) {
				ToastUtils.showShort(this, "用户名不能为空也不能包含空格！");
			} else {
				if (TextUtils.isEmpty(mStrPwd)) {
					ToastUtils.showShort(this, "密码不能为空！");
				} else {
					if (TextUtils.isEmpty(mStrPwdA))
						ToastUtils.showShort(this, "请再次输入密码！");
					else {
						if (!mStrPwd.equals(mStrPwdA))
							ToastUtils.showShort(this, "两次密码输入不一致！");
						else {
							flag = true;
						}
					}
				}
			}
		} else {
			ToastUtils.showShort(this, "请输入11位真确的手机号码！");
		}
		return flag;
	}
}
