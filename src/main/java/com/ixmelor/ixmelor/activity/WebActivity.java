/*
 * Displays in a WebView the page whose address arrives as the "url" string extra of the starting
 * intent, and finishes when the back image is tapped.
 */
package com.ixmelor.ixmelor.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;

public class WebActivity extends BaseActivity implements View.OnClickListener {
    private WebView wv;
    private ImageView back;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        url = getIntent().getStringExtra("url");
        wv = (WebView) findViewById(R.id.wv_webwork);
        wv.loadUrl(url);
    }

    /**
     * Only the back image registers this listener, so any click closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
