/*
 * Shows the about screen: a page with a back button and a title from resources, whose only
 * changing content is the app's version name. The name is read from the package manager and placed
 * into a string resource.
 */
package com.ixmelor.ixmelor.ui.setup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;

public class AboutActivity extends CommActivity{

    @BindView(R.id.version_code)
    TextView mVersionCode;

    /**
     * Builds an explicit intent that callers use to start this screen; it carries no extras.
     */
    public static Intent getIntent(Activity activity){
      Intent intent=new Intent();
        intent.setClass(activity,AboutActivity.class);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.about_activity;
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
        setActivityTitle(R.string.setup_about);
        // The version name is put into the str_about_version format string, so the surrounding
        // text still shows when the version is empty.
        mVersionCode.setText(getString(R.string.str_about_version,getVersion()));
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Looks up this app's own PackageInfo; on any exception it prints the stack trace and returns
     * the empty string.
     */
    public String getVersion(){
        String version="";
        try {
            PackageManager manager=this.getPackageManager();
            PackageInfo packageInfo=manager.getPackageInfo(this.getPackageName(),0);
            version=packageInfo.versionName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return version;
    }
}
