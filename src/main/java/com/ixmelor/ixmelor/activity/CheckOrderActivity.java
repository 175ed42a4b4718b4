/*
 * Shows an order confirmation with the delivery address, the goods, the shipping fee and the
 * amount to pay, and submits the order. The screen is entered in one of two ways: with
 * comma-joined cart ids in the "ids" extra, in which case the summary is fetched from the
 * checkOrder endpoint, or with a ready CheckOrderReturn in "orderinfo"; enterFromCart records
 * which. setView copies mCheckOrderReturn into the header, the list and the footer. mAddress, set
 * there or by the address screen, must be non-null before submitOrder runs. A successful submit
 * opens the pay screen with the returned order info and closes this one.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.CheckOrderAdapter;
import com.ixmelor.ixmelor.pojo.AddressReturn;
import com.ixmelor.ixmelor.pojo.AddressReturn.Address;
import com.ixmelor.ixmelor.pojo.CheckOrderReturn;
import com.ixmelor.ixmelor.pojo.CheckOrderReturn.OrderGood;
import com.ixmelor.ixmelor.pojo.SubmitorderReturn;
import com.ixmelor.ixmelor.pojo.SubmitorderReturn.OrderInfo;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.xlistview.XListView;
import com.ixmelor.ixmelor.view.xlistview.XListView.XListViewListener;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

public class CheckOrderActivity extends BaseActivity implements OnClickListener {
	private ImageView mIvBack;
	private TextView mTvCheckOrder;
	private XListView mListView;
	private TextView mTvAddress;
	private TextView mTvFee;
	private TextView mTvFeeDesc;
	private TextView mTvTotal;
	private RelativeLayout mRlytAddress;
	/**
	 * False when the screen was built from "orderinfo"; in that case onRestart does not reload,
	 * and onActivityResult applies the address the user chose.
	 */
	private boolean enterFromCart = true;
	private static final int REQUEST_CODE_ADDRESS = 1;
	private String mCartIds;
	private CheckOrderReturn mCheckOrderReturn;
	private ArrayList<OrderGood> mDataList;
	private CheckOrderAdapter mAdapter;
	/**
	 * Address sent as Addid; while it is null, submitting is refused.
	 */
	private AddressReturn.Address mAddress;
	private CustomProgressDialog mDialog;
	private CustomProgressDialog mDialogSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkorder);
		// Present only on the cart path; null switches the screen to the passed-in summary.
		mCartIds = getIntent().getStringExtra("ids");
		if (mCartIds == null) {
			mCheckOrderReturn = (CheckOrderReturn) getIntent()
					.getSerializableExtra("orderinfo");
			enterFromCart = false;
		}
		initView();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mTvTotal = (TextView) findViewById(R.id.tv_checkorder_total);
		mTvCheckOrder = (TextView) findViewById(R.id.tv_checkorder_buy);
		mTvCheckOrder.setOnClickListener(this);

		mListView = (XListView) findViewById(R.id.lv_checkorder);
		View headerView = getLayoutInflater().inflate(
				R.layout.header_checkorder, null);
		mTvAddress = (TextView) headerView
				.findViewById(R.id.tv_checkorder_address);
		mRlytAddress = (RelativeLayout) headerView
				.findViewById(R.id.rlyt_checkorder_address);
		mRlytAddress.setOnClickListener(this);
		View footerView = getLayoutInflater().inflate(
				R.layout.footer_checkorder, null);
		mTvFee = (TextView) footerView.findViewById(R.id.tv_checkorder_fee);
		mTvFeeDesc = (TextView) footerView
				.findViewById(R.id.tv_checkorder_fee_desc);
		mListView.addHeaderView(headerView);
		mListView.addFooterView(footerView);

		mDataList = new ArrayList<CheckOrderReturn.OrderGood>();
		mAdapter = new CheckOrderAdapter(this, mDataList);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(new XListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loadData(false);
			}
		});
		mDialog = CustomProgressDialog.createCustomDialog(this);
		mDialogSubmit = CustomProgressDialog.createCustomDialog(this, "提交中...");
		// Without cart ids, the passed-in summary is shown at once and no request is made.
		if (mCartIds == null) {
			setView(false);
		} else {
			mDialog.setBackExit(true);
			mDialog.show();
			// The first load uses isRestart false, so goods are added and a failure closes the
			// screen.
			loadData(false);
		}
	}

	private void loadData(final boolean isRestart) {
		RequestParams params = new RequestParams();
		params.put("Userid", SPUtils.getUserID(this));
		params.put("Cartids", mCartIds);
		HttpUtils.get(this, "http://api.shop.example/Shop/checkOrder", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						mCheckOrderReturn = JsonUtils.parseJson(
								CheckOrderReturn.class, responseString);
						// A missing or non-"0" response closes the screen without a message.
						if (mCheckOrderReturn == null
								|| !mCheckOrderReturn.getStatus().equals("0")) {
							onBackPressed();
							return;
						}
						setView(isRestart);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtils.showShort(CheckOrderActivity.this, "订单信息加载失败！");
						// A failed reload keeps the summary already shown; only a failed first
						// load closes the screen.
						if (!isRestart) {
							onBackPressed();
						}
					}

					@Override
					public void onFinish() {
						mDialog.dismiss();
					}
				});
	}

	private void setView(boolean isRestart) {
		ArrayList<AddressReturn.Address> addrList = mCheckOrderReturn
				.getAddress();
		// The first address in the response serves as the default delivery address.
		if (addrList != null && addrList.size() > 0) {
			mTvAddress.setTextColor(getResources().getColor(R.color.black));
			mAddress = addrList.get(0);
			mTvAddress.setText(mAddress.getConsignee() + "  " + mAddress.getTel()
					+ "  " + mAddress.getAddress());
		} else {
			mTvAddress.setTextColor(getResources().getColor(R.color.gray_text));
			mAddress = null;
			mTvAddress.setText("亲亲,您还没有收货地址哦~赶紧添加吧！");
		}

		// On a reload only the address is refreshed; goods and fees were added on the first load,
		// and adding them again would duplicate rows.
		if (!isRestart) {
			ArrayList<OrderGood> list = mCheckOrderReturn.getGoodsList();
			if (list == null || list.size() == 0) {
				// With no goods there is nothing to confirm, so the screen closes.
				onBackPressed();
			} else {
				mDataList.addAll(list);
				mAdapter.notifyDataSetChanged();

				mTvFeeDesc.setText(mCheckOrderReturn.getShippingStr());
				mTvFee.setText(mCheckOrderReturn.getShippingFee());
				mTvTotal.setText("实付款: ¥" + mCheckOrderReturn.getOrderAmount());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_checkorder_buy:
			if (mAddress == null) {
				ToastUtils.showShort(this, "请设置收货地址！");
				return;
			}
			submitOrder();
			break;
		case R.id.rlyt_checkorder_address:
			// Returns through onActivityResult; on the cart path, the reload in onRestart picks up
			// the address again instead.
			startActivityForResult(new Intent(this, AddressesActivity.class),
					REQUEST_CODE_ADDRESS);
			break;
		}
	}

	private void submitOrder() {
		String ids = "";
		// Cart ids come from the summary's goods rather than mCartIds, so they exist on the
		// orderinfo path too; for example, goods with cart ids 3 and 8 give "3,8".
		ArrayList<OrderGood> goods = mCheckOrderReturn.getGoodsList();
		for (OrderGood item : goods) {
			if (ids.equals("")) {
				ids += item.getCart_id();
				continue;
			}
			ids += "," + item.getCart_id();
		}
		RequestParams params = new RequestParams();
		params.put("Cartids", ids);
		params.put("Userid", SPUtils.getUserID(this));
		params.put("Addid", mAddress.getId());
		HttpUtils.post(this, "http://api.shop.example/Shop/submitOrder", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						SubmitorderReturn info = JsonUtils.parseJson(
								SubmitorderReturn.class, responseString);
						if (info == null) {
							ToastUtils.showShort(CheckOrderActivity.this,
									"订单提交失败！");
							return;
						}
						// Status "0" opens the pay screen and then closes this one; any other
						// status shows the server's info text.
						if (info.getStatus().equals("0")) {
							OrderInfo orderInfo = info.getOrderInfo();
							Intent intent = new Intent(CheckOrderActivity.this,
									PayActivity.class);
							intent.putExtra("orderInfo", orderInfo);
							startActivity(intent);
							onBackPressed();
						}else {
							ToastUtils.showShort(CheckOrderActivity.this, ""+info.getInfo());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtils.showShort(CheckOrderActivity.this, "订单提交失败！");
					}

					@Override
					public void onStart() {
						mDialogSubmit.show();
					}

					@Override
					public void onFinish() {
						mDialogSubmit.dismiss();
					}
				});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the cart path can refetch, because the orderinfo path has no cart ids to send.
		if (enterFromCart) {
			loadData(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Applies the chosen address only on the orderinfo path; no address in the result falls
		// back to the gray prompt.
		if (!enterFromCart) {
			Address address = (Address) data.getSerializableExtra("address");
			if (address != null) {
				mAddress = address;
				mTvAddress
						.setTextColor(getResources().getColor(R.color.black));
				mTvAddress.setText(mAddress.getConsignee() + "  "
						+ mAddress.getTel() + "  " + mAddress.getAddress());
			} else {
				mTvAddress.setTextColor(getResources().getColor(
						R.color.gray_text));
				mTvAddress.setText("亲亲,您还没有收货地址哦~赶紧添加吧！");
			}
		}
	}
}
