/*
 * Shows the signed-in user's saved addresses fetched from the server, lets the user open
 * AddAddressActivity, and returns the address to the calling screen on back. onResume builds the
 * views and a fresh adapter and then calls loadData, so every return to this screen rebuilds the
 * list and fetches it again. The adapter's change callback either records an address or shows the
 * empty-state layout, and onBackPressed sends whatever was last recorded.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.AddressesAdapter;
import com.ixmelor.ixmelor.pojo.AddressReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.xlistview.XListView;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

public class AddressesActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresses);
		
	}

	private ImageView mIvBack;
	private TextView mTvAdd;
	private XListView mListView;
	private ArrayList<AddressReturn.Address> mDataList;
	private AddressesAdapter mAdapter;
	private RelativeLayout mRlytAddress;
	private CustomProgressDialog mDialog;
	// 接受传过来的数据
	private AddressReturn.Address mDefaultAddress = null;
	/**
	 * Set from the "DefaultOrNot" extra. onActivityResult runs before onResume, so the next
	 * initView passes the new value to a freshly built adapter.
	 */
	protected boolean isDefault = false;

	/**
	 * Rebinds every view and creates a new empty list, adapter and dialog. Because it runs on each
	 * onResume, anything held by the previous adapter is replaced.
	 */
	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mTvAdd = (TextView) findViewById(R.id.tv_address_add);
		mTvAdd.setOnClickListener(this);
		mRlytAddress = (RelativeLayout) findViewById(R.id.rlyt_no_address);

		mDataList = new ArrayList<AddressReturn.Address>();
		mListView = (XListView) findViewById(R.id.lv_address);
		// Pull-to-refresh and load-more are both off, so the list holds only the single response
		// from loadData.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mAdapter = new AddressesAdapter(this, mDataList, isDefault,
				new AddressesAdapter.OnAddressChangeListener() {

					@Override
					public void onAddressChange(AddressReturn.Address address) {
						// A null address from the adapter is taken to mean no address is left, so
						// the empty-state layout is shown.
						if (address == null) {
							mRlytAddress.setVisibility(View.VISIBLE);
						} else {
							mDefaultAddress = address;
						}
					}
				});
		mListView.setAdapter(mAdapter);
		mDialog = CustomProgressDialog.createCustomDialog(this);
		mDialog.setBackExit(true);
	}

	public void loadData() {
		RequestParams params = new RequestParams("Userid", SPUtils.getUserID(this));
		// The dialog is captured when the request starts, so a later initView that replaces
		// mDialog does not change which dialog this request dismisses.
		final CustomProgressDialog dialog = mDialog;
		HttpUtils.get(this, "http://api.app.example/User/getAddressByUserid", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFinish() {
						dialog.dismiss();
					}

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json) {
						AddressReturn info = JsonUtils.parseJson(
								AddressReturn.class, json);
						if (info != null) {
							// Only status "0" is handled. A missing or empty list leaves the old
							// rows and the empty-state visibility as they were.
							if (info.getStatus().equals("0")) {
								ArrayList<AddressReturn.Address> list = info
										.getAddressList();
								if (list != null && list.size() > 0) {
									mRlytAddress.setVisibility(View.GONE);
									// Clearing before adding replaces the rows instead of
									// appending duplicates on each resume.
									mDataList.clear();
									mDataList.addAll(list);
									mAdapter.notifyDataSetChanged();
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(AddressesActivity.this, "加载失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	};

	@Override
	protected void onResume() {
		super.onResume();
		initView();
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_address_add:
			Intent intent = new Intent(this, AddAddressActivity.class);
			// onActivityResult ignores the request code; any result that carries data updates
			// isDefault.
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			isDefault = data.getBooleanExtra("DefaultOrNot", false);
		}	
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is always set, even with a null address. It is set before super.onBackPressed
		// so the caller receives it.
		Intent intent = new Intent();
		intent.putExtra("address", mDefaultAddress);
		setResult(RESULT_OK, intent);
		super.onBackPressed();

	}
}
