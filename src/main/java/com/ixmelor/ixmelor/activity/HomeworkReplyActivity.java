/*
 * Builds and posts a reply to a homework thread: typed or dictated text plus images taken with the
 * camera or picked from the gallery. Sending rejects text that is empty after trimming. With
 * images, a background thread puts files over 150 KB through a recompressed copy in the cache
 * directory and then has mHandler call reply on the main thread; without images reply is called
 * directly. reply posts the text, a signature and the files, and on success sets RESULT_OK and
 * closes, which HomeworkDetailActivity counts.
 */
package com.ixmelor.ixmelor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.SelectImagesAdapter;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.third.xf.XFSpeech;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.FileUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.HorizontalListView;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

public class HomeworkReplyActivity extends BaseActivity implements
		View.OnClickListener, XFSpeech.OnResultsListener {

	private XFSpeech mXfSpeech;
	private ImageView mIvBack, mIvVoice;
	private TextView mTvReply;
	private EditText mEdtContent;
	private HorizontalListView mGvImg;

	private SelectImagesAdapter mAdapter;
	/**
	 * Chosen image paths; a non-empty list sends the reply through the compression step first.
	 */
	private ArrayList<String> mDataList;
	private CustomProgressDialog mDialog;
	/**
	 * Files actually uploaded, filled by mPicCompressRunnable in the order of mDataList and
	 * cleared at the start of each run.
	 */
	private ArrayList<File> mFileList = new ArrayList<File>();
	/**
	 * On a voice tap it holds the untrimmed text so far, so onResults can append dictation; on
	 * send it holds the trimmed text posted as Message and signed in Sign.
	 */
	private String mStrContent;
	private String mTid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_relpy);
		mTid = getIntent().getStringExtra("tid");
		initView();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mTvReply = (TextView) findViewById(R.id.tv_homework_reply_sure);
		mTvReply.setOnClickListener(this);
		mEdtContent = (EditText) findViewById(R.id.edt_homework_reply_content);
		mIvVoice = (ImageView) findViewById(R.id.iv_homework_reply_voice);
		mIvVoice.setOnClickListener(this);
		mXfSpeech = new XFSpeech(this, mIvVoice, this);

		mDataList = new ArrayList<>();
		mAdapter = new SelectImagesAdapter(null, this, mDataList, 8);
		mGvImg = (HorizontalListView) findViewById(R.id.gv_homework_relpy_images);
		mGvImg.setAdapter(mAdapter);

		mDialog = CustomProgressDialog.createCustomDialog(this, "发送中...");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case SelectImagesAdapter.REQUEST_CODE_TAKE_PHOTO:
			// photo taken with the camera
			mDataList.add(mAdapter.getPhotoPath());
			// A camera photo is appended to the current selection, while a gallery result below
			// replaces the whole list.
			mAdapter.notifyDataSetChanged();
			break;
		case SelectImagesAdapter.REQUEST_CODE_SELECT_PHOTOS:
			// photos picked from the gallery
			mDataList.clear();
			mDataList.addAll(Const.SelectPhotosUrls);
			// The shared static list is emptied after copying, so the next picker result does not
			// carry old selections over.
			Const.SelectPhotosUrls.clear();
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_homework_reply_voice:
			mStrContent = mEdtContent.getText().toString();
			mXfSpeech.startListen();
			break;
		case R.id.tv_homework_reply_sure:
			mStrContent = mEdtContent.getText().toString().trim();
			if (TextUtils.isEmpty(mStrContent)) {
				ToastUtils.showShort(HomeworkReplyActivity.this, "回复内容不能为空！");
			} else {
				// Stays up through compression; reply's onFinish dismisses it.
				mDialog.show();
				if (mDataList.size() == 0) {
					reply();
				} else {
					new Thread(mPicCompressRunnable).start();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 压缩图片runnable
	 */
	private Runnable mPicCompressRunnable = new Runnable() {

		@Override
		public void run() {
			mFileList.clear();
			for (String path : mDataList) {
				File file = new File(path);
				// Threshold is 150 * 1024 = 153600 bytes: smaller or equal files go up as they
				// are, larger ones are decoded downsampled, standardised and saved under a unique
				// name in the cache directory.
				if (file.length() > 150 * 1024) {
					Bitmap bmp = BitmapUtils.decodeSampledBitmapFromPath(path,
							HomeworkReplyActivity.this);
					Bitmap sbmp = BitmapUtils.getStandardBitmap(bmp);
					File saveFile = FileUtils.makeFile(getCacheDir()
							.getAbsolutePath(), BitmapUtils.getOnlyName());
					BitmapUtils.saveBitmap(sbmp, saveFile);
					// Bitmap memory is released right after saving, because only the file is
					// uploaded.
					BitmapUtils.recycleBitmap(sbmp);
					mFileList.add(saveFile);
				} else {
					mFileList.add(file);
				}
			}
			// Hands control back to the main thread; handleMessage ignores the message contents.
			mHandler.sendEmptyMessage(0);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			reply();
		}
	};

	private void reply() {
		RequestParams params = new RequestParams();
		params.put("Tid", mTid);
		// Sign is the MD5 of the stored sign code followed by the message, so it is computed from
		// the same mStrContent sent as Message.
		params.put("Sign", FileUtils.MD5(SPUtils.getSignCode(this)
				+ mStrContent));
		params.put("Userid", SPUtils.getUserID(this));
		params.put("Message", mStrContent);
		// Files go in as Files[0], Files[1] and so on only when images were chosen and compression
		// produced files; a file that cannot be opened is skipped with a stack trace, leaving its
		// index absent.
		if (mDataList.size() > 0 && mFileList != null && mFileList.size() > 0) {
			for (int i = 0; i < mFileList.size(); i++) {
				try {
					params.put("Files[" + i + "]", mFileList.get(i));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		HttpUtils.post(this, "http://appserver.example/Thread/SendReply", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json) {
						Status info = JsonUtils.parseJson(Status.class, json);
						if (info == null) {
							ToastUtils.showShort(HomeworkReplyActivity.this,
									"回复失败！");
						} else if (info.getStatus().equals("0")) {
							ToastUtils.showShort(HomeworkReplyActivity.this,
									"回复成功！");
							// Set before closing so the detail screen's onActivityResult counts
							// the reply.
							setResult(RESULT_OK);
							onBackPressed();
						} else {
							ToastUtils.showShort(HomeworkReplyActivity.this,
									info.getInfo() + "");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtils.showShort(HomeworkReplyActivity.this,
								"回复失败！");
					}

					@Override
					public void onFinish() {
						mDialog.dismiss();
					}
				});

	}

	/**
	 * 语音识别回调方法
	 */
	@Override
	public void onResults(String result) {
		// Rebuilds the text as the saved text plus the result and moves the cursor to the end:
		// saved "Hi " plus "there" gives "Hi there" with the cursor at 8.
		mEdtContent.setText(null);
		mEdtContent.setText(mStrContent + result);
		mEdtContent.setSelection((mStrContent + result).length());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the speech recogniser together with the activity.
		mXfSpeech.exit();
	}
}
