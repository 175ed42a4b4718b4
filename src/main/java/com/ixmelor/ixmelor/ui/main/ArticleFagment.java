/*
 * Shows one category's articles in a list and passes user gestures to an ArticlePresenter. The
 * category travels in the fragment arguments, written by getList and read back in initPresenter,
 * which also builds the presenter and starts the first load. Pulling the surrounding refresh
 * layout reloads page one, and reaching the last item asks for the next page. The presenter
 * answers through resetData, addData and the error and loading callbacks, which update the adapter
 * and stop the refresh or load-more indicators.
 */
package com.ixmelor.ixmelor.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.comm.CommApplication;
import com.ixmelor.ixmelor.comm.CommFragment;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.type.Article;
import com.ixmelor.ixmelor.data.type.PState;
import com.ixmelor.ixmelor.ui.contribution.ContributionActivity;
import com.ixmelor.ixmelor.ui.topic.TopicActivity;
import com.ixmelor.ixmelor.ui.web.WebActivity;
import com.ixmelor.ixmelor.widget.DXListView;

import java.util.List;

import uk.co.imallan.jellyrefresh.JellyRefreshLayout;
import uk.co.imallan.jellyrefresh.PullToRefreshLayout;

public class ArticleFagment extends CommFragment implements ArticleContract.View, PullToRefreshBase.OnLastItemVisibleListener {

    @BindView(R.id.list)
    DXListView mListLV;

    @BindView(R.id.refresh)
    JellyRefreshLayout mRefresh;

    private MainDataAdapter mMainDataAdapter;

    private ArticlePresenter mArticlePresenter;

    private PState mPState;

    /**
     * Use this instead of the constructor: the category is stored as a serializable argument under
     * the same key that initPresenter reads, so it comes back with the fragment's arguments.
     */
    public static ArticleFagment getList(PState pState) {
        ArticleFagment fragment = new ArticleFagment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", pState);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int layoutId() {
        return R.layout.fragment_article;
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        mMainDataAdapter = new MainDataAdapter(getContext());

        mListLV.setHeaderDividersEnabled(false);

        // The list's own pull refresh is off; refreshing comes only from the surrounding layout,
        // whose listener below calls loadData.
        mListLV.setPullRefreshEnable(false);
        mListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Article article = (Article) parent.getItemAtPosition(position);
                // Routes by article type: 1 and 2 open the redirect URL in a web screen, 3 opens a
                // topic and 4 a contribution by article id, and any other type does nothing.
                if (article.getType() == 1 || article.getType() == 2) {
                    startActivity(WebActivity.getIntent(getActivity(), article.getRedirect_url(), article));
                } else if (article.getType() == 3) {
                    Intent intent = TopicActivity.getIntent(getActivity(), article.getId());
                    startActivity(intent);
                } else if (article.getType() == 4) {
                    Intent intent = ContributionActivity.getIntent(getActivity(), article.getId());
                    startActivity(intent);
                }
            }
        });
        // Reaching the last item calls onLastItemVisible, which asks the presenter for the next
        // page.
        mListLV.setOnLastItemVisibleListener(this);
        mListLV.setAdapter(mMainDataAdapter);

        View loadingView = inflater.inflate(R.layout.view_loading, null);

        mRefresh.setLoadingView(loadingView);
        mRefresh.setPullToRefreshListener(new PullToRefreshLayout.PullToRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                mArticlePresenter.loadData();
            }
        });
    }

    @Override
    public void resetData(List<Article> listData) {
        // Page one arrived, so the pull indicator stops, the list jumps back to its top and the
        // adapter content is replaced rather than appended.
        mRefresh.setRefreshing(false);

        mListLV.setSelectionAfterHeaderView();

        mMainDataAdapter.reset();
        mMainDataAdapter.add(listData);
    }

    @Override
    public void addData(List<Article> listData) {
        // A null or empty page is taken as the end of the data, so the list shows its no-more
        // state instead of appending.
        if (listData != null && listData.size() > 0) {
            mMainDataAdapter.add(listData);
        } else {
            mListLV.nomore();
        }
    }

    @Override
    public void initPresenter() {
        CommActivity commActivity = (CommActivity) getActivity();
        DataRepository mDataRepository = ((CommApplication) commActivity.getApplication()).getDataRepository();
        // Works only on an instance made by getList; the presenter later requests articles by this
        // category's id.
        mPState = (PState) getArguments().getSerializable("data");
        mArticlePresenter = new ArticlePresenter(mDataRepository, this, mPState);

        // The first load starts as soon as the presenter exists, so the list fills without a pull.
        mArticlePresenter.loadData();
    }

    @Override
    public void refreshError() {
        // Only the pull indicator stops; the adapter keeps whatever it showed before.
        mRefresh.setRefreshing(false);
    }

    @Override
    public void loadMoreError() {
        mListLV.stopLoadMore();
    }

    @Override
    public void loadingMore() {
        mListLV.loading();
    }

    @Override
    public void onLastItemVisible() {
        mArticlePresenter.loadMore();
    }


}
