/*
 * Shows one flower recommendation, fetched by the id passed in the launching Intent, and lets a
 * logged-in user like or unlike it. onCreate reads the id and calls initView, which binds the
 * views and then calls loadData. A successful response is kept in mRecoInfo and drawn by setView,
 * which also builds SMFlowerRecDetailsAdapter for the related goods grid. The like toggle reads
 * and updates mRecoInfo and the local counter clickLikes, so it relies on a load having succeeded
 * first. Cart and like taps both route to the login screen while no user id is stored.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.FlowerRecDetailsReturn;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.MyGridview;
import com.ixmelor.ixmelor.view.RoundedImageView;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 - 班花推荐 - 班花推荐详情
 * 
 */
public class SMFlowerRecDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshScrollView mPtrv; // 获取ScrollView
	private TextView mSub; // 主题
	private RoundedImageView mIcon; // 用户头像
	private TextView mUser; // 用户名
	private TextView mDate; // 日期
	private LinearLayout mPics; // 插图
	private ImageView mIsLike; // 是否点赞
	private TextView mLikes; // 点赞人数
	private MyGridview mGoods; // 关联产品

	/**
	 * Recommendation id from the "id" Intent extra; it is sent as Id when loading and as Rid when
	 * toggling a like.
	 */
	private String mId;
	private List<FlowerRecDetailsReturn.RecoInfoEntity.RefgoodslistEntity> mDataList;
	private SMFlowerRecDetailsAdapter mAdapter;

	private FlowerRecDetailsReturn.RecoInfoEntity mRecoInfo;
	/**
	 * Raw like count parsed in setView and moved by one per confirmed toggle; it is kept apart
	 * from the shown text, which caps large counts.
	 */
	private int clickLikes;
	private int mReadcount = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_flowerrec_detail);

		setBackIconEnble();
		setActivityTitle(R.string.title_flower_rec);

		mId = getIntent().getStringExtra("id");

		initView();
	}

	/**
	 * 获取到数据，并绑定数据
	 */
	private void initView() {

		mReadcount++;

		findViewById(R.id.iv_goodsdetail_cart).setOnClickListener(this);

		mPtrv = (PullToRefreshScrollView) findViewById(R.id.ptrsv_flowerrec_details);

		mSub = (TextView) findViewById(R.id.tv_flowerrec_details_sub);
		mIcon = (RoundedImageView) findViewById(R.id.riv_flowerrec_details_icon);
		mUser = (TextView) findViewById(R.id.tv_flowerrec_details_user);
		mDate = (TextView) findViewById(R.id.tv_flowerrec_details_dataline);

		mLikes = (TextView) findViewById(R.id.tv_flowerrec_details_likes);
		mIsLike = (ImageView) findViewById(R.id.tv_flowerrec_details_islike);
		mIsLike.setOnClickListener(this);

		mPics = (LinearLayout) findViewById(R.id.llyt_flowerrec_pic);
		mGoods = (MyGridview) findViewById(R.id.mgv_flowerrec_details_goods);

		// ---------下拉刷新上拉加载初始化设置-------------------
		mPtrv.setMode(PullToRefreshBase.Mode.BOTH);
		mPtrv.getLoadingLayoutProxy(true, true).setPullLabel("");
		mPtrv.getLoadingLayoutProxy(true, true).setRefreshingLabel("");
		mPtrv.getLoadingLayoutProxy(true, true).setReleaseLabel("");
		mPtrv.getLoadingLayoutProxy(true, true).setLoadingDrawable(null);
		// The scroll view stays hidden until a load succeeds, so unfilled views are not shown; the
		// failure path of loadData hides it again.
		mPtrv.setVisibility(View.INVISIBLE);

		// # 软键盘先不弹出来#
		mSub.setFocusable(true);
		mSub.setFocusableInTouchMode(true);
		mSub.requestFocus();
									
		// Called last so every view used in the response callbacks is already bound.
		loadData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goodsdetail_cart:// 购物车
			// A null stored user id is treated as logged out.
			if (SPUtils.getUserID(this) == null) {
				Global.loginActivity(this, R.anim.anim_boost,
						R.anim.anim_fade_out);
			} else {
				startActivity(new Intent(this, SMCartActivity.class));
			}
			break;
		case R.id.tv_flowerrec_details_islike:// 喜欢
			if (SPUtils.getUserID(this) == null) {
				Global.loginActivity(this, R.anim.anim_boost,
						R.anim.anim_fade_out);
			} else {
				setIsLisk();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 加载网络数据
	 */
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("Id", mId);
		// Uid is sent with the id; the IsLike flag in the reply sets the like button state in
		// setView.
		params.put("Uid", SPUtils.getUserID(this));
		HttpUtils.get(this, "http://api.flowershop.example/Shop/getFlowerRecoById", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String json) {

						FlowerRecDetailsReturn info = JsonUtils.parseJson(
								FlowerRecDetailsReturn.class, json);
						// Only status "0" counts as success; a null parse result or any other
						// status shows the failure toast and leaves the views as they are.
						if (info != null && info.getStatus().equals("0")) {
							mPtrv.setVisibility(View.VISIBLE);
							mRecoInfo = info.getRecoInfo();
							setView(mRecoInfo);
						} else {
							ToastUtils.showShort(SMFlowerRecDetailsActivity.this, "班花详情读取失败！");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						mPtrv.setVisibility(View.INVISIBLE);
						ToastUtils.showShort(SMFlowerRecDetailsActivity.this, "班花详情读取失败！");
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * 是否喜欢
	 */
	private void setIsLisk() {
		// 是否喜欢
		RequestParams params = new RequestParams();
		params.put("Uid", SPUtils.getUserID(this));
		params.put("Rid", mId);
		// Sends the opposite of the current flag: a stored "1" sends "0", and anything else,
		// including null, sends "1". mRecoInfo must already be set by a successful load.
		final String likeValue = "1".equals(mRecoInfo.getIsLike()) ? "0" : "1";
		params.put("IsLike", likeValue);
		HttpUtils.get(this, "http://api.flowershop.example/Shop/addFlowerFavor", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String json) {

						Status info = JsonUtils.parseJson(Status.class, json);
						if (info != null && info.getStatus().equals("0")) {
							// Local state changes only after the server confirms with status "0";
							// a failed request leaves the flag, icon and count untouched.
							mRecoInfo.setIsLike(likeValue);
							if ("1".equals(likeValue)) {
								mIsLike.setSelected(true);
								clickLikes++;
							} else {
								clickLikes--;
								mIsLike.setSelected(false);
							}
							// Shows clickLikes unformatted, so the cap applied in setView is lost
							// after a toggle: a count of 10001 shows "10000+", and liking it then
							// shows "10002".
							mLikes.setText(String.valueOf(clickLikes));
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
					}
				});
	}

	private void setView(FlowerRecDetailsReturn.RecoInfoEntity info) {
		mSub.setText(info.getTitle());
		ImageLoader.getInstance().displayImage(info.getHeadimgurl(), mIcon,
				BitmapUtils.getIconOptions());
		mUser.setText(info.getUsername());
		mDate.setText(info.getAddtime());

		// Each picture gets its own ImageView, appended below the existing ones in list order.
		ArrayList<String> list = (ArrayList<String>) info.getPiclist();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ImageView iv = new ImageView(this);
				iv.setAdjustViewBounds(true);
				Global.imageAdapter(iv, list.get(i),
						BitmapUtils.getInfoNoAnimOptions(), 0.0F, 0, this);
				mPics.addView(iv);
			}
		}

		if ("1".equals(info.getIsLike())) {
			mIsLike.setSelected(true);
		} else {
			mIsLike.setSelected(false);
		}

		String likes = info.getLikeCount();
		// likeCount must be a decimal integer string, since Integer.parseInt throws
		// NumberFormatException otherwise. Only counts above 10000 are capped, so 10000 itself
		// shows as "10000".
		clickLikes = Integer.parseInt(likes);
		if (Integer.parseInt(likes) > 10000) {
			likes = "10000+";
		}
		mLikes.setText(likes);

		mDataList = info.getRefgoodslist();
		// The adapter keeps this same list reference.
		mAdapter = new SMFlowerRecDetailsAdapter(this, mDataList);
		mGoods.setAdapter(mAdapter);

	}

}
