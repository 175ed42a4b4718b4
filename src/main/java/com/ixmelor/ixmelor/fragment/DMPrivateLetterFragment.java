/*
 * Lists one-to-one chat conversations read from the chat library's local store, kept as peer ids
 * and conversation objects in two lists that refresh fills together. refresh runs on every resume
 * and on pull-down, and does nothing before the adapter exists. A row tap opens the chat screen
 * with that peer's id.
 */
package com.ixmelor.ixmelor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.third.huanxin.activity.ChatActivity;
import com.ixmelor.ixmelor.third.huanxin.utils.UserUtils;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：“我”→“消息”→“私信”：聊天的会话（对方、最后一条、未读数），点一个进聊天
 */
public class DMPrivateLetterFragment extends BaseFragment {

	private PullToRefreshListView mPtrlv;
	/** 会话对方的用户 id，与 mConversations 一一对应 */
	private List<String> mUsers = new ArrayList<>();
	private List<EMConversation> mConversations = new ArrayList<>();
	private LetterAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_private_letter, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPtrlv = (PullToRefreshListView) view.findViewById(R.id.xlv_private_letter);
		TextView empty = (TextView) view.findViewById(R.id.empty);
		empty.setText(R.string.str_empty_privateletter);
		mPtrlv.setEmptyView(empty);
		// Only pull-down is enabled, because the whole list is read at once.
		mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
				// refresh reads local data and returns only when done, so the indicator can be
				// stopped right away.
				mPtrlv.onRefreshComplete();
			}
		});
		mAdapter = new LetterAdapter();
		mPtrlv.setAdapter(mAdapter);
		mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第 0 行是下拉刷新的头
				startActivity(new Intent(mActivity, ChatActivity.class).putExtra("userId", mUsers.get(position - 1)));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * 重新读出会话列表；界面还没建好时什么都不做
	 */
	public void refresh() {
		if (mAdapter == null) {
			return;
		}
		mUsers.clear();
		mConversations.clear();
		// Rows follow the map's iteration order. Both lists are appended in the same step, so each
		// index pairs an id with its conversation.
		for (Map.Entry<String, EMConversation> entry : EMChatManager.getInstance().getAllConversations().entrySet()) {
			// Group conversations are skipped. Only the Chat type is listed.
			if (entry.getValue().getType() == EMConversation.EMConversationType.Chat) {
				mUsers.add(entry.getKey());
				mConversations.add(entry.getValue());
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	class LetterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count comes from mUsers, which refresh keeps the same length as mConversations.
			return mUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return mConversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled views are reused but no holder is kept, so every bind looks up its
				// views again.
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_private_letter, parent, false);
			}
			String user = mUsers.get(position);
			EMConversation conversation = mConversations.get(position);
			// The last stored message is the preview, and an empty conversation shows an empty
			// line.
			List<EMMessage> messages = conversation.getAllMessages();
			ImageLoader.getInstance().displayImage(Const.ICON_PATH + user,
					(ImageView) convertView.findViewById(R.id.iv_letter_icon), BitmapUtils.getIconOptions());
			((TextView) convertView.findViewById(R.id.tv_letter_name)).setText(UserUtils.getUserInfo(user).getNick());
			((TextView) convertView.findViewById(R.id.tv_letter_message))
					.setText(messages.isEmpty() ? "" : messages.get(messages.size() - 1).getText());
			// The unread badge is hidden at zero. Otherwise it shows the count, so 3 unread
			// messages give a visible "3".
			TextView count = (TextView) convertView.findViewById(R.id.tv_letter_count);
			count.setText(String.valueOf(conversation.getUnreadMsgCount()));
			count.setVisibility(conversation.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
