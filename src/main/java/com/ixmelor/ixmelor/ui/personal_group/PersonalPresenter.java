/*
 * Fills the profile view from UserPreference, saves a newly uploaded avatar through
 * DataRepository, and keeps the view in step by listening for TaskData on the default EventBus.
 * The presenter is registered on the bus between subscribe and unsubscrble, so the two must be
 * paired. Both the avatar save here and the nickname save in ModifyNickNamePresenter post an OK
 * TaskData, which onMessageEvent turns into a redraw from UserPreference.
 */
package com.ixmelor.ixmelor.ui.personal_group;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommApplication;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.response.OkResponse;
import com.ixmelor.ixmelor.data.type.SexEnum;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PersonalPresenter implements PersonalContract.Presenter {
    private DataRepository mDataRepository;
    private PersonalContract.View mView;
    private String mPath;

    public PersonalPresenter(DataRepository dataRepository, PersonalContract.View mView) {
        this.mDataRepository = dataRepository;
        this.mView = mView;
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
     * Status 1 is handled as success: the id chooses which field to refresh, and the new value is
     * read from UserPreference, not from the event. Any other status closes the progress dialog
     * and, when the event carries no data, shows a network error toast unless the id is 544.
     */
    @Subscribe
    public void onMessageEvent(TaskData taskData) {
        if (taskData != null) {
            if (taskData.getStatus() == 1) {
                if (taskData.getId() == DataRepository.L_MODFIY) {
                    mView.successModifyHead(UserPreference.getHead(mDataRepository.getCommApplication()));
                } else if (taskData.getId() == DataRepository.L_MODFIY_NAME){
                    mView.successModifyNickname(UserPreference.getUserName(mDataRepository.getCommApplication()));
                }
            } else {
                // 当前任务结束
                mView.dismissProgressDialog();
                if (taskData == null || taskData.getData() == null) {
                    if (taskData.getId() != 544){
                        mView.showToast(R.string.msg_net_err);
                    }

                }
            }
        }
    }

    @Override
    public void putIdAndPath(int avatarId, String avatarPath) {
        // Kept in a field so the success callback can store the same URL locally.
        mPath = avatarPath;
        mDataRepository.putUserAvatar(mPath, new DataRepository.OnRepositoryMonitor<OkResponse>() {
            @Override
            public void onSuccess(OkResponse data) {
                mView.dismissProgressDialog();
                mView.showToast(R.string.msg_moify_head_success);
                UserPreference.putUserHead(mDataRepository.getCommApplication(), mPath);
                // Posted after the preference write so onMessageEvent, on this same registered
                // presenter, reads the new head.
                EventBus.getDefault().post(TaskData.getOkTaskData(DataRepository.L_MODFIY));
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                mView.dismissProgressDialog();
                mView.showToast(R.string.msg_net_err);
            }
        });
    }

    @Override
    public void loadData() {
        mView.showProgressDialog();
    }

    /**
     * Only a code that SexEnum maps to FEMALE shows the female string; every other stored value,
     * including an unknown one, shows male.
     */
    @Override
    public void init() {
        CommApplication commApplication = mDataRepository.getCommApplication();
        String nickName = UserPreference.getUserName(commApplication);
        int s=UserPreference.getSex(commApplication);
        String sex = "";
        if (SexEnum.FEMALE == SexEnum.getSex(s)) {
            sex = commApplication.getString(R.string.female);
        } else {
            sex = commApplication.getString(R.string.male);
        }
        String head =UserPreference.getHead(commApplication);
        mView.initPersonalData(nickName, sex, head);
    }
}
