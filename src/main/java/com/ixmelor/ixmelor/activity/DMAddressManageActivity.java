/*
 * Lists the user's saved addresses in a pull-to-refresh list, lets the user add one, and returns
 * the address reported by the list to the caller on back. Each onResume rebuilds the views, an
 * empty list and the adapter through initView, then reloads from the server with loadData, so
 * coming back from the edit screen shows fresh data. The adapter's callback either records
 * mDefaultAddress or shows the empty placeholder, and onBackPressed sends that address back under
 * "address". isDefault, set from the edit screen's result, is handed to each newly built adapter.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.pojo.AddressReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class DMAddressManageActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mIvBack;
	private TextView mTvAdd;
	private RelativeLayout mRlytAddress;

	/**
	 * Owned here and shared with the adapter; loadData refills it in place so the adapter sees the
	 * change.
	 */
	private ArrayList<AddressReturn.Address> mDataList;
	private PullToRefreshListView mPtrlv;
	private CustomProgressDialog mDialog;
	private DMAddressesAdapter mAdapter;
	/**
	 * Stays null until the adapter reports an address; a null is still sent back on exit.
	 */
	private AddressReturn.Address mDefaultAddress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressmanage);
		setActivityTitle(R.string.title_address_manage);
		setBackIconEnble();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mTvAdd = (TextView) findViewById(R.id.tv_address_add);
		mTvAdd.setOnClickListener(this);
		mRlytAddress = (RelativeLayout) findViewById(R.id.rlyt_no_address);
		mDataList = new ArrayList<AddressReturn.Address>();
		mPtrlv = (PullToRefreshListView) findViewById(R.id.xlv_address);
		mPtrlv.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new DMAddressesAdapter(this, mDataList, isDefault, new DMAddressesAdapter.OnAddressChangeListener() {

			@Override
			public void onAddressChange(AddressReturn.Address address) {
				// A null address shows the no-address placeholder; any other address is kept as
				// the one to return.
				if (address == null) {
					mRlytAddress.setVisibility(View.VISIBLE);
				} else {
					mDefaultAddress = address;
				}

			}
		});
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pulling up ends the refresh at once; no further pages are loaded.
				refreshView.onRefreshComplete();
			}
		});
		mPtrlv.setAdapter(mAdapter);
		mDialog = CustomProgressDialog.createCustomDialog(this);
		mDialog.setBackExit(true);
	}

	public void loadData() {
		RequestParams param = new RequestParams("Userid",
				SPUtils.getUserID(this));
		// Captures the dialog that exists now, so the handler dismisses the same dialog it showed
		// even if a later initView replaces mDialog.
		final CustomProgressDialog dialog = mDialog;

		HttpUtils.get(this,
				"http://api.example/User/getAddressByUserid", param,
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
							String responseString) {
						AddressReturn info = JsonUtils.parseJson(
								AddressReturn.class, responseString);
						// An unparsable reply or a non-zero status leaves the list and the
						// placeholder as they are.
						if (info == null || !info.getStatus().equals("0"))
							return;
						ArrayList<AddressReturn.Address> list = info.getAddressList();
						// An empty list also returns early, so earlier rows stay and the
						// placeholder is not hidden.
						if (list == null || list.size() <= 0)
							return;
						mRlytAddress.setVisibility(View.GONE);
						mDataList.clear();
						mDataList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(DMAddressManageActivity.this, "加载失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initView must run before loadData, which uses mDialog, mDataList and mAdapter.
		initView();
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address_add:
			// The request code is not checked; onActivityResult reads any returned data.
			startActivityForResult(new Intent(this, DMEditAddressActivity.class), 0);
			break;
		case R.id.iv_back:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	protected boolean isDefault = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Kept as before when no data comes back; this runs before onResume, so the adapter
		// rebuilt there gets the new value.
		if(data != null)
			isDefault = data.getBooleanExtra("DefaultOrNot", false);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("address", mDefaultAddress);
		// The result is always RESULT_OK, even when no address was ever reported.
		setResult(RESULT_OK,intent);
		super.onBackPressed();
	}
}
