/*
 * Screen for writing a comment on a contribution. The id comes from the "data" extra, and the
 * button sends the typed text through ContributionCommentPresenter. The screen closes itself when
 * the presenter reports success. The keyboard is opened when the views are set up and closed on
 * back.
 */
package com.ixmelor.ixmelor.ui.contribution;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.util.KeyBoardUtils;

public class ContributionCommentActivity extends CommActivity
        implements ContributionCommentContract.View, TextWatcher {

    @BindView(R.id.btn) Button mButton;
    @BindView(R.id.content) EditText mContentET;
    /**
     * Id of the contribution being commented on; it is 0 if the starter left out the extra.
     */
    private int mTopicId;
    ContributionCommentPresenter mTopicPresenter;

    public static Intent getIntent(Activity context, int topicdata) {
        Intent intent = new Intent();
        intent.setClass(context, ContributionCommentActivity.class);
        intent.putExtra("data", topicdata);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.contribution_comment_activity;
    }

    @Override
    public void initView() {
        setBackIconEnble();
        mTopicId = getIntent().getIntExtra("data", 0);
        mContentET.setHint("我想说...");
        mContentET.addTextChangedListener(this);
        setActivityTitle("评论");
        // Shows the soft keyboard focused on the text field as soon as the screen opens.
        mButton.setText("发表");  KeyBoardUtils.openKeybord(mContentET, this);
    }

    @Override
    public void initPresenter() {
        // The presenter is not given the id here; sure passes it with each comment.
        mTopicPresenter = new ContributionCommentPresenter(mDataRepository, this);
        mTopicPresenter.subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTopicPresenter.unsubscrble();
    }

    @OnClick(R.id.btn)
    public void sure() {
        // TextUtils.isEmpty only rejects zero-length text, so a comment of just spaces is still
        // sent.
        if (TextUtils.isEmpty(mContentET.getText())) {
            showToast("评论不能为空");
        } else {
            // The button stays active while the request runs; the presenter shows a progress
            // dialog meanwhile.
            mTopicPresenter.addComment(mTopicId, mContentET.getText().toString());
        }
    }

    @Override
    public void success() {
        // The new comment reaches the detail screen through the event the presenter posts, so
        // closing here needs no result intent.
        finish();
    }

    @Override
    public void error() {

    }

    @Override
    public void onBackPressed() {
        // Closes the keyboard before the screen goes away.
        KeyBoardUtils.closeKeybord(mContentET, this);

        super.onBackPressed();
    }

    /**
     * The TextWatcher callbacks are registered in initView but leave the button and text
     * unchanged.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {


    }
}
