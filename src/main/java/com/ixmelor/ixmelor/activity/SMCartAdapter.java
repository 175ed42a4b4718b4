/*
 * A list adapter that draws each cart item as a swipeable row with a select toggle, a delete area
 * and a quantity stepper. Each row binds to one CartItem from the list the owning activity passes
 * in. A selection toggle or a confirmed quantity change edits that item in place, calls the
 * listener so the owner can react, and redraws the list. Quantity changes go to the server first
 * and are applied locally only when the reply parses with status "0". Delete marks the row's item
 * selected and hands off to the cart activity's static instance.
 */
package com.ixmelor.ixmelor.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.pojo.MyCartReturn;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.view.SwipeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.ArrayList;

class SMCartAdapter extends BaseAdapter {

    /**
     * This is the caller's own list, held by reference. getCount reads its size live, so whoever
     * changes the list must call notifyDataSetChanged.
     */
    private ArrayList<MyCartReturn.CartItem> mDataList;

    private Activity mContext;

    /**
     * Called after every local selection change and after every server-confirmed quantity change,
     * always before the list redraws.
     */
    private OnItemChangeedListener mListener;

    public SMCartAdapter(Activity context, ArrayList<MyCartReturn.CartItem> list, OnItemChangeedListener listener) {
        mContext = context;
        mDataList = list;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position; rows read mDataList by
        // position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Standard view recycling: a row is inflated once and its children are cached in a
        // ViewHolder stored as the row's tag. Listeners below are reattached on every call because
        // a recycled row may now show a different item.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cart, parent,
                    false);
            holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_item_chart_selected);
            holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_item_chart_img);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_chart_name);
            holder.tvOptions = (TextView) convertView.findViewById(R.id.tv_item_chart_option);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_chart_price);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_item_chart_num);
            holder.ivSub = (ImageView) convertView.findViewById(R.id.iv_item_chart_sub);
            holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_item_chart_add);
            holder.rLltDelete = (RelativeLayout) convertView.findViewById(R.id.rlyt_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ((SwipeLayout) convertView).setClickAbleListener(new SwipeLayout.ClickAbleListener() {
            @Override
            public void makeTrue() {

            }
        });
        // Final so the click handlers below capture the item bound in this call, not whatever the
        // row shows later.
        final MyCartReturn.CartItem item = mDataList.get(position);
        if (item.isSelected()) {
            holder.ivSelect.setSelected(true);
        } else {
            holder.ivSelect.setSelected(false);
        }

        holder.rLltDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this row's item is set selected here; other items keep their own flags when
                // deleteGoods runs. SMCartActivity.instance must be set by then.
                item.setSelected(true);
                SMCartActivity.instance.deleteGoods();
            }
        });

        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip first, then notify the owner, then redraw so the select icon reflects the
                // new state.
                item.setSelected(!item.isSelected());
                mListener.onItemChanged();
                notifyDataSetChanged();
            }
        });

        ImageLoader.getInstance().displayImage(item.getGoods_img(), holder.ivImg, BitmapUtils.getInfoNoAnimOptions());

        holder.tvName.setText(item.getGoods_name());

        holder.tvOptions.setText("属性 " + item.getAttrs());

        // The "0.00" pattern always prints two decimals, e.g. 12.5 becomes "¥ 12.50" and 3 becomes
        // "¥ 3.00".
        holder.tvPrice.setText("¥ " + new DecimalFormat("0.00").format(item.getShop_price()));

        // Appending "" makes a String, so the count is shown as text rather than passed to the
        // setText(int) overload.
        holder.tvNum.setText(item.getSalesnum() + "");

        holder.ivSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A count of 1 is the floor: tapping minus then sends nothing and changes nothing.
                if (item.getSalesnum() == 1) {
                    return;
                }
                // The button stays disabled until onFinish, so fast repeated taps cannot send
                // overlapping requests built from the same old count.
                v.setEnabled(false);
                RequestParams params = new RequestParams();
                params.put("Cartid", item.getCart_id());
                // The server gets the new absolute count, not a delta: at 3 this sends 2.
                params.put("Salesnum", item.getSalesnum() - 1);
                HttpUtils.get(mContext, "http://api.store.example/Shop/changeCartSalesnum", params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Status info = JsonUtils.parseJson(Status.class, responseString);
                        if (info != null&&info.getStatus().equals("0")) {
                            // The local count changes only after the server confirms. A reply that
                            // fails to parse or has another status leaves it unchanged, with no
                            // message.
                            item.setSalesnum(item.getSalesnum() - 1);
                            mListener.onItemChanged();
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(mContext, "修改数量失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and failure, so the button is always
                        // re-enabled.
                        v.setEnabled(true);
                    }
                });
            }
        });

        holder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setEnabled(false);
                RequestParams params = new RequestParams();
                params.put("Cartid", item.getCart_id());
                // Same flow as minus, but there is no upper limit checked here: at 3 this sends 4.
                params.put("Salesnum", item.getSalesnum() + 1);
                HttpUtils.get(mContext, "http://api.store.example/Shop/changeCartSalesnum", params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Status info = JsonUtils.parseJson(Status.class, responseString);
                        if (info != null&&info.getStatus().equals("0")) {
                            item.setSalesnum(item.getSalesnum() + 1);
                            mListener.onItemChanged();
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(mContext, "修改数量失败", Toast.LENGTH_SHORT).show();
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

    static class ViewHolder {
        ImageView ivSelect;
        ImageView ivImg;
        TextView tvName;
        TextView tvOptions;
        TextView tvPrice;
        TextView tvNum;
        ImageView ivSub;
        ImageView ivAdd;
        RelativeLayout rLltDelete;
    }

    /**
     * Implemented by the screen that owns the list, so it can react after an item's selection or
     * quantity changes.
     */
    public interface OnItemChangeedListener {
        void onItemChanged();
    }
}
