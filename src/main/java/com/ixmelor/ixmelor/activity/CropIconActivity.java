/*
 * Loads the image given in the "path" extra and shows it in a crop view with a fixed aspect ratio.
 * On "complete", a background thread crops the image, shrinks it to 200x200 and writes it to
 * icon.jpg in the cache path. A Handler then returns that path as the "path" extra with RESULT_OK.
 * flag records a failed load: a default drawable is shown instead, and any tap then finishes
 * without a result.
 */
package com.ixmelor.ixmelor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.FileUtils;
import com.ixmelor.ixmelor.utils.ScreenUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.cropper.CropImageView;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;

import java.io.File;

/**
 * 修改头像：将所选图片裁剪为方形，压缩后保存到本地临时文件并返回其路径
 */
public class CropIconActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomProgressDialog mProgressDialog;
	private TextView mTvComplete, mTvCancle;
	private CropImageView mCropImageView;
	private Bitmap mBmp;
	/** 本地临时文件路径  存放的是压缩过的bitmap */
	private String mPath;
	/**
	 * 0 means the image loaded. 1 means decoding returned null or ran out of memory, or scaling it
	 * up ran out of memory.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_icon);
		setStatusBarDarkMode(false);
		
		/** 本地临时文件路径 */
		mPath = FileUtils.getInStoreCachePath(this) + "icon.jpg";
		initView();

	}

	private void initView() {

		mProgressDialog = CustomProgressDialog.createCustomDialog(this, "头像裁切中...");

		mTvComplete = (TextView) findViewById(R.id.tv_cropicon_complete);
		mTvComplete.setOnClickListener(this);
		mTvCancle = (TextView) findViewById(R.id.tv_cropicon_cancle);
		mTvCancle.setOnClickListener(this);

		mCropImageView = (CropImageView) findViewById(R.id.CropImageView);
		mCropImageView.setFixedAspectRatio(true);
		mCropImageView.setGuidelines(2);

		
		Bitmap bmp = null;
		// 读取sd卡中所选图片
		try {
			bmp = BitmapUtils.decodeSampledBitmapFromPath(getIntent()
					.getStringExtra("path"), this);
		} catch (OutOfMemoryError e) {
			flag = 1;
		}

		if (bmp == null) {
			flag = 1;
		}
		
		int width = ScreenUtils.getScreenWidth(CropIconActivity.this);

		// An image narrower than the screen is scaled up to the screen width, keeping its aspect
		// ratio. For example, on a 1080-wide screen a 540x720 image becomes 1080x1440. Wider
		// images are used as they are.
		if (bmp != null && bmp.getWidth() < width) {
			try {
				mBmp = ThumbnailUtils.extractThumbnail(bmp, width, bmp.getHeight() * width / bmp.getWidth(),
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			} catch (OutOfMemoryError e) {
				flag = 1;
			}

		} else {
			mBmp = bmp;
		}
		// The default drawable keeps the crop view from receiving a null bitmap.
		if (flag == 1) {
			ToastUtils.showShort(this, "图片读取失败，请重新选取！");
			mBmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_default);
		}
		mCropImageView.setImageBitmap(mBmp);
	}

	@Override
	public void onClick(View view) {
		// After a failed load, every tap, including "complete", closes the screen without setting
		// a result.
		if(flag == 1){
			finish();
			return;
		}
		switch (view.getId()) {
		
		case R.id.tv_cropicon_complete:
			mProgressDialog.show();
			// Cropping, scaling and writing the file run off the main thread, while the dialog
			// shown above stays visible.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 返回裁剪的正方形区域
					Bitmap bmp = mCropImageView.getCroppedImage();
					File file = new File(mPath);
					if (file.exists()) {
						file.delete();
					}
					
					// The cropped bitmap is reduced to 200x200. The recycle option frees the
					// cropped source.
					Bitmap bmp1 = ThumbnailUtils.extractThumbnail(bmp, 200, 200,
							ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					BitmapUtils.saveBitmap(bmp1, file);
					BitmapUtils.recycleBitmap(bmp1);
					// The message is handled by mHandler on the thread that created it, where the
					// dialog is dismissed and the result is set.
					mHandler.sendEmptyMessage(0);
				}
			}).start();
			break;
			
		case R.id.tv_cropicon_cancle:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the bitmap shown in the crop view when the screen is destroyed.
		BitmapUtils.recycleBitmap(mBmp);
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			Intent intent = new Intent();
			intent.putExtra("path", mPath);
			setResult(RESULT_OK, intent);
			finish();
		};
	};
	
	
}
