/*
 * A read-only adapter that lists the goods of the order being confirmed, one row per OrderGood. It
 * draws from the same list instance that SMCheckOrderActivity refills before calling
 * notifyDataSetChanged, so the adapter holds no data of its own.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.pojo.CheckOrderReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

class SMCheckOrderAdapter extends BaseAdapter {

    /**
     * Shared with the activity, which clears and refills it; getCount reads its size on each call.
     */
    private ArrayList<CheckOrderReturn.OrderGood> mDataList;

    private Context mContext;

    public SMCheckOrderAdapter(Context context, ArrayList<CheckOrderReturn.OrderGood> list) {
        mContext = context;
        mDataList = list;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null here and 0 from getItemId; getView reads mDataList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated once and its child views are cached in a ViewHolder tag that
        // recycled rows reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_checkorder, parent,
                    false);
            holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_item_checkorder_img);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_checkorder_name);
            holder.tvOptions = (TextView) convertView.findViewById(R.id.tv_item_checkorder_option);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_item_checkorder_num);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_checkorder_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CheckOrderReturn.OrderGood item = mDataList.get(position);
        ImageLoader.getInstance().displayImage(item.getGoods_img(), holder.ivImg, BitmapUtils.getInfoNoAnimOptions());
        holder.tvName.setText(item.getGoods_name());
        holder.tvOptions.setText(item.getAttrs());
        // The number, attributes and price are shown as the getters return them, with no
        // formatting, unlike the cart list's two-decimal price.
        holder.tvNum.setText(item.getSalesnum());
        holder.tvPrice.setText("¥ " + item.getShop_price());

        return convertView;
    }

    static class ViewHolder {
        ImageView ivImg;
        TextView tvName;
        TextView tvOptions;
        TextView tvNum;
        TextView tvPrice;
    }
}
