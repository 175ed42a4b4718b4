/*
 * Shows the user's cart as a paged list fetched from the shop API and lets the user select items,
 * delete the selected ones or pass their cart ids to the checkout screen. loadData fills the
 * shared mDataList, which CartAdapter renders. CartAdapter is given this activity as its change
 * listener, and the select-all, delete and reload paths also call onItemChanged to recount the
 * selected items, their total price and whether the empty-cart layout shows. Selection lives on
 * each CartItem, so mDataList is the one source for the buy count, the delete request and the
 * checkout ids. Returning to this screen reloads from the first page, which drops any selection.
 */
package com.ixmelor.ixmelor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.CartAdapter;
import com.ixmelor.ixmelor.adapter.CartAdapter.OnItemChangeedListener;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.MyCartReturn;
import com.ixmelor.ixmelor.pojo.MyCartReturn.CartItem;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.xlistview.XListView;
import com.ixmelor.ixmelor.view.xlistview.XListView.XListViewListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

public class CartActivity extends BaseActivity implements OnClickListener,
		OnItemChangeedListener {
	private ImageView mIvBack;
	private XListView mListView;
	/**
	 * Goods of the most recent page only, while mDataList accumulates every page loaded since the
	 * last restart.
	 */
	protected ArrayList<CartItem> list;
	private CartAdapter mAdapter;
	private ArrayList<CartItem> mDataList;
	private TextView mTvTotal;
	private TextView mTvDelete;
	private TextView mTvBuy;
	private ImageView mIvSelectAll;
	private CustomProgressDialog mDialog;
	private CustomProgressDialog mDialogDelete;
	/**
	 * Last response that carried goods; its start value is sent with the next load-more request.
	 */
	private MyCartReturn mMyCartReturn;

	/**
	 * X position of the last ACTION_DOWN, compared against the finger's position on ACTION_UP.
	 */
	private float downX;
	private LinearLayout mLlyt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		initView();
	}

	// A rightward swipe closes the cart.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float moveX = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = moveX;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// Only a rightward move larger than the paging touch slop counts. For example, with a
			// slop of 30 px, a finger going from x=100 to x=140 closes the screen, but one going
			// from 100 to 120 does not. A leftward move gives a negative difference and never
			// closes.
			if (moveX - downX > ViewConfiguration.get(this).getScaledPagingTouchSlop()) {
				onBackPressed();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mTvTotal = (TextView) findViewById(R.id.tv_cart_total);
		mTvDelete = (TextView) findViewById(R.id.tv_cart_delete);
		mTvDelete.setOnClickListener(this);
		mTvBuy = (TextView) findViewById(R.id.tv_cart_buy);
		mTvBuy.setOnClickListener(this);
		mIvSelectAll = (ImageView) findViewById(R.id.iv_cart_selectall);
		mIvSelectAll.setOnClickListener(this);

		mListView = (XListView) findViewById(R.id.lv_cart);
		mDataList = new ArrayList<CartItem>();

		mLlyt = (LinearLayout) findViewById(R.id.llyt_my_cart_empty);

		mAdapter = new CartAdapter(this, mDataList, this);
		mListView.setAdapter(mAdapter);
		// Load-more stays off until a response brings goods, so an empty cart cannot start paging.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(new XListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Continues from the saved start value rather than from the first page.
				loadData(false);
			}
		});
		mDialogDelete = CustomProgressDialog.createCustomDialog(this, "删除中...");
		mDialog = CustomProgressDialog.createCustomDialog(this);
		mDialog.setBackExit(true);
		// Dismissed in loadData's onFinish, whether the request succeeds or fails.
		mDialog.show();
		loadData(true);
		// The request answers later, so the list is still empty here and the empty-cart layout
		// shows until goods arrive.
		if (mDataList.size() == 0) {
			mLlyt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With isRestart true, requests the first page and replaces the list; with false, appends the
	 * page that follows mMyCartReturn's start.
	 */
	private void loadData(final boolean isRestart) {
		RequestParams params = new RequestParams();
		params.put("Userid", SPUtils.getUserID(this));
		if (mMyCartReturn != null && !isRestart) {
			params.put("Start", mMyCartReturn.getStart());
		}
		HttpUtils.get(this, "http://api.shop.example/Shop/getMyCart", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				MyCartReturn info = JsonUtils.parseJson(MyCartReturn.class,
						responseString);
				// The clearing waits for the response, so old rows stay visible during a reload;
				// select-all and the totals are reset along with the list.
				if (isRestart) {
					mListView.setPullLoadEnable(false);
					mDataList.clear();
					mAdapter.notifyDataSetChanged();
					mIvSelectAll.setSelected(false);
					onItemChanged();
				}
				if (info == null) {
					ToastUtils.showShort(CartActivity.this, "购物车商品列表获取失败！");
					return;
				}
				// A status other than "0" is treated as no more goods; the toast appears only when
				// goods are already listed, so an empty first page stays silent.
				if (!info.getStatus().equals("0")) {
					if (mDataList.size() > 0) {
						ToastUtils.showShort(CartActivity.this, "购物车已见底╮(╯▽╰)╭！");
					}
					return;
				}
				list = info.getGoodsList();
				if (list == null || list.size() == 0) {
					ToastUtils.showShort(CartActivity.this, "购物车已见底╮(╯▽╰)╭！");
					return;
				}
				mListView.setPullLoadEnable(true);
				// Saved only for a page that has goods, so the next start value always comes from
				// the last non-empty page.
				mMyCartReturn = info;
				Log.d("wxf", list.get(0).getSalesnum() + "");
				mDataList.addAll(list);
				if (mDataList.size() != 0) {
					mLlyt.setVisibility(View.INVISIBLE);
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ToastUtils.showShort(CartActivity.this, "购物车商品列表获取失败！");
			}

			@Override
			public void onFinish() {
				// Runs after success or failure, so the loading dialog and the load-more footer
				// both end either way.
				mDialog.dismiss();
				mListView.stopLoadMore();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_cart_selectall:
			// Selects or clears every item together, following the button's current state, and
			// then recomputes count and total.
			if (!mIvSelectAll.isSelected()) {
				for (CartItem item : mDataList) {
					item.setSelected(true);
				}
				mIvSelectAll.setSelected(true);
			} else {
				for (CartItem item : mDataList) {
					item.setSelected(false);
				}
				mIvSelectAll.setSelected(false);
			}
			onItemChanged();
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_cart_delete:
			deleteGoods();
			break;
		case R.id.tv_cart_buy:
			// Joins the cart ids of the selected items in list order with commas; for example,
			// selected ids 5, 9 and 12 give "5,9,12".
			String ids = "";
			boolean flag = false;
			for (CartItem item : mDataList) {
				// The append check comes before the check that sets flag, so the first selected
				// item is written once and not appended again in the same pass.
				if (item.isSelected() && flag == true) {
					ids += "," + item.getCart_id();
				}
				if (item.isSelected() && flag == false) {
					flag = true;
					ids = item.getCart_id();
				}
			}
			if (!flag) {
				ToastUtils.showShort(this, "还未选中任何商品！");
				return;
			}
			Intent intent = new Intent(this, CheckOrderActivity.class);
			intent.putExtra("ids", ids);
			startActivity(intent);
			break;
		}
	}

	private void deleteGoods() {
		// The count decides whether to refuse, or to ask with the singular or the plural message.
		int deleteNum = 0;
		for (CartItem item : mDataList) {
			if (item.isSelected()) {
				deleteNum++;
			}
		}
		if (deleteNum == 0) {
			ToastUtils.showShort(this, "请选择要删除的商品！");
			return;
		}
		String alertMsg;
		if (deleteNum == 1) {
			alertMsg = "确定要从购物车中删除该商品？";
		} else {
			alertMsg = "确定要从购物车中删除这些商品？";
		}
		final AlertDialog dialog = Global.getDialog(this);
		Global.showDialog(this, dialog, alertMsg, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The delete request starts only after the user confirms in the dialog.
				iterationDelete();
				dialog.dismiss();
			}
		});
	}

	private void iterationDelete() {
		// Same comma join as the buy path, sent as Cartids.
		String ids = "";
		boolean flag = false;
		for (CartItem item : mDataList) {
			if (item.isSelected() && flag == true) {
				ids += "," + item.getCart_id();
			}
			if (item.isSelected() && flag == false) {
				flag = true;
				ids = item.getCart_id();
			}
		}
		RequestParams params = new RequestParams("Cartids", ids);
		HttpUtils.get(this, "http://api.shop.example/Shop/deleteCartByCartids", params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						mDialogDelete.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Status info = JsonUtils.parseJson(Status.class,
								responseString);
						// Local rows are removed only after the server reports status "0";
						// otherwise the list and the selection stay as they were.
						if (info == null || !info.getStatus().equals("0")) {
							ToastUtils.showShort(CartActivity.this, "删除失败！");
							return;
						}
						// Removing from the end keeps the earlier indices valid, so consecutive
						// selected rows are not skipped.
						for (int i = mDataList.size() - 1; i >= 0; i--) {
							if (mDataList.get(i).isSelected()) {
								mDataList.remove(i);
							}
						}
						mAdapter.notifyDataSetChanged();
						if (mDataList.size() == 0) {
							// With nothing left there is no page to continue from.
							mListView.setPullLoadEnable(false);
						}
						ToastUtils.showShort(CartActivity.this, "删除成功！");
						mIvSelectAll.setSelected(false);
						onItemChanged();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtils.showShort(CartActivity.this, "删除失败！");
					}

					@Override
					public void onFinish() {
						mDialogDelete.dismiss();
					}
				});
	}

	@Override
	public void onItemChanged() {
		// Sums salesnum times shop_price over the selected items. For example, selected rows of 2
		// × 3.5 and 1 × 10 give 17.0, shown as "合计: ¥17.00" with "结算(2)". With nothing selected,
		// the total shows "0.00".
		int num = 0;
		float total = 0;
		for (CartItem item : mDataList) {
			if (item.isSelected()) {
				num++;
				total += item.getSalesnum() * item.getShop_price();
			}
		}
		mTvBuy.setText("结算(" + num + ")");
		mTvTotal.setText("合计: ¥" + new DecimalFormat("0.00").format(total));
		
		// Recomputed here because deletion and reloads can empty or refill the list.
		if (mDataList.size() == 0) {
			mLlyt.setVisibility(View.VISIBLE);
		} else {
			mLlyt.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen reloads the cart from the first page, which also clears every
		// selection.
		loadData(true);
	}
}
