/*
 * Lets the user change their password. Two edit fields hold the old and new password, and two
 * check boxes switch each field between masked and visible input. The confirm button passes the
 * text to AlterPasswordPresenter, which checks it and calls the repository. On success the
 * presenter calls successReBack, which finishes the screen. The presenter is built in
 * initPresenter with mDataRepository and told to unsubscribe in onDestroy.
 */
package com.ixmelor.ixmelor.ui.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;

public class AlterPasswordActivity extends CommActivity implements AlterPasswordContract.View{

    @BindView(R.id.password_ed)
    EditText mPasswordET;
    @BindView(R.id.oldepassword_ed)
    EditText mOldPasswordET;

    /**
     * Created in initPresenter; onDestroy calls into it without a null check, so initPresenter
     * must have run before the activity is destroyed.
     */
    private AlterPasswordPresenter mPresenter;

    public static Intent getIntent(Activity activity){
        Intent intent=new Intent();
        intent.setClass(activity,AlterPasswordActivity.class);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.alterpassword_activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setBeforeContentView() {

    }

    @Override
    public void initView() {
        setBackIconEnble();
        setActivityTitle(R.string.setup_safe);
    }

    @Override
    public void initPresenter() {
        mPresenter=new AlterPasswordPresenter(mDataRepository,this);
        mPresenter.subscribe();
    }

    /**
     * Reads both fields at click time. The new password is passed as both the new and the
     * confirmation value, since only two input fields are bound.
     */
    @OnClick(R.id.sure)
    public void register(){
        String oldpassword = mOldPasswordET.getText().toString();
        String password=mPasswordET.getText().toString();
        mPresenter.reback(password,password, oldpassword);
    }

    /**
     * The presenter calls this only after the repository reports success; finishing the activity
     * returns to the previous screen.
     */
    @Override
    public void successReBack() {
        finish();
    }

    /**
     * A checked box masks the new password and an unchecked one shows it as plain text; in both
     * cases the cursor is moved to the end of the text after the input type changes.
     */
    @OnCheckedChanged(R.id.cb)
    public void onPasswordCBChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            mPasswordET.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |InputType.TYPE_CLASS_TEXT);
            mPasswordET.setSelection(mPasswordET.length());
        }else{
            mPasswordET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mPasswordET.setSelection(mPasswordET.length());
        }
    }

    /**
     * The same masking toggle as above, applied to the old-password field through its own check
     * box.
     */
    @OnCheckedChanged(R.id.cb_olderpassword)
    public void onOldPasswordCBChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            mOldPasswordET.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |InputType.TYPE_CLASS_TEXT);
            mOldPasswordET.setSelection(mOldPasswordET.length());
        }else{
            mOldPasswordET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mOldPasswordET.setSelection(mOldPasswordET.length());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.unsubscrble();
    }
}
