/*
 * Lets the user write a comment on one topic and submit it. The topic id arrives in the "data"
 * extra; sure checks the text and hands it to TopicAddCommentPresenter, which calls back success,
 * closing the screen, or error. While the user types, a counter shows the current length against
 * 40.
 */
package com.ixmelor.ixmelor.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.util.KeyBoardUtils;

public class TopicAddCommentActivity extends CommActivity implements TopicAddCommentContract.View, TextWatcher {
    @BindView(R.id.btn)
    Button mButton;

    @BindView(R.id.content)
    EditText mContentET;

    @BindView(R.id.tip)
    TextView mTip;

    /**
     * 0 when the extra is missing; it is sent unchanged along with the comment.
     */
    private int mTopicId;

    TopicAddCommentPresenter mTopicPresenter;

    public static Intent getIntent(Activity context, int topicId) {
        Intent intent = new Intent();
        intent.setClass(context, TopicAddCommentActivity.class);
        intent.putExtra("data", topicId);
        return intent;
    }


    @Override
    public int layoutId() {
        return R.layout.addcomment_activity;
    }

    @Override
    public void initView() {
        setBackIconEnble();
        mTopicId = getIntent().getIntExtra("data", 0);
        mContentET.setHint("我想说...");
        mContentET.addTextChangedListener(this);
        setActivityTitle("评论");
        mButton.setText("发表");
        // Shows the starting count, "0/40" for an empty field, before any text change fires.
        setTip();

        KeyBoardUtils.openKeybord(mContentET, this);
    }

    @Override
    public void initPresenter() {
        mTopicPresenter = new TopicAddCommentPresenter(mDataRepository, this);
        mTopicPresenter.subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTopicPresenter.unsubscrble();
    }

    @OnClick(R.id.btn)
    public void sure() {
        // isEmpty rejects only zero-length text, so a comment of spaces is passed on.
        if (TextUtils.isEmpty(mContentET.getText())) {
            showToast("评论不能为空");
        } else {
            mTopicPresenter.addComment(mTopicId, mContentET.getText().toString());
        }
    }

    @Override
    public void success() {
        finish();
    }

    /**
     * Nothing to undo here; the presenter has already dismissed the progress dialog and the field
     * keeps its text for another try.
     */
    @Override
    public void error() {

    }

    @Override
    public void onBackPressed() {
        // The keyboard is closed before super finishes the activity.
        KeyBoardUtils.closeKeybord(mContentET, this);
        super.onBackPressed();
    }

    private void setTip() {
        String text = mContentET.getText().toString();
        // Shows the character count, e.g. 12 characters typed give "12/40".
        mTip.setText(text.length() + "/40");
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        setTip();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
