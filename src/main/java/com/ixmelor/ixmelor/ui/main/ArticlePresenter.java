/*
 * Loads one category's articles a page at a time from the repository and reports each result to
 * the list view. One page counter serves both refresh and load-more: a successful first page
 * resets it, every success advances it, and a failure leaves it, so the same page is asked for
 * again.
 */
package com.ixmelor.ixmelor.ui.main;

import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.type.Article;
import com.ixmelor.ixmelor.data.type.PState;

import java.util.List;

public class ArticlePresenter implements ArticleContract.Presenter {

    private DataRepository mDataRepository;

    private ArticleContract.View mView;

    private PState mPState;

    private int currentPage = 1;

    private int limit = 20;

    public ArticlePresenter(DataRepository dataRepository, ArticleContract.View view, PState pState) {
        mDataRepository = dataRepository;
        mView = view;

        mPState = pState;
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
        mDataRepository.articles(mPState.getId(), page, limit, new DataRepository.OnRepositoryMonitor<List<Article>>() {
            @Override
            public void onSuccess(List<Article> data) {
                // Example: refresh gets page 1, the counter is set to 1 and then raised to 2;
                // load-more then asks for page 2 and, on success, appends and raises it to 3, even
                // when that page was empty.
                if (page == 1) {
                    mView.dismissProgressDialog();
                    mView.resetData(data);
                    currentPage = 1;
                } else {
                    mView.addData(data);
                }

                currentPage++;
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // Errors leave the counter alone; page one closes the dialog and stops the pull
                // indicator, later pages stop the load-more footer.
                if (page == 1) {
                    mView.dismissProgressDialog();
                    mView.refreshError();
                } else {
                    mView.loadMoreError();
                }
            }
        });
    }

}
