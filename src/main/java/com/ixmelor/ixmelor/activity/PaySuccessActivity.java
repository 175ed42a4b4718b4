/*
 * Confirms a finished payment. Pressing back, or the top back view, first opens MainActivity when
 * the type extra is 0 (or absent) and MyOrdersActivity for any other value, then closes this
 * screen through the default back behavior.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;

/**支付完成界面
 * 
 */
public class PaySuccessActivity extends BaseActivity {
	private int mType = 0;//0表示立即支付 1表示订单列表支付

	private TextView mTvBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		mType = getIntent().getIntExtra("type", 0); // 0表示立即支付 1表示订单列表支付
		// In this layout iv_back is a TextView, so it is cast as one.
		mTvBack = (TextView) findViewById(R.id.iv_back);
		mTvBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (mType == 0)
			startActivity(new Intent(PaySuccessActivity.this, MainActivity.class));
		else
			startActivity(new Intent(PaySuccessActivity.this, MyOrdersActivity.class));
		// Runs after the new activity is started, so this screen closes behind it.
		super.onBackPressed();
	}
}
