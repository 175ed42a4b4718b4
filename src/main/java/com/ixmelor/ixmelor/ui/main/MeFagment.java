/*
 * Shows the profile tab: user avatar and name, plus a row of entries that each open another
 * screen. In initPresenter the fragment fetches the shared DataRepository from the application and
 * builds an MePresenter. The presenter pushes the stored avatar and name back through setUserinfo
 * and listens on EventBus for later changes. When the list's last item becomes visible, the
 * request is handed to the presenter's loadMore. The presenter is unregistered when the view is
 * destroyed and again when the fragment is destroyed.
 */
package com.ixmelor.ixmelor.ui.main;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.comm.CommApplication;
import com.ixmelor.ixmelor.comm.CommFragment;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.ui.add_friend.AddFriendActivity;
import com.ixmelor.ixmelor.ui.personal_group.FeedbackActivity;
import com.ixmelor.ixmelor.ui.personal_group.PersonalActivity;
import com.ixmelor.ixmelor.ui.setup.AboutActivity;
import com.ixmelor.ixmelor.ui.setup.SetupActivity;
import com.ixmelor.ixmelor.ui.web.WebActivity;
import com.ixmelor.ixmelor.util.DisplayUtils;
import com.ixmelor.ixmelor.util.ImageHelper;

public class MeFagment extends CommFragment implements MeContract.View,PullToRefreshBase.OnLastItemVisibleListener {
    @BindView(R.id.me_top_bg_fl)
    FrameLayout mMeTopFL;

    private MainDataAdapter mMainDataAdapter;

    private MePresenter mArticlePresenter;

    @BindView(R.id.head_iv)
    ImageView mHeadIV;

    @BindView(R.id.name_tv)
    TextView mNameTV;

    /**
     * Returns a fresh instance on every call; the fragment keeps no state that is shared between
     * instances.
     */
    public static MeFagment getList() {
        return new MeFagment();
    }


    @Override
    public int layoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        int width = DisplayUtils.getScreenWidth(getContext()) * 406 / 750;

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mArticlePresenter.unsubscrble();
    }

    /**
     * The host activity must be a CommActivity and its application a CommApplication, or these
     * casts throw ClassCastException. The presenter's constructor already calls setUserinfo, so
     * mHeadIV and mNameTV are used before subscribe registers for events.
     */
    @Override
    public void initPresenter() {
        CommActivity commActivity = (CommActivity) getActivity();
        DataRepository mDataRepository = ((CommApplication) commActivity.getApplication()).getDataRepository();
        mArticlePresenter = new MePresenter(mDataRepository, this);
        mArticlePresenter.subscribe();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guards against the presenter being null, which is the case if initPresenter never ran
        // before the view was torn down.
        if (mArticlePresenter != null) {
            mArticlePresenter.unsubscrble();
        }
    }


    @Override
    public void refreshError() {

    }

    public void loadMoreError() {

    }

    @Override
    public void loadingMore() {

    }

    /**
     * Each listed id starts a different activity from the host. The document and help entries both
     * open WebActivity, each with its own fixed address. Any id not matched in the chain does
     * nothing.
     */
    @OnClick({R.id.userinfo_edit_iv, R.id.doc_tv, R.id.feedback_tv, R.id.invate_tv, R.id.setup_tv, R.id.helpe_tv,R.id.about_tv})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.userinfo_edit_iv) {
            startActivity(PersonalActivity.getIntent(getActivity()));
        } else if (i == R.id.doc_tv) {
            startActivity(WebActivity.getIntent(getActivity(), "https://api.service.example/webapp/arch"));
        } else if (i == R.id.feedback_tv) {
            startActivity(FeedbackActivity.getIntent(getActivity()));
        } else if (i == R.id.invate_tv) {
            startActivity(AddFriendActivity.getIntent(getActivity()));
        } else if (i == R.id.setup_tv) {
            startActivity(SetupActivity.getIntent(getActivity()));
        } else if (i == R.id.helpe_tv) {
            startActivity(WebActivity.getIntent(getActivity(), "https://api.service.example/help"));
        } else if(i==R.id.about_tv){
            startActivity(AboutActivity.getIntent(getActivity()));
        }
    }

    @Override
    public void setUserinfo(String iconHead, String userName) {
        ImageHelper.showHeadPortrait(getContext(), mHeadIV, iconHead);
        mNameTV.setText(userName);
    }

    @Override
    public void onLastItemVisible() {
        mArticlePresenter.loadMore();
    }
}
