package com.ixmelor.ixmelor.comm;

/**
 * What every screen offers its presenter. CommActivity and CommFragment implement these methods,
 * so a contract's View only adds its own.
 *
 * @param <T> the presenter type of the contract
 */
public interface CommView<T> {
    void showProgressDialog();

    void dismissProgressDialog();

    void showToast(String msg);

    void showToast(int resId);
}
