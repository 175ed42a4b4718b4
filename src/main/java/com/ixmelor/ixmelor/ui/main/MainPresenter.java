/*
 * Loads the home screen in a chain of repository calls. loadData asks for categories, and on
 * success loadMainData reads the cached categories JSON, fills an id lookup once, picks the
 * current category and shows progress before requesting banners. A successful banner load then
 * requests emotional questions and teachers. The presenter also sets the push alias and category
 * and, while registered on EventBus, turns message-change events into the view's dot state.
 */
package com.ixmelor.ixmelor.ui.main;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.local.LocalPreference;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.type.BaseArticle;
import com.ixmelor.ixmelor.data.type.EmotionalQuestionData;
import com.ixmelor.ixmelor.data.type.PState;
import com.ixmelor.ixmelor.data.type.TeacherListData;
import com.ixmelor.ixmelor.data.type.UserInfo;
import com.ixmelor.ixmelor.third.jpush.JpushUtil;
import com.ixmelor.ixmelor.util.JsonUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainPresenter implements MainContract.Presenter {
    private DataRepository mDataRepository;
    private MainContract.View mView;
    /**
     * Filled only while mListData is empty, so the cached categories are parsed once per presenter
     * and reused on later refreshes.
     */
    private List<PState> mListData = new ArrayList<>();
    private Map<Integer, PState> pStateMap = new HashMap<>();
    private PState mPState;
    public MainPresenter(DataRepository dataRepository,  MainContract.View view) {
        mDataRepository = dataRepository;
        mView = view;
    }

    @Override
    public void loadData() {
        // loadMainData takes the categories from the "categories" preference, not from the list
        // handed to the callback.
        getCategoties();
    }

    public void loadMainData(){
        String listData = LocalPreference.getString(mDataRepository.getCommApplication(), "categories");
        // A missing or empty cache fetches categories again and stops here.
        if(listData == null || listData.length() <= 0){
            getCategoties();
            return;
        }

        if(mListData.size() <= 0) {
            mListData.addAll(JsonUtils.parsePStateJson(listData));
            for (int i = 0; i < mListData.size(); i++) {
                PState pState = mListData.get(i);
                pStateMap.put(pState.getId(), pState);
            }
        }
        // A saved default category becomes the user's category before the category is pushed to
        // JPush and mPState is chosen; with none saved (0), the user's own category stays.
        int categorieId = LocalPreference.getInt(mDataRepository.getCommApplication(), "default_categorty");
        if (categorieId > 0) {
            UserPreference.putCategoryId(mDataRepository.getCommApplication(), categorieId);
        }
        JpushUtil.setCategory(mDataRepository.getCommApplication());

        // Example: default 5 present in the map selects category 5. With default 0 and no category
        // of id 0, the user's category id is tried, and failing that the first parsed category,
        // which requires the list to hold at least one entry.
        mPState = pStateMap.get(categorieId);
        if(mPState == null){
            mPState = pStateMap.get(UserPreference.getCategoryId(mDataRepository.getCommApplication()));
            if(mPState == null)
                mPState = mListData.get(0);
        }
        // The progress dialog is dismissed in both banner callbacks.
        mView.showProgressDialog();
        getBanners();
    }
    private void getCategoties(){

        mDataRepository.categories(new DataRepository.OnRepositoryMonitor<List<PState>>() {
            @Override
            public void onSuccess(List<PState> data) {
                loadMainData();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                mView.setEmotionalQuestion(new ArrayList<EmotionalQuestionData>());
            }
        });
    }
    private void getBanners(){
        mDataRepository.banners(mPState.getId(), 1, 100, new DataRepository.OnRepositoryMonitor<List<BaseArticle>>() {
            @Override
            public void onSuccess(List<BaseArticle> data) {
                mView.dismissProgressDialog();
                mView.setBanners(data);
                // Questions and teachers are requested one after the other without waiting, so
                // their results can arrive in either order.
                getEmotionalQuestion();
                getTeachers();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                mView.dismissProgressDialog();
                mView.setEmotionalQuestion(new ArrayList<EmotionalQuestionData>());
            }
        });
    }

    private void getTeachers() {
        mDataRepository.turors(1, 6, new DataRepository.OnRepositoryMonitor<TeacherListData>() {
            @Override
            public void onSuccess(TeacherListData data) {
                mView.setTeachers(data.getLists());
            }

            // A failed teacher request leaves the teacher row as it was.
            @Override
            public void onError(ErrorResponse errorResponse) {

            }
        });
    }

    private void getEmotionalQuestion(){
        mDataRepository.consultIndexList(new DataRepository.OnRepositoryMonitor<List<EmotionalQuestionData>>(){

            @Override
            public void onSuccess(List<EmotionalQuestionData> data) {
                mView.setEmotionalQuestion(data);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // An empty list clears the question rows and ends the refresh.
                mView.setEmotionalQuestion(new ArrayList<EmotionalQuestionData>());
            }
        });
    }

    @Override
    public void setJPush(){
        // Only when the stored user ID is below this threshold is simple user info fetched and the
        // alias then set; otherwise nothing is done, and a failed fetch sets nothing.
        if(UserPreference.getUserID(mDataRepository.getCommApplication()) < 60000000){
            Logger.i("重新设置UserInfoId");
            mDataRepository.getUserSimpleUserInfo(new DataRepository.OnRepositoryMonitor<UserInfo>() {
                @Override
                public void onSuccess(UserInfo data) {
                    setJPushImp();
                }

                @Override
                public void onError(ErrorResponse errorResponse) {

                }
            });
        }
    }

    private void setJPushImp(){
        // The ID is read again from UserPreference after the fetch and used as the JPush alias;
        // the callback only logs the result.
        String user = String.valueOf(UserPreference.getUserID(mDataRepository.getCommApplication()));
        JPushInterface.setAlias(mDataRepository.getCommApplication(), user,  new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Logger.i("JPushInterface:s"+s);
            }
        });
        JpushUtil.setCategory(mDataRepository.getCommApplication());
    }
    @Override
    public void subscribe() {
        // Pairs with unsubscrble; the fragment calls these in initPresenter and onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unsubscrble() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(TaskData taskData){
        if(taskData != null && taskData.getId() == DataRepository.L_LOCAL_MESSAGE_CHANGE){
            int message = LocalPreference.getInt(mDataRepository.getCommApplication(), "message_point");
            if(message > 0) {
                mView.setPoint(true);
            }else {
                mView.setPoint(false);
            }
        }
    }
}
