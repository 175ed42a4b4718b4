/*
 * Lists the user's delivery addresses and lets each row become the default, open an edit screen,
 * or be deleted through server calls. getView binds each Address into a recycled row cached in a
 * ViewHolder and wires the row's controls. Tapping the default icon calls setDefaultAddress, which
 * on a server status of "0" clears the default flag on every entry, sets it on the chosen one,
 * notifies OnAddressChangeListener and redraws. Deleting asks for confirmation first, then posts
 * the request. On success it removes the entry from the caller's list and, if the deleted entry
 * was the default, promotes the new first entry.
 */
package com.ixmelor.ixmelor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.AddressReturn.Address;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.SwipeLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/** 
 * itemAdapter
 */
class DMAddressesAdapter extends BaseAdapter {

	/**
	 * The same list object the caller passed in, not a copy, so the caller sees every removal and
	 * every change to a default flag.
	 */
	private ArrayList<Address> mDatalList;
	private Activity mContext;
	private OnAddressChangeListener mListener;
	/**
	 * One-shot flag: when true, the first bind of row 0 sends that address as the default, then
	 * the flag is cleared so later redraws do not repeat the request.
	 */
	private boolean setDefault;
	private CustomProgressDialog mDialog;

	public DMAddressesAdapter(Activity context, ArrayList<Address> list,
			boolean setDefault, OnAddressChangeListener listener) {
		mContext = context;
		mDatalList = list;
		this.mListener = listener;
		this.setDefault = setDefault;
		// Created once and reused for every delete; it is shown only between the request's onStart
		// and onFinish.
		mDialog = CustomProgressDialog.createCustomDialog(context, "删除中...");
	}

	@Override
	public int getCount() {
		return mDatalList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row only when the ListView offers no recycled view; otherwise the ViewHolder
		// stored in the tag saves the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_address, parent, false);
			holder.mTvName = (TextView) convertView
					.findViewById(R.id.tv_consignee);
			holder.mTvPreAddr = (TextView) convertView
					.findViewById(R.id.tv_preaddr);
			holder.mTvAddress = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.mTvPhoneNum = (TextView) convertView
					.findViewById(R.id.tv_address_phonenum);
			holder.mTvPostCode = (TextView) convertView
					.findViewById(R.id.tv_address_code);
			holder.mIvDefault = (ImageView) convertView
					.findViewById(R.id.iv_default);
			holder.mRlytDelete = (RelativeLayout) convertView
					.findViewById(R.id.rlyt_delete);
			holder.mRlytAddressItem = (RelativeLayout) convertView
					.findViewById(R.id.rlyt_addressitem);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Address item = mDatalList.get(position);

		// Runs at most once per adapter, because the flag is cleared before the request is sent;
		// passing true makes the outcome show as a toast.
		if(position == 0 && setDefault) {
			setDefault = false;
			setDefaultAddress(item, holder.mIvDefault,true);	
		}
		
		holder.mTvName.setText(item.getConsignee());
		holder.mTvPhoneNum.setText(item.getTel());
		holder.mTvPreAddr.setText(item.getPreAddr());
		holder.mTvAddress.setText(item.getAddress());
		holder.mTvPostCode.setText(item.getPostcode());

		// Runs on every bind because a recycled row keeps its previous selection state; only an
		// isdefault value of 1 selects the icon, and any other value clears it.
		if (item.getIsdefault() == 1) {
			holder.mIvDefault.setSelected(true);
		} else {
			holder.mIvDefault.setSelected(false);
		}

		// Passes the icon itself so setDefaultAddress can disable it while the request runs, which
		// blocks repeated taps until onFinish.
		holder.mIvDefault.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setDefaultAddress(item,v,true);
			}
		});

		((SwipeLayout)convertView).setClickAbleListener(new SwipeLayout.ClickAbleListener() {
			
			// Works only because the root of item_address is a SwipeLayout. The callback sends the
			// row's fields to the edit screen as extras and uses request code 0, so the host
			// activity receives the result.
			@Override
			public void makeTrue() {
				Intent intent = new Intent(mContext,
						DMEditAddressActivity.class);
				intent.putExtra("mTvName", item.getConsignee());
				intent.putExtra("mTvPhoneNum", item.getTel());
				intent.putExtra("mTvAddress", item.getAddress());
				intent.putExtra("mTvPreAddr", item.getPreAddr());
				intent.putExtra("mTvPostCode", item.getPostcode());
				intent.putExtra("mId", item.getId());
				mContext.startActivityForResult(intent, 0);
			}
		});
		
		holder.mRlytDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final AlertDialog dialog = Global.getDialog(mContext);

				Global.showDialog(mContext, dialog, "删除", "确定要删除该收货地址？",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Closes the confirmation dialog before the request starts, so
								// only the progress dialog is on screen while it runs.
								dialog.dismiss();
								
								RequestParams params = new RequestParams();
								params.put("Userid", SPUtils.getUserID(mContext));
								params.put("Id", item.getId());

								HttpUtils.post(	mContext,
										"http://api.shop.example/User/deleteAddressById",
										params, new TextHttpResponseHandler() {

											@Override
											public void onSuccess(int statusCode,Header[] headers, String responseString) {
												Status status = JsonUtils.parseJson(Status.class, responseString);
												// Only a parsed status of "0" counts as success; a
												// null parse or any other status shows the failure
												// toast and leaves the list unchanged.
												if(status != null && status.getStatus().equals("0")){
													ToastUtils.showShort(mContext, "删除成功！");
													
													mDatalList.remove(item);
													// Once the last address is deleted, the listener
													// receives null to signal that no address remains.
													if (mDatalList.size() == 0) {
														mListener.onAddressChange(null);
													}
													// Promotes the new first entry silently, with no
													// view to disable and no toast. For example,
													// deleting the default at index 0 of three leaves
													// two entries, and the former index 1 becomes the
													// default once the server accepts it.
													if (mDatalList.size() > 0 && item.getIsdefault() == 1) {
														setDefaultAddress(mDatalList.get(0),null,false);
													}
													notifyDataSetChanged();
													
												}else {
													ToastUtils.showShort(mContext, "删除失败！");
												}
												
											}
											
											@Override
											public void onFailure(int statusCode,
													Header[] headers,
													String responseString,
													Throwable throwable) {
												ToastUtils.showShort(mContext, "删除失败！");
											}
											
											@Override
											public void onStart() {
												mDialog.show();
											}
											
											@Override
											public void onFinish() {
												mDialog.dismiss();
											}
										});
								
							}
						});
			}
		});

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtils.showShort(mContext, "设置失败！");
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		TextView mTvName;
		TextView mTvPhoneNum;
		TextView mTvAddress;
		TextView mTvPostCode;
		ImageView mIvDefault;
		RelativeLayout mRlytDelete;
		RelativeLayout mRlytAddressItem;
		public TextView mTvPreAddr;
	}
	
	/**
	 * 默认地址回调
	 */
	public interface OnAddressChangeListener {
		/**
		 * Receives the address that became default, or null after a delete empties the list.
		 */
		public void onAddressChange(Address mNewCustomerAddress);
	}

	
	
	
	/**
	 * Sends the user id and address id as a GET request. v may be null, as on the call after a
	 * delete, in which case nothing is disabled. isShow decides whether success and failure appear
	 * as toasts.
	 */
	private void setDefaultAddress(final Address item, final View v, final boolean isShow) {

		if(v != null){
			v.setEnabled(false);
		}
		
		
		
		RequestParams params = new RequestParams();
		params.put("Userid", SPUtils.getUserID(mContext));
		params.put("Id", item.getId());

		HttpUtils.get(mContext, "http://api.shop.example/User/setDefaultAddressById", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if(isShow) {
							ToastUtils.showShort(mContext, "设置失败！");
						}
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Status status = JsonUtils.parseJson(Status.class,
								responseString);
						// Clears every flag before setting item, so afterwards exactly one entry
						// in the list is default; the listener is notified before the list
						// redraws.
						if (status != null && status.getStatus().equals("0")) {
							mListener.onAddressChange(item);
							if(isShow) {
								ToastUtils.showShort(mContext, "设置成功！");
							}
							for (int i = 0; i < mDatalList.size(); i++) {
								Address itema = mDatalList.get(i);
									itema.setIsdefault(0);
							}
							item.setIsdefault(1);
							notifyDataSetChanged();
						} else {
							if(isShow) {
								ToastUtils.showShort(mContext, "设置失败！");
								return;
							}
						}
					}
					
					@Override
					public void onFinish() {
						// onFinish runs after both success and failure, so the icon is re-enabled
						// whatever the outcome.
						if(v != null){
							v.setEnabled(true);
						}
					}
				});
	
	
	}

}
