/*
 * Checks for an app update while WelcomeActivity shows its progress bar. The background step
 * fetches the given URL with a 3-second connect timeout and parses the body with
 * UpdateInfoParseUtils.parser. On success, the contents of App.mSp are replaced with the result's
 * version code, URL and message. In every case the bar is then hidden and startMainActivity is
 * called, so a failed check still moves on.
 */
package com.ixmelor.ixmelor.thirdpart.selectphotos;

import android.R;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixmelor.ixmelor.activity.WelcomeActivity;
import com.ixmelor.ixmelor.app.App;
import com.ixmelor.ixmelor.pojo.UpdateInfo;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.xml.sax.SAXException;

public class VersionUpdateCheckAsy extends
		AsyncTask<String, R.integer, UpdateInfo> {

	private WelcomeActivity mActivity;
	private ProgressBar mActivityprogress;
	private SharedPreferences mSp;

	public VersionUpdateCheckAsy(WelcomeActivity activity) {
		this.mActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread, so touching the view here is allowed; onPostExecute later reuses
		// this reference.
		mActivityprogress = (ProgressBar) mActivity
				.findViewById(com.ixmelor.ixmelor.R.id.progressBar_welcome);
		mActivityprogress.setVisibility(View.VISIBLE);
	}

	@Override
	protected UpdateInfo doInBackground(String... params) {
		UpdateInfo updateInfo = null;
		String urlStr = params[0];
		HttpGet httpGet = new HttpGet(urlStr);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			if (responseCode == 200) {
				InputStream is = httpResponse.getEntity().getContent();
				try {
					updateInfo = UpdateInfoParseUtils.parser(is);
				} finally {
					// Closes the stream even if the parser throws; that exception then reaches a
					// catch below and null is returned.
					is.close();
				}
			} else {
				// Toasts must be shown on the UI thread
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mActivity,
								com.ixmelor.ixmelor.R.string.networktimeoutException,Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return updateInfo;
	}

	@Override
	protected void onPostExecute(UpdateInfo result) {
		if (result != null) {
			SharedPreferences.Editor edit = App.mSp.edit();
			// clear removes every other key in this preferences file, so only the three written
			// below remain.
			edit.clear();
			edit.putInt("VERSIONCODE", result.getVersionCode());
			edit.putString("URL", result.getUrl());
			edit.putString("MESSAGE", result.getMessage());
			// commit writes synchronously, before the main activity is started.
			edit.commit();

		}
		mActivityprogress.setVisibility(View.INVISIBLE);
		mActivity.startMainActivity();
	}

}
