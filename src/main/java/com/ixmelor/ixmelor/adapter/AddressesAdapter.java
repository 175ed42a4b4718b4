/*
 * Shows the user's shipping addresses and keeps the shared list in step with the server. Each row
 * shows the consignee, phone, address, a default marker and a delete button. Tapping the marker
 * sends a set-default request; on success the listener gets the new default and only that entry
 * keeps isdefault 1. Tapping delete asks for confirmation, posts a delete request, removes the
 * entry and calls the listener with null once the list is empty. When built with set true, the
 * first drawing of row 0 fires one set-default request for that address.
 */
package com.ixmelor.ixmelor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.AddressReturn;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

public class AddressesAdapter extends BaseAdapter {

	private Activity mContext;
	/**
	 * The caller's own list, held by reference, so removals and default flags written here are
	 * seen by the caller too.
	 */
	private ArrayList<AddressReturn.Address> mDatalList;
	private OnAddressChangeListener mListener;
	/**
	 * True only until row 0 is first drawn; getView then clears it before requesting, so the
	 * automatic default request fires once per adapter.
	 */
	private boolean setDefault;
	/**
	 * One progress dialog is created up front and reused by every delete request: shown in onStart
	 * and dismissed in onFinish.
	 */
	private CustomProgressDialog mDialog;
	
	public AddressesAdapter(Activity context,ArrayList<AddressReturn.Address> list,boolean set,OnAddressChangeListener listener){
		mContext = context;
		mDatalList = list;
		mListener = listener;
		setDefault = set;
		mDialog = CustomProgressDialog.createCustomDialog(context, "删除中...");
		Log.d("AddressesAdapter", setDefault+"");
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

	/**
	 * Reuses the ViewHolder kept in the row's tag when a row is recycled. All texts, the marker
	 * state and both click listeners are set again on every call, so a recycled row never keeps an
	 * earlier item's data or handlers.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address, parent,false);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_address_name);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_item_address_address);
			holder.tvPhoneNum = (TextView) convertView.findViewById(R.id.tv_item_address_phonenum);
			holder.ivDefault = (ImageView) convertView.findViewById(R.id.iv_item_address_default);
			holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_item_address_delete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final AddressReturn.Address item = mDatalList.get(position);
		if(position == 0 && setDefault){
			// only once, otherwise every refresh would send the request again
			setDefault = false;
			// The marker view is passed in so it stays disabled until this automatic request
			// finishes.
			setDefaultAddress(item, holder.ivDefault, true);
		}
		holder.tvName.setText(item.getConsignee());
		holder.tvPhoneNum.setText(item.getTel());
		holder.tvAddress.setText(item.getAddress());
		// Both branches set the state, because a recycled row may still show the previous item's
		// marker.
		if(item.getIsdefault()==1){
			holder.ivDefault.setSelected(true);
		}else {
			holder.ivDefault.setSelected(false);
		}
		
		holder.ivDefault.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setDefaultAddress(item, v, true);
			}
		});
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final AlertDialog dialog = Global.getDialog(mContext);
				Global.showDialog(mContext, dialog, "删除", "确定要删除该收货地址？", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The confirm dialog is closed before the request starts, so the progress
						// dialog from onStart is not hidden behind it.
						dialog.dismiss();
						RequestParams params = new RequestParams();
						// The delete is keyed by the stored user id plus this address's id.
						params.put("Userid",SPUtils.getUserID(mContext));
						params.put("Id", item.getId());
						HttpUtils.post(mContext, "http://appserver.example/User/deleteAddressById", params, new TextHttpResponseHandler() {
							
							@Override
							public void onSuccess(int statusCode, Header[] headers, String json) {
								Status status = JsonUtils.parseJson(Status.class, json);
								// Success is status "0". A body that fails to parse (null) or any
								// other status counts as failure and leaves the list unchanged.
								if(status!=null && status.getStatus().equals("0")){
									ToastUtils.showShort(mContext, "删除成功！");
									mDatalList.remove(item);
									// A null argument tells the owner that no address is left.
									// Otherwise the listener is not called on delete.
									if(mDatalList.size() == 0){
										mListener.onAddressChange(null);
									}
									notifyDataSetChanged();
								} else {
									ToastUtils.showShort(mContext, "删除失败！");
								}
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers,
									String responseString, Throwable throwable) {
								ToastUtils.showShort(mContext, "删除失败！");
							}
							
							@Override
							public void onStart() {
								mDialog.show();
							};
							
							@Override
							public void onFinish() {
								mDialog.dismiss();
							};
						});
						
					}
				});
			}
		});
		return convertView;
	}
	/**
	 * Disables v, when given, so repeat taps cannot stack requests, then sends a GET with the user
	 * id and address id. Local flags and the listener change only on status "0". isShow only
	 * controls the toasts; both callers here pass true.
	 */
	private void setDefaultAddress(final AddressReturn.Address item,final View v,final boolean isShow){
		if(v!=null){
			v.setEnabled(false);
		}
		RequestParams params = new RequestParams();
		params.put("Userid",SPUtils.getUserID(mContext));
		params.put("Id", item.getId());
		HttpUtils.get(mContext, "http://appserver.example/User/setDefaultAddressById", params, new TextHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(isShow){
					ToastUtils.showShort(mContext, "设置失败！");
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String json) {
				Status status = JsonUtils.parseJson(Status.class, json);
				if(status!=null && status.getStatus().equals("0")){
					mListener.onAddressChange(item);
					if(isShow){
					ToastUtils.showShort(mContext, "设置成功！");
					}
					// Every flag is cleared and then this one is set, so after success exactly one
					// address is marked. For example, picking the third of three addresses leaves
					// the flags as 0, 0, 1.
					for (int i = 0; i < mDatalList.size(); i++) {
						mDatalList.get(i).setIsdefault(0);
					}
					item.setIsdefault(1);
					notifyDataSetChanged();
				} else {
					if(isShow){
					ToastUtils.showShort(mContext, "设置失败！");
					}
				}
			}
			// onFinish runs after both success and failure, so the marker is re-enabled either
			// way.
			@Override
			public void onFinish() {
				if(v!=null){
					v.setEnabled(true);
				}
			}
			
		});
	}
	/**
	 * Callback to the owning screen. It receives the address that became default, or null when a
	 * delete has emptied the list.
	 */
	public interface OnAddressChangeListener{
		public void onAddressChange(AddressReturn.Address item);
	}
	static class ViewHolder{
		TextView tvName;
		TextView tvPhoneNum;
		TextView tvAddress;
		ImageView ivDefault;
		ImageView ivDelete;
	}
}
