/*
 * Downloads the URL passed to execute into a file named Ixmelor.apk and shows a horizontal
 * progress dialog. The dialog opens before the work, receives byte counts while it runs, and is
 * dismissed when it ends. The result is the saved File, or null if the status is not 200 or the
 * transfer fails. instanllApk is a separate call that hands a File to the package installer;
 * nothing here invokes it.
 */
package com.ixmelor.ixmelor.thirdpart.selectphotos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class DownloadAsy extends AsyncTask<String, Integer, File> {

	/**
	 * Created in the constructor so it exists before onPreExecute shows it; its max is set once
	 * the response headers arrive.
	 */
	private ProgressDialog progressDialog;
	private Context mActivity;

	public DownloadAsy(Context activity) {
		this.mActivity = activity;
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}

	@Override
	protected void onPreExecute() {
		progressDialog.show();
	}

	@Override
	protected File doInBackground(String... params) {
		File apkFile = null;
		String urlStr = params[0];
		HttpGet httpGet = new HttpGet(urlStr);
		HttpClient httpClient = new DefaultHttpClient();
		int count = 0;
		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		try {
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			Header lengthHeader = httpResponse.getFirstHeader("Content-Length");
			// A missing Content-Length gives a max of 0; a present value is parsed with
			// Integer.parseInt.
			long total = lengthHeader != null ? Integer.parseInt(lengthHeader
					.getValue()) : 0;
			progressDialog.setMax((int) total);
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			if (responseCode == 200) {
				bis = new BufferedInputStream(httpResponse
						.getEntity().getContent());
				// Uses external storage if its root is a directory, otherwise the download cache
				// directory; an existing Ixmelor.apk there is overwritten.
				if (Environment.getExternalStorageDirectory()
						.isDirectory()) {// SD card is exist
					apkFile = new File(Environment
							.getExternalStorageDirectory()
							.getAbsolutePath(), "Ixmelor.apk");
				} else {
					apkFile = new File(
							Environment.getDownloadCacheDirectory(),
							"Ixmelor.apk");
				}

				bos = new BufferedOutputStream(
						new FileOutputStream(apkFile));
				byte[] arr = new byte[8000];
				int len = 0;
				while ((len = bis.read(arr)) != -1) {
					// count is cumulative, so reads of 8000 then 3000 bytes publish 8000 and then
					// 11000, on the same scale as the dialog's max.
					count += len;
					bos.write(arr, 0, len);
					publishProgress(count);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// Failures return null; a non-200 status also leaves apkFile null and reaches the
			// final return.
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			httpClient.getConnectionManager().shutdown();
		}

		return apkFile;

	}

	@Override
	protected void onPostExecute(File result) {
		progressDialog.dismiss();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		progressDialog.setProgress(values[0]);
	}

	/**
	 * Opens the installer for the file through an ACTION_VIEW intent; NEW_TASK lets it start from
	 * a non-activity Context.
	 */
	public void instanllApk(File result) {

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(result),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}
}
