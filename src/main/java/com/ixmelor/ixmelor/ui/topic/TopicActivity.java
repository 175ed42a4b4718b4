/*
 * Shows one topic as a grid of comment cards under a banner header, with the same comments also
 * scrolling across the banner as danmaku items. initPresenter starts TopicPresenter, which answers
 * through setDatas for the first page, addDatas for later pages, addFirst for a new comment and
 * refreshError on failure. onScroll requests the next page when the grid's end is reached, with
 * mHasRequestedMore keeping one request pending at a time and the adapter count as the offset.
 */
package com.ixmelor.ixmelor.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.data.type.TopicData;
import com.ixmelor.ixmelor.util.DisplayUtils;
import com.ixmelor.ixmelor.widget.SharePopWindow;
import com.opendanmaku.DanmakuItem;
import com.opendanmaku.DanmakuView;
import com.opendanmaku.IDanmakuItem;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TopicActivity extends CommActivity implements TopicContract.View, AbsListView.OnScrollListener {

    @BindView(R.id.grid)
    GridViewWithHeaderAndFooter mGrid;

    @BindView(R.id.error_stub)
    ViewStub errorStub;

    private TextView mTitle;
    private TextView mAbs;
    private ImageView mBanner;

    /**
     * Last data received; share reads its banner URL, title and summary from it, so share does
     * nothing before the first response.
     */
    private TopicData mTopicData;

    private DanmakuView mDanmakuView;

    private int id;

    private TopicDataAdapter mTopicDataAdapter;

    /**
     * Set in onScroll when a page is requested; cleared by setDatas and by addDatas when a page
     * brings comments.
     */
    private boolean mHasRequestedMore;

    private TopicPresenter mTopicPresenter;

    private SharePopWindow mSharePopWindow;

    private TextView mFooterTV;

    public static Intent getIntent(Activity context, int id) {
        Intent intent = new Intent();
        intent.setClass(context, TopicActivity.class);
        intent.putExtra("data", id);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.topic_activity;
    }

    @Override
    public void initView() {
        setBackIconEnble();
        setActivityTitle("话题");
        id = getIntent().getIntExtra("data", 0);
        mGrid.setVisibility(View.INVISIBLE);
        View view = LayoutInflater.from(this).inflate(R.layout.view_topic_banner, null);
        mGrid.addHeaderView(view);
        mBanner = (ImageView) view.findViewById(R.id.banner);
        mTitle = (TextView) view.findViewById(R.id.topic_title);
        mAbs = (TextView) view.findViewById(R.id.topic_abs);

        View footer = LayoutInflater.from(this).inflate(R.layout.dx_listview_footer, null);
        mFooterTV = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        mGrid.addFooterView(footer);
        mDanmakuView = (DanmakuView) view.findViewById(R.id.danmakuView);

        int width = DisplayUtils.getScreenWidth(this);

        // The banner height is two thirds of the screen width in integer arithmetic, e.g. a 1080
        // px wide screen gives 1080 * 50 / 75 = 720 px.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 50 / 75);
        mDanmakuView.setLayoutParams(lp);

        mDanmakuView.show();
        mTopicDataAdapter = new TopicDataAdapter(this);
        mGrid.setAdapter(mTopicDataAdapter);
        mGrid.setOnScrollListener(this);
        mSharePopWindow = new SharePopWindow(this);
    }

    @OnClick(R.id.addcomment)
    public void addComment(View view) {
        if (id != 0) {
            startActivity(TopicAddCommentActivity.getIntent(this, id));
        }
    }

    @OnClick(R.id.iv_share)
    public void share() {
        if (id != 0 && mTopicData != null) {
            // The share link is this fixed address with the topic id appended, e.g. id 42 ends the
            // link with 42.
            String url = "https://apis.topics.example/app/review/";
            mSharePopWindow.show(mTopicData.getUrl(), mTopicData.getTitle(), mTopicData.getAbs(), url + id);
        }
    }


    /**
     * Builds one danmaku item per adapter entry, in adapter order, so callers can slice the result
     * by list position.
     */
    private List<IDanmakuItem> initItems() {
        List<IDanmakuItem> items = new ArrayList<>();
        Random mRandom = new Random();
        for (int i = 0; i < mTopicDataAdapter.getCount(); i++) {
            IDanmakuItem item = new DanmakuItem(this, mTopicDataAdapter.getItem(i).getContent(), mDanmakuView.getWidth());
            item.setTextColor(getResources().getColor(R.color.white));
            // nextInt() % 5 lies in -4..4, is divided as a float by 30 and made positive, so
            // factors run from 1.0 to about 1.133; a remainder of -3 gives 0.1 + 1 = 1.1.
            float factor = Math.abs(mRandom.nextInt() % 5 / 30f) + 1;
            item.setSpeedFactor(factor);
            item.setTextSize(14);
            items.add(item);
        }
        return items;
    }

    @Override
    public void initPresenter() {
        // id is passed by value, so it must already hold the intent extra when this runs, or the
        // presenter gets 0.
        mTopicPresenter = new TopicPresenter(mDataRepository, this, id);
        mTopicPresenter.subscribe();
        mTopicPresenter.loadData();
    }

    @Override
    public void refreshHead() {

    }

    @Override
    public void addDatas(TopicData datas) {
        mTopicData = datas;
        // A null or empty page marks the end: the flag stays set, so onScroll sends no further
        // requests.
        if (datas == null || datas.getComments().size() <= 0) {
            mFooterTV.setText("已经加载完");
        } else {
            mHasRequestedMore = false;
            // initItems rebuilds items for every entry, so only those from the old count onward
            // are new; e.g. 20 old plus 10 new comments adds items 20 to 29.
            int before = mTopicDataAdapter.getCount();
            mTopicDataAdapter.add(datas.getComments());
            List<IDanmakuItem> items = initItems();
            mDanmakuView.addItem(items.subList(before, items.size()), true);
            mDanmakuView.show();
        }
    }

    @Override
    public void setDatas(TopicData datas) {
        mGrid.setVisibility(View.VISIBLE);
        mTopicData = datas;
        mHasRequestedMore = false;
        // reset only clears the list; the add that follows calls notifyDataSetChanged.
        mTopicDataAdapter.reset();
        mTopicDataAdapter.add(datas.getComments());
        mTitle.setText(datas.getTitle());
        if (!TextUtils.isEmpty(datas.getAbs())) {
            mAbs.setText(datas.getAbs());
            mAbs.setVisibility(View.VISIBLE);
        }
        Glide.with(this).load(datas.getUrl()).into(mBanner);
        mDanmakuView.addItem(initItems(), true);
        mDanmakuView.show();
    }

    @Override
    public void addFirst(TopicData.TopicComment comment) {
        findViewById(R.id.loading).setVisibility(View.GONE);
        mTopicDataAdapter.addFirst(comment);
        // After addFirst the new comment sits at position 0, so the first rebuilt item is the only
        // one added.
        mDanmakuView.addItem(initItems().subList(0, 1), true);
        mDanmakuView.show();
    }

    @Override
    public void refreshError() {
        findViewById(R.id.loading).setVisibility(View.GONE);
        errorStub.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTopicPresenter.unsubscrble();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int first, int visibleCount, int count) {
        // Fires when the last visible position reaches the total, e.g. first 10 plus visibleCount
        // 6 with count 16.
        if (!mHasRequestedMore) {
            int lastInScreen = first + visibleCount;
            if (lastInScreen >= count) {
                mHasRequestedMore = true;
                // fetch the next page
                if (mTopicDataAdapter.getCount() > 0) {
                    mFooterTV.setText("正在加载...");
                    mTopicPresenter.loadMore(mTopicDataAdapter.getCount());
                }
            }
        }
    }

}
