/*
 * Screen for editing the user's nickname: it pre-fills the field with the name stored in
 * UserPreference, hands the edited text to ModifyNickNamePresenter on save, and finishes when the
 * presenter reports success. The presenter is created and subscribed in initPresenter and
 * unsubscribed in onDestroy.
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
import com.ixmelor.ixmelor.data.local.UserPreference;

public class ModifyNickNameActivity extends CommActivity implements ModifyNickNameContract.View {

    @BindView(R.id.edt_nickname_new)
    EditText mNicknameET;


    private ModifyNickNamePresenter presenter;

    public static Intent getIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ModifyNickNameActivity.class);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.nickname_change_activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setBackIconEnble();
        setActivityTitle(R.string.personal_modify_nikename);
        // getUserName must return a non-null string here, because its length moves the cursor to
        // the end of the text, e.g. after the fourth character for a four-character name.
        String name = UserPreference.getUserName(this);
        mNicknameET.setText(name);
        mNicknameET.setSelection(name.length());
    }


    @Override
    public void initPresenter() {
        presenter = new ModifyNickNamePresenter(mDataRepository, this);
        presenter.subscribe();
    }

    @Override
    public void setBeforeContentView() {

    }

    /**
     * Sends the text untrimmed; a name made only of spaces is not empty to TextUtils.isEmpty and
     * is submitted as is.
     */
    @OnClick(R.id.save)
    public void save() {
        String nickName = mNicknameET.getText().toString();
        presenter.modifyNickName(nickName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscrble();
    }

    /**
     * Called by the presenter only after the server accepts the name and it has been stored
     * locally.
     */
    @Override
    public void success() {
        finish();
    }
}
