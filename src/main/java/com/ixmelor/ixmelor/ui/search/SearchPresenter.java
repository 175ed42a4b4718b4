/*
 * Drives a search screen: loadData shows popular keywords, and search(text) sends two repository
 * queries with the same text, page 1 and a limit of 100. One query fetches articles and the other
 * fetches consultation questions, and each adds its own results to the view. loadMore reuses the
 * text saved by the last search and asks for the next article page. The page counter moves forward
 * only when that page arrives, so search must be called before loadMore.
 */
package com.ixmelor.ixmelor.ui.search;

import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.type.Article;
import com.ixmelor.ixmelor.data.type.EmotionalQuestionData;
import com.ixmelor.ixmelor.data.type.HotKey;

import java.util.List;

public class SearchPresenter implements SearchContract.Presenter {

    private SearchContract.View mView;

    private DataRepository mDataRepository;
    /**
     * Current article page. search resets it to 1 and loadMore raises it only after a later page
     * has loaded.
     */
    private int page = 1;
    private int limit = 100;
    /**
     * Set by search and read again by loadMore, so extra pages belong to the most recent query.
     */
    private String mSearchText;


    public SearchPresenter(DataRepository dataRepository, SearchContract.View view) {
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
                mView.dismissProgressDialog();
                mView.setData(data);

            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                mView.dismissProgressDialog();
                mView.showToast(errorResponse.getMessage());
            }
        });
    }

    @Override
    public void search(String text) {
        mView.showProgressDialog();
        mSearchText = text;
        // Restarting at page 1 means that after a new search the next loadMore asks for page 2,
        // not a page from the earlier query.
        page = 1;

        // One progress dialog is shown for both queries, and both the success and the error
        // callbacks dismiss it.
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

        // Sent right after the keyword request with the same text, page and limit; its results go
        // to addQuestion rather than addArticles.
        mDataRepository.consultSearch(mSearchText, page, limit, new DataRepository.OnRepositoryMonitor<List<EmotionalQuestionData>>() {
            @Override
            public void onSuccess(List<EmotionalQuestionData> data) {
                mView.dismissProgressDialog();
                mView.addQuestion(data);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                mView.dismissProgressDialog();
            }
        });
    }

    @Override
    public void loadMore() {
        // The next page is worked out here but saved only in onSuccess. For example, with page 1
        // this asks for page 2, and page becomes 2 only when that page arrives, so a failed
        // request leaves page at 1.
        final int nextPage = page + 1;
        mDataRepository.keyword(mSearchText, nextPage, limit, new DataRepository.OnRepositoryMonitor<List<Article>>() {
            @Override
            public void onSuccess(List<Article> data) {
                page = nextPage;
                mView.dismissProgressDialog();
                mView.addArticles(data);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {

            }
        });
    }
}
