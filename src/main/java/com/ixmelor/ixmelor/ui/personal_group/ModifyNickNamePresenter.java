/*
 * Rejects an empty nickname with a toast, otherwise sends it to the server through DataRepository
 * with a progress dialog showing. On success it stores the name in UserPreference, posts an OK
 * TaskData with id L_MODFIY_NAME on the default EventBus, which PersonalPresenter turns into a
 * nickname refresh, and lets the view finish; on error it only closes the dialog and shows a
 * toast.
 */
package com.ixmelor.ixmelor.ui.personal_group;

import android.text.TextUtils;

import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.response.OkResponse;

import org.greenrobot.eventbus.EventBus;

public class ModifyNickNamePresenter implements ModifyNickNameContract.Presenter {
    private DataRepository mDataRepository;
    private ModifyNickNameContract.View mView;
    /**
     * Holds the last requested name so the success callback can store exactly what was sent.
     */
    private String mNickName;

    public ModifyNickNamePresenter(DataRepository dataRepository,
                                   ModifyNickNameContract.View view) {
        mDataRepository = dataRepository;
        mView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscrble() {

    }

    @Override
    public void modifyNickName(String nickName) {

        if (TextUtils.isEmpty(nickName)) {
            mView.showToast("名字不能没有呢");
        } else {
            mNickName = nickName;
            mView.showProgressDialog();
            mDataRepository.putUserNickName(nickName, new DataRepository.OnRepositoryMonitor<OkResponse>() {
                @Override
                public void onSuccess(OkResponse data) {
                    mView.dismissProgressDialog();
                    mView.showToast("昵称修改成功");
                    // Stored only after the server accepts it, so a failed request leaves the
                    // local name unchanged.
                    UserPreference.putUserName(mDataRepository.getCommApplication(), mNickName);
                    // Posted after the preference write because PersonalPresenter reads the name
                    // back from UserPreference when the event arrives.
                    EventBus.getDefault().post(TaskData.getOkTaskData(DataRepository.L_MODFIY_NAME));
                    mView.success();
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    mView.dismissProgressDialog();
                    mView.showToast("昵称修改失败");

                }
            });
        }

    }
}
