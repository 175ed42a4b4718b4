/*
 * Shows the course list in a pull-to-refresh grid and pages through it from the server. initView
 * wires the views and calls loadData(false) for the first page. Pulling up at the end then fetches
 * the next page, passing the Start cursor from the last non-empty response. loadData(true) reloads
 * from the first page when the fragment is shown again, after a course is created, and from the
 * retry button. isNetWork switches between the grid and an error image with that button.
 */
package com.ixmelor.ixmelor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.CreateClassActivity;
import com.ixmelor.ixmelor.adapter.ClassRoomAdapter;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.ClassTypeReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * 课堂
 * 
 */
public class ClassroomFragment extends BaseFragment {
	/**
	 * Lets onActivityResult recognise the result of the course-creation screen.
	 */
	public static final int REQUEST_CODE_ADD_CLASS = 0x001;
	private ClassRoomAdapter mAdapter;

	private PullToRefreshGridView mGvData;
	private ArrayList<ClassTypeReturn.Forum> mDatList;

	private ImageView iv_fail404;
	private Button bt_load_again;
	private ProgressBar mPbLoading;

	private TextView tv_item_classtype_add;
	/**
	 * Last response that carried a non-empty list; its getStart() is the paging cursor, and null
	 * means no page has loaded yet.
	 */
	private ClassTypeReturn mClassTypeReturn;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_classroom, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	private void initView() {
		iv_fail404 = (ImageView) getView().findViewById(R.id.iv_fail404);
		bt_load_again = (Button) getView().findViewById(R.id.bt_load_again);

		mPbLoading = (ProgressBar) getView().findViewById(R.id.pb_loading);
		mGvData = (PullToRefreshGridView) getView()
				.findViewById(R.id.gv_classtype);
		mGvData = (PullToRefreshGridView) getView()
				.findViewById(R.id.gv_classtype);
		tv_item_classtype_add = (TextView) getView().findViewById(
				R.id.tv_item_classtype_add);
		tv_item_classtype_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null user id means no one is logged in, so Global.login runs instead of
				// opening the create screen.
				if (SPUtils.getUserID(getActivity()) == null) {
					Global.login(getActivity());
				} else {
					startActivityForResult(new Intent(getActivity(),
							CreateClassActivity.class), REQUEST_CODE_ADD_CLASS);
				}
			}
		});
		// 设置上拉加载
		mGvData.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		// The (false, true) proxy targets only the end loading layout, which matches
		// PULL_FROM_END.
		mGvData.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		mGvData.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		mGvData.getLoadingLayoutProxy(false, true).setReleaseLabel("松开以加载");

		mDatList = new ArrayList<ClassTypeReturn.Forum>();

		mGvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull-up loads the next page: false keeps the Start cursor and appends the
				// rows.
				loadData(false);
			}
		});

		mPbLoading.setVisibility(View.VISIBLE);
		loadData(false);
	}

	/**
	 * 获取课堂列表
	 */
	private void loadData(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		// Start is sent only when paging after a load; for example, after a response whose
		// getStart() is 20, a pull-up sends Start=20.
		if (null != mClassTypeReturn && !isRefresh)
			params.put("Start", mClassTypeReturn.getStart());

		HttpUtils.get(mActivity, Const.GET_FORUM_LIST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the spinner and the pull
						// animation always end.
						mPbLoading.setVisibility(View.GONE);
						mGvData.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json) {
						isNetWork(true);
						ClassTypeReturn info = JsonUtils.parseJson(
								ClassTypeReturn.class, json);
						// Toasts appear only on paging loads: with no earlier response this counts
						// as a failure, otherwise as the end of the list.
						if ((info == null || !info.getStatus().equals("0"))
								&& !isRefresh) {
							if (mClassTypeReturn == null)
								ToastUtils.showShort(mActivity, "课程列表获取失败！");
							else
								ToastUtils.showShort(mActivity, "已无更多课程！");
						}

						ArrayList<ClassTypeReturn.Forum> list = info == null ? null
								: info.getForumList();
						// An empty or missing list leaves the rows and the cursor as they were, so
						// a refresh with no results keeps the old rows.
						if (list != null && list.size() > 0) {
							// The list is cleared only after new rows arrive, so a refresh
							// replaces the rows instead of appending duplicates.
							if (isRefresh) {
								mDatList.clear();
							}
							mClassTypeReturn = info;
							mDatList.addAll(list);
							// The adapter is built on the first non-empty page and reused
							// afterwards, since it was handed mDatList itself.
							if (null == mAdapter) {
								mAdapter = new ClassRoomAdapter(mActivity,
										mDatList, false);
								mGvData.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// The error screen clears the list, so it is shown only on a refresh or
						// before any page has loaded; a failed next-page load keeps the current
						// rows.
						if (isRefresh || mClassTypeReturn == null) {
							isNetWork(false);
						}
						ToastUtils.showShort(mActivity, "课程列表获取失败！");
					}

				});

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads from the first page each time the fragment is shown again.
		if (!hidden) {
			loadData(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_ADD_CLASS) {
				loadData(true);
			}
		}
	}

	private void isNetWork(Boolean iswork) {
		if (iswork) {
			iv_fail404.setVisibility(View.GONE);
			bt_load_again.setVisibility(View.GONE);
		} else {
			mDatList.clear();
			if (null != mAdapter) {
				mAdapter.notifyDataSetChanged();
			}
			iv_fail404.setVisibility(View.VISIBLE);

			bt_load_again.setVisibility(View.VISIBLE);

			// The listener is set again on each failure, replacing the previous one.
			bt_load_again.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadData(true);
				}
			});

		}
	}
}
