/*
 * Links the contribution screen and its presenter. The presenter loads the first page or a later
 * page starting at a given offset. The view receives a full replacement, an appended page, a
 * single comment inserted at the top, or an error.
 */
package com.ixmelor.ixmelor.ui.contribution;

import com.ixmelor.ixmelor.comm.CommView;
import com.ixmelor.ixmelor.data.type.ContributionData;

import ren.daxu.base.BasePresenter;

public interface ContributionContract {

    interface Presenter extends BasePresenter {
        void loadData();

        /**
         * The size is the offset to start from, which the activity takes from the adapter's item
         * count.
         */
        void loadMore(int size);
    }

    interface View extends CommView<Presenter> {
        void refreshHead();

        void addDatas(ContributionData data);

        void setDatas(ContributionData listData);

        void addFirst(ContributionData.ContributionComment data);

        void refreshError();
    }
}
