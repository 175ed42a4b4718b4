/*
 * Registration screen that collects account, SMS code, password and confirmation, and hands them
 * to a RegisterPresenter, which reports back through the RegisterContract.View callbacks.
 * Requesting an SMS code goes through an image captcha dialog built once in initView. sendCode
 * opens that dialog, its confirm button passes the account, the typed answer and the timestamp of
 * the current image to the presenter, and successSendCode starts the countdown button and closes
 * the dialog. The field time is shared by the dialog's listeners and links the image fetched to
 * the answer sent. After a successful registration the completion screen opens only when both
 * stored preferences report an authorized, logged-in user.
 */
package com.ixmelor.ixmelor.ui.register;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.data.local.AuthorizationPreference;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.data.remote.Api;
import com.ixmelor.ixmelor.ui.complete.CompleteActivity;
import com.ixmelor.ixmelor.ui.web.WebActivity;
import com.ixmelor.ixmelor.util.ImageHelper;
import com.ixmelor.ixmelor.widget.TimeButton;

public class RegisterActivity extends CommActivity implements RegisterContract.View {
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
    @BindView(R.id.agreement)
    CheckBox mAgreementCB;

    /**
     * Created in initPresenter; register, the captcha confirm button and onDestroy all call it, so
     * it must exist before the user can act.
     */
    private RegisterPresenter mPresenter;
    /**
     * Built once by initImage and reused each time sendCode shows it; successSendCode checks it
     * for null before dismissing.
     */
    private AlertDialog mAlertDialog;
    /**
     * Millisecond timestamp of the captcha image last requested; set by the refresh button and on
     * each show of the dialog, and sent with the typed answer so both refer to the same image.
     */
    private long time;

    /**
     * Builds an explicit intent for this screen; starting it is left to the caller.
     */
    public static Intent getIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, RegisterActivity.class);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.register_activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Image captcha dialog that must be answered before an SMS code is requested
    private void initImage() {
        // Inflated with no parent because the builder below sets it as the dialog's content.
        View inflate = LayoutInflater.from(this).inflate(R.layout.view_image, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(inflate);
        mAlertDialog = builder.create();
        final ImageView imageView = (ImageView) inflate.findViewById(R.id.image);
        final EditText editText = (EditText) inflate.findViewById(R.id.edit);
        inflate.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timestamp gives a new image URL on each refresh, and the answer sent later
                // uses this new value.
                time = System.currentTimeMillis();
                ImageHelper.showImage(getBaseContext(), imageView, Api.serverUrl("https://api.shop.example/api/auth/image?time=" + time));
            }
        });
        inflate.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty answer leaves the dialog open with a message; otherwise the account is
                // read from the main form at this moment, not when the dialog opened.
                if (TextUtils.isEmpty(editText.getText())) {
                    showToast("验证码不能为空");
                } else {
                    String account = mAccountET.getText().toString();
                    mPresenter.sendCode(account, editText.getText().toString(), time);
                }
            }
        });
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Each opening clears the previous answer and loads a new image under a new
                // timestamp, so an answer typed for an earlier image is not sent with the new one.
                editText.setText("");
                time = System.currentTimeMillis();
                ImageHelper.showImage(getBaseContext(), imageView, Api.serverUrl("https://api.shop.example/api/auth/image?time=" + time));
            }
        });
    }

    @Override
    public void initView() {
        setBackIconEnble();
        setActivityTitle(R.string.register);
        // Must run here so mAlertDialog exists before the send-code button can open it.
        initImage();
    }

    @Override
    public void setBeforeContentView() {
    }

    @Override
    public void initPresenter() {
        mPresenter = new RegisterPresenter(mDataRepository, this);
        mPresenter.subscribe();
    }

    @OnClick(R.id.register)
    public void register() {
        String account = mAccountET.getText().toString();
        String password = mPasswordET.getText().toString();
        String verify = mVerifyET.getText().toString();
        String passwordConfirmation = mPasswordConfirmationET.getText().toString();
        boolean isAgreement = mAgreementCB.isChecked();
        // Every check, including the agreement box, is left to the presenter; the arguments go in
        // the order register(isAgreement, account, verify, password, confirmation), which differs
        // from the order the fields are read.
        mPresenter.register(isAgreement, account, verify, password, passwordConfirmation);
    }

    @OnClick(R.id.send_code)
    public void sendCode() {
        // The captcha answer is always sent together with the account, so an empty account stops
        // here before the dialog opens.
        if (TextUtils.isEmpty(mAccountET.getText())) {
            showToast(R.string.msg_account_is_empty);
        } else {
            mAlertDialog.show();
        }
    }

    @OnClick(R.id.useragreement)
    public void useragreement() {
        startActivity(WebActivity.getIntent(this, "http://www.shop.example/Tems.html"));
    }

    @OnCheckedChanged(R.id.cb)
    public void onPasswordCBChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked hides the characters and unchecked shows them; the cursor is then placed after
        // the last character because the input type has just changed.
        if (isChecked) {
            mPasswordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPasswordET.setSelection(mPasswordET.length());
        } else {
            mPasswordET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mPasswordET.setSelection(mPasswordET.length());
        }
    }

    @OnCheckedChanged(R.id.cb_confirmation)
    public void onPasswordConfirmationCBChanged(CompoundButton buttonView, boolean isChecked) {
        // Same toggle as onPasswordCBChanged, applied to the confirmation field.
        if (isChecked) {
            mPasswordConfirmationET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPasswordConfirmationET.setSelection(mPasswordConfirmationET.length());
        } else {
            mPasswordConfirmationET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mPasswordConfirmationET.setSelection(mPasswordConfirmationET.length());
        }
    }

    @Override
    public void successRegister() {
        // Moves on only if the stored authorization and login flags are both set; otherwise the
        // screen stays open after the success message.
        if (AuthorizationPreference.isAuthorization(this) && UserPreference.isUserLogin(this)) {
            startActivity(CompleteActivity.getIntent(this));
        }
    }

    @Override
    public void successSendCode() {
        // Starts the button's countdown and closes the captcha dialog; the null check covers a
        // call before initImage has built it.
        mSendCodeBTN.start();
        if (mAlertDialog != null) mAlertDialog.dismiss();
    }

    @Override
    public void setImage(Object object) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its work once the activity is being destroyed.
        mPresenter.unsubscrble();
    }
}
