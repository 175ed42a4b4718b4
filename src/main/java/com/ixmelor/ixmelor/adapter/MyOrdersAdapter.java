/*
 * Shows the user's orders as list rows, each with order number, status, creation time, amount paid
 * and a nested list of its goods rebuilt on every bind. Orders whose status is 0 also get a bottom
 * bar with delete and pay actions that call the shop server. Delete asks for confirmation, sends a
 * request and removes the order from the shared list on success. Pay requests payment details and
 * opens PayActivity. Two progress dialogs are created once in the constructor, and each request's
 * onStart shows one and its onFinish dismisses it, so all rows share them.
 */
package com.ixmelor.ixmelor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.PayActivity;
import com.ixmelor.ixmelor.app.App;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.GoodsDetailReturn;
import com.ixmelor.ixmelor.pojo.MyOrderReturn;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.pojo.SubmitorderReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

public class MyOrdersAdapter extends BaseAdapter {

    private Activity mContext;

    /**
     * Held by reference, so removing an order after a delete also removes it from the caller's
     * list.
     */
    private ArrayList<MyOrderReturn.MyOrder> mDataList;

    private CustomProgressDialog mDialogDelete;

    private CustomProgressDialog mDialogPay;

    public MyOrdersAdapter(Activity context, ArrayList<MyOrderReturn.MyOrder> list) {
        super();
        mContext = context;
        mDataList = list;
        // Created once with the Activity and reused for every row's request rather than built per
        // click.
        mDialogDelete = CustomProgressDialog.createCustomDialog(mContext, "删除中...");
        mDialogPay = CustomProgressDialog.createCustomDialog(mContext, "提交中...");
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewholder holder;
        if (convertView == null) {
            holder = new Viewholder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_orders, parent, false);
            holder.tvOrderNumber = (TextView) convertView.findViewById(R.id.tv_item_my_orders_ordernumber);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_item_my_orders_status);
            holder.tvPay = (TextView) convertView.findViewById(R.id.tv_item_my_orders_pay);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_item_my_orders_delete);
            holder.llytGoods = (LinearLayout) convertView.findViewById(R.id.llyt_item_my_orders_goods);
            holder.rlytBottom = (RelativeLayout) convertView.findViewById(R.id.rlyt_item_my_orders_bottom);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_my_orders_time);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_my_orders_price);
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }
        // Final so the click handlers below capture this row's order object rather than a position
        // that may later point elsewhere.
        final MyOrderReturn.MyOrder item = mDataList.get(position);
        holder.tvOrderNumber.setText("订单号 " + item.getOrder_sn());
        holder.tvStatus.setText(item.getOrder_statusstr());
        holder.tvTime.setText("订单生成时间 " + item.getAdd_time());
        holder.tvPrice.setText("实付款: ¥ " + item.getOrder_amount());
        // Only status 0 gets the action bar; other statuses hide it. Listeners left from an
        // earlier unpaid order in a recycled row then sit on a view that cannot be seen or tapped.
        if (item.getOrder_status() == 0) { // 未付款
            holder.rlytBottom.setVisibility(View.VISIBLE);
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The network call runs only from this dialog's confirm button, which
                    // dismisses the dialog before building the request.
                    final AlertDialog dialog = Global.getDialog(mContext);
                    Global.showDialog(mContext, dialog, "删除", "确定删除此订单？", new View.OnClickListener() {

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // 删除订单
                            RequestParams params = new RequestParams();
                            // The request carries both the logged-in user id from SPUtils and the
                            // order id.
                            params.put("Userid", SPUtils.getUserID(mContext));
                            params.put("Orderid", item.getOrder_id());
                            HttpUtils.get(mContext, "http://api.example/Shop/deleteOrder", params, new TextHttpResponseHandler() {

                                @Override
                                public void onSuccess(int arg0, Header[] arg1, String json) {
                                    // A null result means the body could not be parsed, and it is
                                    // treated like a network failure.
                                    Status info = JsonUtils.parseJson(Status.class, json);
                                    if (info == null) {
                                        ToastUtils.showShort(mContext, "订单删除失败╮(╯▽╰)╭");
                                    } else {
                                        ToastUtils.showShort(mContext, info.getInfo() + "");
                                        // The server signals success with the status string "0";
                                        // any other status still shows the server's message but
                                        // keeps the row.
                                        if (info.getStatus().equals("0")) { // 删除成功
                                            // Removes the order this row was bound to, wherever
                                            // it sits in the list when the response arrives.
                                            mDataList.remove(item);
                                            notifyDataSetChanged();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                                    ToastUtils.showShort(mContext, "订单删除失败╮(╯▽╰)╭");
                                }

                                @Override
                                public void onStart() {

                                    // onStart and onFinish bracket the request, so the progress
                                    // dialog is dismissed whether the request succeeds or fails.
                                    mDialogDelete.show();
                                };

                                @Override
                                public void onFinish() {

                                    mDialogDelete.dismiss();
                                };
                            });
                        }
                    });
                }
            });
            holder.tvPay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 去支付
                    RequestParams params = new RequestParams();
                    params.put("Userid", SPUtils.getUserID(mContext));
                    params.put("Orderid", item.getOrder_id());
                    // Unlike delete, which uses GET and a confirmation, this request uses POST and
                    // asks for no confirmation.
                    HttpUtils.post(mContext, "http://api.example/Shop/toPayOrder", params, new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, String json) {
                            SubmitorderReturn info = JsonUtils.parseJson(SubmitorderReturn.class, json);
                            if (info == null) {
                                ToastUtils.showShort(mContext, "订单提交失败！");
                                return;
                            }
                            // On success the returned order details go to PayActivity as an extra,
                            // with type set to 1; otherwise the server's message is shown.
                            if (info.getStatus().equals("0")) { // 提交成功
                                SubmitorderReturn.OrderInfo orderInfo = info.getOrderInfo();
                                Intent intent = new Intent(mContext, PayActivity.class);
                                intent.putExtra("orderInfo", orderInfo);
                                intent.putExtra("type", 1);
                                mContext.startActivity(intent);
                            } else {
                                ToastUtils.showShort(mContext, info.getInfo() + "");
                            }
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                            ToastUtils.showShort(mContext, "订单提交失败！");
                        }

                        @Override
                        public void onStart() {
                            mDialogPay.show();
                        };

                        @Override
                        public void onFinish() {
                            mDialogPay.dismiss();
                        };
                    });
                }
            });
        } else {
            holder.rlytBottom.setVisibility(View.GONE);
        }
        // A recycled row still holds the goods views of the order it showed before, so they are
        // cleared before this order's goods are added.
        holder.llytGoods.removeAllViews();
        ArrayList<GoodsDetailReturn.GoodsDetail> goodsList = item.getGoodslist();
        // Each goods entry inflates its own layout and adds one child view, so an order with three
        // goods adds three views.
        for (GoodsDetailReturn.GoodsDetail goodsDetail : goodsList) {
            RelativeLayout goodView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_my_orders_goods, holder.llytGoods, false);
            // Children are read by index, so the goods layout must keep image, name, options,
            // quantity and price as children 0 to 4 in that order, or these casts fail or fill the
            // wrong views.
            ImageView ivImg = (ImageView) goodView.getChildAt(0);
            TextView tvName = (TextView) goodView.getChildAt(1);
            TextView tvOptions = (TextView) goodView.getChildAt(2);
            TextView tvNum = (TextView) goodView.getChildAt(3);
            TextView tvPrice = (TextView) goodView.getChildAt(4);

            App.btUtils.display(ivImg, goodsDetail.getGoods_img());
            tvName.setText(goodsDetail.getGoods_name());
            tvOptions.setText(goodsDetail.getAttrs());
            tvNum.setText("X" + goodsDetail.getSalesnum());
            tvPrice.setText("¥ " + goodsDetail.getShop_price());
            holder.llytGoods.addView(goodView);
        }
        return convertView;
    }

    static class Viewholder {
        TextView tvOrderNumber;
        TextView tvStatus;
        LinearLayout llytGoods;
        RelativeLayout rlytBottom;
        TextView tvPay;
        TextView tvDelete;
        TextView tvTime;
        TextView tvPrice;
    }

}
