/*
 * Shows the home screen and acts as the view of the home MVP pair. initPresenter builds a
 * MainPresenter from the application's DataRepository, registers it on EventBus, starts the first
 * load and sets push registration. The presenter then calls back with banners, teachers, emotional
 * questions and the message-dot state, and each setter rebuilds its section. Pull-to-refresh
 * reloads through the presenter, and onDestroyView unregisters it again.
 */
package com.ixmelor.ixmelor.ui.main;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.comm.CommApplication;
import com.ixmelor.ixmelor.comm.CommFragment;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.local.LocalPreference;
import com.ixmelor.ixmelor.data.type.BaseArticle;
import com.ixmelor.ixmelor.data.type.EmotionalQuestionData;
import com.ixmelor.ixmelor.data.type.SexEnum;
import com.ixmelor.ixmelor.data.type.TeacherData;
import com.ixmelor.ixmelor.ui.ask_question.AskQuestionActivity;
import com.ixmelor.ixmelor.ui.emotional.EmotionalQuestionActivity;
import com.ixmelor.ixmelor.ui.search.SearchActivity;
import com.ixmelor.ixmelor.ui.web.WebActivity;
import com.ixmelor.ixmelor.util.ImageHelper;
import com.ixmelor.ixmelor.util.TimeUtil;

import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import uk.co.imallan.jellyrefresh.JellyRefreshLayout;
import uk.co.imallan.jellyrefresh.PullToRefreshLayout;

public class MainFagment extends CommFragment implements MainContract.View {
    /**
     * Fields are bound by ButterKnife from the layout given by layoutId.
     */
    @BindView(R.id.refresh)
    JellyRefreshLayout mRefresh;

    @BindView(R.id.teacherLL)
    LinearLayout mTeacherLL;

    @BindView(R.id.banner)
    View mBannerV;

    @BindView(R.id.meesage_point)
    View mPoint;

    @Override
    public int layoutId() {
        return R.layout.fragment_main;
    }

    @BindView(R.id.contentLL)
    LinearLayout mContentLL;
    private MainPresenter presenter;
    private MainBanner mBanner;
    public static MainFagment getList() {
        return new MainFagment();
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // setBanners uses mBanner, so the banner helper has to exist before the presenter delivers
        // banner data.
        mBanner = new MainBanner(getActivity(), mBannerV);
        View loadingView = inflater.inflate(R.layout.view_loading, null);
        mRefresh.setLoadingView(loadingView);
        // The spinner started here is stopped in setEmotionalQuestion, which the presenter also
        // calls with an empty list on its failure paths.
        mRefresh.setPullToRefreshListener(new PullToRefreshLayout.PullToRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                presenter.loadData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the presenter from EventBus, pairing with subscribe in initPresenter, so it
        // receives no more message events after the view is gone.
        presenter.unsubscrble();
    }

    @Override
    public void initPresenter() {
        // Assumes the host activity is a CommActivity and the application a CommApplication;
        // otherwise the casts throw ClassCastException.
        CommActivity commActivity = (CommActivity)getActivity();
        DataRepository mDataRepository = ((CommApplication) (commActivity.getApplication())).getDataRepository();
        presenter = new MainPresenter(mDataRepository, this);
        presenter.subscribe();
        presenter.loadData();
        presenter.setJPush();
    }

    @Override
    public void setTeachers(List<TeacherData> data) {
        // Existing rows are removed first so a refresh replaces the teacher list instead of
        // appending to it.
        mTeacherLL.removeAllViews();
        for(final TeacherData article:data) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_teacher_item, null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String s = null;
                    // The abstract is URL-encoded before going into the query, so "a b&c" becomes
                    // "a+b%26c" and cannot break the parameters; the user id is appended as a
                    // second parameter.
                    s = URLEncoder.encode(article.getAbs());
                    int user_id = article.getUser_id();
                    Intent intent = WebActivity.getIntent(getActivity(), "https://api.app.example/teacher/#/detail?url="+s+"&id="+user_id);
                    startActivity(intent);
                }
            });
            ImageView head = (ImageView) itemView.findViewById(R.id.head);
            TextView name = (TextView) itemView.findViewById(R.id.name);
            name.setText(article.getNickname());
            ImageHelper.showHeadPortrait(getContext(), head, article.getAvatar());
            mTeacherLL.addView(itemView);
        }
    }

    @Override
    public void setEmotionalQuestion(List<EmotionalQuestionData> list) {
        // Cleared first so a refresh replaces the questions; each row opens a page built from the
        // question id, passing the title for both title arguments.
        mContentLL.removeAllViews();
        for(int i=0; i < list.size(); i++) {
            final EmotionalQuestionData data = list.get(i);
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.emotional_question2_item, null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "https://api.app.example/answer/question/"+data.getId();
                    Intent intent = WebActivity.getIntent(getActivity(), url,  data.getTitle(), data.getTitle(),null,url );
                    getActivity().startActivity(intent);
                }
            });
            TextView titleView = (TextView) itemView.findViewById(R.id.title);
            TextView name = (TextView) itemView.findViewById(R.id.name);
            TextView tag = (TextView) itemView.findViewById(R.id.tag);
            TextView time = (TextView) itemView.findViewById(R.id.time);
            ImageView head = (ImageView) itemView.findViewById(R.id.head);
            ImageView sex =(ImageView)itemView.findViewById(R.id.sex_iv);
            titleView.setText(data.getTitle());
            // Each question needs a non-null author, since its nickname, avatar and sex are read
            // without a check.
            name.setText(data.getAuthor().getNickname());
            tag.setText(data.getKeywords());
            time.setText(TimeUtil.getMainFormatDay(data.getCreated_at()));
            ImageHelper.showHeadPortrait(getContext(), head, data.getAuthor().getAvatar());
            ImageHelper.showImage(getContext(), sex, SexEnum.getSex(data.getAuthor().getSex()).getDrawableId());
            mContentLL.addView(itemView);
        }
        // Ends pull-to-refresh once questions, or the empty list sent on failure, are shown.
        mRefresh.setRefreshing(false);
    }

    @Override
    public void setBanners(List<BaseArticle> data) {
        mBanner.setDatas(data);
    }
    /**
     * moreBtn, mylist_btn and attationlist_btn open the same question screen in different list
     * modes. message_iv first zeroes the message_point counter and posts L_LOCAL_MESSAGE_CHANGE,
     * so the presenter rereads 0 and hides the dot before the message page opens.
     */
    @OnClick({R.id.askquestion_btn, R.id.attationlist_btn, R.id.moreBtn, R.id.mylist_btn, R.id.teacherMore, R.id.search_tv,R.id.message_iv})
    public void onClick(View v){
        int id = v.getId();
        if(id == R.id.moreBtn){
            Intent intent = EmotionalQuestionActivity.getIntent(getActivity(), EmotionalQuestionActivity.TYPE_LIST);
            startActivity(intent);
        }else if(id == R.id.mylist_btn){
            Intent intent = EmotionalQuestionActivity.getIntent(getActivity(), EmotionalQuestionActivity.TYPE_MYLIST);
            startActivity(intent);
        }else if(id == R.id.attationlist_btn){
            Intent intent = EmotionalQuestionActivity.getIntent(getActivity(), EmotionalQuestionActivity.TYPE_ATTATIONLIST);
            startActivity(intent);
        }else if(id == R.id.askquestion_btn){
            Intent intent = AskQuestionActivity.getIntent(getActivity());
            startActivity(intent);
        }else if(id == R.id.teacherMore){
            Intent intent = WebActivity.getIntent(getActivity(), "https://api.app.example/teacher");
            startActivity(intent);
        }else if(id == R.id.search_tv){
            Intent intent = SearchActivity.getIntent(getActivity());
            startActivity(intent);
        }else if(id == R.id.message_iv){
            LocalPreference.setInt(getContext(), "message_point", 0);
            EventBus.getDefault().post(TaskData.getOkTaskData(DataRepository.L_LOCAL_MESSAGE_CHANGE));
            Intent intent = WebActivity.getIntent(getActivity(),"https://api.app.example/message/#/");
            startActivity(intent);
        }
    }

    @Override
    public void setPoint(boolean isShow) {
        if(isShow) {
            mPoint.setVisibility(View.VISIBLE);
        }else{
            mPoint.setVisibility(View.INVISIBLE);
        }
    }
}
