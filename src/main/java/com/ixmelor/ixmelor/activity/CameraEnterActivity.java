/*
 * Runs a step-by-step flow inside one activity by swapping layouts with setContentView: an entry
 * screen, a photo-source choice, a preview of the cropped image, and a score screen. A camera shot
 * written to mPath, or a gallery pick, goes to CropIconActivity. The cropped file is shrunk on a
 * background thread when it is over 150 KB and posted to mHandler with what 0, which shows the
 * preview and stores the file in transitonfile. Confirming uploads that file, and the parsed
 * response is posted with what 1, which animates the score from 0. Each layout swap binds only its
 * own views.
 */
package com.ixmelor.ixmelor.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.app.App;
import com.ixmelor.ixmelor.pojo.CheckBeautyReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.FileUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;

import cz.msebera.android.httpclient.Header;

public class CameraEnterActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Each button is bound only when its layout is shown, so a field stays null until its screen
	 * has appeared at least once.
	 */
	private Button bt_enter, bt_photo, bt_album, bt_share,
			bt_playagain, bt_enterapp, bt_beautychange, bt_beautysure;
	/**
	 * A fixed cache file for the camera to write into, so each new photo overwrites the previous
	 * one.
	 */
	private String mPath;
	private ImageView iv_beautyicon, iv_beautyicon2;
	private TextView tv_score;
	/**
	 * Shared by the compression thread and the upload callback, and each of them assigns it and
	 * sends it right away.
	 */
	private Message msg;
	/**
	 * Set by getMessage when the preview appears, and read by bt_beautysure, so an upload needs a
	 * cropped image to have arrived first.
	 */
	private File transitonfile;

	private final int REQUEST_CODE_ALBUM = 1;
	private final int REQUEST_CODE_PHOTO = 2;
	private final int REQUEST_CODE_CROPICON = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPath = FileUtils.getSDCardPicturesSavePath() + "iconCache.jpg";
		setContentView(R.layout.activity_camera_enter);
		bt_enter = (Button) findViewById(R.id.bt_enter);
		bt_enter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_enter:
			playAgain();
			
			break;
		case R.id.bt_photo:
			// On a device without a camera, tapping this button does nothing.
			if (getBaseContext().getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA))

			{
				takePhoto();
			}
			break;
		case R.id.bt_album:

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/jpeg");
			startActivityForResult(intent, REQUEST_CODE_ALBUM);
			break;
		case R.id.bt_beautychange:
			
			playAgain();
			
			break;
		case R.id.bt_beautysure:
			// Shows the result screen and binds tv_score before uploadIcon starts, so the view
			// exists by the time the what 1 message arrives.
			setContentView(R.layout.activity_camera_enter4);
			bt_share = (Button) findViewById(R.id.bt_share);
			bt_playagain = (Button) findViewById(R.id.bt_playagain);
			bt_enterapp = (Button) findViewById(R.id.bt_enterapp);
			bt_share.setOnClickListener(this);
			bt_playagain.setOnClickListener(this);
			bt_enterapp.setOnClickListener(this);
			tv_score = (TextView) findViewById(R.id.tv_score);
			iv_beautyicon2 = (ImageView) findViewById(R.id.iv_beautyicon2);
			
			
			// The upload runs asynchronously, and the preview below is decoded from the same file
			// straight away.
			uploadIcon(transitonfile);
			Bitmap bitmap2 = BitmapFactory.decodeFile(transitonfile.getPath());
			iv_beautyicon2.setImageBitmap(bitmap2);
			
			
			
			break;
		case R.id.bt_share:
			Intent itt = new Intent(Intent.ACTION_SEND);
			itt.setType("text/plain");
			itt.putExtra(Intent.EXTRA_TEXT, "分享内容。。。。。");
			startActivity(Intent.createChooser(itt, "分享标题"));
			
			
			
			break;
		case R.id.bt_playagain:
			
			playAgain();
			
			break;
		case R.id.bt_enterapp:
			startActivity(new Intent(this,MainActivity.class ));
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the photo-source screen. The entry, change and play-again buttons all lead here.
	 */
	private void playAgain() {
		
		setContentView(R.layout.activity_camera_enter2);
		bt_photo = (Button) findViewById(R.id.bt_photo);
		bt_album = (Button) findViewById(R.id.bt_album);
		bt_photo.setOnClickListener(this);
		bt_album.setOnClickListener(this);
	}

	private void takePhoto() {// 拍照获取图片
		if (FileUtils.isSDCardEnable()) {

			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(mPath);
			Uri mUri = Uri.fromFile(file);
			// The camera writes the full image to mPath through EXTRA_OUTPUT, so the
			// REQUEST_CODE_PHOTO branch reads mPath rather than the returned data.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
			startActivityForResult(cameraIntent, REQUEST_CODE_PHOTO);
		} else {
			ToastUtils.showShort(this,
					"SD卡不存在，还是从相册中选取吧！");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, and the current screen stays as it is.
		if (resultCode != RESULT_OK) {
			return;
		} else {
			switch (requestCode) {
			case REQUEST_CODE_ALBUM:
				// The gallery returns a content URI. It is turned into a file path because
				// CropIconActivity receives a "path" extra.
				Uri originalUri = data.getData();
				Intent intentAlbum = new Intent(this, CropIconActivity.class);
				intentAlbum.putExtra("path",
						BitmapUtils.uri2StringPath(this, originalUri));
				startActivityForResult(intentAlbum, REQUEST_CODE_CROPICON);
				break;

			case REQUEST_CODE_PHOTO:
				Intent intentPhoto = new Intent(this, CropIconActivity.class);
				intentPhoto.putExtra("path", mPath);
				startActivityForResult(intentPhoto, REQUEST_CODE_CROPICON);
				break;
			case REQUEST_CODE_CROPICON:
				String iconPath = data.getStringExtra("path");
				// Compression runs off the main thread, and its result comes back through
				// mHandler.
				new Thread(mPicCompressRunnable(iconPath)).start();

				break;
			default:
				break;
			}
		}
	}

	private Runnable mPicCompressRunnable(final String iconPath) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				File file = new File(iconPath);
				// The limit is 1024 × 150 = 153,600 bytes. A 200 KB file (204,800 bytes) is
				// decoded with sampling, standardised, and saved under a unique name in the cache
				// directory. A file at or below the limit is passed on as it is.
				if (file.length() > 1024 * 150) {
					Bitmap bmp = BitmapUtils.decodeSampledBitmapFromPath(iconPath,CameraEnterActivity.this );
					Bitmap sbmp = BitmapUtils.getStandardBitmap(bmp);
					File saveFile = FileUtils.makeFile(CameraEnterActivity.this.getCacheDir().getAbsolutePath(), BitmapUtils.getOnlyName());
					BitmapUtils.saveBitmap(sbmp, saveFile);
					BitmapUtils.recycleBitmap(sbmp);
					// A what 0 message carries a File in obj, and handleMessage casts it back.
					msg = mHandler.obtainMessage(0, saveFile);
				} else {
					msg = mHandler.obtainMessage(0, file);
				}
				mHandler.sendMessage(msg);
			}
		};
		return runnable;
	}

	/**
	 * Created on the main thread, so handleMessage runs there. This lets it call setContentView
	 * and update views with results posted from worker threads.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://获取到剪切完的的文件
				getMessage((File) msg.obj);
				
				break;
			case 1://获取到服务器返回的json
				CheckBeautyReturn cbr = (CheckBeautyReturn) msg.obj;
				// Counts the displayed score up from 0 to getBeautiful(). For example, 85 shows
				// the values rising from 0 to 85.
				ValueAnimator scoreAnimator = ValueAnimator.ofInt(0, cbr.getBeautiful());
				scoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						tv_score.setText(""+animation.getAnimatedValue());
					}
				});
				scoreAnimator.start();
				
				
				
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Shows the preview screen and keeps the file so that bt_beautysure can upload it.
	 */
	void getMessage(File file){
		setContentView(R.layout.activity_camera_enter3);
		bt_beautychange = (Button) findViewById(R.id.bt_beautychange);
		bt_beautysure = (Button) findViewById(R.id.bt_beautysure);
		iv_beautyicon = (ImageView) findViewById(R.id.iv_beautyicon);
		bt_beautychange.setOnClickListener(this);
		bt_beautysure.setOnClickListener(this);
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		iv_beautyicon.setImageBitmap(bitmap);
		transitonfile = file;
	}
	
	
	
	private void uploadIcon(File file) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		try {
			// If the file is missing, put throws FileNotFoundException; a toast is shown and no
			// request is sent.
			params.put("$_FILES", file);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ToastUtils.showShort(CameraEnterActivity.this,
					"头像上传失败！");
			return;
		}

		HttpUtils.post(this, "http://api.app.example/Public/checkBeautiful", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json) {
						// 上传头像成功
						CheckBeautyReturn info = JsonUtils.parseJson(CheckBeautyReturn.class, json);
						// A null result from parsing the response is treated as an upload failure.
						if (info == null) {
							ToastUtils.showShort(CameraEnterActivity.this,
									"头像上传失败！");
							return;
						}
						// Status "0" shows a success toast and clears the App.btUtils memory
						// cache. Any other status shows the server's info text.
						if (info.getStatus().equals("0")) {			
							ToastUtils.showShort(CameraEnterActivity.this,
									"头像上传成功！");
							App.btUtils.clearMemoryCache();
						} else {
							ToastUtils.showShort(CameraEnterActivity.this,
									""+info.getInfo());
							
						}
						
						// 给activity传值（跟新后的json对象）
						msg = mHandler.obtainMessage(1, info);
						// Both status branches reach this point, so the score animation runs with
						// whatever getBeautiful returns, whatever the status.
						mHandler.sendMessage(msg);
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A network failure only shows a toast. No what 1 message is sent, so
						// tv_score keeps its current text.
						ToastUtils.showShort(CameraEnterActivity.this,
								"头像上传失败！");
					}

					@Override
					public void onStart() {
						Log.d("dev", "onstart");
					}

					@Override
					public void onFinish() {
					}
				});
	}
}
