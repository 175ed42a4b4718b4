/*
 * Binds goods entries to grid cells, each showing an image, name, price and sales count, and opens
 * a goods details screen when a cell is tapped. The constructor computes one image size from the
 * screen width, and every newly inflated cell copies it. getView reuses cells through a ViewHolder
 * tag. The list is held by reference, so the owning fragment's changes show up after
 * notifyDataSetChanged.
 */
package com.ixmelor.ixmelor.fragment;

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
import com.ixmelor.ixmelor.activity.SMGoodsDetailActivity;
import com.ixmelor.ixmelor.pojo.GoodsListReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.DensityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SMGoodsTypeAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<GoodsListReturn.GoodsInfo> mDataList;
    private android.view.ViewGroup.LayoutParams mLayoutParams;

    public SMGoodsTypeAdapter(Activity context, ArrayList<GoodsListReturn.GoodsInfo> dataList) {
        mContext=context;
        mDataList=dataList;

        DisplayMetrics metrics=new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mScreenWidth=metrics.widthPixels;

        // Width is half of the screen width minus 25dp, and height is that same reduced width
        // times 165/260. On a 1080px screen where dp2px gives 75px for 25dp, width is (1080-75)/2
        // = 502 and height is 1005*165/260 = 637, with integer division truncating both.
        mLayoutParams=new LinearLayout.LayoutParams((mScreenWidth-DensityUtils.dp2px(context,25f))/2,
                (mScreenWidth-DensityUtils.dp2px(context,25f))*165/260);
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
        if(convertView==null) {
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_goods,parent,false);

            holder.ivImg= (ImageView) convertView.findViewById(R.id.iv_item_goodsimg);
            // The image's existing layout params are edited in place before the cell is attached,
            // and only for new cells, since every cell uses the same size.
            ViewGroup.LayoutParams imgParams=holder.ivImg.getLayoutParams();
            imgParams.width=mLayoutParams.width;
            imgParams.height=mLayoutParams.height;
            holder.tvName= (TextView) convertView.findViewById(R.id.tv_item_goodsname);
            holder.tvPrice= (TextView) convertView.findViewById(R.id.tv_item_goodsprice);
            holder.tvSV= (TextView) convertView.findViewById(R.id.tv_item_goodssv);

            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }

        final GoodsListReturn.GoodsInfo item=mDataList.get(position);

        // The listener is set again on every bind because a recycled cell may now show a different
        // item; it captures this call's item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, SMGoodsDetailActivity.class);
                intent.putExtra("id",item.getGoods_id());

                mContext.startActivity(intent);
            }
        });

        ImageLoader.getInstance().displayImage(item.getGoods_img(),holder.ivImg, BitmapUtils.getInfoNoAnimOptions());
        holder.tvName.setText(item.getGoods_name());
        holder.tvPrice.setText("¥ "+item.getShop_price());
        holder.tvSV.setText(mContext.getString(R.string.str_salenum,item.getSalesnum()));
        return convertView;
    }

    static class ViewHolder {
        ImageView ivImg;
        TextView tvName;
        TextView tvPrice;
        TextView tvSV;
    }
}
