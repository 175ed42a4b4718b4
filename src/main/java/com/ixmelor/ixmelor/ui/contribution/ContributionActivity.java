/*
 * Shows one contribution with a header above a paged list of its comments. The header holds the
 * author's avatar, name, time, keywords, title and an HTML body in a WebView. The contribution id
 * comes from the "data" extra and is handed to a ContributionPresenter. The presenter calls
 * setDatas for the first page, addDatas for later pages and addFirst for a comment posted from the
 * comment screen. The comment and share buttons do nothing until setDatas has stored the loaded
 * id.
 */
package com.ixmelor.ixmelor.ui.contribution;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.data.type.ContributionData;
import com.ixmelor.ixmelor.util.ImageHelper;
import com.ixmelor.ixmelor.util.TimeUtil;
import com.ixmelor.ixmelor.widget.DXListView;
import com.ixmelor.ixmelor.widget.SharePopWindow;

public class ContributionActivity extends CommActivity
        implements ContributionContract.View,
        DXListView.IXListViewListener, PullToRefreshBase.OnLastItemVisibleListener {

    /**
     * Contribution id taken from the intent in initView and given to the presenter in
     * initPresenter.
     */
    private int id;
    ContributionPresenter mTopicPresenter;
    /**
     * Stays 0 until setDatas stores the loaded contribution's id; addComment and share use 0 to
     * mean nothing is loaded yet.
     */
    private int mTopicId = 0;
    @BindView(R.id.list) DXListView mListLV;

    private ContributionDataAdapter mTopicDataAdapter;

    private ImageView mHeadIV;
    private TextView mNameTV;
    private TextView mTagTV;
    private TextView mTimeTV;
    private TextView mTitleTV;
    private WebView mWebView;

    private ContributionData mTopicData;

    private SharePopWindow mSharePopWindow;

    /**
     * The int is stored under the "data" key, which initView reads back.
     */
    public static Intent getIntent(Activity context, int topicdata) {
        Intent intent = new Intent();
        intent.setClass(context, ContributionActivity.class);
        intent.putExtra("data", topicdata);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.contribution_activity;
    }

    @Override
    public void initView() {
        setBackIconEnble();
        setActivityTitle("");
        id= getIntent().getIntExtra("data", 3	);
        mListLV.setHeaderDividersEnabled(false);
        // Pull-to-refresh is off, so new pages are requested only through onLastItemVisible.
        mListLV.setPullRefreshEnable(false);
        mListLV.setXListViewListener(this);
        mTopicDataAdapter = new ContributionDataAdapter(this);
        // The header is inflated without a parent and added as a list header, so it scrolls
        // together with the comments.
        View inflate = LayoutInflater.from(this).inflate(R.layout.view_contribution_head, null);
        mHeadIV = (ImageView) inflate.findViewById(R.id.head);
        mNameTV = (TextView) inflate.findViewById(R.id.name);
        mTagTV = (TextView) inflate.findViewById(R.id.tag);
        mTimeTV = (TextView) inflate.findViewById(R.id.time);
        mTitleTV = (TextView) inflate.findViewById(R.id.title);

        mWebView = (WebView) inflate.findViewById(R.id.webView);
        // JavaScript, DOM storage and a wide viewport are enabled so the HTML body loaded in
        // setDatas can run its scripts and use its own viewport width.
        WebSettings settings = mWebView.getSettings();
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// enable
                                                                // JavaScript
                                                                // open
        // windows

        mListLV.addHeaderView(inflate);
        mListLV.setOnLastItemVisibleListener(this);
        mListLV.setAdapter(mTopicDataAdapter);
        // Hidden until setDatas fills the header, so an empty header is not shown before the first
        // load finishes.
        mListLV.setVisibility(View.INVISIBLE);
        View topicloadingV = LayoutInflater.from(this).inflate(R.layout.view_loading, null);

        mSharePopWindow = new SharePopWindow(this);
    }

    @OnClick(R.id.addcomment)
    public void addComment(View view) {
        // The comment screen receives the loaded id, which stays 0 until setDatas runs.
        if (mTopicId != 0) {
            startActivity(ContributionCommentActivity.getIntent(this, mTopicId));
        }
    }

    @OnClick(R.id.iv_share)
    public void share() {
        if (mTopicId != 0) {
            String rootUrl = "https://api.publisher.example/app/publication/";
            // Shares the contribution's url, title and abstract together with a link built by
            // appending the id to a fixed root path.
            mSharePopWindow.show(mTopicData.getUrl(), mTopicData.getTitle(), mTopicData.getAbs(),
                    rootUrl + mTopicId);
        }
    }

    @Override
    public void initPresenter() {
        // Must run after initView: the presenter's callbacks write to the header views and the
        // adapter created there. The presenter registers for events before the first load.
        mTopicPresenter = new ContributionPresenter(mDataRepository, this, id);
        mTopicPresenter.subscribe();
        mTopicPresenter.loadData();
    }

    @Override
    public void refreshHead() {

    }

    @Override
    public void addDatas(ContributionData topic) {
        // A null or empty page tells the list there is nothing more to load; a page with comments
        // is appended after those already shown.
        if (topic != null) {
            mTopicData = topic;
        }
        if (topic != null && topic.getComments().size() > 0) {
            mTopicDataAdapter.add(topic.getComments());
        } else {
            mListLV.nomore();
        }
    }

    @Override
    public void setDatas(ContributionData topic) {
        // Replaces the whole screen content. The presenter calls this on the first load and again
        // whenever it reloads, for example after a failed praise request.
        mTopicData = topic;
        setActivityTitle(mTopicData.getTitle());
        mTopicId = topic.getId();
        mListLV.setVisibility(View.VISIBLE);
        mTitleTV.setText(topic.getTitle());
        ImageHelper.showHeadPortrait(this, mHeadIV, topic.getUser().getAvatar());
        mNameTV.setText(topic.getUser().getNickname());
        mTimeTV.setText(TimeUtil.getMainFormatDay(topic.getCreated_at()));
        mTagTV.setText(topic.getKeywords());
        // With a null base URL, the HTML is rendered from the string alone.
        mWebView.loadDataWithBaseURL(null, topic.getContent(), "text/html", "utf-8", null);
        // reset does not notify the list, but the add call that follows does, and it redraws the
        // comments from the first page only.
        mTopicDataAdapter.reset();
        mTopicDataAdapter.add(topic.getComments());

    }

    @Override
    public void addFirst(ContributionData.ContributionComment comment) {
        // Puts a comment posted on the comment screen at the top without reloading.
        mTopicDataAdapter.addFirst(comment);

    }

    @Override
    public void refreshError() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the presenter from EventBus so events stop arriving after the screen is
        // gone.
        mTopicPresenter.unsubscrble();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onLastItemVisible() {
        // The adapter count is the offset of the next page: after 20 comments, the request starts
        // at 20. The presenter ignores the call while a load is still running, but the list shows
        // its loading state anyway.
        mTopicPresenter.loadMore(mTopicDataAdapter.getCount());
        mListLV.loading();
    }
}
