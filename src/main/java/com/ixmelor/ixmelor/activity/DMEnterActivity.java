/*
 * Entry screen that offers register, login or close. Each choice sets RESULT_OK for a caller that
 * started it for a result and then finishes this screen. Register and login first launch their own
 * screen.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 登陆页
 * 
 */
public class DMEnterActivity extends BaseActivity implements View.OnClickListener {

	private TextView mRegister;
	private TextView mLogin;
	private ImageView mCancel;
	private IWXAPI mIwxapi;
	public static DMEnterActivity instance;
	private CustomProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logincontr);
		mainInit();
	}

	/**
	 * Binds the three buttons to this activity's onClick and builds the progress dialog with its
	 * login message.
	 */
	private void mainInit() {
		mRegister = (TextView) findViewById(R.id.tv_register);
		mLogin = (TextView) findViewById(R.id.tv_login);
		mCancel = (ImageView) findViewById(R.id.iv_cancel);
		mRegister.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mDialog=CustomProgressDialog.createCustomDialog(this, "登录中...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancel:// 关闭
			// Closing reports RESULT_OK just like the other two choices, so the result code alone
			// does not tell the caller which button was pressed.
			this.setResult(RESULT_OK); // 回调给 startActivityForResult 的调用方
			this.finish();

			break;
		case R.id.tv_register:// 注册
			Intent register = new Intent(this, DMRegisterActivity.class);
			// The next screen is started before this one closes, so it is already on the stack
			// when this entry screen finishes and the user lands on it.
			this.startActivity(register);
			overridePendingTransition(R.anim.anim_boost, R.anim.anim_fade_out);
			setResult(RESULT_OK); // 回调给 startActivityForResult 的调用方
			// onBackPressed is overridden below to set the result and finish, so this call just
			// closes the entry screen after the register screen is launched.
			this.onBackPressed();
			break;
		case R.id.tv_login:// 登陆
			Intent login = new Intent(this, DMLoginActivity.class);
			this.startActivity(login);
			overridePendingTransition(R.anim.anim_boost, R.anim.anim_fade_out);
			setResult(RESULT_OK); // 回调给 startActivityForResult 的调用方
			this.onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back also reports RESULT_OK, so a cancel looks the same as a choice to a caller that
		// checks only the result code.
		this.setResult(RESULT_OK); // 回调给 startActivityForResult 的调用方
		this.finish();
	}
}
