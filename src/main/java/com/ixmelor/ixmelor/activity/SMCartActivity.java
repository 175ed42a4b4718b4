/*
 * Shows the user's shopping cart in a pull-to-refresh list. Pages load from the shop API, and the
 * user selects items to check out or delete. mDataList is the one list shared by the adapter, the
 * totals, checkout and delete. Every change to selection or contents is followed by onItemChanged,
 * which updates the count, the total and the empty-cart view, and by notifyDataSetChanged. Pulling
 * up appends the next page using the Start value of the last non-empty response, and onRestart
 * reloads from the first page. A static instance field points at the live activity.
 */
package com.ixmelor.ixmelor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.MyCartReturn;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 购物车Activity
 */
public class SMCartActivity extends BaseActivity implements View.OnClickListener,
        SMCartAdapter.OnItemChangeedListener {

    private PullToRefreshListView mPtrlv; // 购物车列表
    private SMCartAdapter mAdapter;
    /**
     * The adapter holds this same list object, so code must change it in place and then notify;
     * assigning a new list would cut off the adapter.
     */
    private ArrayList<MyCartReturn.CartItem> mDataList;
    /**
     * 总金额
     */
    private TextView mTvTotal;
    /**
     * 结算button
     */
    private TextView mTvBuy;
    /**
     * Its selected state doubles as the select-all flag, and each later page load applies that
     * flag to the items.
     */
    private RelativeLayout mRlytSelectAll;
    private CustomProgressDialog mDialog;
    /**
     * A dialog kept apart from mDialog, shown only while a delete request is running.
     */
    private CustomProgressDialog mDialogDelete;
    /**
     * The last response that returned a non-empty page; its getStart() is sent as the offset for
     * the next append.
     */
    private MyCartReturn mMyCartReturn;
    /**
     * 购物车是空的视图
     */
    private LinearLayout mLlyt;
    /**
     * Set in initView and cleared in onDestroy only if it still points to this activity, so
     * destroying an older instance cannot clear a newer one.
     */
    public static SMCartActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        setActivityTitle(R.string.cart);
        setBackIconEnble();
        initView();
    }

    private void initView() {
        instance = this;
        mTvTotal = (TextView) findViewById(R.id.tv_cart_total);
        mTvBuy = (TextView) findViewById(R.id.tv_cart_buy);
        mTvBuy.setOnClickListener(this);
        mRlytSelectAll = (RelativeLayout) findViewById(R.id.rlyt_cart_selectall);
        mRlytSelectAll.setOnClickListener(this);
        mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_cart);
        mDataList = new ArrayList<MyCartReturn.CartItem>();
        mLlyt = (LinearLayout) findViewById(R.id.llyt_my_cart_empty);
        mAdapter = new SMCartAdapter(this, mDataList, this);
        mPtrlv.setAdapter(mAdapter);
        mPtrlv.setMode(PullToRefreshBase.Mode.BOTH);
        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pulling down only ends the refresh animation; full reloads come from onRestart.
                mPtrlv.onRefreshComplete();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pulling up appends the next page, using the stored Start offset.
                loadData(false);
            }
        });
        mDialogDelete = CustomProgressDialog.createCustomDialog(this, "删除中...");
        mDialog = CustomProgressDialog.createCustomDialog(this);
        mDialog.setBackExit(true);
        mDialog.show();
        // loadData is asynchronous, so the list is still empty on the next line and the empty view
        // stays visible until a page arrives.
        loadData(true);
        if (mDataList.size() == 0) {
            mLlyt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the goods list from the most recent successful response; only onSuccess uses it.
     */
    protected ArrayList<MyCartReturn.CartItem> list;

    /**
     * 加载数据
     *
     * @param isRestart
     */
    private void loadData(final boolean isRestart) {
        RequestParams params = new RequestParams();
        params.put("Userid", SPUtils.getUserID(this));
        // A restart sends no Start, so the request has no offset. An append before any page has
        // loaded behaves the same way.
        if (mMyCartReturn != null && !isRestart) {
            params.put("Start", mMyCartReturn.getStart());
        }
        HttpUtils.get(this, "http://api.shop.example/Shop/getMyCart", params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        MyCartReturn info = JsonUtils.parseJson(
                                MyCartReturn.class, responseString);
                        // On a restart the old rows are cleared only when a response arrives, even
                        // one that fails to parse. onFailure leaves the old rows in place.
                        if (isRestart) {
                            mDataList.clear();
                            mAdapter.notifyDataSetChanged();
                            mRlytSelectAll.setSelected(false);
                            onItemChanged();
                        }
                        if (info == null) {
                            ToastUtils.showShort(SMCartActivity.this,
                                    "购物车商品列表获取失败！");
                        } else {
                            // Any status other than "0" is treated as the end of the cart. The
                            // toast appears only when rows already exist, so an empty cart shows
                            // just the empty view.
                            if (!info.getStatus().equals("0")) {
                                if (mDataList.size() > 0) {
                                    ToastUtils.showShort(SMCartActivity.this,
                                            "购物车已见底╮(╯▽╰)╭！");
                                }
                                return;
                            } else {
                                list = info.getGoodsList();
                                if (list == null || list.size() == 0) {
                                    ToastUtils.showShort(SMCartActivity.this,
                                            "购物车已见底╮(╯▽╰)╭！");
                                    return;
                                }
                                // Updated only for a non-empty page, so an empty page leaves the
                                // offset as it was, and the next pull asks for the same position
                                // again.
                                mMyCartReturn = info;
                                mDataList.addAll(list);
                                if (mDataList.size() != 0) {
                                    mLlyt.setVisibility(View.INVISIBLE);
                                }
                                // This loop covers the whole list, so choosing a single row
                                // earlier is overwritten by the select-all state whenever a page
                                // arrives.
                                if (mRlytSelectAll.isSelected()) {
                                    for (MyCartReturn.CartItem item : mDataList) {
                                        item.setSelected(true);
                                    }
                                } else {
                                    for (MyCartReturn.CartItem item : mDataList) {
                                        item.setSelected(false);
                                    }
                                }
                                onItemChanged();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        ToastUtils.showShort(SMCartActivity.this,
                                "购物车商品列表获取失败！");
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and failure, so the dialog and the
                        // refresh animation always stop.
                        mDialog.dismiss();
                        mPtrlv.onRefreshComplete();
                    }

                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlyt_cart_selectall:
                // Toggles between selecting and clearing every row, then updates the footer and
                // the list.
                if (!mRlytSelectAll.isSelected()) {
                    for (MyCartReturn.CartItem item : mDataList) {
                        item.setSelected(true);
                    }
                    mRlytSelectAll.setSelected(true);
                } else {
                    for (MyCartReturn.CartItem item : mDataList) {
                        item.setSelected(false);
                    }
                    mRlytSelectAll.setSelected(false);
                }
                onItemChanged();
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_cart_buy:
                // Joins the cart ids of the selected items with commas. The first selected item
                // sets ids and flag, and later ones append "," plus their id; selected ids 7, 9
                // and 12 give "7,9,12". The flag-1 check runs before the flag-0 check, so the
                // first item is not added twice.
                int flag = 0;
                String ids = "";
                for (MyCartReturn.CartItem item : mDataList) {
                    if (item.isSelected() && flag == 1) {
                        ids = ids + "," + item.getCart_id();
                    }
                    if (item.isSelected() && flag == 0) {
                        flag = 1;
                        ids = item.getCart_id();
                    }
                }
                // A flag still at 0 means nothing was selected.
                if (flag == 0) {
                    ToastUtils.showShort(this, "还未选中任何商品！");
                } else {
                    Intent intent = new Intent(this, SMCheckOrderActivity.class);
                    intent.putExtra("ids", ids);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChanged() {
        // Counts selected rows and sums getSalesnum() times getShop_price() for each. For example,
        // one row at 2 × 3.5 and one at 1 × 10 shows "结算(2)" and "合计: ¥17.00".
        int num = 0;
        float total = 0;
        for (MyCartReturn.CartItem item : mDataList) {
            if (item.isSelected()) {
                ++num;
                total += item.getSalesnum() * item.getShop_price();
            }
        }
        mTvBuy.setText("结算(" + num + ")");
        mTvTotal.setText("合计: ¥"
                + new DecimalFormat("0.00").format(total));
        if (mDataList.size() == 0) {
            mLlyt.setVisibility(View.VISIBLE);
        } else {
            mLlyt.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 删除商品
     */
    public void deleteGoods() {
        // The count only decides between the zero-selection toast and the singular or plural
        // confirm message; the delete itself joins ids again in iterationDelete.
        int deleteNum = 0;
        for (MyCartReturn.CartItem item : mDataList) {
            if (item.isSelected())
                ++deleteNum;
        }
        if (deleteNum == 0) {
            ToastUtils.showShort(this, "请选择要删除的商品！");
        } else {
            final AlertDialog dialog = Global.getDialog(this);
            String alertMsg = "";
            if (deleteNum == 1) {
                alertMsg = "确定要从购物车中删除该商品？";
            } else {
                alertMsg = "确定要从购物车中删除这些商品？";
            }
            Global.showDialog(this, dialog, alertMsg, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends the delete only after the user confirms in the dialog.
                    iterationDelete();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 多个删除
     */
    public void iterationDelete() {
        // Builds the same comma-joined id string as checkout.
        int flag = 0;
        String ids = "";
        for (MyCartReturn.CartItem item : mDataList) {
            if (item.isSelected() && flag == 1) {
                ids = ids + "," + item.getCart_id();
            }
            if (item.isSelected() && flag == 0) {
                flag = 1;
                ids = item.getCart_id();
            }
        }
        RequestParams params = new RequestParams("Cartids", ids);
        HttpUtils.get(this, "http://api.shop.example/Shop/deleteCartByCartids",
                params, new TextHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        mDialogDelete.show();
                    };

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Status info = JsonUtils.parseJson(Status.class, responseString);
                        // As in loadData, a status of "0" means success; a failed parse counts as
                        // failure.
                        if (info == null || !info.getStatus().equals("0")) {
                            ToastUtils.showShort(SMCartActivity.this, "删除失败！");
                        } else {
                            // Walks the list backwards, so each removal does not shift the indexes
                            // of rows not yet checked.
                            for (int i = mDataList.size() - 1; i >= 0; i--) {
                                if (mDataList.get(i).isSelected()) {
                                    mDataList.remove(i);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            ToastUtils.showShort(SMCartActivity.this, "删除成功！");
                            // Select-all is cleared because every selected row has just been
                            // removed.
                            mRlytSelectAll.setSelected(false);
                            onItemChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        ToastUtils.showShort(SMCartActivity.this, "删除失败！");
                    }

                    @Override
                    public void onFinish() {
                        mDialogDelete.dismiss();
                    }

                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from the first page whenever the activity comes back from being stopped, such as
        // after the checkout screen started above.
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
