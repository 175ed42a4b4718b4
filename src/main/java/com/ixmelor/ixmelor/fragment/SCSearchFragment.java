/*
 * Runs the search screen. It has a keyword box, a collapsible hot-word grid and a ViewPager with
 * four result pages (classroom, homework, classmates, goods) selected through a row of tabs.
 * onViewCreated publishes the instance, then initView builds the views and pages, and then
 * viewDisplay loads every page with an empty keyword. That order matters because viewDisplay uses
 * the page fragments that initView creates. A search from the icon, the keyboard search key, a
 * hot-word tap or clearing the box trims the keyword, clears all four pages and calls refresh on
 * each from offset "0". Hot words are fetched each time the box gains focus.
 */
package com.ixmelor.ixmelor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.MyFragmentPagerAdapter;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.HotWordReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.KeyBoardUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

//搜索
public class SCSearchFragment extends BaseFragment
{
    /**
     * Static reference set in onViewCreated, so code elsewhere can reach this screen; it always
     * points at the most recently created view.
     */
    public static SCSearchFragment instance;

    private ImageView mDelete;
    private LinearLayout mLlytHotWord;
    private GridView mGvHotWord;
    /**
     * Shared with the hot-word adapter, so loadData updates it in place and then notifies the
     * adapter.
     */
    private ArrayList<HotWordReturn.WordsListEntity> mDataList;
    private ImageView mIvSearch;
    public EditText mEdtKeyword;
    private SCHotWordAdpater mHotWordAdapter;

    private ViewPager mVpContent;
    private LinearLayout mllytTab;

    /**
     * All four pages are searched together, so each must exist before search or viewDisplay runs.
     */
    private SCClassMatesFragment mSCClassMatesFragment;
    private SCClassRoomFragment mSCClassRoomFragment;
    private SCHomeWorkFragment mSCHomeWorkFragment;
    private SCGoodsFragment mSCGoodsFragment;
    private ArrayList<Fragment> mFragmentsList = new ArrayList<>();

    /**
     * Index of the tab child now marked selected; setSelectTab uses it to clear the old mark
     * before setting the new one, and 0 matches the first page.
     */
    private int mSelectedIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_search, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        instance = this;
        initView();
        // Must come after initView, which creates the page fragments this call refreshes.
        viewDisplay();
    }

    private void initView()
    {
        mIvSearch = (ImageView) getView().findViewById(R.id.iv_search_search);
        mIvSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // search(false) also closes the keyboard before running the query.
                search(false);
            }
        });
        mEdtKeyword = (EditText) getView().findViewById(R.id.edt_search_keyword);

        // The box starts unfocusable, so the first tap reaches the click listener, which makes it
        // focusable and requests focus; that fires the focus listener, which loads hot words and
        // opens the panel.
        mEdtKeyword.setFocusable(false);
        mEdtKeyword.setFocusableInTouchMode(false);

        mEdtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                //点搜索键与搜索图标效果相同
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    search(false);
                    return true;
                }
                return false;
            }
        });

        //点击文字输入框后，进入可编辑状态
        mEdtKeyword.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mEdtKeyword.setFocusableInTouchMode(true);
                mEdtKeyword.setFocusable(true);
                // Gaining focus here is what fires onFocusChange below.
                mEdtKeyword.requestFocus();
            }
        });

        mDelete= (ImageView) getView().findViewById(R.id.iv_search_delete);

        mLlytHotWord = (LinearLayout) getView().findViewById(R.id.llyt_search_hotword);

        mGvHotWord =(GridView)getView().findViewById(R.id.gv_search_hotword);

        mDataList = new ArrayList<>();
        mHotWordAdapter = new SCHotWordAdpater(mActivity,mDataList);
        mGvHotWord.setAdapter(mHotWordAdapter);
        mGvHotWord.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Setting the text fires the TextWatcher first (non-empty text closes the
                // keyboard), then the tapped word is searched.
                mEdtKeyword.setText(mDataList.get(position).getWord());
                search(false);
            }
        });

        //点击关闭键，关闭热词显示，使编辑时具有明确的效果
        mDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Making the box unfocusable again means the next tap goes back through the click
                // listener and reopens the hot words.
                mEdtKeyword.setFocusable(false);
                mEdtKeyword.setFocusableInTouchMode(false);

                // Clearing fires onTextChanged with empty text, which runs search(true) and
                // reloads every page with an empty keyword.
                mEdtKeyword.getText().clear();

                // Passing true is used wherever the hot-word panel is closed, and false where it
                // is opened.
                Global.MoreExpandAnimation(mLlytHotWord, true, mActivity, 60);
                KeyBoardUtils.closeKeybord(mEdtKeyword,mActivity);
            }
        });

        //初次进入时，热词是隐藏的，点中输入框以后，显示热词推荐
        mEdtKeyword.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                {
                    // The word count is sent as a string; each focus gain fetches a fresh list.
                    loadData(27+"");
                    Global.MoreExpandAnimation(mLlytHotWord,false,mActivity,60);
                }
            }
        });

        //搜索框监听文字改变，如果为空，则显示默认内容
        mEdtKeyword.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if(TextUtils.isEmpty(s))
                {
                    // search(true) skips closing the keyboard and reloads every page with an empty
                    // keyword, like the first load.
                    search(true);
                }
                else
                {
                    //关闭键盘
                    KeyBoardUtils.closeKeybord(mEdtKeyword,mActivity);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                return;
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                return;
            }
        });

        //下面是viewpager
        //ViewPager预加载的页数
        mVpContent = (ViewPager) getView().findViewById(R.id.vp_search_content);
        // A limit of 4 with four pages keeps every page fragment alive, which search needs because
        // it refreshes all pages, not only the visible one.
        mVpContent.setOffscreenPageLimit(4);

        // After the activity is recreated its fragment manager brings the pages back, and the
        // pager shows those, so they are the ones to search with.
        mSCClassMatesFragment = (SCClassMatesFragment) MyFragmentPagerAdapter.findPage(mActivity.getSupportFragmentManager(),
                R.id.vp_search_content, 2);
        // A new fragment is made only when the fragment manager has none at that position; the
        // indices given to findPage match the order of mFragmentsList: classroom 0, homework 1,
        // classmates 2, goods 3.
        if(mSCClassMatesFragment == null)
        {
            mSCClassMatesFragment = new  SCClassMatesFragment();
        }
        mSCClassRoomFragment = (SCClassRoomFragment) MyFragmentPagerAdapter.findPage(mActivity.getSupportFragmentManager(),
                R.id.vp_search_content, 0);
        if(mSCClassRoomFragment == null)
        {
            mSCClassRoomFragment = new SCClassRoomFragment();
        }
        mSCHomeWorkFragment = (SCHomeWorkFragment) MyFragmentPagerAdapter.findPage(mActivity.getSupportFragmentManager(),
                R.id.vp_search_content, 1);
        if(mSCHomeWorkFragment == null)
        {
            mSCHomeWorkFragment = new SCHomeWorkFragment();
        }
        mSCGoodsFragment = (SCGoodsFragment) MyFragmentPagerAdapter.findPage(mActivity.getSupportFragmentManager(),
                R.id.vp_search_content, 3);
        if(mSCGoodsFragment == null)
        {
            mSCGoodsFragment = new SCGoodsFragment();
        }

        // Cleared first so that building the view again does not add the pages twice; the add
        // order fixes each page's pager position and tab index.
        mFragmentsList.clear();
        mFragmentsList.add(mSCClassRoomFragment);
        mFragmentsList.add(mSCHomeWorkFragment);
        mFragmentsList.add(mSCClassMatesFragment);
        mFragmentsList.add(mSCGoodsFragment);
        MyFragmentPagerAdapter mAdapetr = new MyFragmentPagerAdapter(mActivity.getSupportFragmentManager(), mFragmentsList);
        mVpContent.setAdapter(mAdapetr);
        mVpContent.setOnPageChangeListener(mPageListener);

        mllytTab = (LinearLayout) getView().findViewById(R.id.llyt_search_tab);
        // Tab child i selects page i, so the tab row needs at least as many children as there are
        // pages.
        for(int i=0;i<mFragmentsList.size();i++)
        {
            View v = mllytTab.getChildAt(i);
            final int j = i;

            v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    setSelectTab(j);
                }
            });
        }
        setSelectTab(0);
    }

    // ViewPager页卡标志点管理
   public  void setSelectTab(int index)
    {
        //取消上一次按钮状态的选中，现在选中的赋值选中状态
        mllytTab.getChildAt(mSelectedIndex).setSelected(false);
        // Example: with tab 0 selected, setSelectTab(2) unmarks child 0, marks child 2 and moves
        // the pager to page 2.
        mSelectedIndex = index;
        mllytTab.getChildAt(mSelectedIndex).setSelected(true);
        // Moving the pager fires onPageSelected, which calls setSelectTab again with the same
        // index; the pager is already on that page by then, so the repeat stops there.
        mVpContent.setCurrentItem(mSelectedIndex);
    }

    // ViewPager的页面监听器，对用户自动滑动事件的监听
    public ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener()
    {

        // 页面切换后调用
        @Override
        public void onPageSelected(int position)
        {
                // Keeps the tab highlight in step when the user swipes between pages.
                setSelectTab(position);
        }

        // 页面滑动时调用
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }

    };

    /**
     * isHide true skips closing the keyboard; it is used when the text is cleared, where the
     * keyboard is not closed.
     */
    protected void search(boolean isHide)
    {
        if(!isHide)
        {
            KeyBoardUtils.closeKeybord(mEdtKeyword,mActivity);
        }
        mEdtKeyword.setFocusable(false);
        mEdtKeyword.setFocusableInTouchMode(false);

        Global.MoreExpandAnimation(mLlytHotWord, true, mActivity, 60);

        // Trimmed, so a box holding only spaces searches with an empty keyword.
        String string = mEdtKeyword.getText().toString().trim();

        // Each page's refresh appends, so old results are cleared before the new query.
        mSCClassMatesFragment.clearData();
        mSCClassRoomFragment.clearData();
        mSCHomeWorkFragment.clearData();
        mSCGoodsFragment.clearData();

        // Every page starts again from offset "0" for the new keyword.
        mSCClassMatesFragment.refresh(string,"0");
        mSCClassRoomFragment.refresh(string,"0");
        mSCHomeWorkFragment.refresh(string,"0");
        mSCGoodsFragment.refresh(string,"0");
    }


    private void viewDisplay()
    {
        // First load with an empty keyword, so each page shows results before anything is typed.
        mSCClassMatesFragment.refresh("","0");
        mSCClassRoomFragment.refresh("","0");
        mSCHomeWorkFragment.refresh("","0");
        mSCGoodsFragment.refresh("","0");
    }

    //热词推荐获取接口
    public boolean loadData(String Count)
    {
        RequestParams params = new RequestParams();
        params.put("Count",Count);
        HttpUtils.post(mActivity, "http://app.example/Search/searchHotWord", params, new TextHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                HotWordReturn info = JsonUtils.parseJson(HotWordReturn.class, responseString);

                if(info != null)
                {
                    if(!info.getStatus().equals("0"))
                    {
                        ToastUtils.showShort(mActivity, info.getInfo()+"");
                    }
                    else
                    {
                        List<HotWordReturn.WordsListEntity> list =info.getWordsList();
                        if(list!=null&&list.size()>0)
                        {
                            // Replaces rather than appends; an empty list, a parse failure or an
                            // error status keeps the words already shown.
                            mDataList.clear();
                            mDataList.addAll(list);
                            mHotWordAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            // A failure is ignored, and the grid keeps whatever it showed before.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
            }

            @Override
            public void onFinish()
            {
                //默认没有刷新界面和进度条
            }
        });
        return false;
    }


}
