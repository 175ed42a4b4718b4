/*
 * Lets the user pick one state tag from a flow layout and submit it. initPresenter starts the
 * presenter's load, and the presenter calls setData, which fills the layout with tags parsed from
 * a locally stored JSON string. Each tag view carries its PState, so the submit button reads the
 * selected view and passes that PState to characterGuide. Success closes this screen and opens the
 * main screen, and an error offers a dialog that runs the load again. Back asks for confirmation
 * before opening the login screen.
 */
package com.ixmelor.ixmelor.ui.selectstate;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixmelor.library.widget.AutoFlowLayout;
import com.ixmelor.library.widget.FlowAdapter;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.data.local.LocalPreference;
import com.ixmelor.ixmelor.data.type.PState;
import com.ixmelor.ixmelor.data.type.Question;
import com.ixmelor.ixmelor.ui.login.LoginActivity;
import com.ixmelor.ixmelor.ui.main.MainActivity;
import com.ixmelor.ixmelor.util.JsonUtils;
import com.ixmelor.ixmelor.widget.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SelectStateActivity extends CommActivity implements SelectStateContract.View {

    private SelectStatePresenter presenter;
    private AutoFlowLayout autoFlowLayout;

    /**
     * Builds an explicit intent for this screen; the caller must start it.
     */
    public static Intent getIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectStateActivity.class);

        return intent;
    }

    private List<PState> mListData = new ArrayList<>();
    private StateAdapter mAdapter;
    @BindView(R.id.begin_ll)
    View view;
    private LinkedHashMap<Integer, Question.Answer> mResultMap = new LinkedHashMap<>();
    @BindView(R.id.right)
    TextView mRight;


    /**
     * Makes one view per PState and tags it with that PState, so right() can get the choice back
     * from whichever view is selected.
     */
    public class StateAdapter extends FlowAdapter<PState> {

        public StateAdapter(List datas) {
            super(datas);
        }

        @Override
        public View getView(final int position) {
            View viewFlow = LayoutInflater.from(mBaseFragmentActivity).inflate(R.layout.item_state, null);
            TextView tvAttrTag = (TextView) viewFlow.findViewById(R.id.text);
            tvAttrTag.setText(mList.get(position).getTitle());
            // The R.id.tag_ key must match the key read in right(), or the selected PState cannot
            // be found.
            viewFlow.setTag(R.id.tag_, mList.get(position));
            return viewFlow;
        }
    }

    @Override
    public int layoutId() {
        return R.layout.select_state_activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @OnClick(R.id.begin)
    public void begin() {
        // Fades the begin_ll panel from fully opaque to transparent over 300 ms, speeding up as it
        // goes.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once faded, GONE frees the panel's space and stops it taking touches, so the
                // tags beneath can be used.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }


    @Override
    public void initView() {
        setActivityTitle("状态选择");
        autoFlowLayout = (AutoFlowLayout) findViewById(R.id.auto_layout);
    }

    @Override
    public void initPresenter() {
        // The presenter is built here and loads at once; the same instance handles submits,
        // retries and unsubscrble in onDestroy.
        presenter = new SelectStatePresenter(mDataRepository, this);
        presenter.subscribe();
        presenter.loadData();
    }

    @Override
    public void setBeforeContentView() {

    }

    /**
     * The tags come from the "categories" string in LocalPreference, parsed as JSON, not from the
     * listData argument. They replace the tags of an earlier load.
     */
    @Override
    public void setData(List<PState> listData) {
        String listData1 = LocalPreference.getString(this, "categories");
        mListData.clear();
        mListData.addAll(JsonUtils.parsePStateJson(listData1));
        // Each load builds a new adapter and gives it to the layout, so a retry replaces the tags
        // instead of adding to them.
        mAdapter = new StateAdapter(mListData);

        autoFlowLayout.setAdapter(mAdapter);
    }

    @Override
    public void setQuests(List<Question> questions) {

    }


    @OnClick(R.id.right)
    public void right() {
        // With no tag selected, nothing is sent and the user sees a short toast.
        if (autoFlowLayout.getSelectedView() == null) {
            ToastUtils.showShort(mBaseFragmentActivity, "请完成测试题再提交");
        } else {
            // The PState comes from the tag set in StateAdapter.getView.
            PState result = (PState) autoFlowLayout.getSelectedView().getTag(R.id.tag_);
            // Only the chosen PState goes to the presenter; the answer list is passed empty.
            List<JsonUtils.Answer> list = new ArrayList<>();
            presenter.characterGuide(list, result);
        }
    }

    @Override
    public void success() {
        // The screen finishes before the main screen opens, so back from the main screen does not
        // return here.
        finish();
        startActivity(MainActivity.getIntent(this));
    }

    @Override
    public void error() {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText(getResources().getString(R.string.msg_reload_net))
                .setConfirmText(getResources().getString(R.string.str_ok))
                .setCancelText(getResources().getString(R.string.str_cancel))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // Confirming runs loadData again, which repeats the whole load sequence
                        // and shows the progress dialog again.
                        presenter.loadData();
                    }
                })
                .show();
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes this screen by itself; only
        // confirming leaves it, by opening the login screen.
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText(getString(R.string.msg_test))
                .setConfirmText(getResources().getString(R.string.str_ok))
                .setCancelText(getResources().getString(R.string.str_cancel))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        dismissProgressDialog();
                        startActivity(LoginActivity.getIntent(mBaseFragmentActivity));

                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscrble();
    }
}
