/*
 * Backs the message screen with the repository and its view. loadData and search open the view's
 * progress dialog, and search also records the query text. The subscribe, unsubscrble and loadMore
 * methods do nothing.
 */
package com.ixmelor.ixmelor.ui.message;

import com.ixmelor.ixmelor.data.DataRepository;

public class MessagePresenter implements MessageContract.Presenter {

    private MessageContract.View mView;

    private int page = 1;

    private int limit = 100;

    private String mSearchText;

    private DataRepository mDataRepository;

    public MessagePresenter(DataRepository dataRepository, MessageContract.View view) {
        this.mDataRepository = dataRepository;
        this.mView = view;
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
    }

    @Override
    public void search(String s) {
        mView.showProgressDialog();
        // The query is kept in mSearchText and replaced by each later search.
        mSearchText = s;
    }

    @Override
    public void loadMore() {

    }
}
