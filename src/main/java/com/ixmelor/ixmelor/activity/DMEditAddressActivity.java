/*
 * One form both adds and edits a shipping address. An "mId" extra selects edit mode, and its
 * absence selects add mode. onCreate fills the fields from the intent's extras. The default marker
 * keeps the default choice in its selected state. save checks the required fields, posts them to
 * the add or edit endpoint, and finishes with RESULT_OK only on a server status of "0".
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Adds a shipping address, or edits the one whose fields and id ("mId") the address list sends.
 * On success it returns "DefaultOrNot": whether the address was made the default one.
 */
public class DMEditAddressActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtName;
    private EditText mEtPhoneNum;
    private EditText mEtPreAddr;
    private EditText mEtAddress;
    private EditText mEtPostCode;
    private ImageView mIvDefault;
    /**
     * Null means add mode. It decides the title, the request path, and whether an Id parameter is
     * sent.
     */
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        setBackIconEnble();
        Intent intent = getIntent();
        mId = intent.getStringExtra("mId");
        setActivityTitle(mId == null ? R.string.title_address_add : R.string.title_address_edit);
        mEtName = (EditText) findViewById(R.id.et_address_consignee);
        // In add mode these extras are absent, and setText with null leaves each field empty.
        mEtName.setText(intent.getStringExtra("mTvName"));
        mEtPhoneNum = (EditText) findViewById(R.id.et_address_phonenum);
        mEtPhoneNum.setText(intent.getStringExtra("mTvPhoneNum"));
        mEtPreAddr = (EditText) findViewById(R.id.et_address_preaddr);
        mEtPreAddr.setText(intent.getStringExtra("mTvPreAddr"));
        mEtAddress = (EditText) findViewById(R.id.et_address_address);
        mEtAddress.setText(intent.getStringExtra("mTvAddress"));
        mEtPostCode = (EditText) findViewById(R.id.et_address_postcode);
        mEtPostCode.setText(intent.getStringExtra("mTvPostCode"));
        mIvDefault = (ImageView) findViewById(R.id.iv_address_default);
        mIvDefault.setOnClickListener(this);
        findViewById(R.id.tv_address_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_address_default:
                // The image's selected state is the only record of the default choice; save reads
                // it when the request is built.
                mIvDefault.setSelected(!mIvDefault.isSelected());
                break;
            case R.id.tv_address_save:
                save();
                break;
        }
    }

    private void save() {
        String name = mEtName.getText().toString().trim();
        String phoneNum = mEtPhoneNum.getText().toString().trim();
        String address = mEtAddress.getText().toString().trim();
        // Values are trimmed first, so whitespace alone counts as empty. Consignee, phone and
        // detailed address are required, while region and postcode may be empty and are sent as
        // empty strings.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(address)) {
            ToastUtils.showShort(this, "请填写收货人、手机号码和详细地址！");
            return;
        }
        // Captured as final so that the response handler returns the value actually sent, even if
        // the marker is tapped again while the request runs.
        final boolean isDefault = mIvDefault.isSelected();
        RequestParams params = new RequestParams();
        params.put("Userid", SPUtils.getUserID(this));
        params.put("Consignee", name);
        params.put("Tel", phoneNum);
        params.put("PreAddr", mEtPreAddr.getText().toString().trim());
        params.put("Address", address);
        params.put("Postcode", mEtPostCode.getText().toString().trim());
        // The server receives the flag as 1 or 0, not as a boolean.
        params.put("Isdefault", isDefault ? 1 : 0);
        if (mId != null) {
            params.put("Id", mId);
        }
        HttpUtils.post(this, mId == null ? Const.ADD_ADDRESS : Const.EDIT_ADDRESS, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Status info = JsonUtils.parseJson(Status.class, responseString);
                // A body that fails to parse counts as a failure, and so does any status other
                // than "0". Either way the screen stays open with the entered data, so the user
                // can save again.
                if (info == null || !info.getStatus().equals("0")) {
                    ToastUtils.showShort(DMEditAddressActivity.this, "收货地址保存失败！");
                    return;
                }
                // Only the default flag goes back to the caller; the saved fields and any new id
                // are not returned.
                setResult(RESULT_OK, new Intent().putExtra("DefaultOrNot", isDefault));
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Network and HTTP errors show the same message as a rejected save, and nothing is
                // retried.
                ToastUtils.showShort(DMEditAddressActivity.this, "收货地址保存失败！");
            }
        });
    }
}
