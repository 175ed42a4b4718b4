/*
 * Runs the settings screen. initPresenter asks SetupPresenter for the cache size and whether the
 * security entry should show. The buttons open the password screen, open the terms page in
 * WebActivity, clear the cache, or log out after a confirmation dialog. The presenter answers
 * through initData, successClearCache and successLogout to update the views or move to the login
 * screen.
 */
package com.ixmelor.ixmelor.ui.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.ui.login.LoginActivity;
import com.ixmelor.ixmelor.ui.web.WebActivity;

public class SetupActivity extends CommActivity implements SetupContract.View{

    /**
     * The spacer above the security button; it is hidden together with that button.
     */
    @BindView(R.id.top_space)
    View mView;
    @BindView(R.id.safe_btn)
    View mSafeBTN;
    @BindView(R.id.clean_num)
    TextView mCleanNum;

    private SetupPresenter mPresenter;

    public static Intent getIntent(Activity activity){
        Intent intent=new Intent();
        intent.setClass(activity,SetupActivity.class);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.setup_activity;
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
        setActivityTitle(R.string.personal_setup);
    }

    @Override
    public void initPresenter() {
        mPresenter=new SetupPresenter(mDataRepository,this);
        mPresenter.subscribe();
        // init calls straight back into initData, which writes to the bound views.
        mPresenter.init();
    }

    @OnClick(R.id.safe_btn)
    public void goSafe(){
        startActivity(AlterPasswordActivity.getIntent(this));
    }

    @OnClick(R.id.agreement_btn)
    public void goProtocal(){
        startActivity(WebActivity.getIntent(this,"http://www.app-terms.example/Tems.html"));
    }

    @OnClick(R.id.clear_btn)
    public void doClean(){
        mPresenter.clearCache();
    }

    /**
     * Logging out needs confirmation: only the dialog's confirm button closes it with an animation
     * and starts the presenter's logout. No cancel listener is set here.
     */
    @OnClick(R.id.logout)
    public void logout(){
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确定要离开我吗？")
                .setConfirmText("确定")
                .setCancelText("取消")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        dismissProgressDialog();
                        mPresenter.logout();
                    }
                })
                .show();
    }

    @Override
    public void successLogout() {
        startActivity(LoginActivity.getIntent(this));
    }

    @Override
    public void initData(String cache,boolean isShowSafe) {
        if (!isShowSafe){
            mView.setVisibility(View.GONE);
            mSafeBTN.setVisibility(View.GONE);
        }
        mCleanNum.setText(cache);
    }

    @Override
    public void successClearCache() {
        mCleanNum.setText("0");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.unsubscrble();
    }

}
