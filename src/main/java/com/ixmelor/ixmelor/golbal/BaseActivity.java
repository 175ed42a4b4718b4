package com.ixmelor.ixmelor.golbal;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;

/**
 * Base of the old screens. Their layouts bring their own title bar: the title is the TextView
 * tv_title, the back icon the view iv_back.
 */
public class BaseActivity extends FragmentActivity {

    public void setActivityTitle(int resId) {
        ((TextView) findViewById(R.id.tv_title)).setText(resId);
    }

    public void setActivityTitle(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    /**
     * Shows the back icon; a tap on it goes back through goBack.
     */
    public void setBackIconEnble() {
        View back = findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * What the back icon does: the same as the back key, unless a screen says otherwise.
     */
    public void goBack() {
        onBackPressed();
    }

    /**
     * The fragment that the fragment manager brought back under that tag when the activity was
     * recreated, hidden until its tab is shown again, or null.
     */
    protected Fragment findRestoredFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }
        return fragment;
    }

    /**
     * Dark status bar icons (for a light screen) or light ones (for a dark screen).
     */
    public void setStatusBarDarkMode(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
