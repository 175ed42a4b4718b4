package com.ixmelor.ixmelor.comm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import ren.daxu.base.BaseFragment;

/**
 * Base of every screen. onCreate runs, in this order: setBeforeContentView(),
 * setContentView(layoutId()), the ButterKnife bindings, then initView() and initPresenter().
 * The bindings are cleared in onDestroy. The toast and progress dialog methods are the ones the
 * screens' contracts declare through CommView.
 */
public abstract class CommActivity extends AppCompatActivity {

    protected DataRepository mDataRepository;
    /**
     * This screen itself, for inner classes and for calls that take an Activity.
     */
    protected CommActivity mBaseFragmentActivity;

    private Unbinder unbinder;
    private CustomProgressDialog mProgressDialog;
    private int mFragmentContainerId;
    /**
     * Fragments already added to the container by showFragment.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<>();

    public abstract int layoutId();

    public abstract void initView();

    public abstract void initPresenter();

    /**
     * Runs before the content view is set, e.g. to request window features.
     */
    public void setBeforeContentView() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBeforeContentView();
        setContentView(layoutId());
        unbinder = ButterKnife.bind(this);
        mDataRepository = ((CommApplication) getApplication()).getDataRepository();
        mBaseFragmentActivity = this;
        initView();
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    public void setActivityTitle(String title) {
        setTitle(title);
    }

    public void setActivityTitle(int resId) {
        setTitle(resId);
    }

    /**
     * Shows the up arrow in the action bar, when the screen has one. The arrow acts as Back, so a
     * screen's own onBackPressed applies.
     */
    public void setBackIconEnble() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showToast(String msg) {
        ToastUtils.showShort(this, msg);
    }

    public void showToast(int resId) {
        ToastUtils.showShort(this, resId);
    }

    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = CustomProgressDialog.createCustomDialog(this);
        }
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The view that showFragment puts fragments into.
     */
    public void setFragmentContainerId(int containerId) {
        mFragmentContainerId = containerId;
    }

    /**
     * Shows fragment in the container and hides the other fragments shown there before. The
     * fragment is added the first time only.
     */
    public void showFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!mFragmentList.contains(fragment)) {
            mFragmentList.add(fragment);
            transaction.add(mFragmentContainerId, fragment);
        }
        for (BaseFragment f : mFragmentList) {
            if (f == fragment) {
                transaction.show(f);
            } else {
                transaction.hide(f);
            }
        }
        transaction.commit();
    }
}
