/*
 * Pairs an article list screen with its presenter: the presenter loads the first page or the next
 * one, and the view gets a replaced or appended list, error signals and a loading-more state.
 */
package com.ixmelor.ixmelor.ui.main;

import com.ixmelor.ixmelor.comm.CommView;
import com.ixmelor.ixmelor.data.type.Article;

import java.util.List;

import ren.daxu.base.BasePresenter;

public interface ArticleContract {

    interface Presenter extends BasePresenter {
        void loadData();

        void loadMore();

    }

    interface View extends CommView<Presenter> {

        void resetData(List<Article> listData);

        void addData(List<Article> listData);

        void refreshError();

        void loadMoreError();

        void loadingMore();

    }

}
