/*
 * Supplies the settings screen's data and actions. init reads the auth flag from UserPreference
 * and the cache size from LocalData. clearCache empties the cache through LocalData, and logout
 * sends a repository request. Each result goes to the view given at construction.
 */
package com.ixmelor.ixmelor.ui.setup;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommApplication;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.local.LocalData;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.response.OkResponse;

public class SetupPresenter implements SetupContract.Presenter{

    private DataRepository mDataRepository;
    private SetupContract.View mView;

    public SetupPresenter(DataRepository dataRepository, SetupContract.View view){
        this.mDataRepository=dataRepository;
        this.mView=view;

    }

    @Override
    public void logout() {
        // successLogout clears the stored token, so it waits for the request, which still sends
        // it. The result itself is ignored.
        mDataRepository.logout(new DataRepository.OnRepositoryMonitor<OkResponse>() {
            @Override
            public void onSuccess(OkResponse data) {
                mView.successLogout();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                mView.successLogout();
            }
        });
    }

    @Override
    public void init() {
        // The security entry shows only when isUserAouth returns false for the application
        // context.
        boolean isShowSafe= !UserPreference.isUserAouth(mDataRepository.getCommApplication());
        String cache=LocalData.getCacheSize(mDataRepository.getCommApplication());
        mView.initData(cache,isShowSafe);
    }

    @Override
    public void clearCache() {
       if (!LocalData.cacheCleared()){
           CommApplication commApplication=mDataRepository.getCommApplication();
           // The size is read before clearing, so the toast reports the amount about to be
           // removed; the view's label is then reset.
           String cahceSize=LocalData.getCacheSize(commApplication);
           mView.showToast(commApplication.getString(R.string.msg_setup_clear,cahceSize));
           LocalData.clearCache(commApplication);
           mView.successClearCache();
       }else {
           // When the cache is already cleared, only a toast is shown and the label stays as it
           // is.
           mView.showToast(R.string.msg_setup_nothing_clear);
       }
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscrble() {

    }
}
