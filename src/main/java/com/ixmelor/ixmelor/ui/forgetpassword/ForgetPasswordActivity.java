/*
 * Drives the password-reset screen: the user enters an account, answers an image challenge in a
 * dialog to request a code, then submits the code and a new password. Clicks on the send and reset
 * buttons go to ForgetPasswordPresenter, which validates the input, calls the repository and calls
 * back successSendCode or successReBack. The shared time field ties the image request to the later
 * code request, so the value passed to sendCode is the one used to fetch the image last shown.
 * mAlertDialog is built in initView and mPresenter in initPresenter, and both must exist before
 * the click handlers run.
 */
package com.ixmelor.ixmelor.ui.forgetpassword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.data.remote.Api;
import com.ixmelor.ixmelor.util.ImageHelper;
import com.ixmelor.ixmelor.widget.TimeButton;

public class ForgetPasswordActivity extends CommActivity implements ForgetPasswordContract.View{
    @BindView(R.id.account_ed)
    EditText mAccountET;
    @BindView(R.id.password_ed)
    EditText mPasswordET;
    @BindView(R.id.verify_code)
    EditText mVerifyET;
    @BindView(R.id.password_confirmation_ed)
    EditText mPasswordConfirmationET;
    @BindView(R.id.send_code)
    TimeButton mSendCodeBTN;
    private ForgetPasswordPresenter mPresenter;
    /**
     * Timestamp of the last image request. It is reset on each dialog show and each refresh, and
     * passed unchanged to sendCode alongside the typed answer.
     */
    private long time;
    private AlertDialog mAlertDialog;

    /**
     * Builds an explicit intent for opening this screen from the given activity; no extras are
     * added.
     */
    public static Intent getIntent(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity,ForgetPasswordActivity.class);
        return intent;
        }

    @Override
    public int layoutId() {
        return R.layout.forgetpassword_activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setBackIconEnble();
        setActivityTitle(R.string.forgetpassword);
        initImage();
    }

    /**
     * Builds the challenge dialog once and reuses it. Because every showing clears the answer and
     * loads a fresh image, an answer typed for an earlier image is not carried over.
     */
    private void initImage() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_image,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        mAlertDialog = builder.create();
        final ImageView imageView = view.findViewById(R.id.image);
        final EditText editText = view.findViewById(R.id.edit);
        view.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timestamp is taken before loading, so time always matches the image on
                // screen; appending it to the query also makes each image URL distinct.
                time = System.currentTimeMillis();
                ImageHelper.showImage(getBaseContext(),imageView,Api.serverUrl("https://apis.app.example/api/auth/image?time=" + time));

            }
        });
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty answer stops here with a toast, and the dialog stays open. The account
                // is read from the main form when the answer is confirmed, not when the dialog
                // opened.
                if(TextUtils.isEmpty(editText.getText())){
                    showToast("验证码不能为空");
                }else{
                    String account = mAccountET.getText().toString();
                    mPresenter.sendCode(account, editText.getText().toString(),time);
                }
            }
        });
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs on every show, so reopening the dialog after a dismiss or a failed request
                // starts with an empty answer and a new image.
                editText.setText("");
                time = System.currentTimeMillis();
                ImageHelper.showImage(getBaseContext(),imageView,Api.serverUrl("https://apis.app.example/api/auth/image?time=" + time));
            }
        });
    }

    @Override
    public void initPresenter() {
        mPresenter = new ForgetPasswordPresenter(mDataRepository,this);
        mPresenter.subscribe();
    }

    @OnClick(R.id.send_code)
    public void sendCode() {
        // Only the account is checked before the dialog opens; the presenter checks it again when
        // the code is requested.
        if(TextUtils.isEmpty(mAccountET.getText())){
            showToast(R.string.msg_account_is_empty);
        }else{
            mAlertDialog.show();
        }

    }

    @OnClick(R.id.register)
    public void register() {
        String account = mAccountET.getText().toString();
        String password = mPasswordET.getText().toString();
        String verify = mVerifyET.getText().toString();
        String passwordConfirmation = mPasswordConfirmationET.getText().toString();

        // All four fields are passed exactly as entered, and the presenter performs the emptiness
        // checks.
        mPresenter.reback(account,verify,password,passwordConfirmation);
    }

    @Override
    public void successReBack() {
        finish();
    }

    @Override
    public void successSendCode() {
        // Starts the countdown on the send button, then closes the challenge dialog, which stays
        // open if the request fails.
        mSendCodeBTN.start();
        if(mAlertDialog!=null){
            mAlertDialog.dismiss();
        }
    }

    @OnCheckedChanged(R.id.cb)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        // Checked masks the text as a password and unchecked shows it. After the type change the
        // cursor is put back at the end of the text.
        if(isChecked){
            mPasswordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPasswordET.setSelection(mPasswordET.length());
        }else{
            mPasswordET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mPasswordET.setSelection(mPasswordET.length());
        }
    }

    @OnCheckedChanged(R.id.cb_confirmation)
    public void onPasswordConfirmationCBChanged(CompoundButton buttonView, boolean isChecked){
        // Same toggle as onCheckedChanged, applied to the confirmation field.
        if(isChecked){
            mPasswordConfirmationET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPasswordConfirmationET.setSelection(mPasswordConfirmationET.length());
        }else{
            mPasswordConfirmationET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mPasswordConfirmationET.setSelection(mPasswordConfirmationET.length());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.unsubscrble();
    }
}
