/*
 * Screen where the user types feedback text and a contact, hands both to a FeedbackPresenter, and
 * closes itself once the presenter reports success. The presenter is built with the inherited
 * mDataRepository and subscribed in initPresenter, and onDestroy balances that with unsubscrble;
 * input checks, toasts and the progress dialog are all driven from the presenter through the view
 * interface.
 */
package com.ixmelor.ixmelor.ui.personal_group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;

/**
 * 反馈
 */

public class FeedbackActivity extends CommActivity implements FeedbackContract.View{

    @BindView(R.id.feedback_content)
    EditText mContentET;
    @BindView(R.id.feedback_contact)
    EditText mContactET;

    private FeedbackPresenter presenter;
    /**
     * Builds an explicit intent for this screen; the caller is the one that starts it.
     */
    public static Intent getIntent(Activity activity){
        Intent intent=new Intent();
        intent.setClass(activity,FeedbackActivity.class);
        return intent;
    }
    @Override
    public int layoutId() {
        return R.layout.feedback_activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setBackIconEnble();
        setActivityTitle(R.string.personal_feedback);
    }

    @Override
    public void initPresenter() {
        presenter=new FeedbackPresenter(mDataRepository,this);
        presenter.subscribe();
    }

    @Override
    public void setBeforeContentView() {

    }

    /**
     * Reads both fields at tap time and leaves every check to the presenter, so empty input still
     * reaches feedback() and is rejected there with a toast.
     */
    @OnClick(R.id.sure)
    public void doSure(){
        String contact=mContactET.getText().toString();
        String content=mContentET.getText().toString();
        presenter.feedback(content,contact);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscrble();
    }

    /**
     * Called by the presenter only after the repository reports success; finishing returns to the
     * previous screen.
     */
    @Override
    public void success() {
        finish();
    }
}
