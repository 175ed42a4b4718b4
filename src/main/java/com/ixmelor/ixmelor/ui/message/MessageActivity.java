/*
 * Shows a scrollable list of messages with a pull-to-refresh header. initView wires the DXListView
 * to a MessageAdapter and to this activity's last-item callback, then configures the jelly refresh
 * layout. Each time the list reaches its last item, ten generated entries are appended. The
 * presenter is created from the inherited mDataRepository and is subscribed and unsubscribed with
 * the activity's lifecycle.
 */
package com.ixmelor.ixmelor.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.data.type.Article;
import com.ixmelor.ixmelor.data.type.HotKey;
import com.ixmelor.ixmelor.data.type.MessageData;
import com.ixmelor.ixmelor.widget.DXListView;

import java.util.ArrayList;
import java.util.List;

import uk.co.imallan.jellyrefresh.JellyRefreshLayout;
import uk.co.imallan.jellyrefresh.PullToRefreshLayout;

public class MessageActivity extends CommActivity implements MessageContract.View, PullToRefreshBase.OnLastItemVisibleListener {

    @BindView(R.id.list)
    DXListView mListLV;

    @BindView(R.id.refresh)
    JellyRefreshLayout mRefresh;

    private MessageAdapter mMessageAdapter;

    private MessagePresenter presenter;

    /**
     * Builds an explicit intent that targets this activity from the given caller.
     */
    public static Intent getIntent(Activity activity) {

        Intent intent = new Intent();
        intent.setClass(activity, MessageActivity.class);

        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.message_activity;
    }

    @Override
    public void initView() {
        setBackIconEnble();
        setActivityTitle(R.string.str_menu_message);
        mMessageAdapter = new MessageAdapter(this);
        mListLV.setAdapter(mMessageAdapter);
        // A divider height of 0 removes the separators between rows.
        mListLV.setDividerHeight(0);
        mListLV.setOnLastItemVisibleListener(this);
        View view = LayoutInflater.from(this).inflate(R.layout.view_loading, null);
        mRefresh.setLoadingView(view);
        // The listener ends refreshing as soon as it starts, so a pull only shows the loading view
        // briefly and reloads nothing.
        mRefresh.setPullToRefreshListener(new PullToRefreshLayout.PullToRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                mRefresh.setRefreshing(false);
            }
        });
        // Builds ten entries whose titles end in the index 0 to 9.
        List<MessageData> list = new ArrayList<>();
        for(int i=0;i<10;i++){
            MessageData data=new MessageData();
            data.setTitle("我的问题就是想问问"+i);
            list.add(data);
        }
    }

    @Override
    public void initPresenter() {
        presenter = new MessagePresenter(mDataRepository, this);
        presenter.subscribe();
    }

    @Override
    public void setBeforeContentView() {

    }

    @Override
    public void setData(List<HotKey> listData) {

    }

    @Override
    public void addArticles(List<Article> articleList) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscrble();
    }

    @Override
    public void onLastItemVisible() {
        // Every time the end is reached, the list grows by ten rows; for example, two scrolls to
        // the bottom add 20 rows.
        List<MessageData> list = new ArrayList<>();
        for(int i=0;i<10;i++){
            MessageData data=new MessageData();
            data.setTitle("我的问题就是想问问"+i);
            list.add(data);
        }
        mMessageAdapter.add(list);
    }
}
