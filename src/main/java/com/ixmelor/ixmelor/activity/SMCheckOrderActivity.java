/*
 * An order confirmation screen that lists the goods, the delivery address, shipping and the total,
 * lets the user pick a payment method, and submits the order. It has two entry paths. With an
 * "ids" extra it fetches the order preview from the server. Without one it uses the serialized
 * "orderinfo" extra and marks enterFromCart false. setView fills the address from
 * mCheckOrderReturn and, on a first load, the goods list and footer too. On return to the screen,
 * cart entries reload only the address, while other entries take the address from
 * onActivityResult. Submitting joins the goods' cart ids and posts them, and on success with
 * Alipay selected opens SMPayActivity before closing this screen.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.pojo.AddressReturn;
import com.ixmelor.ixmelor.pojo.CheckOrderReturn;
import com.ixmelor.ixmelor.pojo.SubmitorderReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class SMCheckOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * mFooterTotal and mTvTotal both show the same order amount, one in the list footer and one in
     * the bottom bar.
     */
    private TextView mFooterTotal;
    private TextView mTvTotal;
    private RelativeLayout mRlytCheckAli;
    private RelativeLayout mRlytCheckWex;
    private TextView mTvCheckOrder;
    private PullToRefreshListView mPtrlv;
    private SMCheckOrderAdapter mAdapter;
    private ArrayList<CheckOrderReturn.OrderGood> mDataList;
    private TextView mTvAddress;
    private CustomProgressDialog mDialog;
    /**
     * Holds the goods, address and amounts that setView and submitOrder read. It comes either from
     * the intent or from the checkOrder reply, and must be non-null before either of those methods
     * runs.
     */
    private CheckOrderReturn mCheckOrderReturn;
    /**
     * Null when the screen was opened without cart ids; in that case no server load happens on
     * create.
     */
    private String mCartIds;
    private CustomProgressDialog mDialogSubmit;
    /**
     * Null means no delivery address, and the buy button then refuses to submit.
     */
    private AddressReturn.Address mAddress;
    private static final int REQUEST_CODE_ADDRESS = 1;
    private TextView mTvFee;
    private TextView mTvFeeDesc;
    /**
     * Chooses how the address is refreshed after the address manager returns: a reload in
     * onRestart when true, onActivityResult when false.
     */
    private boolean enterFromCart = true;
    // 0为支付宝支付，1为微信支付
    private int mSelectedIndex = 0;
    private TextView mTvAddAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkorder);
        setBackIconEnble();
        setActivityTitle(R.string.title_check_order);
        //从购物车过来
        mCartIds = getIntent().getStringExtra("ids");
        //没有ids，则直接使用传入的订单信息
        if (mCartIds == null) {
            mCheckOrderReturn = (CheckOrderReturn) getIntent().getSerializableExtra("orderinfo");
            enterFromCart = false;
        }
        initView();
    }

    private void initView() {
        mTvTotal = (TextView) findViewById(R.id.tv_checkorder_total);
        mTvCheckOrder = (TextView) findViewById(R.id.tv_checkorder_buy);
        mTvCheckOrder.setOnClickListener(this);
        mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_checkorder);
        View headerView = getLayoutInflater().inflate(R.layout.header_checkorder, null);
        mTvAddress = (TextView) headerView.findViewById(R.id.tv_checkorder_address);
        // mTvAddAddress is the same header TextView as mTvAddress, since both use the same id. The
        // click listener set here makes the address line open address management.
        mTvAddAddress = (TextView) headerView.findViewById(R.id.tv_checkorder_address);
        mTvAddAddress.setOnClickListener(this);
        View footerView = getLayoutInflater().inflate(R.layout.footer_checkorder, null);
        mFooterTotal = (TextView) footerView.findViewById(R.id.tv_checkorder_total_price);
        mTvFee = (TextView) footerView.findViewById(R.id.tv_checkorder_shipment_price);
        mTvFeeDesc = (TextView) footerView.findViewById(R.id.tv_checkorder_shipment);
        mRlytCheckAli = (RelativeLayout) footerView.findViewById(R.id.rlyt_checkorder_checkalipay);
        mRlytCheckAli.setOnClickListener(this);
        mRlytCheckWex = (RelativeLayout) footerView.findViewById(R.id.rlyt_checkorder_checkwechart);
        mRlytCheckWex.setOnClickListener(this);
        mPtrlv.getRefreshableView().addHeaderView(headerView);
        mPtrlv.getRefreshableView().addFooterView(footerView);

        mDataList = new ArrayList<>();
        mAdapter = new SMCheckOrderAdapter(this, mDataList);
        mPtrlv.setAdapter(mAdapter);
        // Pull-down does nothing. Pull-up reruns loadData(false), which replaces the whole goods
        // list rather than appending to it.
        mPtrlv.setMode(PullToRefreshBase.Mode.BOTH);
        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false);
            }
        });
        mDialog = CustomProgressDialog.createCustomDialog(this);
        mDialogSubmit = CustomProgressDialog.createCustomDialog(this, "提交中...");
        // Passed-in order info is shown at once. Cart ids need a server round trip first, with the
        // progress dialog shown until onFinish.
        if (mCartIds == null) {
            setView(false);
        } else {
            mDialog.setBackExit(true);
            mDialog.show();
            loadData(false);
        }
        // Applies the default choice (0, Alipay) so one payment row is highlighted from the start.
        setSelectTab(mSelectedIndex);
    }

    /**
     * An index other than 0 or 1 is stored, but neither row's highlight changes.
     */
    public void setSelectTab(int index) {
        mSelectedIndex = index;
        if (mSelectedIndex == 0) {
            mRlytCheckAli.setSelected(true);
            mRlytCheckWex.setSelected(false);
        } else if (mSelectedIndex == 1) {
            mRlytCheckAli.setSelected(false);
            mRlytCheckWex.setSelected(true);
        }
    }

    /**
     * isRestart is passed straight to setView: false refills everything, true refreshes only the
     * address.
     */
    private void loadData(final boolean isRestart) {
        RequestParams params = new RequestParams();
        params.put("Userid", SPUtils.getUserID(this));
        params.put("Cartids", mCartIds);
        HttpUtils.get(this, "http://api.store.example/Shop/checkOrder", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                mCheckOrderReturn = JsonUtils.parseJson(CheckOrderReturn.class, responseString);
                // Any reply that fails to parse or has a status other than "0" closes the screen.
                if (mCheckOrderReturn != null&&mCheckOrderReturn.getStatus().equals("0")) {
                    setView(isRestart);
                } else {
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showShort(SMCheckOrderActivity.this, "加载失败！");
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, hiding the dialog and ending any pull-to-refresh
                // animation, also for the onRestart reload where the dialog was never shown.
                mDialog.dismiss();
                mPtrlv.onRefreshComplete();
            }
        });
    }

    private void setView(boolean isRestart) {
        ArrayList<AddressReturn.Address> addrList = mCheckOrderReturn.getAddress();
        if (addrList != null && addrList.size() > 0) {
            mTvAddress.setTextColor(getResources().getColor(R.color.black));
            // The first address in the reply is taken as the delivery address.
            mAddress = addrList.get(0);
            mTvAddress.setText(mAddress.getConsignee() + "  " +
                    mAddress.getTel() + "  " + mAddress.getAddress());
        } else {
            mTvAddress.setTextColor(getResources().getColor(R.color.textgray));
            mAddress = null;
            mTvAddress.setText("亲亲,您还没有收货地址哦~赶紧添加吧！");
        }
        // Only a first load touches the goods list. An empty or missing list closes the screen,
        // because there is nothing to order.
        if (!isRestart) {
            ArrayList<CheckOrderReturn.OrderGood> list = mCheckOrderReturn.getGoodsList();
            if (list != null && list.size() != 0) {
                mDataList.clear();
                mDataList.addAll(list);
                mAdapter.notifyDataSetChanged();
                mTvFeeDesc.setText(mCheckOrderReturn.getShippingStr());
                mTvFee.setText(mCheckOrderReturn.getShippingFee());
                mFooterTotal.setText("¥" + mCheckOrderReturn.getOrderAmount());
                mTvTotal.setText("¥" + mCheckOrderReturn.getOrderAmount());
            } else {
                onBackPressed();
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_checkorder_buy:
                if (mAddress == null) {
                    ToastUtils.showShort(this, "请设置收货地址！");
                    return;
                }
                submitOrder();
                break;
            case R.id.rlyt_checkorder_checkalipay:
                setSelectTab(0);
                break;
            case R.id.rlyt_checkorder_checkwechart:
                setSelectTab(1);
                break;
            case R.id.tv_checkorder_address:
                startActivityForResult(new Intent(this, DMAddressManageActivity.class), REQUEST_CODE_ADDRESS);
                break;
        }
    }

    /**
     * 订单提交
     */
    private void submitOrder() {
        String ids = "";
        ArrayList<CheckOrderReturn.OrderGood> goods = mCheckOrderReturn.getGoodsList();
        // Builds a comma-separated list of cart ids: ids 5, 7 and 9 give "5,7,9". The first id
        // goes in without a comma because ids is still empty.
        for (CheckOrderReturn.OrderGood item : goods) {
            if (ids.equals("")) {
                ids += item.getCart_id();
            } else {
                ids = ids + "," + item.getCart_id();
            }
        }
        RequestParams params = new RequestParams();
        params.put("Cartids", ids);
        params.put("Userid", SPUtils.getUserID(this));
        // mAddress is non-null here because onClick returns early when it is null.
        params.put("Addid", mAddress.getId());
        params.put("ShippingFee", 1);
        HttpUtils.post(this, "http://api.store.example/Shop/submitOrder", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                SubmitorderReturn info = JsonUtils.parseJson(SubmitorderReturn.class, responseString);
                if (info == null) {
                    ToastUtils.showShort(SMCheckOrderActivity.this, "订单提交失败！");
                    return;
                }
                // On status "0" the screen closes whichever payment method is selected. Only index
                // 0 opens SMPayActivity with the returned orderInfo.
                if (info.getStatus().equals("0")) {
                    SubmitorderReturn.OrderInfo orderInfo = info.getOrderInfo();
                    if (mSelectedIndex == 0) {
                        Intent intent = new Intent(SMCheckOrderActivity.this, SMPayActivity.class);
                        intent.putExtra("orderInfo", orderInfo);
                        startActivity(intent);
                    } else if (mSelectedIndex == 1) {
                        //TODO 微信支付

                    }
                    onBackPressed();
                } else {
                    // Appending "" means a null server message is shown as the text "null".
                    ToastUtils.showShort(SMCheckOrderActivity.this, info.getInfo() + "");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showShort(SMCheckOrderActivity.this, "订单提交失败！");
            }

            @Override
            public void onStart() {
                mDialogSubmit.show();
            }

            @Override
            public void onFinish() {
                mDialogSubmit.dismiss();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 从购物车过来时重新加载数据（包括收货地址）
        if (enterFromCart) {
            loadData(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only non-cart entries update the address here; cart entries reload it in onRestart
        // instead.
        if (!enterFromCart && requestCode == REQUEST_CODE_ADDRESS && data != null) {
            AddressReturn.Address address = (AddressReturn.Address) data.getSerializableExtra("address");
            if (address != null) {
                mAddress = address;
                mTvAddress.setTextColor(getResources().getColor(R.color.black));
                mTvAddress.setText(mAddress.getConsignee() + "  " +
                        mAddress.getTel() + "  " + mAddress.getAddress());
            } else {
                // When no address comes back, the prompt text is shown again, but mAddress keeps
                // its previous value.
                mTvAddress.setTextColor(getResources().getColor(R.color.textgray));
                mTvAddress.setText("亲亲,您还没有收货地址哦~赶紧添加吧！");
            }
        }
    }
}
