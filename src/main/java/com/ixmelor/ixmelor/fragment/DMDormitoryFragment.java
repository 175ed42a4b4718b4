/*
 * Shows the signed-in user's header and five child pages in a ViewPager, and opens the account,
 * message, order, blacklist and feedback screens. The pages are built for the user id read from
 * SPUtils. Each time the fragment is resumed or shown again, showUser compares that id with
 * mUserId and rebuilds the pages if the user has changed. It then applies and drops a one-shot
 * page index from the arguments, redraws the header from stored info and, when someone is signed
 * in, asks the server for fresh info. Tab taps and page swipes both go through setSelectTab, which
 * keeps the highlighted tab and the pager page on the same index.
 */
package com.ixmelor.ixmelor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.BlackNameAppActivity;
import com.ixmelor.ixmelor.activity.DMAccountSettingsActivity;
import com.ixmelor.ixmelor.activity.DMMessageDetailsActivity;
import com.ixmelor.ixmelor.activity.DMMyOrdersActivity;
import com.ixmelor.ixmelor.activity.FeedbackActivity;
import com.ixmelor.ixmelor.adapter.MyFragmentPagerAdapter;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.pojo.UserInfoReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * Description：MMMainActivity 的“我的”（宿舍）：头部是登录用户的头像、名字、性别、关注和粉丝数
 * （点了进账号设置），下面是消息、订单、黑名单、反馈，和自己的五页：照片、关注、粉丝、动态（课堂和
 * 作业）、档案。没登录时每一项都先去登录。参数 "CMD" 是要翻到的页（2：粉丝），用过即删。
 */
public class DMDormitoryFragment extends BaseFragment implements View.OnClickListener {

	/** 账号设置改了头像后，通过它刷新这里的用户信息 */
	public static DMDormitoryFragment instance;

	private ImageView mIvIcon;
	private ImageView mIvSexuality;
	private TextView mTvUser;
	private TextView mTvFans;
	private TextView mTvFriend;
	private LinearLayout mLlytTab;
	private ViewPager mVpContent;
	/**
	 * Child pages in pager order. The friend and fans pages are also held in their own fields so
	 * setUserInfo can push the counts into them.
	 */
	private ArrayList<Fragment> mFragmentsList = new ArrayList<>();
	private DMFriendFragment mFriendFragment;
	private DMFansFragment mFansFragment;
	/**
	 * Index of the highlighted tab and current page. It survives a rebuild, so a new user's pages
	 * open on the same tab.
	 */
	private int mSelectedIndex = 0;
	/** 各页所属的用户 */
	private String mUserId;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dormitory, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mIvIcon = (ImageView) view.findViewById(R.id.iv_myicon);
		mIvSexuality = (ImageView) view.findViewById(R.id.iv_sexuality);
		mTvUser = (TextView) view.findViewById(R.id.tv_user);
		mTvFans = (TextView) view.findViewById(R.id.fans_tv);
		mTvFriend = (TextView) view.findViewById(R.id.friend_tv);
		view.findViewById(R.id.llyt_dormitory_head).setOnClickListener(this);
		view.findViewById(R.id.tv_dormitory_message).setOnClickListener(this);
		view.findViewById(R.id.tv_dormitory_orders).setOnClickListener(this);
		view.findViewById(R.id.tv_dormitory_blackname).setOnClickListener(this);
		view.findViewById(R.id.tv_dormitory_feedback).setOnClickListener(this);

		mLlytTab = (LinearLayout) view.findViewById(R.id.llyt_dormitory);
		mVpContent = (ViewPager) view.findViewById(R.id.vp_dormitorycontent);
		// A limit of 4 keeps all five pages alive whichever page is current, so swiping never
		// destroys a page and its loaded list.
		mVpContent.setOffscreenPageLimit(4);
		// A swipe goes through setSelectTab too, so the tab highlight follows the page.
		mVpContent.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setSelectTab(position);
			}
		});
		// Child i of the tab strip selects page i, so the strip's children must follow the order
		// of mFragmentsList.
		for (int i = 0; i < mLlytTab.getChildCount(); i++) {
			final int j = i;
			mLlytTab.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectTab(j);
				}
			});
		}
		initPages();
	}

	/**
	 * 为当前登录的用户建五页；换了用户时先去掉上一个用户的页
	 */
	private void initPages() {
		// Stored before building, so showUser can later notice a sign-in, sign-out or account
		// switch. It is null when nobody is signed in, and the pages are then built with a null
		// uid.
		mUserId = SPUtils.getUserID(mActivity);
		if (!mFragmentsList.isEmpty()) {
			// The adapter is detached and the old children are removed with commitNow, which runs
			// at once. This way the child fragment manager no longer holds the previous user's
			// pages when the new adapter is attached.
			mVpContent.setAdapter(null);
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			for (Fragment fragment : mFragmentsList) {
				transaction.remove(fragment);
			}
			transaction.commitNow();
			mFragmentsList.clear();
		}
		mFriendFragment = DMFriendFragment.newInstance(mUserId);
		mFansFragment = DMFansFragment.newInstance(mUserId);
		mFragmentsList.add(DMPhotoFragment.newInstance(mUserId, "2"));
		mFragmentsList.add(mFriendFragment);
		mFragmentsList.add(mFansFragment);
		mFragmentsList.add(DMDailyFragment.newInstance(mUserId, new int[]{R.mipmap.icon_classrom, R.mipmap.icon_homework}));
		mFragmentsList.add(DMArchivesFragment.newInstance(mUserId));
		mVpContent.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), mFragmentsList));
		// Re-applies the remembered index, which highlights the tab again and moves the new
		// adapter to that page.
		setSelectTab(mSelectedIndex);
	}

	public void setSelectTab(int index) {
		// The old highlight is cleared before mSelectedIndex is overwritten. The index must be a
		// valid child of the tab strip. setCurrentItem fires onPageSelected, which calls back here
		// with the same index. That second call finds the pager already on that page, so the cycle
		// stops.
		mLlytTab.getChildAt(mSelectedIndex).setSelected(false);
		mSelectedIndex = index;
		mLlytTab.getChildAt(mSelectedIndex).setSelected(true);
		mVpContent.setCurrentItem(mSelectedIndex);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, so a sign-in or account switch made elsewhere is
		// picked up.
		showUser();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// onResume does not run when the fragment is only hidden and shown again, so the same
		// refresh is repeated here.
		if (!hidden) {
			showUser();
		}
	}

	private void showUser() {
		// TextUtils.equals treats two nulls as equal, so staying signed out does not rebuild the
		// pages. Signing in, signing out or switching accounts does.
		if (!TextUtils.equals(mUserId, SPUtils.getUserID(mActivity))) {
			initPages();
		}
		Bundle args = getArguments();
		// Example: arguments holding CMD=2 open the fans page once. Removing the key stops later
		// resumes from jumping back to it.
		if (args != null && args.containsKey("CMD")) {
			setSelectTab(args.getInt("CMD"));
			args.remove("CMD");
		}
		// Cached info is shown at once, and getUserInfo redraws again when the server answers.
		setUserInfo();
		if (mUserId != null) {
			getUserInfo();
		}
	}

	/**
	 * 从服务器取登录用户的信息存下（保留本地的 signcode），再显示
	 */
	public void getUserInfo() {
		RequestParams params = new RequestParams("Userid", SPUtils.getUserID(mActivity));
		HttpUtils.get(mActivity, Const.USER_INFO, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				UserInfoReturn info = JsonUtils.parseJson(UserInfoReturn.class, responseString);
				if (info != null && "0".equals(info.getStatus())) {
					UserInfoReturn.UserInfo userInfo = info.getUserInfo();
					// setSigncode overwrites the parsed value with the stored sign code. Saving
					// the new info therefore keeps the sign code that other requests send as Sign.
					userInfo.setSigncode(SPUtils.getSignCode(mActivity));
					SPUtils.putUserInfo(mActivity, userInfo);
					setUserInfo();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

	private void setUserInfo() {
		UserInfoReturn.UserInfo info = SPUtils.getUserInfo(mActivity);
		// A null user id in the stored info means signed out. The header then shows the login
		// prompt, the default icon and the neutral gender icon.
		if (info.getUserid() == null) {
			mTvUser.setText(R.string.str_click_login);
			mIvIcon.setImageResource(R.mipmap.icon_default);
			mIvSexuality.setImageResource(R.mipmap.icon_asexualg);
		} else {
			mTvUser.setText(info.getUsername());
			// Sex is compared with the literal words for male and female. Any other value,
			// including null, gets the neutral icon.
			if ("男".equals(info.getSex())) {
				mIvSexuality.setImageResource(R.mipmap.icon_boyr);
			} else if ("女".equals(info.getSex())) {
				mIvSexuality.setImageResource(R.mipmap.icon_girl1);
			} else {
				mIvSexuality.setImageResource(R.mipmap.icon_asexualg);
			}
			// The avatar URL is ICON_PATH with the user id appended, the same scheme the friend
			// list rows use.
			ImageLoader.getInstance().displayImage(Const.ICON_PATH + info.getUserid(), mIvIcon,
					BitmapUtils.getIconOptions());
		}
		// Counts are written even when signed out, from whatever the stored info holds.
		mTvFans.setText(String.valueOf(info.getFansNum()));
		mTvFriend.setText(String.valueOf(info.getCareNum()));
		// setNum stores the count even when the page's view does not exist yet. The page shows it
		// once its view is created.
		mFansFragment.setNum(info.getFansNum());
		mFriendFragment.setNum(info.getCareNum());
	}

	@Override
	public void onClick(View v) {
		// Every click here, on the header or on a menu item, needs a sign-in first. When nobody is
		// signed in, the login screen opens with the two given animations and the switch is
		// skipped.
		if (SPUtils.getUserID(mActivity) == null) {
			Global.loginActivity(mActivity, R.anim.anim_boost, R.anim.anim_fade_out);
			return;
		}
		switch (v.getId()) {
			case R.id.llyt_dormitory_head:
				startActivity(new Intent(mActivity, DMAccountSettingsActivity.class));
				break;
			case R.id.tv_dormitory_message:
				startActivity(new Intent(mActivity, DMMessageDetailsActivity.class));
				break;
			case R.id.tv_dormitory_orders:
				startActivity(new Intent(mActivity, DMMyOrdersActivity.class));
				break;
			case R.id.tv_dormitory_blackname:
				BlackNameAppActivity.start(mActivity);
				break;
			case R.id.tv_dormitory_feedback:
				FeedbackActivity.start(mActivity);
				break;
			default:
				break;
		}
	}
}
