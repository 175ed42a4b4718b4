/*
 * Shows the current user's blacklist as a pull-to-refresh list. onCreate reads the stored user id,
 * binds an adapter to a list the activity owns, and calls loadData. loadData posts that id and
 * replaces the list's contents from a response whose status is "0". A pull down repeats the load.
 * Tapping a row opens CMUserInfoActivity for a result, and when that activity reports RESULT_OK
 * (it sets it whenever back is pressed) refresh() loads the list again so changes made there show
 * up.
 */
package com.ixmelor.ixmelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.fragment.DMFriendAdapter;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.pojo.GetFriendsReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单界面
 */
public class BlackNameAppActivity extends BaseActivity implements
        View.OnClickListener {

    private PullToRefreshListView mPtrlv;
    private GetFriendsReturn mGoodsListReturn;
    private List<GetFriendsReturn.Users> mDataList;
    private DMFriendAdapter mAdapter;

    /**
     * Id of the logged-in user, read from SPUtils; onCreate and refresh() send it as the Uid
     * parameter.
     */
    private String mUid;

    public static void start(Activity activity) {
        Intent i = new Intent();
        i.setClass(activity, BlackNameAppActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blackname);
        setActivityTitle(R.string.title_blackname);
        setBackIconEnble();
        mUid = SPUtils.getUserID(BlackNameAppActivity.this);
        mPtrlv = (PullToRefreshListView) findViewById(R.id.ptrlv_frident);
        mPtrlv.getRefreshableView().setDividerHeight(1);
        // Only pull-down gestures trigger a reload; the list has no paging.
        mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPtrlv.hideViews(true, true);
        TextView emptyView = (TextView) findViewById(R.id.empty);
        emptyView.setText(R.string.str_empty_blackname);
        // The empty view shows whenever the adapter has no rows, for example before the first
        // response or when the blacklist is empty.
        mPtrlv.setEmptyView(emptyView);
        // The adapter keeps this same list object, so loadData must change it in place rather than
        // assign a new list.
        mDataList = new ArrayList<>();
        mAdapter = new DMFriendAdapter(BlackNameAppActivity.this, mDataList);
        mPtrlv.setAdapter(mAdapter);
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The list's header view takes position 0
                startActivityForResult(new Intent(BlackNameAppActivity.this,
                        CMUserInfoActivity.class).putExtra("Userid",
                        mDataList.get(position - 1).getUserid()), 0);
            }

        });
        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadData(mUid);

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

            }
        });

        // First load; later loads come from a pull down or from refresh().
        loadData(mUid);
    }

    @Override
    public void onClick(View v) {

    }

    /** Back from a user's page, where the user may have been taken off the list. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            refresh();
        }
    }

    /**
     * Posts uid. Rows change only when the response parses, has status "0" and a non-null user
     * list; then the list contents are swapped and the adapter is notified. Any other status, a
     * missing list or unparsable JSON leaves the shown rows as they were.
     */
    public void loadData(String uid) {
        RequestParams params = new RequestParams();
        params.put("Uid", uid);
        HttpUtils.post(this,"http://app.example/Playground/getBlacknames",
                params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        GetFriendsReturn info = JsonUtils.parseJson(GetFriendsReturn.class, responseString);
                        if (info != null) {
                            if (info.getStatus().equals("0")) {
                                ArrayList<GetFriendsReturn.Users> goods = info
                                        .getUserList();
                                if (goods != null) {
                                    // Clearing and then adding keeps the adapter's reference
                                    // valid; for example, 3 old rows and 2 returned users leave
                                    // exactly 2 rows.
                                    mDataList.clear();
                                    mDataList.addAll(goods);
                                    mGoodsListReturn = info;
                                    mAdapter.notifyDataSetChanged();
                                }

                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {

                        // After a failed request, pull-down mode is set again; the rows already
                        // loaded stay.
                        mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    @Override
                    public void onFinish() {
                        // Runs after either outcome, so the refresh indicator stops on success and
                        // on failure.
                        mPtrlv.onRefreshComplete();
                    }
                });

    }

    /**
     * Reloads with the stored id; onActivityResult calls it when a user page returns RESULT_OK.
     */
    public void refresh() {
        loadData(mUid);
    }

}
