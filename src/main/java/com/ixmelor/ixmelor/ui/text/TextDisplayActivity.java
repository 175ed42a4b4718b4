/*
 * Displays a string handed over in the "data" intent extra and lets the user copy it to the system
 * clipboard. getIntent builds the launching intent, initView reads the extra into mText and the
 * text view, and copy later reads the same mText, so what is copied is what initView showed.
 */
package com.ixmelor.ixmelor.ui.text;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;

public class TextDisplayActivity extends CommActivity {
    @BindView(R.id.text)
    TextView mTextTV;

    private String mText;

    public static Intent getIntent(Activity context, String date) {
        Intent intent = new Intent();
        intent.setClass(context, TextDisplayActivity.class);
        intent.putExtra("data", date);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.textdisplay_activity;
    }

    @Override
    public void initView() {
        setBackIconEnble();
        mText = getIntent().getStringExtra("data");
        mTextTV.setText(mText);
    }


    @OnClick(R.id.copy)
    public void copy() {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The label "text" only describes the clip; the content placed on the clipboard is mText.
        ClipData clipData = ClipData.newPlainText("text",mText);
        cm.setPrimaryClip(clipData);
        showToast("复制内容成功");
    }

    @Override
    public void initPresenter() {

    }
}
