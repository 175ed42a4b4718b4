/*
 * Lets the user create a class from a subject, a description and a cover image, then posts them to
 * the server. Taps are routed through onClick. The create button runs isFit and then create, which
 * builds the form, compresses the cover and posts it. The cover path comes from the image picker
 * result in onActivityResult. Whether a cover is chosen is tracked only by the visibility of the
 * "add background" layout, which is hidden once the picked image has loaded. When the server
 * returns status "0", the screen sets RESULT_OK and finishes.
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
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.pojo.Status;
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

import java.io.File;
import java.io.FileNotFoundException;

import cz.msebera.android.httpclient.Header;

/**
 * 创建课堂
 * 
 */
public class CreateClassActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mIvBack;
	private TextView mTvCreate;
	private EditText mEdtSubject;
	private EditText mEdtContent;
	private RelativeLayout mRlytAddBgImg;
	private ImageView mIvBgDelete;
	/**
	 * Trimmed subject and description, filled in by isFit and then read by create.
	 */
	private String mStrSubject;
	private String mStrContent;
	
	// 背景图片相关数据
	private ImageView mIvBgImg;
	/**
	 * Local path of the picked cover, set in onActivityResult and read by getCompressedBgImgFile.
	 */
	private String mImgPath;
	/**
	 * Request code passed to the picker and matched again in onActivityResult.
	 */
	public static final int REQUEST_CODE_ALBUM = 1;
	
	/**
	 * Shown in the request's onStart and dismissed in onFinish, whether the request succeeds or
	 * fails.
	 */
	private CustomProgressDialog mDialog;// 提示框
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_class);
		
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		
		mTvCreate = (TextView) findViewById(R.id.tv_create_class_create);
		mTvCreate.setOnClickListener(this);
		
		mEdtSubject = (EditText) findViewById(R.id.edt_create_class_sub);
		mEdtContent = (EditText) findViewById(R.id.edt_create_class_content);
		mRlytAddBgImg = (RelativeLayout) findViewById(R.id.rlyt_create_class_bg);
		mRlytAddBgImg.setOnClickListener(this);
		mIvBgDelete = (ImageView) findViewById(R.id.iv_create_class_delete);
		mIvBgDelete.setOnClickListener(this);
		mIvBgImg = (ImageView) findViewById(R.id.iv_create_class_bg);
		
		mDialog = CustomProgressDialog.createCustomDialog(CreateClassActivity.this, "创建中...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.rlyt_create_class_bg:
			changeBackGround();
			break;
		case R.id.iv_create_class_delete:
			// Making the add layout visible again is how the cover counts as removed, because
			// isFit rejects a visible add layout.
			mRlytAddBgImg.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_create_class_create:
			// isFit must run first, because it also copies the trimmed text into the fields that
			// create sends.
			if (isFit()) {
				create();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击"创建"按钮
	 */
	private void create() {
		
		// 访问网络，操作提交图片
		RequestParams params = new RequestParams();
		params.put("Userid", SPUtils.getUserID(this));
		params.put("Forumname", mStrSubject);
		params.put("Fdesc", mStrContent);
		
		try {
			// Compression runs on the calling thread before the post. If put throws
			// FileNotFoundException, the trace is printed and the request is still sent, without
			// Fimage.
			params.put("Fimage", getCompressedBgImgFile());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		HttpUtils.post(CreateClassActivity.this,
				"http://app.example/Forum/CreateForum", params, new TextHttpResponseHandler() {
					
					@Override
					public void onStart() {
						mDialog.show();
					}
					
					@Override
					public void onFinish() {
						mDialog.dismiss();
					}
					
					@Override
					public void onSuccess(int arg0, Header[] arg1, String json) {
						Status info = JsonUtils.parseJson(Status.class, json);
						
						// A null parse result is treated as a failed creation.
						if (info == null) {
							ToastUtils.showShort(CreateClassActivity.this, "课堂创建失败！");
						} else {
							// Status "0" means success. Any other status shows the server's info
							// text instead.
							if (info.getStatus().equals("0")) {
								ToastUtils.showShort(CreateClassActivity.this, "课堂创建成功！");
								// RESULT_OK tells the starting screen that a class was created.
								setResult(RESULT_OK);
								finish();
							} else {
								ToastUtils.showShort(CreateClassActivity.this, info.getInfo() + "");
							}
						}
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						ToastUtils.showShort(CreateClassActivity.this, "课堂创建失败！");
					}
				});
	}

	/**
	 * 输入检查
	 */
	private boolean isFit() {
		// Checks run in the order subject, description, cover. The first failure shows its own
		// toast and returns false.
		boolean result = false;
		
		mStrSubject = mEdtSubject.getText().toString().trim();
		mStrContent = mEdtContent.getText().toString().trim();
		if (TextUtils.isEmpty(mStrSubject)) {
			ToastUtils.showShort(this, "请输入课堂标题！");
		} else if (TextUtils.isEmpty(mStrContent)) {
			ToastUtils.showShort(this, "请输入课堂描述！");
		} else if (mRlytAddBgImg.getVisibility() == View.VISIBLE) {
			ToastUtils.showShort(this, "请选择课堂封面！");
		} else {
			result = true;
		}
		
		return result;
	}

	/**
	 * 更换背景图片
	 */
	private void changeBackGround() {
		// Asks any image picker for an openable image. The chosen item comes back to
		// onActivityResult under REQUEST_CODE_ALBUM.
		Intent wrapperIntent = new Intent(Intent.ACTION_GET_CONTENT);
		wrapperIntent.addCategory(Intent.CATEGORY_OPENABLE);
		wrapperIntent.setType("image/*");
		startActivityForResult(wrapperIntent, REQUEST_CODE_ALBUM);
	}
	
	// 压缩后的图片
	private File getCompressedBgImgFile(){
		
		// extractThumbnail scales the decoded image so that it covers 600x600 and then crops the
		// centre. For example, 1200x800 is scaled to 900x600 and cropped to 600x600.
		// OPTIONS_RECYCLE_INPUT frees the decoded source.
		Bitmap sbmp = ThumbnailUtils.extractThumbnail(BitmapUtils.decodeSampledBitmapFromPath(mImgPath, CreateClassActivity.this), 600, 600,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		// Each call writes a new file in the cache directory, named by getOnlyName. The bitmap is
		// recycled once it has been saved.
		File saveFile = FileUtils.makeFile(getCacheDir().getAbsolutePath(), BitmapUtils.getOnlyName());
		BitmapUtils.saveBitmap(sbmp, saveFile);
		BitmapUtils.recycleBitmap(sbmp);
		
		return saveFile;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick returns here and leaves any earlier cover untouched.
		if (resultCode != RESULT_OK) {
			return ;
		}
		
		switch (requestCode) {
		case REQUEST_CODE_ALBUM:// 从相册中选择
			
			// 显示选择图片
			String tmpPath = BitmapUtils.uri2StringPath(this, data.getData());
			// The path is stored before loading starts. If loading fails, the add layout stays
			// visible, so isFit still rejects the form.
			mImgPath = tmpPath;
			ImageLoader.getInstance().displayImage("file://" + tmpPath, mIvBgImg, BitmapUtils.getInfoNoAnimOptions(), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					// Hiding the add layout only after the image has loaded is what marks a cover
					// as chosen.
					mRlytAddBgImg.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {}
			});
			break;
		default:
			break;
		}
	}
}
