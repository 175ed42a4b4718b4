/*
 * Fetches hot keys and keyword-searched articles from the data repository and passes them to the
 * answer view, with a progress dialog around the requests. search resets paging to page 1 and
 * remembers the query. loadMore asks for the next page of that same query and advances page only
 * after a successful response, so a failed page is asked for again on the next call. subscribe and
 * unsubscrble do nothing.
 */
package com.ixmelor.ixmelor.ui.emotional_answers;

import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.type.Article;
import com.ixmelor.ixmelor.data.type.HotKey;

import java.util.List;

public class EmotionalAnwsersPresenter implements EmotionalAnwsersContract.Presenter {
    private int page = 1;
    /**
     * Page size sent with every keyword request.
     */
    private int limit = 100;
    private DataRepository mDataRepository;
    private EmotionalAnwsersContract.View mView;
    /**
     * Query reused by loadMore; it stays null until search is called.
     */
    private String mSearchText;

    public EmotionalAnwsersPresenter(DataRepository dataRepository, EmotionalAnwsersContract.View view) {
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
        mDataRepository.hotkeys(new DataRepository.OnRepositoryMonitor<List<HotKey>>() {
            @Override
            public void onSuccess(List<HotKey> data) {
                // Both outcomes close the dialog; an error passes nothing to the view.
                mView.dismissProgressDialog();
                mView.setData(data);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                mView.dismissProgressDialog();
            }
        });
    }

    @Override
    public void search(String query) {
        mView.showProgressDialog();
        mSearchText = query;
        page = 1;
        mDataRepository.keyword(mSearchText, page, limit, new DataRepository.OnRepositoryMonitor<List<Article>>() {
            @Override
            public void onSuccess(List<Article> data) {
                mView.dismissProgressDialog();
                mView.addArticles(data);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                mView.dismissProgressDialog();
            }
        });
    }

    @Override
    public void loadMore() {
        // Requests page + 1 without changing page yet; for example, after search, page is 1, this
        // asks for 2, and page becomes 2 only in onSuccess.
        mDataRepository.keyword(mSearchText, page + 1, limit, new DataRepository.OnRepositoryMonitor<List<Article>>() {
            @Override
            public void onSuccess(List<Article> data) {
                page++;
                mView.dismissProgressDialog();
                mView.addArticles(data);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {

            }
        });
    }
}
