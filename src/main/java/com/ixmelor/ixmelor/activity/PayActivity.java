/*
 * Pays one order through the Alipay SDK. onCreate takes the serialized OrderInfo and an origin
 * type from the intent, and reads the RSA private key from assets. Pressing confirm builds a
 * quoted key=value order string, signs it with that key, URL-encodes the signature and appends it
 * with the sign type. PayTask.pay then runs on a new thread, and its raw result returns to the
 * main thread through mHandler. On success mHandler opens PaySuccessActivity and passes on mType
 * so that screen knows where to go back to.
 */
package com.ixmelor.ixmelor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.alipay.PayResult;
import com.ixmelor.ixmelor.alipay.SignUtils;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.SubmitorderReturn.OrderInfo;
import com.ixmelor.ixmelor.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**支付订单界面
 * 
 */
public class PayActivity extends BaseActivity implements OnClickListener {

	// 商户PID
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	// 商户收款账号
	public static final String SELLER = "seller@shop.example";
	// 商户私钥，从assets读取
	public String RSA_PRIVATE = "";
	// 支付宝公钥
	public static final String RSA_PUBLIC = "";

	/**
	 * Message what value that ties a pay result to handleMessage; any other value is ignored.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private OrderInfo mOrderInfo;
	private ImageView mIvBack;
	private TextView mTvSure, mTvPrice, mTvOrderNumber;

	/**
	 * Also forwarded to PaySuccessActivity, and decides in onBackPressed whether the unpaid-order
	 * hint is shown.
	 */
	private int mType = 0;// 0表示立即支付 1表示订单列表支付

	/**
	 * Created on the main thread, so the pay thread's result is handled where views and toasts may
	 * be used.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the raw string returned by PayTask.pay; PayResult pulls resultStatus
				// out of it.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”表示支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtils.showShort(PayActivity.this, "支付成功");
					Intent intent = new Intent(PayActivity.this, PaySuccessActivity.class);
					intent.putExtra("type", mType);
					// This screen is not finished, so it stays under PaySuccessActivity.
					startActivity(intent);
				} else {
					// "8000"表示支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtils.showShort(PayActivity.this, "支付结果确认中");

					} else {
						// 其他值表示支付失败
						ToastUtils.showShort(PayActivity.this, "支付失败");

					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// initView reads mOrderInfo straight away, so the caller must put it in the intent; type
		// falls back to 0 when absent.
		mOrderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		mType = getIntent().getIntExtra("type", 0);
		// Loaded before any pay() call. If the asset cannot be read it becomes an empty string.
		RSA_PRIVATE = getFromAssets("rsa_private_key.txt");

		initView();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mTvSure = (TextView) findViewById(R.id.tv_pay_sure);
		mTvSure.setOnClickListener(this);
		mTvPrice = (TextView) findViewById(R.id.tv_pay_price);
		mTvPrice.setText("¥ " + mOrderInfo.getOrder_amount());
		mTvOrderNumber = (TextView) findViewById(R.id.tv_pay_ordernumber);

		mTvOrderNumber.setText(mOrderInfo.getOrder_sn());
	}

	/**
	 * 获得"assets"文件里的txt文件内容，读取失败时返回空字符串
	 */
	private String getFromAssets(String fileName) {
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			// Lines are joined without separators, so a key stored over several lines becomes one
			// continuous string.
			while ((line = bufReader.readLine()) != null) {
				Result += line;
			}
			return Result;
		} catch (Exception e) {
			// Any read error falls through to the empty-string return below, while finally closes
			// the reader on both paths.
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	// 返回或确认支付
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_pay_sure:
			// Disabling the button for 3000 ms keeps a quick double tap from starting two payment
			// threads; it comes back on a timer, not when the payment ends.
			mTvSure.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mTvSure.setEnabled(true);
				}
			}, 3000);
			pay();
			break;
		default:
			break;
		}
	}

	// 支付方法
	private void pay() {
		// Fields come from the intent's OrderInfo, and order_sn becomes out_trade_no.
		String orderInfo = getOrderInfo(mOrderInfo.getSubject(), mOrderInfo.getBody(), mOrderInfo.getOrder_amount(),
				mOrderInfo.getOrder_sn());
		// 对订单做RSA 签名
		String sign = sign(orderInfo);
		try {
			// 对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				// Sending through mHandler moves result handling from this worker thread back to
				// the main thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
	public void getSDKVersion() {
		// Shows the installed pay SDK version in a toast.
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price, String id) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + id + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		String urlNotify = "http://apiv1.shop.example/Order/notify";
		// Every value is wrapped in double quotes and each pair is joined with &; for example, id
		// A1 gives out_trade_no="A1".
		orderInfo += "&notify_url=" + "\"" + urlNotify + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间：30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// pay() signs exactly this string, in this field order.
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 获取外部订单号
	 * 
	 */
	public String getOutTradeNo() {
		// Joins a ten-character MMddHHmmss stamp with a random int, which may be negative, and
		// keeps the first 15 characters. For example, a stamp followed by -123456789 keeps the
		// stamp plus -1234.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Signs with RSA_PRIVATE as read in onCreate; getSignType reports RSA to go with this
		// signature.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back only opens the dialog. Its listener dismisses
		// the dialog and finishes the activity, first showing the unpaid-order hint when mType is
		// 0.
		final AlertDialog dialog = Global.getDialog(PayActivity.this);
		Global.showDialog(PayActivity.this, dialog, "支付尚未完成，确定退出？", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(mType==0){
					ToastUtils.showLong(PayActivity.this, "未付款订单可到“宿舍——订单查看”中支付或删除！");
				}
				finish();
			}
		});
	}

}
