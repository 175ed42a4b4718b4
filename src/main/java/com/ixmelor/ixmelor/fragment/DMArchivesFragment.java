/*
 * Shows the profile details of one user: newInstance stores the uid in the arguments, onCreateView
 * inflates a static layout, and onViewCreated requests the user's info and fills four text views
 * when the reply arrives. The uid must be in the arguments before the view is created, because
 * onViewCreated reads it from there.
 */
package com.ixmelor.ixmelor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.pojo.UserInfoReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 个人主页的“档案”页：用户（参数 uid）的昵称、美娘ID、性别和城市
 */
public class DMArchivesFragment extends BaseFragment {

	public static DMArchivesFragment newInstance(String uid) {
		// The argument bundle is built by DMFriendFragment.withUid, and onViewCreated reads the
		// uid back under the key "uid".
		return DMFriendFragment.withUid(new DMArchivesFragment(), uid);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_archives, container, false);
	}

	@Override
	public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The server takes the user id under the parameter name Userid.
		RequestParams params = new RequestParams("Userid", getArguments().getString("uid"));
		HttpUtils.get(mActivity, Const.USER_INFO, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				UserInfoReturn info = JsonUtils.parseJson(UserInfoReturn.class, responseString);
				// Status "0" counts as success; any other status, or a reply that does not parse,
				// leaves the text views with their layout text.
				if (info != null && "0".equals(info.getStatus())) {
					UserInfoReturn.UserInfo user = info.getUserInfo();
					((TextView) view.findViewById(R.id.tv_archives_name)).setText(user.getUsername());
					((TextView) view.findViewById(R.id.tv_archives_id)).setText(user.getMygirlid());
					((TextView) view.findViewById(R.id.tv_archives_sex)).setText(user.getSex());
					((TextView) view.findViewById(R.id.tv_archives_city)).setText(user.getCity());
				}
			}

			// Failures are ignored, so the text views keep their layout text.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}
}
