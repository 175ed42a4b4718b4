/*
 * Fetches one entry by its "id" extra, sent as the Id parameter of the LOOK_LOOK_LIST request, and
 * fills the title, picture and content views when the response arrives. Until then the views show
 * what the layout gives them. A failed request, an unparsable body, a non-"0" status and a missing
 * entry all end the same way: one toast, and the views are left unchanged.
 */
package com.ixmelor.ixmelor.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.pojo.LooklookReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

/**
 * One entry of the look list ("id"): its title, picture and text, loaded by id.
 */
public class SMLooklookDetailActivity extends BaseActivity {
    private TextView mTvTitle;
    private ImageView mIvImg;
    private TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_looklook_detail);
        setActivityTitle(R.string.title_looklook);
        setBackIconEnble();
        mTvTitle = (TextView) findViewById(R.id.tv_looklook_title);
        mIvImg = (ImageView) findViewById(R.id.iv_looklook_img);
        mTvContent = (TextView) findViewById(R.id.tv_looklook_content);
        // The entry is loaded once per creation of the screen; nothing reloads it later.
        loadData(getIntent().getStringExtra("id"));
    }

    private void loadData(String id) {
        HttpUtils.get(this, Const.LOOK_LOOK_LIST, new RequestParams("Id", id), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LooklookReturn info = JsonUtils.parseJson(LooklookReturn.class, responseString);
                // All three checks lead to the same message, so the user cannot tell which of them
                // failed.
                if (info == null || !info.getStatus().equals("0") || info.getLooklookInfo() == null) {
                    ToastUtils.showShort(SMLooklookDetailActivity.this, "详情获取失败！");
                    return;
                }
                LooklookReturn.Looklook item = info.getLooklookInfo();
                mTvTitle.setText(item.getTitle());
                // The picture loads asynchronously with the no-animation options, so title and
                // content appear first and the image fills in later.
                ImageLoader.getInstance().displayImage(item.getImg(), mIvImg, BitmapUtils.getInfoNoAnimOptions());
                mTvContent.setText(item.getContent());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showShort(SMLooklookDetailActivity.this, "详情获取失败！");
            }
        });
    }
}
