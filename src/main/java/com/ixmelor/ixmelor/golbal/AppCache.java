package com.ixmelor.ixmelor.golbal;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * 应用缓存
 * 
 */
public class AppCache {

	/** store unsent reply-to-reply data */
	private Map<String, Reply2ReplayData> mReply2ReplyMP;
	/** store unsent reply data */
	private Map<String, ReplyData> mReplyMP;
	/** store unsent text draft data */
	private Map<String, String> mDraftMP;
	private static AppCache mInstance;

	private AppCache() {
		mReply2ReplyMP = new Hashtable<String, Reply2ReplayData>();
		mReplyMP = new Hashtable<String, ReplyData>();
		mDraftMP = new Hashtable<String, String>();
	}

	public static AppCache getIntance() {
		if (mInstance == null) {
			mInstance = new AppCache();
		}
		return mInstance;
	}

	/** get unsent text draft data */
	public String getDraft(int chatType, String toChatUsername) {
		return mDraftMP.get("chatType" + chatType + ":" + toChatUsername);
	}

	/** put unsent text draft data */
	public void putDraft(int chatType, String toChatUsername, String content) {
		mDraftMP.put("chatType" + chatType + ":" + toChatUsername, content);
	}

	/** remove unsent text draft data */
	public void removeDraft(int chatType, String toChatUsername) {
		mDraftMP.remove("chatType" + chatType + ":" + toChatUsername);
	}

	/** store unsent reply: tid, message, ids, images */
	public void addReply(String tid, String mes, ArrayList<String> ids, ArrayList<String> newImages) {
		ReplyData data = new ReplyData();
		data.mTid = tid;
		data.mMessage = mes;
		if (ids != null && ids.size() > 0) {
			data.ids.addAll(ids);
		}
		if (newImages != null && newImages.size() > 0) {
			data.mFileList.addAll(newImages);
		}
		mReplyMP.put("tid" + tid, data);
	}

	/** get unsent reply data */
	public ReplyData getReply(String tid) {
		return mReplyMP.get("tid" + tid);
	}

	/** remove unsent reply data */
	public void removeRelay(String tid) {
		mReplyMP.remove("tid" + tid);
	}

	/** pid message author ids 回复一级回复 */
	public void addReply2Replay(String pid, String mes, String author, ArrayList<String> ids) {
		Reply2ReplayData datum = new Reply2ReplayData();
		datum.mPid = pid;
		datum.mMessage = mes;
		datum.mAuthor = author;
		if (ids != null && ids.size() > 0) {
			datum.ids.addAll(ids);
		}
		mReply2ReplyMP.put("pid" + pid + "author:" + author, datum);
	}

	/** get unsent reply-to-reply data */
	public Reply2ReplayData getReply2Replay(String pid, String author) {
		return mReply2ReplyMP.get("pid" + pid + "author:" + author);
	}

	/** remove unsent reply-to-reply data */
	public void removeReply2Reply(String pid, String author) {
		mReply2ReplyMP.remove("pid" + pid + "author:" + author);
	}

	public static class ReplyData {
		public String mTid;
		public String mMessage;
		public ArrayList<String> ids = new ArrayList<String>();
		public ArrayList<String> mFileList = new ArrayList<String>();
		public ReplyData() {
		}
	}
	public static class Reply2ReplayData {
		public String mPid;
		public String mMessage;
		public String mToRid;
		public String mAuthor;
		public ArrayList<String> ids = new ArrayList<String>();
		public Reply2ReplayData() {
		}
	}
}
