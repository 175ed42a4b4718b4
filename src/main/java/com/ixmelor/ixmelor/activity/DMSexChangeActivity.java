/*
 * Lets the signed-in user pick a sex from a row of three options and saves each choice to the
 * server right away. The current value arrives as the "sex" intent extra and decides which option
 * is highlighted first. A tap moves the highlight, maps the option's index back to a value and
 * sends it. The stored mSelectedIndex is what setSelectTab uses to clear the old highlight.
 */
package com.ixmelor.ixmelor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.pojo.UserInfoReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;

import cz.msebera.android.httpclient.Header;

public class DMSexChangeActivity extends BaseActivity {

    private LinearLayout mSexSlector;
    private int mSelectedIndex = 0;
    /**
     * Kept so the anonymous response handler can pass this screen as the toast context.
     */
    private DMSexChangeActivity instance;
    private CustomProgressDialog mDialog;
    private String mSex;
    private String newSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex_change);

        setActivityTitle(R.string.title_sex_change);
        setBackIconEnble();
        instance = DMSexChangeActivity.this;

        mSex = getIntent().getStringExtra("sex");
        // Maps the value to a child index of the selector: "女" gives 0, "男" gives 1 and an empty
        // string gives 2; any other value leaves the default 0.
        switch (mSex) {
            case "女":
                mSelectedIndex = 0;
                break;
            case "男":
                mSelectedIndex = 1;
                break;
            case "":
                mSelectedIndex = 2;
                break;
        }

        initView();
    }

    private void initView() {

        mSexSlector = (LinearLayout) findViewById(R.id.llyt_sex_selector);

        // The option order in the layout must follow the same index mapping, since the click
        // handler turns the child index j back into the value it sends.
        for (int i = 0; i < mSexSlector.getChildCount(); i++) {
            View v = mSexSlector.getChildAt(i);
            final int j = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectTab(j);
                    switch (j){
                        case 0:
                            newSex = "女";
                            break;
                        case 1:
                            newSex = "男";
                            break;
                        case 2:
                            newSex = "";
                            break;
                    }
                    // The request goes out on every tap, even when the tapped option is already
                    // the current one.
                    changeSex(newSex);
                }
            });
        }

        setSelectTab(mSelectedIndex);
    }

    /**
     * Unselects the previous option first, so only one child carries the selected state.
     */
    public void setSelectTab(int index) {
        mSexSlector.getChildAt(mSelectedIndex).setSelected(false);
        mSelectedIndex = index;
        mSexSlector.getChildAt(mSelectedIndex).setSelected(true);
    }

    /**
     * Sends the user id from saved preferences and the new value as query parameters; a response
     * that cannot be parsed and a network failure both show the same failure toast.
     */
    private void changeSex(String sex) {
        RequestParams params = new RequestParams();
        params.put("Userid", SPUtils.getUserID(this));
        params.put("NewSexName", sex);
        HttpUtils.get(this,"http://api.service.example/User/uptSex",params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String json) {
                UserInfoReturn info = JsonUtils.parseJson(UserInfoReturn.class, json);
                if (info != null) {
                    // Status "0" means success. RESULT_OK tells the caller to reload.
                    if (info.getStatus().equals("0")) {
                        ToastUtils.showShort(instance, "修改成功！");
                        setResult(RESULT_OK);
                    } else {
                        ToastUtils.showShort(instance, info.getInfo() + "");
                    }
                } else {
                    ToastUtils.showShort(instance, "修改失败！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showShort(instance, "修改失败！");
            }
        });
    }

    /**
     * Leaves through the normal back handling, so a RESULT_OK set by a successful change is what
     * the caller receives.
     */
    public void onClick(View view) {
        onBackPressed();
    }
}
