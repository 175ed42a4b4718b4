/*
 * Shows the signed-in user's profile from locally stored user info and lets them change the
 * avatar, nickname, sex, city, addresses and password, clear the cache, or sign out. Most rows
 * open a child screen for a result, and onActivityResult either refetches the profile (getUserInfo
 * stores it, then setUserInfo redraws) or moves the avatar chain on a step. The avatar chain runs
 * from the photo dialog to the camera or gallery, then CropIconActivity, then uploadIcon, which
 * posts the cropped file with a signature and reloads the image.
 */
package com.ixmelor.ixmelor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.fragment.DMDormitoryFragment;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.golbal.CropIconActivity;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.pojo.UserInfoReturn;
import com.ixmelor.ixmelor.third.huanxin.integrated.DemoHXSDKHelper;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.DataManagerUtils;
import com.ixmelor.ixmelor.utils.FileUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

public class DMAccountSettingsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes let onActivityResult tell which launched screen is answering, so their values
	 * must stay distinct.
	 */
	private final int REQUEST_CODE_ALBUM = 1;
	private final int REQUEST_CODE_PHOTO = 2;
	private final int REQUEST_CODE_CROPICON = 3;
	private final int REQUEST_ADDRESS_RETURN = 4;
	private final int REQUEST_LOGOUT_RETURN = 5;
	private final int REQUEST_NICKNAME_CHANGE = 6;
	private final int REQUEST_SEX_CHANGE = 7;
	private final int REQUEST_CITY_CHANGE = 8;
	/**
	 * Built anew on every tap of the icon row; the dialog listener dismisses whichever dialog was
	 * built last.
	 */
	private AlertDialog mSelectPhotoDialog;
	/**
	 * Alias for this, used inside anonymous listeners and handlers where this means the inner
	 * object.
	 */
	private DMAccountSettingsActivity activity;
	private AlertDialog mDialog;
	private RelativeLayout mRlytAddress, mRlytIcon, mRlytNickName,
			mRlytPwdChange, mRlytClearCache, mRlytSexChange;
	private TextView mExit;
	/**
	 * Fixed camera output file, reused and overwritten on every capture, then handed to the crop
	 * screen.
	 */
	private String mPath;
	private ImageView mRivIcon;
	private UserInfoReturn.UserInfo info;
	private TextView mTvNickName, mTvIxmelorId, mTvAddress, mTvLocalChace,
			mTvSex, mTvCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountsettings);
		setBackIconEnble();
		setActivityTitle(R.string.title_acount_setting);
		activity = this;
		// The file name is appended directly to the returned directory string; this must be set
		// before any capture starts.
		mPath = FileUtils.getSDCardPicturesSavePath() + "iconCache.jpg";
		initView();

	}

	private void initView() {
		mExit = (TextView) findViewById(R.id.tv_exitaccount);
		mExit.setOnClickListener(this);
		mRlytIcon = (RelativeLayout) findViewById(R.id.rlyt_myicon);
		mRlytIcon.setOnClickListener(this);
		mRivIcon = (ImageView) findViewById(R.id.riv_myicon);
		mTvNickName = (TextView) findViewById(R.id.tv_nickname);
		mTvIxmelorId = (TextView) findViewById(R.id.tv_mygirlid);
		mTvAddress = (TextView) findViewById(R.id.tv_address_count);
		mRlytAddress = (RelativeLayout) findViewById(R.id.rlyt_myaddress);
		mRlytAddress.setOnClickListener(this);
		mRlytPwdChange = (RelativeLayout) findViewById(R.id.rlyt_accountsetting_pwdchange);
		mRlytPwdChange.setOnClickListener(this);
		mRlytNickName = (RelativeLayout) findViewById(R.id.rlyt_accountsetting_nickname);
		mRlytNickName.setOnClickListener(this);
		mRlytSexChange = (RelativeLayout) findViewById(R.id.rlyt_accountsetting_sexchange);
		mRlytSexChange.setOnClickListener(this);
		mRlytSexChange = (RelativeLayout) findViewById(R.id.rlyt_accountsetting_citychange);
		mRlytSexChange.setOnClickListener(this);
		mTvSex = (TextView) findViewById(R.id.tv_msex);
		mTvCity = (TextView) findViewById(R.id.tv_city);
		mTvLocalChace = (TextView) findViewById(R.id.tv_localchace);
		mRlytClearCache = (RelativeLayout) findViewById(R.id.rlyt_clearcache);
		mRlytClearCache.setOnClickListener(this);

		// Shown and hidden only by uploadIcon's handler, in onStart and onFinish.
		mDialog = CustomProgressDialog.createCustomDialog(this, "上传中...");

		// Fills the views from stored data with no network call; the server is only asked again
		// after a child screen returns RESULT_OK.
		setUserInfo();
	}

	/**
	 * Fetches the profile for the stored user id and, on status "0", copies the locally stored
	 * sign code into the fresh record before saving it, so the saved record still carries the sign
	 * code that uploadIcon signs with.
	 */
	private void getUserInfo() {
		RequestParams params = new RequestParams("Userid",
				SPUtils.getUserID(this));

		HttpUtils.get(this,
				"http://api.example/User/getUserInfo", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						UserInfoReturn info = JsonUtils.parseJson(
								UserInfoReturn.class, responseString);
						if (info != null && info.getStatus().equals("0")) {
							UserInfoReturn.UserInfo userInfo = info.getUserInfo();
							userInfo.setSigncode(SPUtils
									.getSignCode(DMAccountSettingsActivity.this.activity));
							SPUtils.putUserInfo(
									DMAccountSettingsActivity.this.activity, userInfo);
							setUserInfo();
						}
					}

					// Failures are ignored, so the screen keeps the values it already shows.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}
				});
	}

	private void setUserInfo() {
		info = SPUtils.getUserInfo(this);
		// With no stored user id, as after sign-out clears the info, every view is left untouched.
		if (info.getUserid() != null) {
			mTvLocalChace.setText(Global.getCacheSize(this));
			mTvIxmelorId.setText(info.getMygirlid());
			mTvNickName.setText(info.getUsername());
			mTvSex.setText(info.getSex());
			// The count gets a fixed suffix, so a count of 2 shows as "2个地址".
			mTvAddress.setText(info.getAddr_cnt() + "个地址");
			mTvCity.setText(info.getCity());
			// The head image URL is built from the user id alone, so it stays the same after a new
			// upload.
			ImageLoader.getInstance().displayImage(
					"http://api.example/Public/getUserHeadimg/Userid/" + info.getUserid(),
					mRivIcon, BitmapUtils.getIconOptions());
		}
	}

	private View.OnClickListener mDialogOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// There is no break here: after starting the picker, control falls into the cancel
			// case, which closes the dialog.
			case R.id.tv_album:
				// 从相册取得照片，然后关闭对话框
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/jpeg");
				startActivityForResult(intent, REQUEST_CODE_ALBUM);
			case R.id.tv_cancle:
				mSelectPhotoDialog.dismiss();
				break;
			case R.id.tv_photo:
				// The camera writes to mPath on external storage, so it is offered only when that
				// storage is available; otherwise the dialog stays open for the album choice.
				if (FileUtils.isSDCardEnable()) {
					Intent cameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					File out = new File(mPath);
					// Removes the previous capture so the camera writes a fresh file at the same
					// path.
					if (out.exists()) {
						out.delete();
					}
					Uri mUri = Uri.fromFile(out);
					// With EXTRA_OUTPUT, the camera saves the full image to mPath, which is why
					// the photo result is read from mPath rather than from the returned intent.
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
					startActivityForResult(cameraIntent, REQUEST_CODE_PHOTO);
					mSelectPhotoDialog.dismiss();
				} else {
					ToastUtils.showShort(activity, "SD卡不存在，还是从相册中选取吧！");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rlyt_myicon:
			// The custom layout is set on the window after show(), and the button lookups come
			// after it because they search that layout.
			mSelectPhotoDialog = new AlertDialog.Builder(activity).create();
			mSelectPhotoDialog.getWindow().setGravity(Gravity.CENTER);
			mSelectPhotoDialog.show();
			mSelectPhotoDialog.getWindow().setContentView(R.layout.dialog_photo);
			mSelectPhotoDialog.setCanceledOnTouchOutside(true);
			mSelectPhotoDialog.getWindow().findViewById(R.id.tv_photo)
					.setOnClickListener(mDialogOnClickListener);
			mSelectPhotoDialog.getWindow().findViewById(R.id.tv_album)
					.setOnClickListener(mDialogOnClickListener);
			mSelectPhotoDialog.getWindow().findViewById(R.id.tv_cancle)
					.setOnClickListener(mDialogOnClickListener);
			break;
		case R.id.rlyt_accountsetting_nickname:
			intent = new Intent(activity, DMNickNameChangeActivity.class);
			startActivityForResult(intent, REQUEST_NICKNAME_CHANGE);
			break;
		case R.id.rlyt_myaddress:
			intent = new Intent(activity, DMAddressManageActivity.class);
			startActivityForResult(intent, REQUEST_ADDRESS_RETURN);
			break;
		case R.id.rlyt_accountsetting_sexchange:
			// The current sex is passed under "sex" so the child screen can start from it.
			intent = new Intent(activity, DMSexChangeActivity.class).putExtra(
					"sex", SPUtils.getUserInfo(activity).getSex());
			startActivityForResult(intent, REQUEST_SEX_CHANGE);
			break;
		case R.id.rlyt_accountsetting_citychange:
			intent = new Intent(activity, DMCityChangeActivity.class);
			startActivityForResult(intent, REQUEST_CITY_CHANGE);
			break;
		case R.id.rlyt_accountsetting_pwdchange:
			// Started without a result, so a password change never triggers a profile refresh.
			intent = new Intent(activity, DMPwdChangeActivity.class);
			startActivity(intent);
			break;
		case R.id.rlyt_clearcache:
			// When cacheCleared reports true there is nothing to remove, and only a notice is
			// shown.
			if (!Global.cacheCleared()) {
				Global.clearCache(activity);
				DataManagerUtils.cleanDatabases(activity);
				ToastUtils.showShort(this, "删除成功");
				mTvLocalChace.setText(Global.getCacheSize(this));
			} else {
				ToastUtils.showShort(this, "手机很干净，不用清理了");
			}
			break;
		case R.id.tv_exitaccount:
			// Sign-out runs only from the confirm button of this dialog.
			final AlertDialog dialog = Global.getDialog(this);
			Global.showDialog(this, dialog, "确定离开我吗？", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					exit();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Sign is the MD5 of the sign code followed by the user id; for example, sign code "ab" and id
	 * "7" hash "ab7". If the file cannot be attached, a toast is shown and no request is sent.
	 */
	private void uploadIcon(String path) {
		RequestParams params = new RequestParams();
		params.put("Userid", SPUtils.getUserID(this));
		params.put("Sign", FileUtils.MD5(SPUtils.getSignCode(this)
				+ SPUtils.getUserID(this)));
		try {
			params.put("Icon", new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ToastUtils.showShort(activity, "头像上传失败！");
			return;
		}
		HttpUtils.post(this,
				"http://api.example/User/uploadHeadimg", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Status info = JsonUtils.parseJson(Status.class,
								responseString);
						if (info == null) {
							ToastUtils.showShort(activity, "头像上传失败！");
							return;
						}
						if (info.getStatus().equals("0")) {
							ToastUtils.showShort(activity, "头像上传成功！");
							// Both image caches are cleared because the head image URL does not
							// change, and otherwise the loader would show the old picture.
							ImageLoader.getInstance().clearDiskCache();
							ImageLoader.getInstance().clearMemoryCache();
							// Makes the fragment's current instance refetch too, so its copy of
							// the avatar also updates.
							DMDormitoryFragment.instance.getUserInfo();
							ImageLoader.getInstance().displayImage(
									"http://api.example/Public/getUserHeadimg/Userid/" + SPUtils.getUserInfo(activity).getUserid(), mRivIcon, BitmapUtils.getIconOptions());
						} else {
							// A non-zero status shows the server's own info text.
							ToastUtils.showShort(activity, "" + info.getInfo());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtils.showShort(activity, "头像上传失败！");
					}

					@Override
					public void onStart() {
						mDialog.show();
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
		// Cancelled results are dropped at every step, including crop, so the chain stops there.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ALBUM:
				// The gallery returns a content URI, which is turned into a file path for the crop
				// screen.
				Uri originalUri = data.getData();
				Intent intentAlbum = new Intent(this, CropIconActivity.class);
				intentAlbum.putExtra("path", BitmapUtils.uri2StringPath(this, originalUri));
				startActivityForResult(intentAlbum, REQUEST_CODE_CROPICON);
				break;
			case REQUEST_CODE_PHOTO:
				Intent intentPhoto = new Intent(this, CropIconActivity.class);
				intentPhoto.putExtra("path", mPath);
				startActivityForResult(intentPhoto, REQUEST_CODE_CROPICON);
				break;
			case REQUEST_CODE_CROPICON:
				// The crop screen returns the path of the cropped file under "path".
				String iconPath = data.getStringExtra("path");
				uploadIcon(iconPath);
				break;
			// All four profile editors share one refresh, which refetches and redraws the whole
			// profile.
			case REQUEST_ADDRESS_RETURN:
			case REQUEST_NICKNAME_CHANGE:
			case REQUEST_SEX_CHANGE:
			case REQUEST_CITY_CHANGE:
				getUserInfo();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Clears the stored user, sets RESULT_OK so the caller can react, logs out through
	 * DemoHXSDKHelper, then closes this screen.
	 */
	private void exit() {
		SPUtils.clearUserInfo(this);
		setResult(RESULT_OK);
		DemoHXSDKHelper.getInstance().logout(true, null);
		this.onBackPressed();
	}
}
