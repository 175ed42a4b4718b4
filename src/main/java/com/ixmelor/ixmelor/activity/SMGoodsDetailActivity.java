/*
 * Shows one product's detail page. onCreate reads the product id from the "id" extra, and initView
 * builds a pull-to-zoom scroll view with an image header and a content section. loadData fetches
 * the product, and setView copies it into the views while mGoodsDetail and mAttrsList keep it.
 * Cart, add, buy, like and options taps all send a user with no stored user id to login first. Add
 * and buy open a bottom dialog, built once, whose chosen options and quantity addOrBuyGoods sends
 * to the server.
 */
package com.ixmelor.ixmelor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.customanim.MyCustomAnim;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.CheckOrderReturn;
import com.ixmelor.ixmelor.pojo.GoodsDetailReturn;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.DensityUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.MyGridview;
import com.ixmelor.ixmelor.view.PullToZoomScrollViewEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class SMGoodsDetailActivity extends BaseActivity {

	private PullToZoomScrollViewEx ptzsv;
	private LinearLayout mLlytButtons;
	private ImageView mIvCart;
	private View mHeader;
	private View mContent;
	private ImageView mIvImg;
	private TextView mTvName;
	private TextView mTvSalesNum;
	private TextView mTvPrice;
	private TextView mTvMarketPrice;
	private CustomProgressDialog mDialog;
	private CustomProgressDialog mDialogSubmit;
	/**
	 * Product id from the launching intent; only loadData sends it, and later requests use the id
	 * inside mGoodsDetail.
	 */
	private String mId;
	private GoodsDetailReturn mGoodsDetailReturn;
	/**
	 * Null until loadData gets a status "0" reply, so showOptionDialog and setIsLisk return early
	 * before then; changeOptionNum rewrites its attrs string with the chosen options.
	 */
	private GoodsDetailReturn.GoodsDetail mGoodsDetail;
	private AlertDialog mDialogOptions;
	/**
	 * Set to false by the first showOptionDialog call, after which the same dialog, mTvNum and
	 * mAdapterList are reused instead of rebuilt.
	 */
	private boolean mIsFirst = true;
	private TextView mTvNum;
	/**
	 * Quantity sent as Salesnum; never below 1 and kept across dialog openings.
	 */
	private int mGoodsNum = 1;
	private ArrayList<GoodsDetailReturn.Attrs> mAttrsList;
	/**
	 * One adapter per attribute group, in mAttrsList order; changeOptionNum reads their selections
	 * in this order.
	 */
	private ArrayList<SMGoodsOptionsAdpater> mAdapterList = new ArrayList<SMGoodsOptionsAdpater>();
	private ImageView mIvNumAdd;
	// 1: check options, 2: add to cart, 3: buy now
	private int Trigger = 0;
	private Status info;
	private LinearLayout mLlytImgs;
	private ArrayList<String> mPiclistDetail;
	private ImageView mIsLikes;
	private TextView mTvOptions;
	private TextView mLikes;
	/**
	 * Like count parsed in setView and moved by one per confirmed like toggle.
	 */
	private int clickLikes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsdetail);

		setBackIconEnble();
		setActivityTitle(R.string.title_goods_detail);
		mId = getIntent().getStringExtra("id");
		initView();

	}

	private void initView() {
		// Both layouts are inflated without a parent and handed to the scroll view as its zoom
		// view and scroll content, so their children are found through mHeader and mContent.
		mHeader = LayoutInflater.from(this).inflate(
				R.layout.header_goodsdetails, null);
		mContent = LayoutInflater.from(this).inflate(
				R.layout.item_goodsdetails_content, null);
		ptzsv = (PullToZoomScrollViewEx) findViewById(R.id.sv_goodsdetail);
		ptzsv.setZoomView(mHeader);
		ptzsv.setScrollContentView(mContent);
		mLlytButtons = (LinearLayout) findViewById(R.id.llyt_goodsdetail_buttons);

		mIvCart = (ImageView) findViewById(R.id.iv_goodsdetail_cart);
		mIvImg = (ImageView) mHeader.findViewById(R.id.iv_header_goodsdetail_topimg);
		mTvPrice = (TextView) mContent.findViewById(R.id.tv_goodsdetail_price);
		mTvMarketPrice = (TextView) mContent
				.findViewById(R.id.tv_goodsdetail_marketprice);
		mTvName = (TextView) mContent.findViewById(R.id.tv_goodsdetail_name);
		mTvSalesNum = (TextView) mContent
				.findViewById(R.id.tv_goodsdetail_likes);
		mTvOptions = (TextView) mContent
				.findViewById(R.id.tv_goodsdetail_options);
		mLlytImgs = (LinearLayout) mContent
				.findViewById(R.id.llyt_goodsdetail_imgs);
		mIsLikes = (ImageView) mContent
				.findViewById(R.id.iv_goodsdetails_islike);
		mLikes = (TextView) mContent.findViewById(R.id.tv_goodsdetails_likes);
		
		mContent.findViewById(R.id.contact_service).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callService();
			}
		});

		// mDialogSubmit covers addOrBuyGoods requests; mDialog covers the first load and is
		// dismissed in loadData's onFinish whether the request succeeded or failed.
		mDialogSubmit = CustomProgressDialog.createCustomDialog(this, "提交中...");

		mDialog = CustomProgressDialog.createCustomDialog(this);
		mDialog.setBackExit(true);
		mDialog.show();

		ptzsv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MyCustomAnim.tabviewanimPrepareII(event, mLlytButtons);
				// Returning false leaves the event to the scroll view, so scrolling still works
				// while the bottom button bar is animated.
				return false;
			}
		});
		ptzsv.setVisibility(View.INVISIBLE);
		loadData();
	}

	private void callService() {
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4000000000"));
		startActivity(intent);
	}

	/**
	 * Dispatches taps by view id. Trigger records which action opened the option dialog, so its
	 * confirm button adds to cart for 2 or buys now for 3; for 1, opened from the options row, it
	 * only closes the dialog.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goodsdetail_cart:
			if (SPUtils.getUserID(this) == null) {
				Global.loginActivity(this, R.anim.anim_boost,
						R.anim.anim_fade_out);
			} else {
				startActivity(new Intent(this, SMCartActivity.class));
			}
			break;
		case R.id.tv_goodsdetail_addcart:
			if (SPUtils.getUserID(this) == null) {
				Global.loginActivity(this, R.anim.anim_boost,
						R.anim.anim_fade_out);
			} else {
				Trigger = 2;
				showOptionDialog();
			}
			break;
		case R.id.tv_goodsdetail_buynow:
			if (SPUtils.getUserID(this) == null) {
				Global.loginActivity(this, R.anim.anim_boost,
						R.anim.anim_fade_out);
			} else {
				Trigger = 3;
				showOptionDialog();
			}
			break;
		case R.id.iv_goods_num_sub:
			// Clamps at 1: 3 becomes 2, and 1 stays 1.
			mGoodsNum = mGoodsNum == 1 ? 1 : mGoodsNum - 1;
			mTvNum.setText("" + mGoodsNum);
			changeOptionNum();
			break;
		case R.id.iv_goods_num_add:
			mGoodsNum++;
			mTvNum.setText("" + mGoodsNum);
			changeOptionNum();
			break;
		case R.id.tv_dialog_options_ascertain:

			if (Trigger == 1) {

			} else if (Trigger == 2) {
				addOrBuyGoods(true);
			} else if (Trigger == 3) {
				addOrBuyGoods(false);
			}

			// Dismissed and reset as soon as the request is started, before any reply arrives.
			mDialogOptions.dismiss();
			Trigger = 0;
			break;
		case R.id.iv_goodsdetails_islike:

			if (SPUtils.getUserID(this) == null) {
				Global.loginActivity(this, R.anim.anim_boost,
						R.anim.anim_fade_out);
			} else {
				setIsLisk();
			}
			break;
		case R.id.rlyt_goodsdetail_lookover:
			// The picture page opens only when setView found detail images.
			if(mPiclistDetail == null || mPiclistDetail.size() == 0){
				return;
			}
			Intent intent = new Intent(this, SMGoodsDetailPicActivity.class);
			intent.putExtra("goodspic", mPiclistDetail);
			startActivity(intent);
			break;
		case R.id.rlyt_goodsdetail_check:
			if (SPUtils.getUserID(this) == null) {
				Global.loginActivity(this, R.anim.anim_boost,
						R.anim.anim_fade_out);
			}else{
				Trigger = 1;
				showOptionDialog();
			}
			
			break;
		}
	}

	/**
	 * On a status "0" reply this stores the product and its attribute list and calls setView. The
	 * scroll view becomes visible on any successful HTTP reply, even one that cannot be parsed,
	 * and stays hidden on failure.
	 */
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("Goodsid", mId);
		params.put("Uid", SPUtils.getUserID(this));

		HttpUtils.get(this, "http://api.shop.example/Shop/getGoodsById", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						ptzsv.setVisibility(View.VISIBLE);
						GoodsDetailReturn info = JsonUtils.parseJson(
								GoodsDetailReturn.class, responseString);
						if (info == null) {
							return;
						} else {
							if (info.getStatus().equals("0")) {
								mGoodsDetail = info.getGoodsInfo();
								mAttrsList = info.getAttrslist();
								setView();
							}
						}
					};

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ptzsv.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onFinish() {
						mDialog.dismiss();
					};
				});
	}

	/**
	 * Requests the opposite of the current like value: "1" sends "0", and anything else sends "1".
	 * type keeps that value for the reply handler. Only a status "0" reply updates the icon,
	 * mGoodsDetail and clickLikes, so a failure leaves the page unchanged.
	 */
	private void setIsLisk() {
		if (mGoodsDetail == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("Goodsid", mGoodsDetail.getGoods_id());
		params.put("Uid", SPUtils.getUserID(this));
		params.put("IsLike", "1".equals(mGoodsDetail.getIsLike()) ? "0" : "1");
		final String type = "1".equals(mGoodsDetail.getIsLike()) ? "0" : "1";
		HttpUtils.get(this, "http://api.shop.example/Shop/addFavor", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json) {
						Status info = JsonUtils
								.parseJson(Status.class, json);
						if (info == null) {
							return;
						} else {
							if (info.getStatus().equals("0")) {
								mGoodsDetail.setIsLike(type);
								if("1".equals(type)){
									mIsLikes.setSelected(true);
									clickLikes = clickLikes + 1;
								}else{
									mIsLikes.setSelected(false);
									clickLikes = clickLikes - 1;
								}
								String likesStr;
								// For example, 10001 shows "10000+", while 10000 shows "10000".
								if(clickLikes > 10000){
									likesStr = "10000+";
								}else{
									likesStr = String.valueOf(clickLikes);
								}
								mLikes.setText(likesStr);
							}
						}
					};

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}
				});
	}

	@SuppressWarnings("deprecation")
	private void setView() {
		ImageLoader.getInstance().displayImage(mGoodsDetail.getGoods_img(),
				mIvImg, BitmapUtils.getInfoNoAnimOptions());
		mTvName.setText(mGoodsDetail.getGoods_name());
		mTvPrice.setText("¥ " + mGoodsDetail.getShop_price());
		mTvMarketPrice.setText("原价" + mGoodsDetail.getMarket_price());
		mTvSalesNum.setText(getString(R.string.str_salenum,
				mGoodsDetail.getSalesnum()));
		mTvOptions.setText(mGoodsDetail.getAttrs());
		mPiclistDetail = mGoodsDetail.getPiclist_detail();
		
		if("1".equals(mGoodsDetail.getIsLike())){
			mIsLikes.setSelected(true);
		}else{
			mIsLikes.setSelected(false);
		}
		String likes = mGoodsDetail.getLikeCount();
		clickLikes = Integer.parseInt(likes);
		String likesStr;
		if(Integer.parseInt(likes) > 10000){
			likesStr = "10000+";
		}else{
			likesStr = likes;
		}
		mLikes.setText(likesStr);
		
		ArrayList<String> list = mGoodsDetail.getPiclist();
		if(list != null){
			for (int i = 0; i < list.size(); i++) {
				ImageView iv = new ImageView(this);
				iv.setAdjustViewBounds(true);
				Global.imageAdapter(iv, list.get(i),
						BitmapUtils.getInfoNoAnimOptions(), 0f, 0, this);
				mLlytImgs.addView(iv);
			}
		}
		
	}

	/**
	 * The first call creates the dialog and shows it, then sets its window to slide in at the
	 * bottom, span the full screen width, and stand 220 dp (converted by DensityUtils) shorter
	 * than the screen.
	 */
	private void showOptionDialog() {
		if (mGoodsDetail == null) {
			return;
		}
		if (!mIsFirst) {

			mDialogOptions.show();
		} else {
			mIsFirst = false;
			mDialogOptions = new AlertDialog.Builder(this).create();
			mDialogOptions.show();
			Window window = mDialogOptions.getWindow();
			window.setWindowAnimations(R.style.animationBottom);

			window.setGravity(Gravity.BOTTOM);
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.height = dm.heightPixels - DensityUtils.dp2px(this, 220.0f);
			lp.width = dm.widthPixels;
			window.setAttributes(lp);

			mDialogOptions.setCanceledOnTouchOutside(true);

			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_set_options, null);

			ImageView ivImg = (ImageView) view
					.findViewById(R.id.iv_dialog_options_img);
			TextView tvPrice = (TextView) view
					.findViewById(R.id.tv_dialog_options_price);
			TextView tvName = (TextView) view
					.findViewById(R.id.tv_dialog_options_name);
			TextView tvOption = (TextView) view
					.findViewById(R.id.tv_dialog_options_option);
			TextView tvAscertain = (TextView) view
					.findViewById(R.id.tv_dialog_options_ascertain);
			RelativeLayout rLytNum = (RelativeLayout) view
					.findViewById(R.id.rlyt_goods_num);
			// The quantity text and add button are found by position, children 1 and 2 of
			// rlyt_goods_num, so the layout's child order matters.
			mTvNum = (TextView) rLytNum.getChildAt(1);
			mIvNumAdd = (ImageView) rLytNum.getChildAt(2);
			ImageLoader.getInstance().displayImage(mGoodsDetail.getGoods_img(),
					ivImg, BitmapUtils.getInfoOptions());

			tvName.setText(mGoodsDetail.getGoods_name());
			tvPrice.setText("¥ " + mGoodsDetail.getShop_price());

			// Collects each attribute name followed by a space for the summary line, e.g. "Color
			// Size ".
			StringBuffer attrs = new StringBuffer();
			LinearLayout llyt = (LinearLayout) view
					.findViewById(R.id.llyt_dialog_options);
			if (mAttrsList != null && mAttrsList.size() > 0) {

				for (int i = 0; i < mAttrsList.size(); i++) {

					final GoodsDetailReturn.Attrs item = mAttrsList.get(i);
					attrs.append(item.getAttr_name());
					attrs.append(" ");
					LinearLayout llyt1 = (LinearLayout) this.getLayoutInflater()
							.inflate(R.layout.item_goods_options, null);
					TextView tv = (TextView) llyt1.getChildAt(0);
					tv.setText(item.getAttr_name());
					MyGridview mGv = (MyGridview) llyt1.getChildAt(1);
					ArrayList<String> list = item.getOptions();
					// Until an option or quantity button is tapped, mGoodsDetail's attrs still
					// holds the server's value, which addOrBuyGoods would send.
					final SMGoodsOptionsAdpater adpater = new SMGoodsOptionsAdpater(
							this, list,
							new SMGoodsOptionsAdpater.OnOptionsChangeListener() {

								@Override
								public void onOptionsOptionsChange() {
									changeOptionNum();
								}
							});

					mAdapterList.add(adpater);
					mGv.setAdapter(adpater);

					llyt.addView(llyt1);
				}
			}

			tvOption.setText(attrs);
			window.setContentView(view);
		}
	}

	/**
	 * Joins each adapter's selected option with single spaces, in dialog order: "Red" and "XL"
	 * build " Red XL", which trims to "Red XL". With no adapters the result is an empty string.
	 */
	public void changeOptionNum() {
		String str = "";
		for (SMGoodsOptionsAdpater adapter : mAdapterList) {
			str = str + " " + adapter.getOption();
		}
		mGoodsDetail.setAttrs(str.trim());
	}

	/**
	 * QuickBuy is 0 for add to cart and 1 for buy now. An add-to-cart reply is parsed as Status
	 * and shown as a toast. A buy-now reply is parsed as CheckOrderReturn and, on status "0",
	 * passed to SMCheckOrderActivity as "orderinfo".
	 */
	private void addOrBuyGoods(final boolean justAdd) {
		RequestParams params = new RequestParams();
		params.put("Goodsid", mGoodsDetail.getGoods_id());
		params.put("Attrs", mGoodsDetail.getAttrs());
		params.put("Salesnum", mGoodsNum);
		params.put("Userid", SPUtils.getUserID(this));
		params.put("QuickBuy", justAdd ? 0 : 1);
		HttpUtils.get(this, "http://api.shop.example/Shop/addToCart", params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						mDialogSubmit.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (justAdd) {
							info = JsonUtils.parseJson(Status.class,
									responseString);
							if (info == null) {
								return;
							} else {
								if (info.getStatus().equals("0")) {
									ToastUtils.showShort(
											SMGoodsDetailActivity.this,
											"添加到购物车成功");
								} else {
									ToastUtils.showShort(
											SMGoodsDetailActivity.this,
											info.getInfo() + "");
								}
							}
						} else {
							CheckOrderReturn info = JsonUtils.parseJson(
									CheckOrderReturn.class, responseString);
							if (info == null) {
								return;
							} else {
								if (info.getStatus().equals("0")) {
									Intent intent = new Intent(
											SMGoodsDetailActivity.this,
											SMCheckOrderActivity.class);
									intent.putExtra("orderinfo", info);
									startActivity(intent);
								} else {
									ToastUtils.showShort(
											SMGoodsDetailActivity.this,
											info.getInfo() + "");
								}
							}
						}

					};

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtils.showShort(SMGoodsDetailActivity.this, "提交失败！");
					}

					@Override
					public void onFinish() {
						mDialogSubmit.dismiss();
					};
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
