/*
 * Collects a feedback message and a contact detail and posts them to the server, closing the
 * screen once the server accepts them. A progress dialog made once in onCreate is shown while each
 * request runs.
 */
package com.ixmelor.ixmelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;

import cz.msebera.android.httpclient.Header;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

	private EditText mFeedbackContactET;
	private EditText mFeedbackContentET;

	private CustomProgressDialog mDialog;

	public static void start(Activity activity){
		Intent intent = new Intent();
		intent.setClass(activity, FeedbackActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		setActivityTitle(R.string.title_feedback);
		setBackIconEnble();

		mFeedbackContactET  = (EditText) findViewById(R.id.feedback_contact);
		mFeedbackContentET  = (EditText) findViewById(R.id.feedback_content);


		findViewById(R.id.tv_sure).setOnClickListener(this);

		// Created once here and reused: shown when a request starts and dismissed when it
		// finishes, on success and failure alike.
		mDialog = CustomProgressDialog.createCustomDialog(this, "提交中...");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_sure:
				// Content is checked before contact, so when both are empty only the content
				// message appears; each failed check breaks out of the switch without sending
				// anything.
				if(TextUtils.isEmpty(mFeedbackContentET.getText())){
					ToastUtils.showShort(this, R.string.msg_feedback_content_is_empty);
					break;
				}

				if(TextUtils.isEmpty(mFeedbackContactET.getText())){
					ToastUtils.showShort(this, R.string.msg_feedback_contact_is_empty);
					break;
				}

				String content = mFeedbackContentET.getText().toString();
				String contact = mFeedbackContactET.getText().toString();
				RequestParams params = new RequestParams();
				// The form fields are sent under the server's parameter names question and
				// linkmethod.
				params.put("question", content);
				params.put("linkmethod", contact);

				HttpUtils.post(FeedbackActivity.this, "http://api.service.example/User/addFeedback", params, new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						mDialog.show();
					}

					@Override
					public void onFinish() {
						mDialog.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Status info = JsonUtils.parseJson(Status.class, responseString);
						// Status "0" means accepted and the screen closes after showing the
						// server's text; any other status keeps the form open with that text, and
						// an unparsable reply shows nothing.
						if (info != null) {
							if ("0".equals(info.getStatus())) {
								ToastUtils.showShort(FeedbackActivity.this, info.getInfo());
								FeedbackActivity.this.finish();
							} else {
								ToastUtils.showShort(FeedbackActivity.this, info.getInfo());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// Network or HTTP errors show the generic network error message and keep
						// the form filled in for another try.
						ToastUtils.showShort(FeedbackActivity.this, R.string.msg_net_err);
					}
				});
				break;

		}
	}

}
