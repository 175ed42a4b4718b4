/*
 * Stand-in for the EaseMob chat SDK (com.easemob.chat), which no registry serves: the chat with
 * one user (or in one chat room), its messages in order, and how many of them are unread.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, ChatRoom
    }

    private final EMConversationType mType;
    private final List<EMMessage> mMessages = new ArrayList<>();
    private int mUnreadMsgCount;

    EMConversation(EMConversationType type) {
        mType = type;
    }

    void received(EMMessage message) {
        mMessages.add(message);
        mUnreadMsgCount++;
    }

    /** A message the signed-in user sends here; it is kept, not delivered anywhere. */
    public void addMessage(EMMessage message) {
        mMessages.add(message);
    }

    public List<EMMessage> getAllMessages() {
        return mMessages;
    }

    public void markAllMessagesAsRead() {
        mUnreadMsgCount = 0;
    }

    public EMConversationType getType() {
        return mType;
    }

    public int getUnreadMsgCount() {
        return mUnreadMsgCount;
    }
}
