/*
 * Lets the user pick one contact to mention: it loads the current user's friend list from the
 * server, filters it live as the keyword changes, and returns the chosen user's id and "@name" as
 * result extras. The full list stays in mDataList, and filtering only hands the adapter a matching
 * subset. The reply screen reads KEY_CID and KEY_NAME from the returned intent.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.pojo.GetFriendsReturn;
import com.ixmelor.ixmelor.utils.CharacterParser;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * @用户(即选择联系人)
 */
public class CRSelectContactsActivity extends BaseActivity {

	private EditText mEdtKeyword;
	private ImageView mIvdelete;
	/**
	 * Result extra keys read by the caller after a pick.
	 */
	public static final String KEY_CID = "cid";
	public static final String KEY_NAME = "name";
	public static final String KEY_SELECTED ="selected";
	private GetFriendsReturn mGoodsListReturn;
	private PullToRefreshListView mPtrlv_contacts;
	/**
	 * The unfiltered list; every filter pass is derived from it.
	 */
	private ArrayList<GetFriendsReturn.Users> mDataList;
	private CharacterParser characterParser;
	private SortAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contacts);
		setActivityTitle(R.string.title_select_contacts);
		setBackIconEnble();
		initView();
	}


	private void initView() {
		characterParser = CharacterParser.getInstance();
		mPtrlv_contacts = (PullToRefreshListView) findViewById(R.id.ptrlv_select_contacts);
		mPtrlv_contacts.getLoadingLayoutProxy(true, true).setLoadingDrawable(null);
		mDataList = new ArrayList<GetFriendsReturn.Users>();
		mEdtKeyword = (EditText) findViewById(R.id.edt_select_contacts_keyword);
		mIvdelete = (ImageView) findViewById(R.id.iv_search_delete);
		mAdapter = new SortAdapter(this, mDataList);
		mPtrlv_contacts.setAdapter(mAdapter);
		// Loads the first page with refresh on, so any earlier rows are replaced.
		loadData(true, SPUtils.getUserID(this), "0");
		
		mPtrlv_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The item is taken at position minus one, so list row 0 is not mapped to an
				// adapter item. Each extra ends in a space, and the name gets a leading "@", such
				// as "42 " and "@Ann ", so the caller can concatenate several picks and split them
				// on spaces.
				intent.putExtra(KEY_CID, mAdapter.getItem(position-1).getUserid()+" ");
				intent.putExtra(KEY_NAME,"@"+ mAdapter.getItem(position-1).getUsername()+" ");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		mEdtKeyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Re-filters on every keystroke.
				filterData(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		// An empty keyword shows the full list. Otherwise a user matches if the keyword appears
		// anywhere in the name or begins the name's getSelling spelling, case-insensitively; for
		// example, "ann" matches "Joanna". Users with no name are dropped while filtering. Both
		// branches hold an ArrayList, so the cast holds.
		List<GetFriendsReturn.Users> filterDateList = new ArrayList<GetFriendsReturn.Users>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = mDataList;
		} else {
			filterDateList.clear();
			for (GetFriendsReturn.Users users : mDataList) {
				String name = users.getUsername();
				if(name != null && (name.toUpperCase().indexOf(
						filterStr.toString().toUpperCase()) != -1 || characterParser
						.getSelling(name).toUpperCase()
						.startsWith(filterStr.toString().toUpperCase()))){
					filterDateList.add(users);
				}
			}
		}
		mAdapter.updateListView((ArrayList<GetFriendsReturn.Users>) filterDateList);
	}

	/**
	 * Refresh clears the list before adding. A null or empty user list leaves the current rows as
	 * they are, even on refresh.
	 */
	private void loadData(final boolean refresh, final String uid,String start) {
		RequestParams params = new RequestParams();
		params.put("Uid", uid);
		params.put("Start",start == "0"?"0":start);
		HttpUtils.post(this,
				"http://app.example/Playground/getFriendList",
				params, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtils.showShort(CRSelectContactsActivity.this,
								"获取联系人失败，请检查网络后重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						GetFriendsReturn info = JsonUtils.parseJson(
								GetFriendsReturn.class, responseString);
						if (info != null) {
							// A status other than "0" shows the server's info message instead of
							// changing the list.
							if (!info.getStatus().equals("0")) {
								ToastUtils.showShort(
										CRSelectContactsActivity.this, ""
												+ info.getInfo());
							} else {
								ArrayList<GetFriendsReturn.Users> list = info.getUserList();
								if ((list != null) && (list.size() > 0)) {
									if (refresh) {
										mDataList.clear();
									}
									mDataList.addAll(list);
			                        mGoodsListReturn = info;
			                        mAdapter.notifyDataSetChanged();
								}
							}
						}
					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the pull-to-refresh indicator
						// always stops.
						mPtrlv_contacts.onRefreshComplete();

					}
				});
	}
	/**
	 * The delete icon removes one character before the cursor and does nothing when the cursor is
	 * at the start.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_search_delete:
			 int index = mEdtKeyword.getSelectionStart();
	         if(index>0){   //movement of by 1 could truncate a surrogate pair
	        	 Editable editable = mEdtKeyword.getText();  
	        	 editable.delete(index-1,index);  
	         }
			break;
		}
	}
}
