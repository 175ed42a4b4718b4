package com.ixmelor.ixmelor.ui.selectstate;

import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.response.OkResponse;
import com.ixmelor.ixmelor.data.type.PState;
import com.ixmelor.ixmelor.data.type.Question;
import com.ixmelor.ixmelor.util.JsonUtils;

import java.util.List;

/**
 * Presenter for state selection. It loads categories, then questions, and submits the chosen
 * state.
 */
public class SelectStatePresenter implements SelectStateContract.Presenter {

    private DataRepository mDataRepository;
    private SelectStateContract.View mView;


    public SelectStatePresenter(DataRepository dataRepository, SelectStateContract.View view) {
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
    public void characterGuide(List<JsonUtils.Answer> list, PState result) {

        // The dialog closes in the success or the error callback.
        mView.showProgressDialog();
        mDataRepository.characterGuide(result.getId(), new DataRepository.OnRepositoryMonitor<OkResponse>() {
            @Override
            public void onSuccess(OkResponse data) {
                // The flag and the category are stored before the view is told, so they are saved
                // even though success() finishes the activity.
                UserPreference.setUserTestCharacter(mDataRepository.getCommApplication());
                // The home tab shows the user's category, as auth/user now reports it.
                UserPreference.putCategoryId(mDataRepository.getCommApplication(), result.getId());
                mView.dismissProgressDialog();
                mView.success();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                mView.dismissProgressDialog();
                mView.error();
            }
        });
    }

    @Override
    public void loadData() {
        // One dialog covers two requests made in sequence, categories then questions. It closes
        // when the questions arrive or either request fails; a failure offers to load again.
        mView.showProgressDialog();
        mDataRepository.categories(new DataRepository.OnRepositoryMonitor<List<PState>>() {
            @Override
            public void onSuccess(List<PState> data) {

                mView.setData(data);
                // Questions are requested only after the categories arrive, so setQuests() always
                // comes after setData().
                question();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                mView.dismissProgressDialog();
                mView.error();
            }
        });
    }

    private void question() {
        mDataRepository.quests(new DataRepository.OnRepositoryMonitor<List<Question>>() {
            @Override
            public void onSuccess(List<Question> data) {
                mView.dismissProgressDialog();
                mView.setQuests(data);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                mView.dismissProgressDialog();
                mView.error();
            }
        });
    }

}
