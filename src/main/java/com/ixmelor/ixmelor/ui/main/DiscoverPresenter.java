/*
 * Presenter for the discover screen that holds a repository and its view; loadData shows a
 * progress dialog and loadMore tells the view more is loading, then each calls getArticles with a
 * page number.
 */
package com.ixmelor.ixmelor.ui.main;

import com.ixmelor.ixmelor.data.DataRepository;

public class DiscoverPresenter implements DiscoverContract.Presenter {

    private DataRepository mDataRepository;

    private DiscoverContract.View mView;

    /**
     * Page number passed by loadMore; starts at 1.
     */
    private int currentPage = 1;

    public DiscoverPresenter(DataRepository dataRepository, DiscoverContract.View view) {
        mDataRepository = dataRepository;
        mView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscrble() {

    }

    @Override
    public void loadData() {
        mView.showProgressDialog();

        getArticles(1);
    }

    @Override
    public void loadMore() {
        mView.loadingMore();

        getArticles(currentPage);
    }


    private void getArticles(final int page) {
    }

}
