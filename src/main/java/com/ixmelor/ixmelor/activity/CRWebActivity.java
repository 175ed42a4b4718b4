package com.ixmelor.ixmelor.activity;

import android.content.Context;
import android.content.Intent;

/**
 * The web page screen of MMMainActivity's screens (the feed's web links, the terms): the old web
 * screen, which shows the page of the extra "url".
 */
public class CRWebActivity extends WebActivity {

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, CRWebActivity.class).putExtra("url", url));
    }
}
