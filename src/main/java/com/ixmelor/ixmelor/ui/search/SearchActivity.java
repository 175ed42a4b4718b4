/*
 * Runs the search screen: a keyword box, a flow of hot keywords from the presenter, a locally
 * stored search history list, and a two-page pager of question and article results. Pressing
 * search, tapping a hot keyword or tapping a history row all end in goSearch, which asks the
 * presenter to search, stores the keyword and reloads the history. The presenter answers through
 * addQuestion and addArticles, which swap the keyword and history area for the result pager;
 * emptying the box swaps it back. The result and hot-keyword handlers rely on adapters and views
 * that initView creates.
 */
package com.ixmelor.ixmelor.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixmelor.library.widget.AutoFlowLayout;
import com.ixmelor.library.widget.FlowAdapter;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.data.local.IxmelorDataDao;
import com.ixmelor.ixmelor.data.type.Article;
import com.ixmelor.ixmelor.data.type.EmotionalQuestionData;
import com.ixmelor.ixmelor.data.type.HistoryLocalData;
import com.ixmelor.ixmelor.data.type.HotKey;
import com.ixmelor.ixmelor.ui.contribution.ContributionActivity;
import com.ixmelor.ixmelor.ui.emotional.EmotionalQuestionAdapter;
import com.ixmelor.ixmelor.ui.main.MainDataAdapter;
import com.ixmelor.ixmelor.ui.topic.TopicActivity;
import com.ixmelor.ixmelor.ui.web.WebActivity;
import com.ixmelor.ixmelor.util.KeyBoardUtils;
import com.ixmelor.ixmelor.widget.DXListView;
import com.ixmelor.ixmelor.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends CommActivity implements SearchContract.View, HistoryAdapter.OnHistoryDataChange {

    private SearchPresenter presenter;

    /**
     * Builds an explicit intent for this screen with no extras; callers start it themselves.
     */
    public static Intent getIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchActivity.class);
        return intent;
    }

    @BindView(R.id.auto_layout)
    AutoFlowLayout autoFlowLayout;
    @BindView(R.id.search_ll)
    RelativeLayout searchLL;
    @BindView(R.id.search_fr)
    View searchFR;
    @BindView(R.id.search)
    EditText mSearchET;
    @BindView(R.id.history_list)
    ListView mHistoryLV;
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.history_tv)
    TextView mHistoryTV;
    @BindView(R.id.clean_iv)
    ImageView mCleanIV;
    private View footerView;
    private SearchHotAdapter mAdapter;

    /**
     * Holds the question page then the article page, in that order; ViewPagerAdapter serves pages
     * by index and the tab labels set in initView assume this order.
     */
    private List<View> viewList;
    private EmotionalQuestionAdapter mEmotionalQuestionAdapter;
    private MainDataAdapter mMainDataAdapter;
    private View questionView;
    private View articleView;
    private HistoryAdapter mHistoryAdapter;

    @Override
    public int layoutId() {
        return R.layout.search_activity;
    }

    @Override
    public void initView() {
        setBackIconEnble();
        // Both pages inflate the same list layout and differ only in their adapters and click
        // handling.
        viewList = new ArrayList<>();
        questionView = getLayoutInflater().inflate(R.layout.list_view, null);
        DXListView questionList = (DXListView) questionView.findViewById(R.id.list);
        questionList.setPullRefreshEnable(false);
        viewList.add(questionView);
        articleView = getLayoutInflater().inflate(R.layout.list_view, null);
        DXListView articleList = (DXListView) articleView.findViewById(R.id.list);
        articleList.setPullRefreshEnable(false);
        viewList.add(articleView);

        // History is read from the local store here; later searches, clears and deletes re-query
        // the store instead of editing the list by hand.
        final ArrayList<HistoryLocalData> historyLocalDatas = IxmelorDataDao.getInstance(this).queryHistory();
        mHistoryAdapter = new HistoryAdapter(this, this);
        // Resetting before adding keeps entries from being doubled if the adapter already held
        // data.
        mHistoryAdapter.reset();
        mHistoryAdapter.add(historyLocalDatas);
        mHistoryLV.setAdapter(mHistoryAdapter);
        mHistoryLV.setDividerHeight(0);
        mHistoryLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a history row puts its text back in the box and searches it again, which
                // also stores it in history again.
                mSearchET.setText(((HistoryLocalData) mHistoryAdapter.getItem(position)).getText());
                goSearch();
            }
        });
        // The footer expands the history from three rows to all of them, then removes itself since
        // nothing more is hidden.
        footerView = getLayoutInflater().inflate(R.layout.search_history_loadmore, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHistoryAdapter.setLoadMore();
                mHistoryLV.removeFooterView(footerView);
            }
        });
        // With no history the list, label and clear icon are all hidden. The footer appears only
        // for more than three entries, matching the three-row cap in HistoryAdapter.getCount; for
        // example 4 entries show 3 rows plus the footer.
        if (historyLocalDatas.isEmpty()) {
            mHistoryLV.setVisibility(View.GONE);
            mHistoryTV.setVisibility(View.GONE);
            mCleanIV.setVisibility(View.GONE);
        } else {
            mHistoryLV.setVisibility(View.VISIBLE);
            mHistoryTV.setVisibility(View.VISIBLE);
            mCleanIV.setVisibility(View.VISIBLE);
            if (historyLocalDatas.size() > 3) {
                mHistoryLV.addFooterView(footerView);
            } else {
                mHistoryLV.removeFooterView(footerView);
            }
        }

        mEmotionalQuestionAdapter = new EmotionalQuestionAdapter(this);
        questionList.setAdapter(mEmotionalQuestionAdapter);
        questionList.setPullRefreshEnable(false);
        // Opens the tapped question's answer page in WebActivity, passing the question title for
        // both title arguments.
        questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmotionalQuestionData data = (EmotionalQuestionData) parent.getItemAtPosition(position);
                String url = "https://api.app.example/answer/question/" + data.getId();
                Intent intent = WebActivity.getIntent(mBaseFragmentActivity, url, data.getTitle(), data.getTitle(), null, url);
                startActivity(intent);
            }
        });

        mMainDataAdapter = new MainDataAdapter(this);
        articleList.setAdapter(mMainDataAdapter);
        articleList.setPullLoadEnable(false);
        articleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Article article = (Article) parent.getItemAtPosition(position);
                // Article types 1 and 2 open their redirect URL in the web view, 3 opens a topic
                // and 4 a contribution; any other type does nothing.
                if (article.getType() == 1 || article.getType() == 2) {
                    startActivity(WebActivity.getIntent(mBaseFragmentActivity, article.getRedirect_url(), article));
                } else if (article.getType() == 3) {
                    Intent intent = TopicActivity.getIntent(mBaseFragmentActivity, article.getId());
                    startActivity(intent);
                } else if (article.getType() == 4) {
                    Intent intent = ContributionActivity.getIntent(mBaseFragmentActivity, article.getId());
                    startActivity(intent);
                }
            }
        });

        // A limit of 2 keeps both pages attached, so switching tabs never tears down the other
        // result list.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new ViewPagerAdapter());
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabTextColors(getResources().getColor(R.color.body), getResources().getColor(R.color.main_color));
        // setupWithViewPager builds the tabs from the adapter, which supplies no page titles, so
        // the question and article labels are set afterwards; index 0 is questions and 1 is
        // articles.
        mTabLayout.getTabAt(0).setText("问答");
        mTabLayout.getTabAt(1).setText("文章");
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box returns from the results to the hot keywords and history.
                if (s.length() <= 0)
                    hideList();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search, and an empty box shows a
                // prompt instead. Returning true consumes every editor action, search or not.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(mSearchET.getText()))
                        goSearch();
                    else
                        ToastUtils.showShort(mBaseFragmentActivity, "请填写搜索内容");
                }
                return true;
            }
        });
    }

    @OnClick(R.id.clean_iv)
    public void cleanIV() {
        // Deletes every stored entry, then re-queries so the visibility branch below follows the
        // store's actual contents; the adapter is reset without re-adding, leaving the list empty.
        IxmelorDataDao.getInstance(this).deleteAll();
        final ArrayList<HistoryLocalData> historyLocalDatas = IxmelorDataDao.getInstance(this).queryHistory();
        mHistoryAdapter.reset();
        mHistoryAdapter.notifyDataSetChanged();
        if (historyLocalDatas.isEmpty()) {
            mHistoryLV.setVisibility(View.GONE);
            mHistoryTV.setVisibility(View.GONE);
            mCleanIV.setVisibility(View.GONE);
        } else {
            mHistoryLV.setVisibility(View.VISIBLE);
            mHistoryTV.setVisibility(View.VISIBLE);
            mCleanIV.setVisibility(View.VISIBLE);
            if (historyLocalDatas.size() > 3) {
                mHistoryLV.addFooterView(footerView);
            } else {
                mHistoryLV.removeFooterView(footerView);
            }
        }
    }

    @OnClick(R.id.btn)
    public void search() {
        // Same empty-box check as the keyboard search action, so both entry points behave alike.
        if (!TextUtils.isEmpty(mSearchET.getText()))
            goSearch();
        else
            ToastUtils.showShort(mBaseFragmentActivity, "请填写搜索内容");
    }

    /**
     * Hides the whole hot keyword and history area and reveals the result pager.
     */
    private void showList() {
        searchFR.setVisibility(View.VISIBLE);
        searchLL.setVisibility(View.GONE);
    }

    /**
     * Also forces the hot keyword flow visible when returning from results.
     */
    private void hideList() {
        searchFR.setVisibility(View.GONE);
        autoFlowLayout.setVisibility(View.VISIBLE);
        searchLL.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters: the keyword is read before being stored, the history is re-queried after the
     * insert so the new entry appears, and the adapter is reset first so old entries are not
     * doubled. Results arrive later through addArticles and addQuestion.
     */
    private void goSearch() {
        KeyBoardUtils.closeKeybord(mSearchET, this);
        String text = mSearchET.getText().toString();
        presenter.search(text);
        HistoryLocalData historyLocalData = new HistoryLocalData();
        historyLocalData.setText(text);
        IxmelorDataDao.getInstance(this).insert(historyLocalData);
        mHistoryAdapter.reset();
        final ArrayList<HistoryLocalData> historyLocalDatas = IxmelorDataDao.getInstance(this).queryHistory();
        mHistoryAdapter.add(historyLocalDatas);
        mHistoryAdapter.notifyDataSetChanged();
        if (historyLocalDatas.isEmpty()) {
            mHistoryLV.setVisibility(View.GONE);
            mHistoryTV.setVisibility(View.GONE);
            mCleanIV.setVisibility(View.GONE);
        } else {
            mHistoryLV.setVisibility(View.VISIBLE);
            mHistoryTV.setVisibility(View.VISIBLE);
            mCleanIV.setVisibility(View.VISIBLE);
            if (historyLocalDatas.size() > 3) {
                // The footer-count check keeps the same footer from being added twice when the
                // history already exceeded three entries before this search.
                if (mHistoryLV.getFooterViewsCount() < 1) mHistoryLV.addFooterView(footerView);
            } else {
                mHistoryLV.removeFooterView(footerView);
            }
        }
    }

    @Override
    public void setBeforeContentView() {

    }

    @Override
    public void initPresenter() {
        // Creates the presenter on the shared repository, subscribes it, then requests hot
        // keywords, which arrive in setData.
        presenter = new SearchPresenter(mDataRepository, this);
        presenter.subscribe();
        KeyBoardUtils.closeKeybord(mSearchET, getBaseContext());
        presenter.loadData();
    }

    @Override
    public void setData(List<HotKey> listData) {
        // Each call replaces the flow adapter and click listener; tapping a hot keyword fills the
        // box and searches it.
        mAdapter = new SearchHotAdapter(listData);
        autoFlowLayout.setAdapter(mAdapter);
        autoFlowLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                mSearchET.setText(mAdapter.getItem(position).getName());
                goSearch();
            }
        });
    }

    @Override
    public void addArticles(List<Article> articleList) {
        // Resetting first means an empty result still drops the previous rows from the list.
        // The result page is shown only when something was found.
        mMainDataAdapter.reset();
        mMainDataAdapter.notifyDataSetChanged();
        if (articleList.size() > 0) {
            showList();
            mMainDataAdapter.add(articleList);
        } else {
            showToast(R.string.msg_search_empty);
        }

    }

    @Override
    public void addQuestion(List<EmotionalQuestionData> articleList) {
        // Same pattern as addArticles for the question page: old rows are dropped first, and the
        // pager is shown only for a non-empty result, otherwise a not-found toast.
        mEmotionalQuestionAdapter.reset();
        mEmotionalQuestionAdapter.notifyDataSetChanged();
        if (articleList.size() > 0) {
            showList();
            mEmotionalQuestionAdapter.add(articleList);
        } else {
            showToast(R.string.msg_search_empty);
        }
    }

    /**
     * Hot keyword chips; each position inflates a fresh item view showing the keyword's name, with
     * no view reuse.
     */
    public class SearchHotAdapter extends FlowAdapter<HotKey> {

        public SearchHotAdapter(List datas) {
            super(datas);
        }

        @Override
        public View getView(int position) {
            TextView tvAttrTag;
            View item = LayoutInflater.from(mBaseFragmentActivity).inflate(R.layout.item_search_hot, null);
            tvAttrTag = (TextView) item.findViewById(R.id.text);
            tvAttrTag.setText(mList.get(position).getName());
            return item;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing releases the presenter's work once the screen is gone.
        presenter.unsubscrble();

    }

    /**
     * Serves the pre-inflated pages from viewList; each page's key object is the view itself,
     * which is what isViewFromObject compares. Pages are added to and removed from mViewPager, the
     * container this adapter is attached to.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            mViewPager.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mViewPager.removeView(viewList.get(position));
        }
    }

    @Override
    public void OnHistoryDataChange() {
        final ArrayList<HistoryLocalData> historyLocalDatas = IxmelorDataDao.getInstance(this).queryHistory();
        if (historyLocalDatas.isEmpty()) {
            mHistoryLV.setVisibility(View.GONE);
            mHistoryTV.setVisibility(View.GONE);
            mCleanIV.setVisibility(View.GONE);
        } else {
            mHistoryLV.setVisibility(View.VISIBLE);
            mHistoryTV.setVisibility(View.VISIBLE);
            mCleanIV.setVisibility(View.VISIBLE);
            if (historyLocalDatas.size() > 3) {
                if (mHistoryLV.getFooterViewsCount() < 1) mHistoryLV.addFooterView(footerView);
            } else {
                mHistoryLV.removeFooterView(footerView);
            }
        }
    }
}
