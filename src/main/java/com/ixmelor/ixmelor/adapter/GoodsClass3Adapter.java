/*
 * Lists goods with an image, name, price and sold count. Tapping anywhere on a row opens
 * GoodsDetailActivity with that goods id in the "id" extra. Rows reuse their cached views through
 * the view tag.
 */
package com.ixmelor.ixmelor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.GoodsDetailActivity;
import com.ixmelor.ixmelor.app.App;
import com.ixmelor.ixmelor.pojo.GoodsListReturn;

import java.util.ArrayList;

public class GoodsClass3Adapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<GoodsListReturn.GoodsInfo> mDataList;

	public GoodsClass3Adapter(Activity context, ArrayList<GoodsListReturn.GoodsInfo> list) {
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

		ViewHolder holder;
		if(convertView ==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goodsclass3, parent,false);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_item_goodclss3_img);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_goodclss3_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_goodclss3_price);
			holder.tvSV = (TextView) convertView.findViewById(R.id.tv_item_goodclss3_sv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodsListReturn.GoodsInfo item = mDataList.get(position);
		// The click target is the whole row, and the listener is replaced on every bind so a
		// recycled row opens the goods it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GoodsDetailActivity.class);
				intent.putExtra("id", item.getGoods_id());
				mContext.startActivity(intent);
			}
		});
		App.btUtils.display(holder.ivImg, item.getGoods_img());
		holder.tvName.setText(item.getGoods_name());
		// The price is joined to the sign as returned, with no decimal formatting.
		holder.tvPrice.setText("¥ "+item.getShop_price());
		// The sold count follows a fixed label, e.g. a salesnum of 25 shows as "已售 25".
		holder.tvSV.setText("已售 "+item.getSalesnum());
		return convertView;
	}
	static class ViewHolder{
		ImageView ivImg;
		TextView tvName;
		TextView tvPrice;
		TextView tvSV;
	}
}
