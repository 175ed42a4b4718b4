/*
 * Shows users as a grid of square avatar tiles; tapping a tile opens that user's profile in
 * CMUserInfoActivity. The constructor measures the screen once and builds one LayoutParams sized
 * so that three tiles fit across the width. getView applies it to each tile, loads the avatar with
 * ImageLoader, and labels the tile with the user's distance, or with the user name when no
 * distance is given. Rows are recycled through a ViewHolder kept in the view tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.CMUserInfoActivity;
import com.ixmelor.ixmelor.pojo.UserReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.DensityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

class CMClassmatesAdapter extends BaseAdapter {
    private Activity mContext;
    private ArrayList<UserReturn.UsersList> mDataList;
    /**
     * A single instance is shared by every tile, since all tiles have the same size.
     */
    private RelativeLayout.LayoutParams mLayoutParams;

    public CMClassmatesAdapter(Activity context, ArrayList<UserReturn.UsersList> list) {
        this.mContext = context;
        this.mDataList = list;
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        // The side length is (screen width − 6dp in pixels) / 3 using integer division. For
        // example, a 1080 px wide screen where dp2px gives 18 px yields 1062 / 3 = 354 px tiles.
        mLayoutParams = new RelativeLayout.LayoutParams((mScreenWidth - DensityUtils.dp2px(context, 6.0F)) / 3, (mScreenWidth - DensityUtils.dp2px(context, 6.0F)) / 3);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_clsaamates, parent, false);
            holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_classmates);
            holder.mDistance = (TextView) convertView.findViewById(R.id.distance);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.ivImg.setLayoutParams(mLayoutParams);
        //异步获取网络图片
        ImageLoader.getInstance().displayImage(mDataList.get(position).getHeadimgurl(), holder.ivImg, BitmapUtils.getInfoNoAnimOptions());
        //点击图片，进入用户信息界面
        final String userid = mDataList.get(position).getUserid();
        // The listener captures the id read during this bind, and rebinding a recycled tile
        // replaces the listener, so a tap opens the user currently shown.
        holder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, CMUserInfoActivity.class)
                        .putExtra("Userid", userid));
            }
        });
        //距离的判断
        String mmDistance = mDataList.get(position).getDistance();
        // Null, empty and the literal text "null" all count as no distance, and the tile then
        // falls back to the user name.
        if (mmDistance == null || "".equals(mmDistance) || "null".equals(mmDistance)) {
            //显示用户名
            holder.mDistance.setText(mDataList.get(position).getUsername());
        } else {
            //显示用户距离
            holder.mDistance.setText(mDataList.get(position).getDistance());
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView ivImg;
        TextView mDistance;
    }
}
