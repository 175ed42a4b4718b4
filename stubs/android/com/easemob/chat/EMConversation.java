/*
 * Stand-in for the EaseMob chat SDK (com.easemob.chat), which no registry serves: the chat with
 * one user (or in one chat room), and how many of its messages are unread.
 */
package com.easemob.chat;

public class EMConversation {

    public enum EMConversationType {
        Chat, ChatRoom
    }

    private final EMConversationType mType;
    private int mUnreadMsgCount;

    EMConversation(EMConversationType type) {
        mType = type;
    }

    void received() {
        mUnreadMsgCount++;
    }

    public EMConversationType getType() {
        return mType;
    }

    public int getUnreadMsgCount() {
        return mUnreadMsgCount;
    }
}
