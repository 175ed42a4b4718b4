/*
 * Shows cart items with a selection toggle, image, name, attributes, price and quantity. The
 * selection is a local flag on each item: flipping it calls the listener and redraws, with no
 * request. The minus and plus buttons send the wanted new quantity with the cart id. Only when the
 * server answers status "0" is the local count changed, the listener told and the list redrawn.
 * Each button stays disabled while its own request is in flight.
 */
package com.ixmelor.ixmelor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.app.App;
import com.ixmelor.ixmelor.pojo.MyCartReturn;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

public class CartAdapter extends BaseAdapter {

	private Activity mContext;
	/**
	 * Held by reference, so selection and count changes land in the caller's objects, where
	 * onItemChanged can total them.
	 */
	private ArrayList<MyCartReturn.CartItem> mDataList;
	private OnItemChangeedListener mListener;
	
	public CartAdapter(Activity context,ArrayList<MyCartReturn.CartItem> list,OnItemChangeedListener listenr){
		mContext = context;
		mDataList = list;
		mListener = listenr;
	}
	
	@Override
	public int getCount() {
		return mDataList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cart, parent,false);
			holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_item_chart_selected);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_item_chart_img);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_chart_name);
			holder.tvOptions = (TextView) convertView.findViewById(R.id.tv_item_chart_option);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_chart_price);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_item_chart_num);
			holder.ivSub = (ImageView) convertView.findViewById(R.id.iv_item_chart_sub);
			holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_item_chart_add);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final MyCartReturn.CartItem item = mDataList.get(position);
		// Set in both branches because recycled rows keep the previous item's selected state.
		if(item.isSelected()){
			holder.ivSelect.setSelected(true);
		}else {
			holder.ivSelect.setSelected(false);
		}
		holder.ivSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips only the local flag and notifies the owner before the redraw.
				item.setSelected(!item.isSelected());
				mListener.onItemChanged();
				notifyDataSetChanged();
			}
		});
		App.btUtils.display(holder.ivImg, item.getGoods_img());
		holder.tvName.setText(item.getGoods_name());
		holder.tvOptions.setText("属性 "+item.getAttrs());
		// Formats to two decimals, e.g. 12.5 shows as "¥ 12.50".
		holder.tvPrice.setText("¥ "+new DecimalFormat("0.00").format(item.getShop_price()));
		holder.tvNum.setText(item.getSalesnum()+"");
		holder.ivSub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// At a count of 1 the tap returns before any request, so this button does not take
				// an item from 1 to 0.
				if(item.getSalesnum()==1){
					return;
				}
				// Disabled until onFinish, so a second tap cannot send a request based on the same
				// old count.
				v.setEnabled(false);
				RequestParams params = new RequestParams();
				params.put("Cartid", item.getCart_id());
				// Sends the target count, not a change; e.g. a count of 3 sends Salesnum 2.
				params.put("Salesnum", item.getSalesnum()-1);
				HttpUtils.get(mContext, "http://appserver.example/Shop/changeCartSalesnum", params, new TextHttpResponseHandler() {
					
					// On failure the count is left as it was, and a message says so.
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						ToastUtils.showShort(mContext, "修改数量失败");
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						Status info = JsonUtils.parseJson(Status.class, result);
						if(info!=null && info.getStatus().equals("0")){
							// The count is lowered only after the server accepts, so the display
							// never runs ahead of the server state.
							item.setSalesnum(item.getSalesnum()-1);
							mListener.onItemChanged();
							notifyDataSetChanged();
						}
					}

					@Override
					public void onFinish() {
						v.setEnabled(true);
					}
				});
				
			}
		});
		holder.ivAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Same flow as the minus button but with no floor check; e.g. a count of 3 sends
				// Salesnum 4.
				v.setEnabled(false);
				RequestParams params = new RequestParams();
				params.put("Cartid", item.getCart_id());
				params.put("Salesnum", item.getSalesnum()+1);
				HttpUtils.get(mContext, "http://appserver.example/Shop/changeCartSalesnum", params, new TextHttpResponseHandler() {
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						ToastUtils.showShort(mContext, "修改数量失败");
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						Status info = JsonUtils.parseJson(Status.class, result);
						if(info!=null && info.getStatus().equals("0")){
							item.setSalesnum(item.getSalesnum()+1);
							mListener.onItemChanged();
							notifyDataSetChanged();
						}
					}

					@Override
					public void onFinish() {
						v.setEnabled(true);
					}
				});
			}
		});
		return convertView;
	}
	static class ViewHolder{
		ImageView ivSelect;
		ImageView ivImg;
		TextView tvName;
		TextView tvOptions;
		TextView tvPrice;
		TextView tvNum;
		ImageView ivSub;
		ImageView ivAdd;
	}
	public interface OnItemChangeedListener{
		/**每个item选中状态改变或者商品数量改变的时候调用*/
		public void onItemChanged();
	}
}
