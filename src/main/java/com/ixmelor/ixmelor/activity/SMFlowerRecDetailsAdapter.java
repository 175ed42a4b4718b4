/*
 * Fills the related-goods grid of the recommendation detail screen, one item_goods cell per entry
 * of the list it is given. The constructor sizes every product image once from the screen width.
 * getView reuses cells through ViewHolder tags, rebinding text, image and a click listener that
 * opens SMGoodsDetailActivity with that good's id.
 */
package com.ixmelor.ixmelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.pojo.FlowerRecDetailsReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.DensityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 班花详情界面中商品列表的适配器
 * 
 */
class SMFlowerRecDetailsAdapter extends BaseAdapter {

	private Activity mContext;
	private List<FlowerRecDetailsReturn.RecoInfoEntity.RefgoodslistEntity> mDataList;
	private ViewGroup.LayoutParams layoutParams;
	public SMFlowerRecDetailsAdapter(
			Activity context,
			List<FlowerRecDetailsReturn.RecoInfoEntity.RefgoodslistEntity> list) {
		mContext = context;
		mDataList = list;
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		// Width is half of the screen minus 25dp; height takes a 165:260 ratio of the full
		// remaining width, using integer division. Example: on a 1080px screen where dp2px gives
		// 75px, width is (1080-75)/2 = 502 and height is 1005*165/260 = 637.
		layoutParams = new LinearLayout.LayoutParams(
				(mScreenWidth - DensityUtils.dp2px(context, 25.0F)) / 2, 
				(mScreenWidth - DensityUtils.dp2px(context, 25.0F)) * 165 / 260);
	}

	@Override
	public int getCount() {
		// Requires a non-null list; an empty list shows no cells.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_goods, parent, false);
			holder.ivImg = (ImageView) convertView
					.findViewById(R.id.iv_item_goodsimg);
			// Edits the inflated image's existing layout params in place, once per new cell;
			// recycled cells keep the size already set.
			ViewGroup.LayoutParams imgParams = holder.ivImg.getLayoutParams();
			imgParams.width = layoutParams.width;
			imgParams.height = layoutParams.height;
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_item_goodsname);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_item_goodsprice);
			holder.tvSV = (TextView) convertView
					.findViewById(R.id.tv_item_goodssv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FlowerRecDetailsReturn.RecoInfoEntity.RefgoodslistEntity item = mDataList
				.get(position);
		// Set on every bind, not only when a cell is created, because a recycled cell must open
		// the good now at this position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SMGoodsDetailActivity.class);
				intent.putExtra("id", item.getGoods_id());
				mContext.startActivity(intent);
			}
		});
		ImageLoader.getInstance().displayImage(item.getGoods_img(),
				holder.ivImg, BitmapUtils.getInfoNoAnimOptions());
		holder.tvName.setText(item.getGoods_name());
		holder.tvPrice.setText("¥ " + item.getShop_price());
		holder.tvSV.setText(mContext.getString(R.string.str_salenum,
				item.getSalesnum()));
		return convertView;
	}

	static class ViewHolder {

		ImageView ivImg;
		TextView tvName;
		TextView tvPrice;
		TextView tvSV;

	}

}
