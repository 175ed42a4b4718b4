/*
 * Declares the two halves of the home screen: a presenter that loads the page and sets push
 * registration, and a view that receives banners, teachers, emotional questions and a message-dot
 * flag.
 */
package com.ixmelor.ixmelor.ui.main;

import com.ixmelor.ixmelor.comm.CommView;
import com.ixmelor.ixmelor.data.type.BaseArticle;
import com.ixmelor.ixmelor.data.type.EmotionalQuestionData;
import com.ixmelor.ixmelor.data.type.TeacherData;

import java.util.List;

import ren.daxu.base.BasePresenter;

public interface MainContract {
    interface Presenter extends BasePresenter {
        public void loadData();
        public void setJPush();
    }

    interface View extends CommView<Presenter> {
        public void setTeachers(List<TeacherData> data);
        public void setEmotionalQuestion(List<EmotionalQuestionData> data);
        public void setBanners(List<BaseArticle> data);
        public void setPoint(boolean isShow);
    }
}
