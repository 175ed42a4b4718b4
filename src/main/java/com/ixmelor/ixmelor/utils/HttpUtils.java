/*
 * Sends requests through one shared asynchronous HTTP client. Each method passes the given path
 * through Api.serverUrl and hands the response to the caller's handler. The post methods differ
 * only in the body they send: form params, a UTF-8 JSON string, a raw file, or a bitmap encoded as
 * PNG.
 */
package com.ixmelor.ixmelor.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixmelor.ixmelor.data.remote.Api;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.entity.FileEntity;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.UnsupportedCharsetException;

public class HttpUtils
{
	private HttpUtils (){
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * One client is shared by all methods, so any headers, cookies or timeouts set on it apply to
	 * every request.
	 */
	public static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(Context context, String urlString, RequestParams params, AsyncHttpResponseHandler res)
	{
		client.get(context, Api.serverUrl(urlString), params, res);
	}

	public static void get(Context context, String urlString, AsyncHttpResponseHandler res)
	{
		client.get(context, Api.serverUrl(urlString), res);
	}

	public static void post(Context context, String urlString, RequestParams params, AsyncHttpResponseHandler res)
	{
		client.post(context, Api.serverUrl(urlString), params, res);
	}

	public static void postJson(Context context, String urlString, String json, AsyncHttpResponseHandler res)
	{
		StringEntity jsonEntity = null;

		try
		{
			// The JSON is encoded as UTF-8 to match the charset declared in the content type
			// below. If the charset is rejected, the entity stays null.
			jsonEntity = new StringEntity(json, "UTF-8");
		} catch (UnsupportedCharsetException e)
		{
			e.printStackTrace();
		}

		client.post(context, Api.serverUrl(urlString), jsonEntity, "application/json;charset=UTF-8", res);
	}

	public static void postFile(Context context, String urlString, File file, AsyncHttpResponseHandler res)
	{
		// The file is sent as the raw request body, not as a multipart form field.
		FileEntity fileEntity = new FileEntity(file, "application/octet-stream");

		client.post(context, Api.serverUrl(urlString), fileEntity,  "application/octet-stream", res);
	}

	public static void postImage(Context context, String urlString, Bitmap bmp, AsyncHttpResponseHandler res)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The bitmap is encoded fully into memory first. PNG is lossless, so the quality value of
		// 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

		ByteArrayEntity entity = new ByteArrayEntity(baos.toByteArray());

		client.post(context, Api.serverUrl(urlString), entity, "image/png", res);
	}
}
