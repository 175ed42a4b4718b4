/*
 * One button, tv_logout_sure, is wired. Its tap clears the stored user info through SPUtils before
 * the result is set, so the account data is already gone when the caller receives RESULT_OK.
 */
package com.ixmelor.ixmelor.activity;

import android.os.Bundle;
import android.view.View;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.utils.SPUtils;

/**
 * 退出登录：确认后清掉本机保存的账号，以 RESULT_OK 返回；按返回则不退出
 */
public class LogoutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout);
		setActivityTitle(R.string.title_logout);
		setBackIconEnble();
		findViewById(R.id.tv_logout_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SPUtils.clearUserInfo(this);
		setResult(RESULT_OK);
		finish();
	}
}
