/*
 * Reuses the whole friend-list page and changes only the endpoint and the empty-list message, so
 * loading, paging and row clicks work as in DMFriendFragment.
 */
package com.ixmelor.ixmelor.fragment;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.Const;

/**
 * 个人主页的“粉丝”页：关注了用户（参数 uid）的人，与“关注”页同样加载和打开
 */
public class DMFansFragment extends DMFriendFragment {

	public static DMFansFragment newInstance(String uid) {
		return withUid(new DMFansFragment(), uid);
	}

	@Override
	protected String getUrl() {
		return Const.GET_FANS_LIST;
	}

	@Override
	protected int getEmptyText() {
		return R.string.str_empty_fans;
	}
}
