/*
 * Shows a paged grid of goods for one category, or for a goods type taken from the launching
 * intent, and appends the next page when the user pulls up at the end of the grid. onCreate reads
 * the intent. initView wires the toolbar and grid, shows the loading dialog and makes the first
 * request, and each later pull calls loadData again. Responses are parsed into a GoodsListReturn.
 * Only a non-empty page is appended to the list behind the adapter and kept as the source of the
 * next request's Start value.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.GoodsClass3Adapter;
import com.ixmelor.ixmelor.pojo.CatListReturn;
import com.ixmelor.ixmelor.pojo.GoodsListReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

public class GoodsClass3Activity extends BaseActivity implements View.OnClickListener {

	private ImageView mIvBack;
	private ImageView mIvCart;
	private TextView mTvTitle;
	private PullToRefreshGridView mPullToRefreshGridView;

	private ArrayList<GoodsListReturn.GoodsInfo> mDataList;
	private GoodsClass3Adapter mAdapter;
	/**
	 * Last response that carried a non-empty page. It stays null until then, so the first request
	 * is sent without Start.
	 */
	private GoodsListReturn mGoodsListReturn;
	private CustomProgressDialog mDialog;
	private CatListReturn.Child2 mGoodsType = null; // 商品分类
	private int mType = -1; // -1：按分类；1：特价；其他：新品

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsclass3);
		// A missing extra gives -1, which selects category mode.
		mType = getIntent().getIntExtra("type", -1);
		if (mType == -1) {
			// The category is read only in category mode, and initView and loadData dereference it
			// in that mode, so a caller that passes no type must supply class3.
			mGoodsType = (CatListReturn.Child2) getIntent().getSerializableExtra("class3");
		}
		initView();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mIvCart = (ImageView) findViewById(R.id.iv_right);
		mIvCart.setOnClickListener(this);
		if (mType == -1) {
			mTvTitle.setText(mGoodsType.getCat_name());
		} else if (mType == 1) {
			mTvTitle.setText("特价");
		} else {
			mTvTitle.setText("新品");
		}

		mDialog = CustomProgressDialog.createCustomDialog(this);
		mDialog.setBackExit(true);
		// 设置GridView上拉加载更多
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_goodsclass3);
		// Only the end of the grid triggers refresh, so a pull always means loading the next page,
		// never reloading the first.
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshGridView
				.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载更多");
		mPullToRefreshGridView
				.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		mPullToRefreshGridView
				.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开以加载");
		mDataList = new ArrayList<GoodsListReturn.GoodsInfo>();
		mAdapter = new GoodsClass3Adapter(this, mDataList);
		mPullToRefreshGridView.setAdapter(mAdapter);
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				loadData();
			}
		});
		mDialog.show();
		loadData();

	}

	private void loadData() {
		RequestParams params = new RequestParams();
		// Start comes from the last page that had goods. An empty or failed page leaves it
		// unchanged, so the next pull asks for the same position again.
		if (mGoodsListReturn != null) {
			params.add("Start", mGoodsListReturn.getStart());
		}

		String URL = "";
		if (mType == -1) {
			URL = "http://app.shop.example/Shop/getGoodsListByCatid";
			params.put("Catid", mGoodsType.getCat_id());
		} else {
			URL = "http://app.shop.example/Shop/getGoodsListByType";
			params.put("Type", mType);
		}
		HttpUtils.get(this, URL, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String responseString) {
				GoodsListReturn info = JsonUtils.parseJson(
						GoodsListReturn.class, responseString);

				if (info == null) {
					ToastUtils.showShort(GoodsClass3Activity.this, "该类商品列表获取失败！");
				} else {
					// A status other than 0 is treated as no data. With nothing loaded yet it
					// reports an empty category; otherwise it reports the end of the list.
					if (!info.getStatus().equals("0")) {
						if (mDataList.size() == 0) {
							ToastUtils.showShort(GoodsClass3Activity.this,
									"暂无该类商品信息！");
						} else {
							ToastUtils.showShort(GoodsClass3Activity.this,
									"已无更多该类商品信息！");
						}
					} else {
						ArrayList<GoodsListReturn.GoodsInfo> list = info.getGoodsList();
						if (list == null || list.size() == 0) {
							ToastUtils.showShort(GoodsClass3Activity.this,
									"已无更多该类商品信息！");
						} else {
							// The response is kept only when it brings goods. The list is appended
							// to and never cleared, so pages build up in request order.
							mGoodsListReturn = info;
							mDataList.addAll(list);
							mAdapter.notifyDataSetChanged();
						}

					}
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1,
					String responseString, Throwable throwable) {
				ToastUtils.showShort(GoodsClass3Activity.this, "该类商品列表获取失败！");
			}

			// Runs after both success and failure, so the first-load dialog closes and the pull
			// indicator resets in every case.
			@Override
			public void onFinish() {
				mDialog.dismiss();
				mPullToRefreshGridView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back icon closes the screen; the right icon opens the cart without a login check.
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_right:
			startActivity(new Intent(this, CartActivity.class));
			break;
		default:
			break;
		}
	}
}
