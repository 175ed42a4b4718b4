/*
 * Supplies the profile screen with the user's avatar and name, read from UserPreference through
 * the repository's application context. The constructor pushes those values to the view once, and
 * onMessageEvent pushes them again after profile-change events arrive on EventBus. subscribe must
 * be called before events are delivered, and unsubscrble stops them.
 */
package com.ixmelor.ixmelor.ui.main;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.local.UserPreference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MePresenter implements MeContract.Presenter {

    private MeContract.View mView;

    /**
     * Starting page for loadMore; nothing shown here changes it.
     */
    private int currentPage = 1;

    private DataRepository mDataRepository;

    public MePresenter(DataRepository dataRepository, MeContract.View view) {
        this.mDataRepository = dataRepository;
        this.mView = view;
        String head = UserPreference.getHead(mDataRepository.getCommApplication());
        String userName = UserPreference.getUserName(mDataRepository.getCommApplication());
        mView.setUserinfo(head, userName);
    }

    @Override
    public void subscribe() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscrble() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events are ignored when null. With status 1, only the two profile-change ids re-read the
     * preferences; both branches run the same refresh. Any other status closes the progress
     * dialog. It then shows the network-error toast when the event carries no data, except for id
     * 544.
     */
    @Subscribe
    public void onMessageEvent(TaskData data) {
        if (data == null) {
            return;
        }
        if (data.getStatus() == 1) {

            if (data.getId() == DataRepository.L_MODFIY) {
                String head = UserPreference.getHead(mDataRepository.getCommApplication());
                String userName = UserPreference.getUserName(mDataRepository.getCommApplication());
                mView.setUserinfo(head, userName);
            } else if (data.getId() == DataRepository.L_MODFIY_NAME) {
                String head = UserPreference.getHead(mDataRepository.getCommApplication());
                String userName = UserPreference.getUserName(mDataRepository.getCommApplication());
                mView.setUserinfo(head, userName);
            }

        } else {
            mView.dismissProgressDialog();
            if (data.getData() == null && data.getId() != 544) {
                mView.showToast(R.string.msg_net_err);
            }
        }
    }


    @Override
    public void loadData() {
        // Shows the progress dialog first and always asks for page 1, whatever currentPage holds.
        mView.showProgressDialog();
        getArticles(1);
    }

    @Override
    public void loadMore() {
        mView.loadingMore();
        getArticles(currentPage);
    }

    private void getArticles(int index) {
    }
}
