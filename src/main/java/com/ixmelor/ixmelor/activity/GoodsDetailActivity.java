/*
 * Shows one product, fetched by the id in the launching intent, and lets the user pick attribute
 * options and a quantity before adding it to the cart or buying it at once. loadData fetches the
 * detail, and setView fills the header and appends one image per picture URL. A failed load shows
 * a toast and leaves the screen. The option panel is built on first use and reused after that;
 * each attribute grid's adapter reports changes to changeOptionNum, which rewrites the attribute
 * text on mGoodsDetail. addOrBuyGoods sends that text with the quantity, and the cart, add and buy
 * actions first need a stored user id, otherwise they open login.
 */
package com.ixmelor.ixmelor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.GoodsOptionsAdpater;
import com.ixmelor.ixmelor.app.App;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.CheckOrderReturn;
import com.ixmelor.ixmelor.pojo.GoodsDetailReturn;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.utils.DensityUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.CustomGridView;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

public class GoodsDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mIvBack;
	private ImageView mIvCart;
	private ImageView mIvSetOptions;
	private ImageView mIvImg;
	private TextView mTvName;
	private TextView mTvPrice;
	private TextView mTvSalesNum;
	private TextView mTvOptions;
	private LinearLayout mLlytImgs;

	private TextView mTvAddToCart;
	private TextView mTvBuy;

	// Dialog中的控件
	private ImageView mIvNumSub;
	private ImageView mIvNumAdd;
	private TextView mTvNum;

	private ProgressDialog mDialogOptions; // 选择规格Dialog
	private CustomProgressDialog mDialogSubmit; // 提交订单Dialog
	private CustomProgressDialog mDialog; // 加载数据Dialog
	/**
	 * The option panel, and with it mAdapterList, is built only once and reused on later opens, so
	 * adapters are never added twice.
	 */
	private boolean mIsFirst = true; // 是否首次打开选择规格Dialog
	/**
	 * Changed only by the panel's minus and plus buttons, and never below 1.
	 */
	private int mGoodsNum = 1; // 选择的商品数量
	private String mId; // 商品ID
	private GoodsDetailReturn.GoodsDetail mGoodsDetail;
	private ArrayList<GoodsDetailReturn.Attrs> mAttrsList; // 商品规格数据集
	// 属性列表的数据集
	private ArrayList<GoodsOptionsAdpater> mAdapterList = new ArrayList<GoodsOptionsAdpater>();
	/**
	 * Holds the parsed reply of the latest add-to-cart request. The buy branch uses its own local
	 * variable of another type instead.
	 */
	private Status info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsdetail);
		mId = getIntent().getStringExtra("id");
		initView();

	}

	private void initView() {
		mIvImg = (ImageView) findViewById(R.id.iv_goodsdetail_img);
		mTvPrice = (TextView) findViewById(R.id.tv_goodsdetail_price);
		mTvName = (TextView) findViewById(R.id.tv_goodsdetail_name);
		mTvSalesNum = (TextView) findViewById(R.id.tv_goodsdetail_salesnum);
		mTvOptions = (TextView) findViewById(R.id.tv_goodsdetail_options);
		mLlytImgs= (LinearLayout) findViewById(R.id.llyt_goodsdetail_imgs);
		
		
		mIvSetOptions = (ImageView) findViewById(R.id.iv_goodsdetail_set_options);
		mIvCart = (ImageView) findViewById(R.id.iv_goodsdetail_cart);
		mIvCart.setOnClickListener(this);
		mIvSetOptions.setOnClickListener(this);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);

		mTvAddToCart = (TextView) findViewById(R.id.tv_goodsdetail_addtocart);
		mTvAddToCart.setOnClickListener(this);
		mTvBuy = (TextView) findViewById(R.id.tv_goodsdetail_buy);
		mTvBuy.setOnClickListener(this);

		mDialogSubmit = CustomProgressDialog.createCustomDialog(this,
				"提交中...");
		mDialog = CustomProgressDialog.createCustomDialog(this);
		mDialog.setBackExit(true);
		mDialog.show();
		loadData();

	}

	private void loadData() {
		// mId comes from the id extra and is sent unchanged.
		RequestParams params = new RequestParams("Goodsid", mId);
		HttpUtils.get(this, "http://app.shop.example/Shop/getGoodsById", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String responseString) {
						GoodsDetailReturn mGoodsDetailReturn = JsonUtils
								.parseJson(GoodsDetailReturn.class,
										responseString);
						// A null parse or any status other than 0 counts as failure, so the screen
						// closes instead of showing an empty product.
						if (mGoodsDetailReturn == null
								|| !mGoodsDetailReturn.getStatus().equals("0")) {
							ToastUtils.showShort(GoodsDetailActivity.this, "商品详情获取失败！");
							onBackPressed();
						} else {
							mGoodsDetail = mGoodsDetailReturn.getGoodsInfo();
							mAttrsList = mGoodsDetailReturn.getAttrslist();
							// setView runs only here, after mGoodsDetail and mAttrsList are set.
							// The option panel and purchase requests read these fields, so they
							// depend on this load having succeeded.
							setView();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String responseString, Throwable throwable) {
						ToastUtils.showShort(GoodsDetailActivity.this, "商品详情获取失败！");
						onBackPressed();
					}

					@Override
					public void onFinish() {
						mDialog.dismiss();
					}
				});

	}

	@SuppressWarnings("deprecation")
	private void setView() {
		App.btUtils.display(mIvImg,mGoodsDetail.getGoods_img());
		mTvName.setText(mGoodsDetail.getGoods_name());
		mTvPrice.setText("¥ " + mGoodsDetail.getShop_price());
		mTvSalesNum.setText("已售 " + mGoodsDetail.getSalesnum());
		// Until the user changes an option, this shows the attribute text from the server, which
		// is also what a purchase sends.
		mTvOptions.setText(mGoodsDetail.getAttrs());
		ArrayList<String> list = mGoodsDetail.getPiclist();
		if(list!=null){
			// Each picture URL gets its own full-width image view, appended below the previous
			// one. Nothing clears the container first, so this depends on setView running once per
			// screen.
			for(int i=0;i<list.size();i++){
				ImageView iv = new ImageView(this);
				iv.setAdjustViewBounds(true);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				int margin = DensityUtils.dp2px(this, 0);
				params.setMargins(0, margin, 0, 0);
				App.btUtils.display(iv,list.get(i));
				mLlytImgs.addView(iv, params);
			}
		}
	}

	/**
	 *  设置规格点击弹开Dialog
	 */
	private void showOptionDialog() {
		if (!mIsFirst) { // 不是第一次打开
			mDialogOptions.show();
		} else {
			mIsFirst = false;
			// The dialog is shown before its window is configured, because the window's animation,
			// gravity, width and content are set after show. At the end the window's content is
			// replaced by the inflated option layout.
			mDialogOptions = new ProgressDialog(this, R.style.dialog);
			mDialogOptions.show();
			Window window = mDialogOptions.getWindow();
			// 设置窗口弹出动画
			window.setWindowAnimations(R.style.animationRight);
			window.setGravity(Gravity.RIGHT);
			// 获得手机屏幕宽度
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			WindowManager.LayoutParams lp = window.getAttributes();
			// Panel width is the screen width less 70 dp. On a 1080 px screen where 70 dp converts
			// to 210 px, the panel is 870 px wide, placed at the right edge.
			lp.width = dm.widthPixels - DensityUtils.dp2px(this, 70); // 设置宽度
			window.setAttributes(lp);
			mDialogOptions.setCanceledOnTouchOutside(true);
			// 将布局设置给Dialog
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_set_options, null);
			ImageView ivImg = (ImageView) view
					.findViewById(R.id.iv_dialog_options_img);
			TextView tvPrice = (TextView) view
					.findViewById(R.id.tv_dialog_options_price);
			// Both panel buttons route to this activity's onClick, which handles them the same way
			// as the page's own add and buy buttons.
			view.findViewById(R.id.tv_dialog_options_addtocart)
					.setOnClickListener(this);
			view.findViewById(R.id.tv_dialog_options_buy).setOnClickListener(
					this);
			App.btUtils.display(ivImg,mGoodsDetail.getGoods_img());
			tvPrice.setText("¥ " + mGoodsDetail.getShop_price());
			LinearLayout llyt = (LinearLayout) view
					.findViewById(R.id.llyt_dialog_options);
			// 遍历布局，添加属性选择列表
			if (mAttrsList != null && mAttrsList.size() > 0) {
				for (int i = 0; i < mAttrsList.size(); i++) {
					GoodsDetailReturn.Attrs item = mAttrsList.get(i);
					LinearLayout llyt1 = (LinearLayout) getLayoutInflater()
							.inflate(R.layout.item_goods_options_option, null);
					// The item layout is read by position: child 1 must be the attribute title and
					// child 3 the option grid, so reordering that layout breaks these casts.
					TextView tv = (TextView) llyt1.getChildAt(1);
					tv.setText(item.getAttr_name());
					CustomGridView gv = (CustomGridView) llyt1.getChildAt(3);
					ArrayList<String> list = item.getOptions();
					GoodsOptionsAdpater adpater = new GoodsOptionsAdpater(this,
							list,
							new GoodsOptionsAdpater.OnOptionsChangeListener() {

								@Override
								public void onOptionsOptionsChange() {
									changeOptionNum();
								}
							});
					mAdapterList.add(adpater);
					gv.setAdapter(adpater);
					llyt.addView(llyt1);
				}
			}
			// 添加数量选择
			LinearLayout llyt2 = (LinearLayout) getLayoutInflater().inflate(
					R.layout.item_goods_options_num, null);
			RelativeLayout rlyt2 = (RelativeLayout) llyt2
					.findViewById(R.id.rlyt_goods_num);
			// The quantity row is also read by position: minus, count text, then plus.
			mIvNumSub = (ImageView) rlyt2.getChildAt(0);
			mIvNumSub.setOnClickListener(this);
			mTvNum = (TextView) rlyt2.getChildAt(1);
			mIvNumAdd = (ImageView) rlyt2.getChildAt(2);
			mIvNumAdd.setOnClickListener(this);
			llyt.addView(llyt2);
			window.setContentView(view);
		}
	}

	public void changeOptionNum() {
		// Joins each adapter's current option with a leading space, then appends the quantity.
		// With options Red and XL and quantity 2, option is " Red XL", the stored attrs become
		// "Red XL 数量2" after trim, and the label shows the untrimmed text.
		String option = "";
		for (GoodsOptionsAdpater adapter : mAdapterList) {
			option += (" " + adapter.getOption());
		}
		mGoodsDetail.setAttrs((option + " " + "数量" + mGoodsNum).trim());
		mTvOptions.setText(option + " " + "数量" + mGoodsNum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_goodsdetail_set_options:// 展开选择规格Dialog
			showOptionDialog();
			break;
		case R.id.iv_goodsdetail_cart:
			// A null user id means nobody is logged in, so the login flow opens instead of the
			// cart.
			if (SPUtils.getUserID(this) == null) {
				Global.login(this);
			} else {
				startActivity(new Intent(this, CartActivity.class));
			}
			break;
		case R.id.tv_goodsdetail_addtocart:
		case R.id.tv_dialog_options_addtocart:
			if (SPUtils.getUserID(this) == null) {
				Global.login(this);
			} else {
				addOrBuyGoods(true);
			}

			break;
		case R.id.tv_goodsdetail_buy:
		case R.id.tv_dialog_options_buy:
			if (SPUtils.getUserID(this) == null) {
				Global.login(this);
			} else {
				addOrBuyGoods(false);
			}
			break;
		// These two ids exist only in the option panel, so mTvNum has been set by the time either
		// is clicked.
		case R.id.iv_goods_num_sub:
			// Stops at 1: from 3 it goes to 2, and from 1 it stays 1. The plus button has no upper
			// limit.
			mGoodsNum = mGoodsNum == 1 ? 1 : mGoodsNum - 1;
			mTvNum.setText(mGoodsNum + "");
			changeOptionNum();
			break;
		case R.id.iv_goods_num_add:
			mGoodsNum++;
			mTvNum.setText(mGoodsNum + "");
			changeOptionNum();
			break;

		default:
			break;
		}
	}

	/**
	 * 添加到购物车或立即购买
	 * 
	 * @param justAdd true：仅添加到购物车；false：立即购买
	 */
	private void addOrBuyGoods(final boolean justAdd) {
		RequestParams params = new RequestParams();
		params.put("Goodsid", mGoodsDetail.getGoods_id());
		Log.d("GoodsDetail", mGoodsDetail.getAttrs());
		params.put("Attrs", mGoodsDetail.getAttrs());
		// Attrs is whatever changeOptionNum last stored, or the server text if no option was
		// changed.
		params.put("Salesnum", mGoodsNum);
		params.put("Userid", SPUtils.getUserID(this));
		// QuickBuy is 0 for adding to the cart and 1 for buying now, and the success handler
		// parses a different reply type for each.
		params.put("QuickBuy", justAdd ? 0 : 1);
		HttpUtils.get(this, "http://app.shop.example/Shop/addToCart", params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						mDialogSubmit.show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String responseString) {
						// For add, a null parse shows nothing. Status 0 shows a confirmation; any
						// other status shows the server's info text.
						if(justAdd){
							info = JsonUtils.parseJson(Status.class, responseString);
							if(info != null){
								if(info.getStatus().equals("0")){
									ToastUtils.showShort(GoodsDetailActivity.this, "添加到购物车成功");
								}else{
									ToastUtils.showShort(GoodsDetailActivity.this, info.getInfo()+"");
								}
							}
						}else{
							CheckOrderReturn info = JsonUtils.parseJson(
									CheckOrderReturn.class, responseString);
							if (info != null) {
								// On status 0 the whole parsed order is passed to
								// CheckOrderActivity under the orderinfo extra.
								if (info.getStatus().equals("0")) {
									Intent intent = new Intent(
											GoodsDetailActivity.this,
											CheckOrderActivity.class);
									intent.putExtra("orderinfo", info);
									startActivity(intent);
								} else {
									ToastUtils.showShort(
											GoodsDetailActivity.this,
											info.getInfo() + "");
								}
							}
						}					
					}
					@Override
					public void onFailure(int arg0, Header[] arg1,
							String responseString, Throwable throwable) {
						ToastUtils.showShort(GoodsDetailActivity.this, "提交失败！");
					}

					// Closes the submit dialog after both success and failure.
					@Override
					public void onFinish() {
						mDialogSubmit.dismiss();
					}
				});
	}

	/**
	 * Only calls the superclass; nothing is saved when the screen pauses.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
}
