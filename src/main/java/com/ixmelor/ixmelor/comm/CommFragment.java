package com.ixmelor.ixmelor.comm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import ren.daxu.base.BaseFragment;

/**
 * Base of the app's fragments. onCreateView inflates layoutId() into rootV, binds it with
 * ButterKnife, then calls setAfterContentView(rootV), initView() and initPresenter(). The
 * bindings are cleared in onDestroyView. Toasts and the progress dialog go through the
 * CommActivity that holds the fragment.
 */
public abstract class CommFragment extends BaseFragment {

    protected View rootV;

    private Unbinder unbinder;

    public abstract int layoutId();

    protected abstract void initView(LayoutInflater inflater, @Nullable ViewGroup container);

    public abstract void initPresenter();

    /**
     * Runs right after the layout is inflated and bound, before initView.
     */
    public void setAfterContentView(View view) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootV = inflater.inflate(layoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootV);
        setAfterContentView(rootV);
        initView(inflater, container);
        initPresenter();
        return rootV;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void showToast(String msg) {
        ((CommActivity) getActivity()).showToast(msg);
    }

    public void showToast(int resId) {
        ((CommActivity) getActivity()).showToast(resId);
    }

    public void showProgressDialog() {
        ((CommActivity) getActivity()).showProgressDialog();
    }

    public void dismissProgressDialog() {
        ((CommActivity) getActivity()).dismissProgressDialog();
    }
}
