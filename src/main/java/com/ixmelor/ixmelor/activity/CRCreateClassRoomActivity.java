/*
 * Lets the user create a classroom from a title, a description and a cover image picked on the
 * device, then posts them to the server. Clicks go through onClick. The voice button starts speech
 * input for whichever text field has focus. The add area opens a content picker, and
 * onActivityResult stores the chosen path and shows a preview. The create button runs isFit before
 * create, and isFit also stores the trimmed title and description that create sends, so it must
 * run first.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.third.xf.XFSpeech;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.FileUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 创建课堂界面
 * 
 */
public class CRCreateClassRoomActivity extends BaseActivity implements
		View.OnClickListener, XFSpeech.OnResultsListener {

	private EditText mEdtSubject;
	private EditText mEdtContent;
	private RelativeLayout mRlytAddBgImg;
	private ImageView mIvBgImg;
	private TextView mIvVoice;
	private TextView mTvCreate;
	private CustomProgressDialog mDialog;
	
	/**
	 * Filesystem path of the picked cover, set in onActivityResult and read by
	 * getCompressedBgImgFile.
	 */
	private String mImgPath;
	/**
	 * Type id from the launching intent's "Typeid" extra, sent as the Tid parameter.
	 */
	private String mTypeid;
	
	private XFSpeech mXfSpeechSub;
	/**
	 * Hold the field text captured when voice input starts so onResults can append to it; isFit
	 * later overwrites them with the trimmed text that create sends.
	 */
	private String mStrSubject;
	private XFSpeech mXfSpeechContent;
	private String mStrContent;
	/**
	 * Picks the field onResults writes to: 1 for the title, 2 for the description; 0, before any
	 * voice input, makes results ignored.
	 */
	private int XFSpeechTag = 0;


	public final static int REQUEST_CODE_ALBUM = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_class);
		setActivityTitle(R.string.title_create_class);
		setBackIconEnble();
		mTypeid = getIntent().getStringExtra("Typeid");
		initView();
	}

	private void initView() {
		mTvCreate = (TextView) findViewById(R.id.tv_createclass_create);
		mTvCreate.setOnClickListener(this);
		mEdtSubject = (EditText) findViewById(R.id.edt_createclass_sub);
		mEdtContent = (EditText) findViewById(R.id.edt_createclass_content);

		mRlytAddBgImg = (RelativeLayout) findViewById(R.id.rlyt_createclass_add);
		mRlytAddBgImg.setOnClickListener(this);
		mIvBgImg = (ImageView) findViewById(R.id.iv_createclass_bg);
		mIvBgImg.setOnClickListener(this);

		mIvVoice = (TextView) findViewById(R.id.tv_createclass_voice);
		mIvVoice.setOnClickListener(this);
		// Both recognizers share the voice view and report to this activity's onResults, so the
		// target field comes from XFSpeechTag, not from which recognizer fired.
		mXfSpeechSub = new XFSpeech(this, mIvVoice, this);
		mXfSpeechContent = new XFSpeech(this, mIvVoice, this);
		mDialog = CustomProgressDialog.createCustomDialog(this,"创建中...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_createclass_voice:
			// With neither field focused the click does nothing.
			if (mEdtSubject.hasFocus()) {
				XFSpeechTag = 1;
				mStrSubject = mEdtSubject.getText().toString();
				mXfSpeechSub.startListen();
			} else if (mEdtContent.hasFocus()) {
				XFSpeechTag = 2;
				mStrContent = mEdtContent.getText().toString();
				mXfSpeechContent.startListen();
			}
			break;
		case R.id.tv_createclass_create:
			if (isFit()) {
				create();
			}
			break;
		case R.id.rlyt_createclass_add:
			Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
			intent1.addCategory(Intent.CATEGORY_OPENABLE);
			intent1.setType("image/*");
			startActivityForResult(intent1, REQUEST_CODE_ALBUM);
			break;
		case R.id.iv_createclass_bg:
			// Tapping the preview brings back the add area, so isFit refuses creation until
			// another image is picked.
			mRlytAddBgImg.setVisibility(View.VISIBLE);
			mIvBgImg.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void create() {
		RequestParams params = new RequestParams();
		params.put("Userid", SPUtils.getUserID(this));
		params.put("Forumname", mStrSubject);
		params.put("Fdesc", mStrContent);
		params.put("Tid", mTypeid);
		try {
			// The cover is compressed on the calling thread; if the file can't be opened the
			// request is still sent, just without Fimage.
			params.put("Fimage", getCompressedBgImgFile());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtils.post(this,
				"http://api.server.example/Forum/CreateForum", params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						// The progress dialog covers the whole request and is closed in onFinish.
						mDialog.show();
					}
					
					@Override
					public void onFinish() {
						mDialog.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Status info = JsonUtils.parseJson(Status.class,
								responseString);
						// A reply that doesn't parse counts as a failure.
						if(info == null){
							ToastUtils.showShort(CRCreateClassRoomActivity.this, "课堂创建失败！");
						}else{
							// Status "0" means success: RESULT_OK goes back to the caller and the
							// screen closes; any other status shows the server's info text.
							if (info.getStatus().equals("0")) {
								ToastUtils.showShort(CRCreateClassRoomActivity.this, "课堂创建成功！");
								setResult(RESULT_OK);
								finish();
							}else{
								ToastUtils.showShort(CRCreateClassRoomActivity.this, ""+info.getInfo());
							}
						}
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtils.showShort(CRCreateClassRoomActivity.this, "课堂创建失败！");
					}
				});
	}

	private boolean isFit() {
		boolean fit = false;
		// Trimmed values are both checked here and sent by create.
		mStrSubject = mEdtSubject.getText().toString().trim();
		mStrContent = mEdtContent.getText().toString().trim();
		if (TextUtils.isEmpty(mStrSubject)) {
			ToastUtils.showShort(this, "请输入课堂标题！");
		} else if (TextUtils.isEmpty(mStrContent)) {
			ToastUtils.showShort(this, "请输入课堂描述！");
		} else if (mRlytAddBgImg.getVisibility() == View.VISIBLE) {
			ToastUtils.showShort(this, "请选择课堂封面！");
		} else {
			fit = true;
		}
		return fit;
	}

	private File getCompressedBgImgFile() {
		// Decodes a downsampled bitmap from mImgPath, crops and scales it to 600 by 600 while
		// recycling the decoded input, writes it into the cache directory under a name from
		// BitmapUtils.getOnlyName and frees the thumbnail.
		Bitmap bmp = ThumbnailUtils.extractThumbnail(
				BitmapUtils.decodeSampledBitmapFromPath(mImgPath,
						CRCreateClassRoomActivity.this), 600, 600,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		File file = FileUtils.makeFile(getCacheDir().getAbsolutePath(),
				BitmapUtils.getOnlyName());
		BitmapUtils.saveBitmap(bmp, file);
		BitmapUtils.recycleBitmap(bmp);
		return file;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ALBUM:
				// The returned content URI becomes a file path; the add area hides at once, but
				// the preview becomes visible only when ImageLoader finishes loading.
				mImgPath = BitmapUtils.uri2StringPath(this, data.getData());
				mRlytAddBgImg.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage("file://" + mImgPath,
						mIvBgImg, BitmapUtils.getSelectPhotoOptions(),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								mIvBgImg.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
							}
						});
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void onResults(String result) {
		switch (XFSpeechTag) {
		case 1:
			mEdtSubject.setText(null);
			// Captured text plus the result replaces the field and the cursor goes to the end;
			// e.g. captured "Math" with result " class" gives "Math class" and selection 10.
			mEdtSubject.setText(mStrSubject + result);
			mEdtSubject.setSelection((mStrSubject + result).length());
			break;
		case 2:
			mEdtContent.setText(null);
			mEdtContent.setText(mStrContent + result);
			mEdtContent.setSelection((mStrContent + result).length());
			break;
		
		default:
			break;
		}
	}

}
