/*
 * Defines the search screen's two sides: the presenter loads hot keywords, runs searches and pages
 * more results, and the view receives hot keywords, article results and question results through
 * separate callbacks.
 */
package com.ixmelor.ixmelor.ui.search;

import com.ixmelor.ixmelor.comm.CommView;
import com.ixmelor.ixmelor.data.type.Article;
import com.ixmelor.ixmelor.data.type.EmotionalQuestionData;
import com.ixmelor.ixmelor.data.type.HotKey;

import java.util.List;

import ren.daxu.base.BasePresenter;

/**
 * 搜索
 */

public interface SearchContract {

    interface View extends CommView<Presenter> {

        void setData(List<HotKey> listData);

        void addArticles(List<Article> articleList);

        void addQuestion(List<EmotionalQuestionData> articleList);

    }

    interface Presenter extends BasePresenter {

        void loadData();

        void search(String text);

        void loadMore();

    }
}
