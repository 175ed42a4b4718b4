/*
 * Stand-in for the EaseMob chat SDK (com.easemob.chat), which no registry serves. No chat server
 * is reached: the user is signed in as soon as login is called, and conversations live in memory
 * for this process, with the messages the user sends in them. Messages arrive only through
 * receive (tests feed it); each is put in the conversation with its sender (or chat room) as
 * unread and announced to the listeners registered for new messages, then for a changed
 * conversation list when it opened a new conversation.
 */
package com.easemob.chat;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager sInstance = new EMChatManager();

    private final Map<String, EMConversation> mConversations = new LinkedHashMap<>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> mListeners = new HashMap<>();
    private String mUser;

    public static EMChatManager getInstance() {
        return sInstance;
    }

    public void login(String user) {
        mUser = user;
    }

    /** Signs out; the conversations of the user are gone. */
    public void logout() {
        mUser = null;
        mConversations.clear();
    }

    public boolean isLoggedIn() {
        return mUser != null;
    }

    public Map<String, EMConversation> getAllConversations() {
        return mConversations;
    }

    /** The conversation with user; an empty one is opened when there is none yet. */
    public EMConversation getConversation(String user) {
        EMConversation conversation = mConversations.get(user);
        if (conversation == null) {
            conversation = new EMConversation(EMConversation.EMConversationType.Chat);
            mConversations.put(user, conversation);
        }
        return conversation;
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : mConversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** A screen that shows messages is in front; the stand-in keeps nothing for it. */
    public void activityResumed() {
    }

    /** Registers listener for events, in place of what it was registered for before. */
    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        mListeners.put(listener, Arrays.asList(events));
    }

    /** A message reaches the signed-in user; ignored when nobody is signed in. */
    public void receive(EMMessage message) {
        if (mUser == null) {
            return;
        }
        EMConversation conversation = mConversations.get(message.getFrom());
        boolean opened = conversation == null;
        if (opened) {
            conversation = new EMConversation(message.getChatType());
            mConversations.put(message.getFrom(), conversation);
        }
        conversation.received(message);
        announce(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
        if (opened) {
            announce(new EMNotifierEvent(EMNotifierEvent.Event.EventConversationListChanged, null));
        }
    }

    private void announce(EMNotifierEvent event) {
        for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry
                : new HashMap<>(mListeners).entrySet()) {
            if (entry.getValue().contains(event.getEvent())) {
                entry.getKey().onEvent(event);
            }
        }
    }
}
