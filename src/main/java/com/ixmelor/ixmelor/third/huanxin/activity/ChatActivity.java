/*
 * Shows one chat conversation as a plain text list and adds typed messages to it. onCreate reads
 * the peer id from the "userId" extra, titles the screen with that peer's nick, opens the
 * conversation and fills the list. Each send adds a message built from the stored user id and the
 * trimmed text, and then showMessages rebuilds the whole list from getAllMessages.
 */
package com.ixmelor.ixmelor.third.huanxin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.third.huanxin.utils.UserUtils;
import com.ixmelor.ixmelor.utils.SPUtils;

/**
 * 私信聊天：与 userId 的会话（打开即算已读），每条是“谁: 内容”（自己发的是“我”）；输入后发送
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	private EMConversation mConversation;
	private ArrayAdapter<String> mAdapter;
	private EditText mEdtMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		String userId = getIntent().getStringExtra("userId");
		setActivityTitle(UserUtils.getUserInfo(userId).getNick());
		setBackIconEnble();
		mConversation = EMChatManager.getInstance().getConversation(userId);
		mConversation.markAllMessagesAsRead();
		mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.lv_chat)).setAdapter(mAdapter);
		mEdtMessage = (EditText) findViewById(R.id.edt_chat_message);
		findViewById(R.id.tv_chat_send).setOnClickListener(this);
		showMessages();
	}

	@Override
	public void onClick(View v) {
		// The text is trimmed first, so input made only of spaces counts as empty and nothing is
		// added.
		String text = mEdtMessage.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		mConversation.addMessage(new EMMessage(EMConversation.EMConversationType.Chat,
				SPUtils.getUserID(this), text));
		mEdtMessage.setText(null);
		showMessages();
	}

	private void showMessages() {
		// The list is cleared because every message is added again on each call; without this,
		// each send would repeat all the earlier lines.
		mAdapter.clear();
		String me = SPUtils.getUserID(this);
		for (EMMessage message : mConversation.getAllMessages()) {
			// The sender is compared with the same SPUtils id that onClick stores as the sender,
			// so messages added from this screen get the own-side label.
			String from = message.getFrom().equals(me) ? "我" : UserUtils.getUserInfo(message.getFrom()).getNick();
			mAdapter.add(from + ": " + message.getText());
		}
	}
}
