/*
 * Hosts one question list chosen by the type passed in the starting intent. getIntent stores the
 * type under the "data" extra, and initView reads it back, sets the matching title and puts the
 * matching fragment into a ViewPager. The tab layout gets a single tab, and the askquestion view
 * opens AskQuestionActivity through an @OnClick method.
 */
package com.ixmelor.ixmelor.ui.emotional;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.OnClick;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.BaseFragmentPagerAdapter;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.ui.ask_question.AskQuestionActivity;

import java.util.ArrayList;
import java.util.List;

import ren.daxu.base.BaseFragment;

public class EmotionalQuestionActivity extends CommActivity {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Created in the constructor so it already exists when initView adds to it.
     */
    private List<BaseFragment> fragmentList;
    private int type;
    /**
     * Values for the "data" extra; each selects one list fragment and title in initView.
     */
    public static int TYPE_LIST=1;
    public static int TYPE_MYLIST=2;
    public static int TYPE_ATTATIONLIST=3;

    public static Intent getIntent(Activity activity, int type) {
        Intent intent = new Intent();
        intent.setClass(activity, EmotionalQuestionActivity.class);
        intent.putExtra("data", type);
        return intent;
    }

    public EmotionalQuestionActivity(){
        fragmentList = new ArrayList<>();
    }

    @Override
    public int layoutId() {
        return R.layout.emotional_question_activity;
    }

    @Override
    public void initView() {
        setBackIconEnble();
        // A missing extra reads as 0, which matches no branch below, so the pager gets an empty
        // fragment list.
        type=getIntent().getIntExtra("data",0);
        // Each type adds exactly one fragment, so the pager holds at most one page.
        if (TYPE_LIST==type){
            setActivityTitle("情感问答");
            fragmentList.add(EmotionalListFagment.getList());
        }else if (TYPE_MYLIST==type){
            setActivityTitle("我的提问");
            fragmentList.add(EmotionalMyListFagment.getMyList());
        }else if (TYPE_ATTATIONLIST==type){
            setActivityTitle("我的关注");
            fragmentList.add(EmotionalAttationListFagment.getAttationList());
        }
        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        // With a single page, this limit has no neighbour to keep loaded.
        mViewPager.setOffscreenPageLimit(1);
        BaseFragmentPagerAdapter viewPagerAdapter  = new BaseFragmentPagerAdapter(getSupportFragmentManager(),fragmentList);
        mViewPager.setAdapter(viewPagerAdapter);
        mTabLayout = (TabLayout)findViewById(R.id.tablayout);
        mTabLayout.addTab(mTabLayout.newTab().setText("热门提问"));
        mTabLayout.getTabAt(0).setText("热门提问");
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void setBeforeContentView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Bound to the askquestion view through the annotation. The question screen it starts can lead
     * to the L_ADD_QUESTION_SUCCESS event that makes the my-questions list reload.
     */
    @OnClick(R.id.askquestion)
    public void askQuestion(){
        Intent intent= AskQuestionActivity.getIntent(EmotionalQuestionActivity.this);
        startActivity(intent);
    }

}
