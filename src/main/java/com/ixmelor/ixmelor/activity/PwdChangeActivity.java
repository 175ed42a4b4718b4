/*
 * Changes the signed-in user's password. The save button first runs checkInput, which trims the
 * three fields into the mStr fields and reports the first problem in a toast; only when it passes
 * does changePwd run. changePwd sends the user id with the old and new values and shows the
 * progress dialog from request start to finish. Status "0" shows success and leaves the screen.
 * Other statuses show the server's info, and parse or network failures show a generic failure
 * toast.
 */
package com.ixmelor.ixmelor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.pojo.UserInfoReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;

import cz.msebera.android.httpclient.Header;

/**
 * 修改密码
 */
public class PwdChangeActivity extends BaseActivity implements OnClickListener {
	private ImageView mIvBack;
	private TextView mTvSave;
	private EditText mEdtPwdOld, mEdtPwdNew, mEdtPwdAgain;
	private CustomProgressDialog mDialog;

	/**
	 * Filled by checkInput and read by changePwd, so checkInput must run first.
	 */
	private String mStrPwdOld, mStrPwdNew, mStrPwdAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_change);
		initView();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mTvSave = (TextView) findViewById(R.id.tv_pwd_change_save);
		mTvSave.setOnClickListener(this);
		mEdtPwdOld = (EditText) findViewById(R.id.edt_pwd_change_pwd_old);
		mEdtPwdNew = (EditText) findViewById(R.id.edt_pwd_change_pwd);
		mEdtPwdAgain = (EditText) findViewById(R.id.edt_pwd_change_pwd_again);
		// Created once here, then shown and dismissed by each request's onStart and onFinish.
		mDialog = CustomProgressDialog.createCustomDialog(PwdChangeActivity.this, "修改中...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_pwd_change_save:
			// 保存新密码并提交服务器修改
			if (checkInput()) {
				changePwd();
			}
			break;
		default:
			break;
		}
	}
	/**改变密码
	 */
	private void changePwd() {
		RequestParams params = new RequestParams();
		// No Sign parameter is sent here, unlike the order list requests.
		params.put("Userid", SPUtils.getUserID(this));
		params.put("OldPass", mStrPwdOld);
		params.put("NewPass", mStrPwdNew);
		HttpUtils.get(PwdChangeActivity.this, "http://apiv2.shop.example/User/RePassword", params, new TextHttpResponseHandler() {
			@Override
			public void onFinish() {
				mDialog.dismiss();
			}

			@Override
			public void onStart() {
				mDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				UserInfoReturn info = JsonUtils.parseJson(UserInfoReturn.class, responseString);
				if (info != null) {
					// On success, onBackPressed leaves the screen after the toast is queued.
					if (info.getStatus().equals("0")) {
						ToastUtils.showShort(PwdChangeActivity.this, "密码修改成功！");
						onBackPressed();
					} else {
						// + "" shows a null info as the text "null".
						ToastUtils.showShort(PwdChangeActivity.this, info.getInfo() + "");
					}
				} else {
					ToastUtils.showShort(PwdChangeActivity.this, "密码修改失败！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtils.showShort(PwdChangeActivity.this, "密码修改失败！");
			}
		});
	}

	/**
	 * 检查输入的旧密码和新密码的合法性
	 */
	private boolean checkInput() {
		boolean result = false;
		mStrPwdOld = mEdtPwdOld.getText().toString().trim();
		// Trimming drops leading and trailing spaces before comparing and sending, so " abc " and
		// "abc" count as equal.
		mStrPwdNew = mEdtPwdNew.getText().toString().trim();
		mStrPwdAgain = mEdtPwdAgain.getText().toString().trim();
		if (TextUtils.isEmpty(mStrPwdOld)) {
			ToastUtils.showShort(PwdChangeActivity.this, "请输入原密码！");
		} else if (TextUtils.isEmpty(mStrPwdNew)) {
			ToastUtils.showShort(PwdChangeActivity.this, "请输入新密码！");
		} else if (TextUtils.isEmpty(mStrPwdAgain)) {
			ToastUtils.showShort(PwdChangeActivity.this, "请再次输入新密码！");
		} else if (!mStrPwdNew.equals(mStrPwdAgain)) {
			ToastUtils.showShort(PwdChangeActivity.this, "两次新密码输入不一致！");
		} else {
			result = true;
		}
		return result;
	}
}
