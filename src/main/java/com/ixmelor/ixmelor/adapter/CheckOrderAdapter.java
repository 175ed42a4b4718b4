/*
 * Read-only list of the goods on an order being checked. Each row shows one good's image, name,
 * attributes, quantity and price, with no click handling and no server calls.
 */
package com.ixmelor.ixmelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.app.App;
import com.ixmelor.ixmelor.pojo.CheckOrderReturn;

import java.util.ArrayList;

public class CheckOrderAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CheckOrderReturn.OrderGood> mDataList;
	
	public CheckOrderAdapter(Context context,ArrayList<CheckOrderReturn.OrderGood> list){
		mContext = context;
		mDataList = list;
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
		// The first use of a row inflates the layout and caches its child views in the tag;
		// recycled rows skip the lookups.
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_checkorder, parent,false);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_item_checkorder_img);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_checkorder_name);
			holder.tvOptions = (TextView) convertView.findViewById(R.id.tv_item_checkorder_option);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_item_checkorder_num);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_checkorder_price);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final CheckOrderReturn.OrderGood item = mDataList.get(position);
		App.btUtils.display(holder.ivImg, item.getGoods_img());
		holder.tvName.setText(item.getGoods_name());
		holder.tvOptions.setText(item.getAttrs());
		holder.tvNum.setText(item.getSalesnum());
		// The price is added to the currency sign as returned, without the two-decimal formatting
		// the cart list applies.
		holder.tvPrice.setText("¥ "+item.getShop_price());
		return convertView;
	}
	static class ViewHolder{
		ImageView ivImg;
		TextView tvName;
		TextView tvOptions;
		TextView tvNum;
		TextView tvPrice;
	}
}
