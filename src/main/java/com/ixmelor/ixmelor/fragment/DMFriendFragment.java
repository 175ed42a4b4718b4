/*
 * A pull-to-refresh list of users, loaded page by page from the URL that getUrl returns, for the
 * uid in the arguments. Subclasses change only getUrl and getEmptyText. The first load and every
 * pull-down ask for start "0" and replace the rows. A pull-up asks for the start held by the last
 * accepted reply and appends. The count above the list comes from outside through setNum, which
 * may be called before the view exists.
 */
package com.ixmelor.ixmelor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.CMUserInfoActivity;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.pojo.GetFriendsReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * 个人主页的“关注”页：用户（参数 uid）关注的人，分页加载，点一行进那人的主页
 */
public class DMFriendFragment extends BaseFragment {

	private String mUid;
	/**
	 * Kept so that a count set before onCreateView can be shown once mTvNum exists.
	 */
	private int mNum;
	private TextView mTvNum;
	private PullToRefreshListView mPtrlv;
	private ArrayList<GetFriendsReturn.Users> mDataList = new ArrayList<>();
	private DMFriendAdapter mAdapter;
	/** 上次加了行的返回，它的 start 是下一页的起点 */
	private GetFriendsReturn mFriendsReturn;

	public static DMFriendFragment newInstance(String uid) {
		return withUid(new DMFriendFragment(), uid);
	}

	/**
	 * Shared by this class and its subclass, so both store the uid under the key that
	 * onViewCreated reads.
	 */
	static <T extends Fragment> T withUid(T fragment, String uid) {
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		fragment.setArguments(bundle);
		return fragment;
	}

	/** 列表的接口 */
	protected String getUrl() {
		return Const.GET_FRIEND_LIST;
	}

	/** 列表为空时的提示 */
	protected int getEmptyText() {
		return R.string.str_empty_friend;
	}

	/** 总人数（主页上的关注数），显示在列表上方 */
	public void setNum(int num) {
		mNum = num;
		// Null until onViewCreated, which applies the stored mNum through this same method.
		if (mTvNum != null) {
			mTvNum.setText(mTvNum.getResources().getString(R.string.str_friend_num, mNum));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_friend, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Needs the arguments set by newInstance through withUid.
		mUid = getArguments().getString("uid");
		mTvNum = (TextView) view.findViewById(R.id.tv_friend_num);
		setNum(mNum);
		mPtrlv = (PullToRefreshListView) view.findViewById(R.id.ptrlv_friend);
		TextView empty = (TextView) view.findViewById(R.id.empty);
		empty.setText(getEmptyText());
		mPtrlv.setEmptyView(empty);
		// BOTH enables pull-down, which reloads, and pull-up, which loads the next page.
		mPtrlv.setMode(PullToRefreshBase.Mode.BOTH);
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				load(true, "0");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Before any accepted reply there is no start to continue from, so the indicator
				// is just stopped.
				if (mFriendsReturn != null) {
					load(false, mFriendsReturn.getStart());
				} else {
					mPtrlv.onRefreshComplete();
				}
			}
		});
		mAdapter = new DMFriendAdapter(mActivity, mDataList);
		mPtrlv.setAdapter(mAdapter);
		mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第 0 行是下拉刷新的头
				startActivity(new Intent(mActivity, CMUserInfoActivity.class)
						.putExtra("Userid", mDataList.get(position - 1).getUserid()));
			}
		});
		load(true, "0");
	}

	private void load(final boolean refresh, String start) {
		RequestParams params = new RequestParams();
		// Uid is the owner of the list, which need not be the signed-in user. Start is sent
		// exactly as the previous reply gave it.
		params.put("Uid", mUid);
		params.put("Start", start);
		HttpUtils.post(mActivity, getUrl(), params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				GetFriendsReturn info = JsonUtils.parseJson(GetFriendsReturn.class, responseString);
				// A reply that cannot be parsed, has a non-zero status or has no list changes
				// nothing, so a failed refresh leaves the old rows in place.
				if (info != null && "0".equals(info.getStatus()) && info.getUserList() != null) {
					if (refresh) {
						mDataList.clear();
					}
					mDataList.addAll(info.getUserList());
					// Only an accepted reply, even one with an empty list, replaces the paging
					// source. After a failure, the next pull-up retries from the same start.
					mFriendsReturn = info;
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, so the pull indicator always stops.
				mPtrlv.onRefreshComplete();
			}
		});
	}
}
