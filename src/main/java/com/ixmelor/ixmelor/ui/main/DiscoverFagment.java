/*
 * Hosts a remote discover page in a web view managed by the AgentWeb library, placed inside the
 * layout's web container. The page loads through the app's own web view client, can call a Java
 * object registered under a JavaScript name, and sees a user agent extended with an extra token.
 * The contract's list callbacks are empty here, and the presenter built in initPresenter is used
 * only by onLastItemVisible.
 */
package com.ixmelor.ixmelor.ui.main;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.just.agentweb.AgentWeb;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.comm.CommApplication;
import com.ixmelor.ixmelor.comm.CommFragment;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.type.Article;
import com.ixmelor.ixmelor.ui.web.AndroidInterface;
import com.ixmelor.ixmelor.ui.web.IxmelorWebViewClient;

import java.util.List;

public class DiscoverFagment extends CommFragment implements DiscoverContract.View, PullToRefreshBase.OnLastItemVisibleListener {


    private DiscoverPresenter mArticlePresenter;

    protected AgentWeb mAgentWeb;

    private IxmelorWebViewClient mIxmelorWebViewClient;

    public static DiscoverFagment getList() {
        return new DiscoverFagment();
    }

    @Override
    public int layoutId() {
        return R.layout.discover_fragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        LinearLayout container1 = rootV.findViewById(R.id.containerweb);
        mIxmelorWebViewClient = new IxmelorWebViewClient((CommActivity) getActivity());
        // Layout params of -1 by -1 mean match-parent, so the web view fills the container, and
        // the library's default loading indicator shows while pages load.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(container1, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebViewClient(mIxmelorWebViewClient)
                .createAgentWeb()
                .ready()
                .go("https://api.app.example/webapp/discover");

        // Exposes an AndroidInterface to page scripts under this name, handing it the AgentWeb
        // instance and the context.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("mygirlapp", new AndroidInterface(mAgentWeb, getContext()));

        String us = mAgentWeb.getAgentWebSettings().getWebSettings().getUserAgentString();

        // Appends a token to the current user agent instead of replacing it, so the standard value
        // stays in place.
        mAgentWeb.getAgentWebSettings().getWebSettings().setUserAgentString(us + " mygirlweb");
    }


    @Override
    public void resetData(List<Article> listData) {
    }

    @Override
    public void addData(List<Article> listData) {
    }

    @Override
    public void initPresenter() {
        CommActivity commActivity = (CommActivity) getActivity();
        DataRepository mDataRepository = ((CommApplication) commActivity.getApplication()).getDataRepository();

        mArticlePresenter = new DiscoverPresenter(mDataRepository, this);

    }

    @Override
    public void refreshError() {
    }

    @Override
    public void loadMoreError() {
    }

    @Override
    public void loadingMore() {
    }

    @Override
    public void onLastItemVisible() {
        mArticlePresenter.loadMore();
    }


}
