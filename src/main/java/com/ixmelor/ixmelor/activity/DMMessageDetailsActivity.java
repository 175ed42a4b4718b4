package com.ixmelor.ixmelor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.MyFragmentPagerAdapter;
import com.ixmelor.ixmelor.fragment.DMAtReplayFragment;
import com.ixmelor.ixmelor.fragment.DMCommentReplayFragment;
import com.ixmelor.ixmelor.fragment.DMPrivateLetterFragment;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.third.huanxin.controller.HXSDKHelper;
import com.ixmelor.ixmelor.third.huanxin.integrated.DemoHXSDKHelper;
import com.ixmelor.ixmelor.third.huanxin.integrated.HXInstance;

import java.util.ArrayList;

/**
 * 消息详情
 */
public class DMMessageDetailsActivity extends BaseActivity implements EMEventListener {

	private LinearLayout mLlytTab;
	private ViewPager mVpager;
	private ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();
	private DMPrivateLetterFragment mPrivateLetter;
	private int mSelectedIndex = 0;// 默认选中的fragment
	public static final String CMD = "CMD";
	private int cmd = 0;
	// 未读消息textview
	private TextView unreadLabel1;
	private TextView unreadLabel2;
	private TextView unreadLabel3;
	
	private DMPrivateLetterFragment chatHistoryFragment;
	private DMCommentReplayFragment commentReplay;
	private DMAtReplayFragment atReplay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_details);
		setActivityTitle(R.string.title_message_detail);
		setBackIconEnble();
		initView();
	}

	private void initView() {
		mSelectedIndex = this.getIntent().getIntExtra(CMD, 0);

		mLlytTab = (LinearLayout) findViewById(R.id.llyt_messagedetails_tab);
		unreadLabel1 = (TextView) findViewById(R.id.tv_comment_reply_count);
		unreadLabel2 = (TextView) findViewById(R.id.tv_private_letter_count);
		unreadLabel3 = (TextView) findViewById(R.id.tv_at_me_count);
		mVpager = (ViewPager) findViewById(R.id.vp_messagedetails_content);
		mVpager.setOffscreenPageLimit(3);
		chatHistoryFragment = new DMPrivateLetterFragment();
		commentReplay = new DMCommentReplayFragment();
		atReplay = new DMAtReplayFragment();
		
		mFragmentsList.add(commentReplay);
		mFragmentsList.add(chatHistoryFragment);
		mFragmentsList.add(atReplay);

		MyFragmentPagerAdapter mAdapetr = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentsList);
		mVpager.setAdapter(mAdapetr);
		mVpager.setOnPageChangeListener(mPageListener);
		for (int i = 0; i < mFragmentsList.size(); i++) {
			View v = mLlytTab.getChildAt(i);
			final int j = i;
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectTab(j);
				}
			});
		}
		setSelectTab(mSelectedIndex);
	}

	public void setSelectTab(int index) {
		mLlytTab.getChildAt(mSelectedIndex).setSelected(false);
		mSelectedIndex = index;
		mLlytTab.getChildAt(mSelectedIndex).setSelected(true);
		mVpager.setCurrentItem(mSelectedIndex);
	}

	/**
	 * FragmentPagerAdapter 页面改变监听
	 */
	public ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			setSelectTab(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();

	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: {
			EMMessage message = (EMMessage) event.getData();

			// 提示新消息
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			refreshUI();
			break;
		}
		case EventOfflineMessage: {
			refreshUI();
			break;
		}

		case EventConversationListChanged: {
			refreshUI();
			break;
		}

		default:
			break;
		}

	}

	/**
	 * 未读消息总数（不含聊天室）
	 * @return
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
				chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
		}
		return unreadMsgCountTotal - chatroomUnreadMsgCount;
	}

	/**
	 * update unread message count
	 */
	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		if (count > 0) {
			unreadLabel2.setText("( " + String.valueOf(count) + " )");
			unreadLabel2.setVisibility(View.VISIBLE);
		} else {
			unreadLabel2.setVisibility(View.INVISIBLE);
		}
		
		//有@我的数量
		if(atReplay.refresh(this)!=null){
			unreadLabel3.setText("(" + atReplay.refresh(this) + ")");
			unreadLabel3.setVisibility(View.VISIBLE);
		}else{
			unreadLabel3.setVisibility(View.INVISIBLE);
		}
		
		//评论和回复数量
		if(commentReplay.refresh(this)!=null){
			unreadLabel1.setText("(" + commentReplay.refresh(this) + ")");
			unreadLabel1.setVisibility(View.VISIBLE);
		}else{
			unreadLabel1.setVisibility(View.INVISIBLE);
		}
		
	}

	private void refreshUI() {
		runOnUiThread(new Runnable() {
			public void run() {
				// 更新未读消息数
				updateUnreadLabel();
				// 更新会话列表
				if (mSelectedIndex == 1 && chatHistoryFragment != null) {
					chatHistoryFragment.refresh();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		setSelectTab(mSelectedIndex);
		if (HXInstance.isLogined()){
			updateUnreadLabel();
			EMChatManager.getInstance().activityResumed();
		}
			
		
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
		sdkHelper.pushActivity(this);
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged });
	}
}
