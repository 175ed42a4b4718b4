/*
 * Stand-in for the EaseMob chat SDK (com.easemob.chat), which no registry serves: a text message
 * from a user, in a one-to-one chat or a chat room.
 */
package com.easemob.chat;

public class EMMessage {

    private final EMConversation.EMConversationType mChatType;
    private final String mFrom;
    private final String mText;

    public EMMessage(EMConversation.EMConversationType chatType, String from, String text) {
        mChatType = chatType;
        mFrom = from;
        mText = text;
    }

    public EMConversation.EMConversationType getChatType() {
        return mChatType;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getText() {
        return mText;
    }
}
