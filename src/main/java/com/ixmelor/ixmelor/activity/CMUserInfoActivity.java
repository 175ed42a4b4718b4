/*
 * Shows another user's profile, whose id arrives as the "Userid" extra, with follow and blacklist
 * toggles and five paged tabs. initView wires the views, builds the fragments and starts
 * getUserInfo, whose parsed result fills the counts, avatar, sex icon and both toggle states
 * through setUserInfo. Each toggle flips its flag and icons at once, then calls fllow or
 * joinBlackMan; on a network failure those callbacks undo their own flag and fetch the profile
 * again. Setting one flag clears the other locally. Pressing back returns RESULT_OK so the caller
 * can reload.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.MyFragmentPagerAdapter;
import com.ixmelor.ixmelor.fragment.DMArchivesFragment;
import com.ixmelor.ixmelor.fragment.DMDailyFragment;
import com.ixmelor.ixmelor.fragment.DMFansFragment;
import com.ixmelor.ixmelor.fragment.DMFriendFragment;
import com.ixmelor.ixmelor.fragment.DMPhotoFragment;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.pojo.TUserInfoReturn;
import com.ixmelor.ixmelor.third.huanxin.activity.ChatActivity;
import com.ixmelor.ixmelor.third.huanxin.integrated.HXInstance;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class CMUserInfoActivity extends BaseActivity {
	/**
	 * Target user's id; sent as Tuid on all three requests and passed to each page fragment.
	 */
	private String mId;

	private LinearLayout mllytTab;

	/**
	 * Index of the highlighted tab child; setSelectTab clears this child before marking the new
	 * one.
	 */
	private int mSelectedIndex = 0;

	private ViewPager mVpContent;

	private ArrayList<Fragment> mFragmentsList;
	private TextView mNickName;
	private ImageView mIvIcon;
	private ImageView mFllow;
	private ImageView mJoinBlackMan;
	private TextView mFansTV;
	private TextView mFriendTV;
	private ImageView mSexuality;
	private ImageView mIvMessage;
	/**
	 * Follow state; it also drives the selected look of the message icon.
	 */
	private boolean isSeclect;
	/**
	 * Blacklist state of the target user, either as last reported by the server or as set by a
	 * tap.
	 */
	private boolean isBlackman;

	private TUserInfoReturn.UserInfoEntity mUserInfo;
	private DMFansFragment mDMFansFragment;
	private DMFriendFragment mDMFriendFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		setBackIconEnble();
		setActivityTitle(R.string.title_userinfo);
		mId = getIntent().getStringExtra("Userid");
		initView();
	}

	private void initView() {
		mFansTV= (TextView) findViewById(R.id.fans_tv);
		mFriendTV= (TextView) findViewById(R.id.friend_tv);
		mSexuality = (ImageView) findViewById(R.id.iv_sexuality);
		mIvIcon = (ImageView) findViewById(R.id.iv_myicon);
		mIvMessage= (ImageView) findViewById(R.id.iv_userinfo_message);
		mllytTab = (LinearLayout) findViewById(R.id.llyt_dormitory);
		mVpContent = (ViewPager) findViewById(R.id.vp_dormitorycontent);
		mNickName = (TextView) findViewById(R.id.tv_user);
		mFllow= (ImageView) findViewById(R.id.ws_userinfo_follow);
		mJoinBlackMan= (ImageView) findViewById(R.id.join_blackname);


		mFllow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no stored user id, the tap only opens the login screen and changes no
				// state.
				if (SPUtils.getUserID(CMUserInfoActivity.this)!=null){
					if (isSeclect){
						isSeclect=false;
						fllow("0");
					}else{
						// Following locally clears the blacklist flag too, so both icons are
						// refreshed below.
						isSeclect=true;
						fllow("1");
						isBlackman=false;
					}
					mJoinBlackMan.setSelected(isBlackman);
					mFllow.setSelected(isSeclect);
					mIvMessage.setSelected(isSeclect);
				}else{
					Global.loginActivity(CMUserInfoActivity.this,R.anim.anim_boost, R.anim.anim_fade_out );
				}


			}
		});
		mJoinBlackMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SPUtils.getUserID(CMUserInfoActivity.this)!=null){
					if (isBlackman){
						isBlackman=false;
						joinBlackMan("0");
					}else{
						// Blacklisting locally clears the follow flag, which also unselects the
						// message icon.
						isBlackman=true;
						joinBlackMan("1");
						isSeclect=false;
					}
					mFllow.setSelected(isSeclect);
					mIvMessage.setSelected(isSeclect);
					mJoinBlackMan.setSelected(isBlackman);
				}else{
					Global.loginActivity(CMUserInfoActivity.this,R.anim.anim_boost, R.anim.anim_fade_out );
				}

			}
		});

		// With five pages, a limit of 4 keeps every fragment alive instead of recreating them on
		// swipe.
		mVpContent.setOffscreenPageLimit(4);
		mFragmentsList = new ArrayList<Fragment>();
		mDMFriendFragment = DMFriendFragment.newInstance(mId);
		mDMFansFragment =  DMFansFragment.newInstance(mId);
		mFragmentsList.add(DMPhotoFragment.newInstance(mId,"1"));
		mFragmentsList.add(mDMFriendFragment);
		mFragmentsList.add(mDMFansFragment);
		// itemIcons is a field initializer, so it is already set when initView runs from onCreate.
		mFragmentsList.add(DMDailyFragment.newInstance(mId,itemIcons));
		mFragmentsList.add(DMArchivesFragment.newInstance(mId));
		MyFragmentPagerAdapter mAdapetr = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), mFragmentsList);
		mVpContent.setAdapter(mAdapetr);
		mVpContent.setOnPageChangeListener(mPageListener);
		// Needs at least as many tab children as fragments; tab i opens page i.
		for (int i = 0; i < mFragmentsList.size(); i++) {
			mllytTab.getChildAt(i).setOnClickListener(new VPOnClickListener(i));
		}
		getUserInfo();
		// Highlights tab 0 and shows its page at start.
		setSelectTab(mSelectedIndex);
	}

	private class VPOnClickListener implements View.OnClickListener {
		int j;

		public VPOnClickListener(int i) {
			this.j = i;
		}

		@Override
		public void onClick(View v) {
			setSelectTab(j);
		}
	}

	/**
	 * Shared by tab taps and page swipes: a tap moves the pager through setCurrentItem, while a
	 * swipe reaches here through onPageSelected. For example, going from 0 to 2 unselects child 0,
	 * selects child 2 and shows page 2.
	 */
	public void setSelectTab(int index) {
		mllytTab.getChildAt(mSelectedIndex).setSelected(false);
		mSelectedIndex = index;
		mllytTab.getChildAt(mSelectedIndex).setSelected(true);
			mVpContent.setCurrentItem(mSelectedIndex);

	}
	
	
	/**
	 * Sends "1" to follow or "0" to unfollow, after the UI has already been updated. On failure
	 * the flag goes back to its value before the tap (a failed "1" leaves isSeclect false), and
	 * the profile is fetched again to resync.
	 */
	public void fllow( final String  fllow) {
		RequestParams params = new RequestParams();
		params.put("Muid",  SPUtils.getUserID(CMUserInfoActivity.this));
		params.put("Tuid", mId);
		params.put("Is",   fllow);
		HttpUtils.get(this,"http://app.example/Playground/user_subscribe",params,new TextHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
				isSeclect = !"1".equals(fllow);
				mFllow.setSelected(isSeclect);
				mIvMessage.setSelected(isSeclect);
				ToastUtils.showShort(CMUserInfoActivity.this,"网络异常,请稍后再试！");
				getUserInfo();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// On success the server's info text is shown, and the local state stays as the tap
				// set it.
				Status info = JsonUtils.parseJson(Status.class,
						responseString);
				if (info != null) {
					ToastUtils.showShort(CMUserInfoActivity.this,info.getInfo());
				}

				
			}
		});
	
	}
	
	/**
	 * Works like fllow but for the blacklist and sends IsBlack; a failed "1" sets isBlackman back
	 * to false.
	 */
	public void joinBlackMan( final String  fllow) {
		RequestParams params = new RequestParams();
		params.put("Muid",  SPUtils.getUserID(CMUserInfoActivity.this));
		params.put("Tuid", mId);
		params.put("IsBlack",   fllow);
		HttpUtils.get(this,"http://app.example/Playground/joinBlackname",params,new TextHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
				isBlackman = !"1".equals(fllow);
				mJoinBlackMan.setSelected(isBlackman);
				ToastUtils.showShort(CMUserInfoActivity.this,"网络异常,请稍后再试！");
				getUserInfo();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Status info = JsonUtils.parseJson(Status.class,
						responseString);
				if (info != null) {
					ToastUtils.showShort(CMUserInfoActivity.this,info.getInfo());
				}

				
			}
		});
	
	}
	
	
	
	/**
	 * Fetches the profile as seen by the current user (Muid). It is applied only when it parses
	 * and its status is "0"; any other reply changes nothing, and a network failure only shows a
	 * toast.
	 */
	public void getUserInfo() {
		RequestParams params = new RequestParams();
		params.put("Muid",  SPUtils.getUserID(CMUserInfoActivity.this));
		params.put("Tuid", mId);
		HttpUtils.get(CMUserInfoActivity.this,"http://app.example/Playground/getUserInfo",params,new TextHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
				ToastUtils.showShort(CMUserInfoActivity.this,"网络异常,请稍后再试！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				TUserInfoReturn info = JsonUtils.parseJson(TUserInfoReturn.class,
						responseString);
				if (info!=null&&info.getStatus().equals("0")){
					setUserInfo(info);
				}
				
			}
		});
	
	}
	
	
	/**
	 * Counts come from list sizes and are also handed to the fans and friends pages; a null list
	 * leaves the previous count. A profile whose user id is null gets the default icon, sex icon
	 * and name, and its follow and blacklist flags are left untouched.
	 */
	private void setUserInfo(TUserInfoReturn info){
		TUserInfoReturn.UserInfoEntity userInfo = info.getUserInfo();
		if (info.getFansList()!=null){
			mFansTV.setText(String.valueOf(info.getFansList().size()));
			mDMFansFragment.setNum(info.getFansList().size());
		}
		if (info.getUserList()!=null){
			mFriendTV.setText(String.valueOf(info.getUserList().size()));
			mDMFriendFragment.setNum(info.getUserList().size());

		}
		mUserInfo=userInfo;
		if (userInfo.getUserid() == null) {
			mSexuality.setImageResource(R.mipmap.icon_asexualg);
			mIvIcon.setImageResource(R.mipmap.icon_default);
			mNickName.setText(R.string.user);
		} else {
			if ("男".equals(userInfo.getSex())) {
				mSexuality.setImageResource(R.mipmap.icon_boyr);
			} else if ("女".equals(userInfo.getSex())) {
				mSexuality.setImageResource(R.mipmap.icon_girl1);
			} else {
				mSexuality.setImageResource(R.mipmap.icon_asexualg);
			}
			mNickName.setText(userInfo.getUsername());
			// The avatar is loaded asynchronously from a URL that ends in the user id.
			ImageLoader.getInstance().displayImage(
					"http://app.example/Public/getUserHeadimg/Userid/"+userInfo.getUserid(),
					mIvIcon, BitmapUtils.getIconOptions());
			// Server state overrides any local toggle: follow is on only for "yes", and blacklist
			// only for "1".
			if ("yes".equals(info.getIs_subscribe())){
				isSeclect=true;
			}else{
				isSeclect=false;
			}
			if ("1".equals(info.getIsBlack())){
				isBlackman=true;
			}else{
				isBlackman=false;
			}

			
			
			mFllow.setSelected(isSeclect);
			mIvMessage.setSelected(isSeclect);
			mJoinBlackMan.setSelected(isBlackman);
			
		}
		
	}

	/**
	 * Keeps the tab strip in step with swipes; the other two callbacks do nothing.
	 */
	public ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			setSelectTab(position);

		}
	};

	private int[] itemIcons = new int[] {R.mipmap.icon_classrom, R.mipmap.icon_homework };

	@Override
	public void onBackPressed() {
		// RESULT_OK is set on every back press, which tells a caller such as the blacklist screen
		// to reload.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * For the message icon: if the chat service is logged in, chat opens once the profile is
	 * loaded, otherwise the profile is fetched and a second tap is needed. A logged-in app user
	 * without a chat session gets a toast and a chat login attempt. Anyone else is sent to the
	 * login screen.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.iv_userinfo_message:
			if (HXInstance.isLogined()){
				if (mUserInfo != null) {
					startActivity(new Intent(this,ChatActivity.class).putExtra("userId",mUserInfo.getUserid()));
				} else {
					getUserInfo();
				}
			}else if (SPUtils.getUserID(CMUserInfoActivity.this)!=null&&!HXInstance.isLogined()){
				ToastUtils.showShort(CMUserInfoActivity.this,"网络异常,请再次点击！");
				HXInstance.instence(CMUserInfoActivity.this);
			}else{
				Global.loginActivity(CMUserInfoActivity.this, R.anim.anim_boost, R.anim.anim_fade_out);
			}
			break;
		default:
			break;
		}
	}
}
