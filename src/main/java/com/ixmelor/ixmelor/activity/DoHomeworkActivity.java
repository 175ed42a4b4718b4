/*
 * Submits homework to the thread identified by the "fid" extra, with a subject, a message and at
 * least one image. Each text field has a voice button; recognized speech is appended to the text
 * captured when listening started. On submit, inputCheck runs, then mPicCompressRunnable builds
 * mFileList on a background thread. mHandler then calls create on the thread that created it, and
 * create posts the form. Images arrive through onActivityResult, from the camera or the selection
 * screen, into mDataList, which the grid adapter displays.
 */
package com.ixmelor.ixmelor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import com.ixmelor.ixmelor.widget.CustomProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * 作业提交
 * 
 */
public class DoHomeworkActivity extends BaseActivity implements
		View.OnClickListener, XFSpeech.OnResultsListener{

	private ImageView mIvBack, mIvVoiceTitle, mIvVoiceContent;

	private EditText mEdtSubject;
	private EditText mEdtContent;
	private String mStrSubject;
	private String mStrContent;
	private GridView mGvImg;
	private SelectImagesAdapter mAdapter;
	private TextView mTvCreate;
	private XFSpeech mXfSpeechTitle, mXfSpeechContent;
	//判断是标题还是内容的变量符号
	private int XFSpeechTag=0;

	private ArrayList<String> mDataList;
	/**
	 * Rebuilt on each submit in the same order as mDataList, holding either the original file or a
	 * compressed copy.
	 */
	private ArrayList<File> mFileList = new ArrayList<File>();
	private CustomProgressDialog mDialog;// 提示框
	/**
	 * Thread id from the "fid" extra, sent to the server as Fid.
	 */
	private String mFid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_homework);

		mFid = getIntent().getStringExtra("fid");
		initView();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		mIvVoiceTitle = (ImageView) findViewById(R.id.iv_homework_dotitle_voice);
		mIvVoiceContent = (ImageView) findViewById(R.id.iv_homework_docontent_voice);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvCreate = (TextView) findViewById(R.id.tv_do_homework_sure);
		
		mIvBack.setOnClickListener(this);
		mIvVoiceTitle.setOnClickListener(this);
		mIvVoiceContent.setOnClickListener(this);
		mXfSpeechTitle = new XFSpeech(this, mIvVoiceTitle,this);		
		mXfSpeechContent = new XFSpeech(this, mIvVoiceContent, this);
		mTvCreate.setOnClickListener(this);
		mEdtSubject = (EditText) findViewById(R.id.edt_do_homework_sub);
		mEdtContent = (EditText) findViewById(R.id.edt_do_homework_content);

		mDataList = new ArrayList<String>();
		// The adapter holds mDataList itself, so changing that list and calling
		// notifyDataSetChanged refreshes the grid.
		mAdapter = new SelectImagesAdapter(null, DoHomeworkActivity.this, mDataList, 8);
		mGvImg = (GridView) findViewById(R.id.gv_do_homework_images);
		mGvImg.setAdapter(mAdapter);

		mDialog = CustomProgressDialog.createCustomDialog(
				DoHomeworkActivity.this, "创建中...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
			
		case R.id.iv_homework_dotitle_voice:
			XFSpeechTag=1;
			// Captures the current untrimmed text so that onResults appends the recognized words
			// after it.
			mStrSubject = mEdtSubject.getText().toString();			
			mXfSpeechTitle.startListen();
			break;
			
		case R.id.iv_homework_docontent_voice:
			XFSpeechTag=2;
			mStrContent = mEdtContent.getText().toString();				
			mXfSpeechContent.startListen();	
			break;
			
		case R.id.tv_do_homework_sure:
			if (inputCheck()) {
				// The dialog stays up through compression and is dismissed in create, either in
				// onFinish or on a file error.
				mDialog.show();
				new Thread(mPicCompressRunnable).start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 输入检查
	 */
	private boolean inputCheck() {
		boolean result = false;

		// Overwrites the voice snapshots with trimmed text, which is the text create sends.
		mStrSubject = mEdtSubject.getText().toString().trim();
		mStrContent = mEdtContent.getText().toString().trim();
		if (TextUtils.isEmpty(mStrSubject)) {
			ToastUtils.showShort(this, "作业标题不能为空！");
		} else if (TextUtils.isEmpty(mStrContent)) {
			ToastUtils.showShort(this, "作业内容不能为空！");
		} else if (mDataList.size() == 0) {
			ToastUtils.showShort(this, "请添加图片！");
		} else {
			result = true;
		}

		return result;
	}

	private void create() {

		// 访问网络，操作提交图片
		RequestParams params = new RequestParams();
		params.put("Fid", mFid);
		// Sign is the MD5 of the stored sign code followed by the trimmed message text.
		params.put("Sign", FileUtils.MD5(SPUtils.getSignCode(this) + mStrContent));
		params.put("Userid", SPUtils.getUserID(this));
		params.put("Subject", mStrSubject);
		params.put("Message", mStrContent);

		if (mFileList != null && mFileList.size() > 0) {
			for (int i = 0; i < mFileList.size(); i++) {
				try {
					// Parts are named Files[0], Files[1], and so on, in mDataList order. A file
					// that throws stops the post.
					params.put("Files[" + i + "]", mFileList.get(i));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					ToastUtils.showShort(this, "图片读取失败！");
					mDialog.dismiss();
					return;
				}
			}
		}

		HttpUtils.post(DoHomeworkActivity.this,
				"http://app.example/Thread/SendThread", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String json) {
						Status info = JsonUtils.parseJson(Status.class, json);
						if (info == null) {
							ToastUtils.showShort(DoHomeworkActivity.this,
									"创建失败！");
						} else {
							if (info.getStatus().equals("0")) {
								ToastUtils.showShort(DoHomeworkActivity.this,
										"创建成功！");
								// On success, the screen closes without setting a result.
								onBackPressed();
							} else {
								ToastUtils.showShort(DoHomeworkActivity.this,
										info.getInfo() + "");
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						ToastUtils.showShort(DoHomeworkActivity.this, "创建失败！");
					}

					@Override
					public void onFinish() {
						mDialog.dismiss();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Adds the path of the photo the adapter just had the camera take.
			case SelectImagesAdapter.REQUEST_CODE_TAKE_PHOTO:
				mDataList.add(mAdapter.getPhotoPath());
				mAdapter.notifyDataSetChanged();
				break;

			case SelectImagesAdapter.REQUEST_CODE_SELECT_PHOTOS:
				// A selection result replaces the whole list with the shared
				// Const.SelectPhotosUrls. That list is then cleared, so the next pick starts
				// empty.
				mDataList.clear();
				mDataList.addAll(Const.SelectPhotosUrls);
				Const.SelectPhotosUrls.clear();
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	private Runnable mPicCompressRunnable = new Runnable() {
		@Override
		public void run() {
			mFileList.clear();
			for (String imgPath : mDataList) {
				File file = new File(imgPath);
				// Files over 150 KB (153,600 bytes) are decoded, standardized and saved as new
				// cache files. For example, a 200 KB photo is re-encoded, while a 100 KB photo is
				// sent as it is.
				if (file.length() > 1024 * 150) {
					Bitmap bmp = BitmapUtils.decodeSampledBitmapFromPath(imgPath,
							DoHomeworkActivity.this);
					Bitmap sbmp = BitmapUtils.getStandardBitmap(bmp);
					File saveFile = FileUtils.makeFile(getCacheDir().getAbsolutePath(),
							BitmapUtils.getOnlyName());
					BitmapUtils.saveBitmap(sbmp, saveFile);
					BitmapUtils.recycleBitmap(sbmp);
					mFileList.add(saveFile);
				} else {
					mFileList.add(file);
				}
			}
			// Hands control back to mHandler's thread, because create shows toasts and dismisses
			// the dialog.
			mHandler.sendEmptyMessage(0);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			create();
		};
	};

	@Override
	public void onResults(String result) {
		switch(XFSpeechTag){
		case 1:			
			// Example: with the snapshot "Unit 3 " and the result "essay", the field becomes "Unit
			// 3 essay" with the cursor at 12, the end of the text.
			mEdtSubject.setText(null);
			mEdtSubject.setText(mStrSubject+result);
			mEdtSubject.setSelection((mStrSubject+result).length());
			break;
		case 2:
			mEdtContent.setText(null);
			mEdtContent.setText(mStrContent+result);
			mEdtContent.setSelection((mStrContent+result).length());
			break;
		}
	}
}
