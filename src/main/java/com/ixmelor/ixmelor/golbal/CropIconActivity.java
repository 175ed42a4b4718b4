/*
 * Loads the image whose path arrives in the launching intent and shows it in a square crop view.
 * On completion, crops, shrinks and saves the result off the main thread, then returns the saved
 * file's path to the caller. If loading fails, flag marks the failure, a default icon is
 * displayed, and any later click just closes the screen.
 */
package com.ixmelor.ixmelor.golbal;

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

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.FileUtils;
import com.ixmelor.ixmelor.utils.ScreenUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.cropper.CropImageView;

import java.io.File;

public class CropIconActivity extends BaseActivity implements View.OnClickListener {
	private int flag = 0;
	private Bitmap mBmp;
	private String mPath;
	private CropImageView mCropImageView;
	private TextView mTvCancle;
	private TextView mTvComplete;
	private CustomProgressDialog mProgressDialog;

	/**
	 * Created with no Looper argument during activity construction, so it runs on the main thread.
	 * That lets the worker thread safely dismiss the dialog and finish through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			mProgressDialog.dismiss();
			Intent data = new Intent();
			data.putExtra("path", mPath);
			setResult(RESULT_OK, data);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_cropicon);
		setStatusBarDarkMode(false);
		// The output name is fixed, so each crop overwrites the previous icon file.
		mPath = FileUtils.getInStoreCachePath(this) + "icon.jpg";
		initView();
	}

	/***
	 * 初始化View
	 */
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
		try {
			bmp = BitmapUtils.decodeSampledBitmapFromPath(getIntent().getStringExtra("path"), this);
		} catch (OutOfMemoryError e) {
			flag=1;
		}

		if (bmp == null) {
			flag = 1;
		}

		int width = ScreenUtils.getScreenWidth(this);
		if (bmp != null && bmp.getWidth() < width) {
			try {
				// Upscales narrow images to screen width while keeping the aspect ratio. Example:
				// a 540x960 image on a 1080-wide screen becomes 1080x1920. OPTIONS_RECYCLE_INPUT
				// frees the original bmp.
				mBmp = ThumbnailUtils.extractThumbnail(bmp, width, bmp.getHeight() * width / bmp.getWidth(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			} catch (OutOfMemoryError e) {
				flag = 1;
			}
		} else {
			mBmp = bmp;
		}

		// 读取失败时显示默认头像
		if (flag == 1) {
			ToastUtils.showShort(this, "图片读取失败，请重新选取！");
			mBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_default);
		}
		mCropImageView.setImageBitmap(mBmp);
	}

	@Override
	public void onClick(View arg) {
		// After a load failure, no result is set, so the caller receives RESULT_CANCELED.
		if (flag == 1) {
			finish();
			return;
		}

		switch (arg.getId()) {
		case R.id.tv_cropicon_complete:
			mProgressDialog.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					Bitmap bmp = mCropImageView.getCroppedImage();

					File img = new File(mPath);
					if (img.exists()) {
						img.delete();
					}
					// Center-crops and scales the cropped image to 200x200, recycling the larger
					// bitmap.
					Bitmap bitmap = ThumbnailUtils.extractThumbnail(bmp, 200, 200, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					BitmapUtils.saveBitmap(bitmap, img);
					BitmapUtils.recycleBitmap(bitmap);
					mHandler.sendEmptyMessage(0);
				}
			}).start();
			break;

		case R.id.tv_cropicon_cancle:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the displayed bitmap, which may be the default icon.
		BitmapUtils.recycleBitmap(mBmp);
		super.onDestroy();
	}
}
