/*
 * Shows the signed-in user's profile, including name, ID, experience, coins and avatar, and routes
 * taps to the account screens. It also runs the avatar change as a chain of activity results:
 * camera or album, then crop, then upload, then a profile refresh. Profile data is fetched with
 * getUserInfo, saved through SPUtils and drawn from storage by setUserInfo. Every action first
 * checks for a stored user ID and sends the user to Global.login when there is none. onStart opens
 * the login screen once, on the first start, if no user is stored.
 */
package com.ixmelor.ixmelor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.CropIconActivity;
import com.ixmelor.ixmelor.activity.LoginActivity;
import com.ixmelor.ixmelor.activity.LogoutActivity;
import com.ixmelor.ixmelor.activity.MyCalssActivity;
import com.ixmelor.ixmelor.activity.MyHomeworkActivity;
import com.ixmelor.ixmelor.activity.MyOrdersActivity;
import com.ixmelor.ixmelor.activity.PwdChangeActivity;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.pojo.UserInfoReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.FileUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

import cz.msebera.android.httpclient.Header;

public class MeFragment extends BaseFragment implements View.OnClickListener
{
	private RelativeLayout mRlytTop;
	private ImageView mIvIcon;
	private TextView mTvName;
	private TextView mTvID;
	private TextView mTvExp;
	private TextView mTvCoin;
	private TextView mTvOrder;
	private TextView mTvPwdChange;
	private TextView mTvMyHomework;
	private TextView mTvMyClass;
	private TextView mTvLogout;
	private Bitmap mBmpIcon;
	
	/**
	 * Request codes that let onActivityResult tell apart which started activity returned; each
	 * value is distinct.
	 */
	private final int REQUEST_CODE_ALBUM = 1;
	private final int REQUEST_CODE_PHOTO = 2;
	private final int REQUEST_CODE_CROPICON = 3;
	private final int REQUEST_LOGIN_RETURN = 4;
	private final int REQUEST_LOGOUT_RETURN = 5;
	/**
	 * Fixed camera output file in the pictures save directory; each new photo replaces the
	 * previous one, and the photo result reads the image back from this path.
	 */
	private String mPath;
	private CustomProgressDialog mDialog;
	
    /**
     * Counts onStart calls so the automatic login launch happens only on the first start.
     */
    private int itag=0;
    private int itag1=0;
	private AlertDialog mSelectPhotoDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_me, container, false);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// Set before initView so the path exists before any dialog button can use it.
		mPath = FileUtils.getSDCardPicturesSavePath() + "iconCache.jpg";
		initView();
	}
	
	private void initView()
	{
		mRlytTop = (RelativeLayout) getView().findViewById(R.id.rlyt_me_top);
		mRlytTop.setOnClickListener(this);
		mIvIcon = (ImageView) getView().findViewById(R.id.iv_me_icon);
		mIvIcon.setOnClickListener(this);
		mTvName = (TextView) getView().findViewById(R.id.tv_me_name);
		mTvID = (TextView) getView().findViewById(R.id.tv_me_id);
		mTvExp = (TextView) getView().findViewById(R.id.tv_me_exp);
		mTvCoin = (TextView) getView().findViewById(R.id.tv_me_coin);
		mTvOrder = (TextView) getView().findViewById(R.id.tv_me_order);
		mTvOrder.setOnClickListener(this);
		mTvPwdChange = (TextView) getView().findViewById(R.id.tv_me_pwd_change);
		mTvPwdChange.setOnClickListener(this);
		mTvMyHomework = (TextView) getView().findViewById(R.id.tv_me_my_homework);
		mTvMyHomework.setOnClickListener(this);
		mTvMyClass = (TextView) getView().findViewById(R.id.tv_me_my_class);
		mTvMyClass.setOnClickListener(this);
		mTvLogout = (TextView) getView().findViewById(R.id.tv_me_logout);
		mTvLogout.setOnClickListener(this);
		
		// Created once and reused; uploadIcon's handler shows it in onStart and hides it in
		// onFinish.
		mDialog = CustomProgressDialog.createCustomDialog(mActivity, "上传中...");
		
		getUserInfo();
	}
	
	private void getUserInfo()
	{
		RequestParams params = new RequestParams("Userid", SPUtils.getUserID(mActivity));
		HttpUtils.get(mActivity, "http://api.example/User/getUserInfo", params, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String json)
			{
				UserInfoReturn info = JsonUtils.parseJson(UserInfoReturn.class, json);
				// Status "0" counts as success; a null parse or any other status leaves both
				// storage and view unchanged.
				if (info != null && info.getStatus().equals("0"))
				{
					UserInfoReturn.UserInfo userInfo = info.getUserInfo();
					// Gives the fresh record the sign code already held locally before saving it,
					// then redraws from storage.
					userInfo.setSigncode(SPUtils.getSignCode(mActivity));
					SPUtils.putUserInfo(mActivity, userInfo);
					setUserInfo();
				}
			}
			
			// A network failure is ignored, so the screen keeps whatever it showed before.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				
			}
		});
	}
	
	private void setUserInfo()
	{
	    // Reads the saved record rather than the network; a null user ID gives the guest view, but
	    // experience and coins are printed in both cases.
	    UserInfoReturn.UserInfo info = SPUtils.getUserInfo(mActivity);
		if (info.getUserid() == null)
		{
			mTvName.setText("点击登录");
			mTvID.setText("");
			mIvIcon.setImageResource(R.drawable.icon_default);
		}
		else
		{
			mTvName.setText(info.getUsername());
			mTvID.setText("美娘ID:" + info.getMygirlid());
			// Avatar URL is Const.ICON_PATH followed by the user ID, so for ID "42" it is
			// ICON_PATH + "42", the same URL after every upload.
			ImageLoader.getInstance().displayImage(Const.ICON_PATH + info.getUserid(), mIvIcon,
					BitmapUtils.getIconOptions());
		}
		mTvExp.setText("经验: " + info.getExp());
		mTvCoin.setText("美币: " + info.getCoin());
	}

	@Override
	public void onClick(View v)
	{
		// Apart from default, each case starts by checking for a stored user ID and opens
		// Global.login when it is null.
		switch (v.getId())
		{
			// When signed in, tapping the header only reloads the profile.
			case R.id.rlyt_me_top:
			    if(SPUtils.getUserID(mActivity)==null){
			        Global.login(mActivity);
			    }else{
                getUserInfo();}
				break;
			case R.id.iv_me_icon:
				if(SPUtils.getUserID(mActivity)==null){
	                 Global.login(mActivity);
	             }else{
	                 // A new dialog is built on every tap; setContentView runs after show(),
	                 // replacing the layout the AlertDialog installs when shown.
	                 mSelectPhotoDialog = new AlertDialog.Builder(mActivity).create();
	                 mSelectPhotoDialog.getWindow().setGravity(Gravity.CENTER);
	                 mSelectPhotoDialog.show();
	                 mSelectPhotoDialog.getWindow().setContentView(R.layout.dialog_photo);
	                 mSelectPhotoDialog.setCanceledOnTouchOutside(true);
	                 mSelectPhotoDialog.getWindow().findViewById(R.id.tv_photo).setOnClickListener(mDialogOnClickListener);
	                 mSelectPhotoDialog.getWindow().findViewById(R.id.tv_album).setOnClickListener(mDialogOnClickListener);
	                 mSelectPhotoDialog.getWindow().findViewById(R.id.tv_cancle).setOnClickListener(mDialogOnClickListener);}
				break;
			case R.id.tv_me_order:
			    if(SPUtils.getUserID(mActivity)==null){
                    Global.login(mActivity);
				}else{
					startActivity(new Intent(mActivity, MyOrdersActivity.class));}
				break;
			case R.id.tv_me_pwd_change:
			    if(SPUtils.getUserID(mActivity)==null){
                    Global.login(mActivity);
				}else{
					startActivity(new Intent(mActivity, PwdChangeActivity.class));}
				break;
			case R.id.tv_me_my_homework:
			    if(SPUtils.getUserID(mActivity)==null){
                    Global.login(mActivity);
				}else{
					startActivity(new Intent(mActivity, MyHomeworkActivity.class));}
				break;
			case R.id.tv_me_my_class:
			    if(SPUtils.getUserID(mActivity)==null){
                    Global.login(mActivity);
				}else{
					startActivity(new Intent(mActivity, MyCalssActivity.class));}
				break;
			case R.id.tv_me_logout:
			    if(SPUtils.getUserID(mActivity)==null){
                    Global.login(mActivity);
				}else{
					// Started for a result so that a confirmed logout leads on to the login screen
					// in onActivityResult.
					startActivityForResult(new Intent(mActivity, LogoutActivity.class), REQUEST_LOGOUT_RETURN);}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Handles the three rows of dialog_photo: camera, album and cancel.
	 */
	private View.OnClickListener mDialogOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.tv_photo:
					// The camera is offered only when the SD card is available; otherwise a toast
					// points the user to the album.
					if (FileUtils.isSDCardEnable())
					{
						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// 将保存图片的路径作为参数传递给拍摄页面
						File file = new File(mPath);
						// 判断路径是否存在 ,如果存在重新拍照下使图片内容不为空
						if (file.exists())
						{
							file.delete();
						}
						// The file URI goes in EXTRA_OUTPUT, so the camera writes the full image
						// to mPath and returns no path in its result.
						Uri mUri = Uri.fromFile((file));
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
						startActivityForResult(cameraIntent, REQUEST_CODE_PHOTO);
						mSelectPhotoDialog.dismiss();
						
					}
					else
					{
						ToastUtils.showShort(mActivity, "SD卡不存在，还是从相册中选取吧！");
					}
					break;
				case R.id.tv_album:
					// Asks for any openable JPEG content; the picked URI comes back in
					// REQUEST_CODE_ALBUM.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/jpeg");
					startActivityForResult(intent, REQUEST_CODE_ALBUM);
				
				// The album case has no break, so it falls through to here and the dialog closes
				// once the picker is launched.
				case R.id.tv_cancle:
					mSelectPhotoDialog.dismiss();
					
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancel, ends the chain with no action.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				// 相册选取后的回调
				case REQUEST_CODE_ALBUM:
					// The content URI is converted to a file path because the crop activity takes
					// a "path" string.
					Uri originalUri = data.getData();
					
					Intent intentAlbum = new Intent(mActivity, CropIconActivity.class);
					intentAlbum.putExtra("path", BitmapUtils.uri2StringPath(mActivity, originalUri));
					startActivityForResult(intentAlbum, REQUEST_CODE_CROPICON);
					break;
				
				// 照相后的回调
				case REQUEST_CODE_PHOTO:
					Intent intentPhoto = new Intent(mActivity, CropIconActivity.class);
					intentPhoto.putExtra("path", mPath);
					startActivityForResult(intentPhoto, REQUEST_CODE_CROPICON);
					break;
				// 裁剪头像之后的回调
				case REQUEST_CODE_CROPICON:
					// The crop activity returns the cropped file's location in the "path" extra.
					String iconPath = data.getStringExtra("path");
					uploadIcon(iconPath);
					break;
				case REQUEST_LOGIN_RETURN:
					// After a successful login the host activity is recreated so that it rebuilds
					// for the new user.
					getActivity().recreate();
					break;
				case REQUEST_LOGOUT_RETURN:
					// A confirmed logout opens login for a result; its success then recreates the
					// activity through REQUEST_LOGIN_RETURN.
					startActivityForResult(new Intent(mActivity, LoginActivity.class), REQUEST_LOGIN_RETURN);
					break;
				default:
					break;
				
			}
		}
	}
	
	private void uploadIcon(String path)
	{
		RequestParams params = new RequestParams();
		params.put("Userid", SPUtils.getUserID(mActivity));
		// Sign is the MD5 of the sign code followed by the user ID; sign code "ab" with ID "7"
		// hashes "ab7".
		params.put("Sign", FileUtils.MD5(SPUtils.getSignCode(mActivity) + SPUtils.getUserID(mActivity)));
		try
		{
			params.put("Icon", new File(path));
		}
		catch (FileNotFoundException e)
		{
			// A missing file is only logged, and the request is still posted without an Icon part.
			e.printStackTrace();
		}
		HttpUtils.post(mActivity, "http://api.example/User/uploadHeadimg", params, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String json)
			{
				Status info = JsonUtils.parseJson(Status.class, json);
				if (info == null)
				{
					ToastUtils.showShort(mActivity, "头像上传失败！");
					return;
				}
				if (info.getStatus().equals("0"))
				{
					ToastUtils.showShort(mActivity, "头像上传成功！");
					// The avatar URL does not change, so the memory cache is cleared to make
					// ImageLoader fetch the new image rather than the cached one.
					ImageLoader.getInstance().clearMemoryCache();
					getUserInfo();
				}
				else
				{
					ToastUtils.showShort(mActivity, info.getInfo() + "");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				ToastUtils.showShort(mActivity, "头像上传失败！");
			}
			
			@Override
			public void onStart()
			{
				mDialog.show();
			}
			
			@Override
			public void onFinish()
			{
				mDialog.dismiss();
			}
		});
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// With no stored user, the guest view is drawn from storage without a request.
		if(SPUtils.getUserID(mActivity)==null){
		    setUserInfo();
		}else{
		getUserInfo();}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Refreshes only when the fragment becomes visible, not when it is hidden.
		if (!hidden)
		{
		    if(SPUtils.getUserID(mActivity)==null){
                setUserInfo();
		    }else{
		        getUserInfo();
		    }
		}
	}
	
	 @Override
	    public void onStart()
	    {
	         itag+=1;
	        // Checks itag == 1, so later starts skip the login screen even if the user is still
	        // signed out.
	        if (SPUtils.getUserInfo(mActivity).getUserid()==null&&itag==1)
	    	{
	     	  startActivityForResult(new Intent(mActivity, LoginActivity.class), REQUEST_LOGIN_RETURN);
	    	 }
	        super.onStart();
	    }
	
	 @Override
	 public void onStop()
	 {
		super.onStop();

	 }
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		BitmapUtils.recycleBitmap(mBmpIcon);
	}
	
}
