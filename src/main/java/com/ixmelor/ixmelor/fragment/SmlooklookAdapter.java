/*
 * Binds each entry's image address into the row's ImageView through the shared image loader, using
 * the loader options that BitmapUtils gives for this kind of picture.
 */
package com.ixmelor.ixmelor.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.pojo.LooklookReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of the look list: one picture each, in the layout of the shop index's look row. The caller
 * fills the list and calls notifyDataSetChanged.
 */
public class SmlooklookAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<LooklookReturn.Looklook> mDataList;

    public SmlooklookAdapter(Context context, ArrayList<LooklookReturn.Looklook> list) {
        mContext = context;
        mDataList = list;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled without a holder, so the ImageView is looked up on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_look_look, parent, false);
        }
        ImageView ivImg = (ImageView) convertView.findViewById(R.id.iv_item_look);
        // No ICON_PATH prefix is added here, unlike the avatar rows, so getImg must already be a
        // full image address.
        ImageLoader.getInstance().displayImage(mDataList.get(position).getImg(), ivImg, BitmapUtils.getInfoNoAnimOptions());
        return convertView;
    }
}
