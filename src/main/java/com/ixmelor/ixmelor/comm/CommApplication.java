package com.ixmelor.ixmelor.comm;

import android.app.Application;

import com.ixmelor.ixmelor.data.DataRepository;

/**
 * The application. It holds the one DataRepository that every screen uses and registers it on
 * EventBus, so the R_EXIT "please log in again" event is handled.
 */
public class CommApplication extends Application {
    private static CommApplication sCommApplication;

    private DataRepository mDataRepository;

    /**
     * Set in onCreate; the network interceptor reads it from OkHttp threads.
     */
    public static CommApplication getCommApplication() {
        return sCommApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sCommApplication = this;
        mDataRepository = new DataRepository(this);
        mDataRepository.create();
    }

    /**
     * Pairs the create() of onCreate, as DataRepository asks. Only emulated processes call it.
     */
    @Override
    public void onTerminate() {
        mDataRepository.destory();
        super.onTerminate();
    }

    public DataRepository getDataRepository() {
        return mDataRepository;
    }
}
