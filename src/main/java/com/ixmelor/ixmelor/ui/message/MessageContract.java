/*
 * Declares the message screen's view, which receives hot keys and article lists, and its
 * presenter, which loads, searches and pages.
 */
package com.ixmelor.ixmelor.ui.message;

import com.ixmelor.ixmelor.comm.CommView;
import com.ixmelor.ixmelor.data.type.Article;
import com.ixmelor.ixmelor.data.type.HotKey;

import java.util.List;

import ren.daxu.base.BasePresenter;

public interface MessageContract {

    interface View extends CommView<Presenter> {

        void setData(List<HotKey> listData);

        void addArticles(List<Article> articleList);
    }

    interface Presenter extends BasePresenter {

        void loadData();

        void search(String string);

        void loadMore();
    }
}
