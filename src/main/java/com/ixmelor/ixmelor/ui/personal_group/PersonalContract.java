/*
 * Ties the profile presenter, which loads stored profile data, saves an uploaded avatar and can
 * show a loading state, to a view that draws the profile and redraws the avatar or nickname after
 * either changes.
 */
package com.ixmelor.ixmelor.ui.personal_group;

import com.ixmelor.ixmelor.comm.CommView;

import ren.daxu.base.BasePresenter;

public interface PersonalContract {

    interface Presenter extends BasePresenter {
        void putIdAndPath(int id,String path);
        void loadData();
        void init();
    }

    interface View extends CommView<Presenter> {
        void initPersonalData(String nickname,String sex,String head);
        void successModifyHead(String head);
        void successModifyNickname(String name);
    }
}
