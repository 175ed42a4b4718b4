/*
 * Registers a new account with a phone number, username, password, gender and avatar image. The
 * avatar comes from either the camera or the gallery. Both routes pass through CropIconActivity
 * via onActivityResult, and the cropped file's path is kept in mIconPath. On submit, inputCheck
 * fills the mStr fields and register posts them as a multipart request. If no avatar was chosen,
 * one of the bundled default images is uploaded instead. A successful reply is saved as the cached
 * user info and the screen closes.
 */
package com.ixmelor.ixmelor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.golbal.CropIconActivity;
import com.ixmelor.ixmelor.pojo.UserInfoReturn;
import com.ixmelor.ixmelor.utils.AssetCopyer;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.FileUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.RoundedImageView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

/**
 * 注册页面
 */
public class DMRegisterActivity extends BaseActivity implements View.OnClickListener {

    private RoundedImageView mTakeIcon;
    private LinearLayout mLlytGender;
    /**
     * Index of the currently selected gender child. It starts at 0, matching the first child
     * selected in initView and the default mSex of "女".
     */
    private int mSelectedIndex;
    private EditText mEdtPhone;
    private EditText mEdtName;
    /**
     * Value sent as "Sex". The gender clicks set it to "女", "男" or "0" for children 0, 1 and 2.
     */
    private String mSex = "女";
    private String mStrPhoneNum;
    private String mStrName;
    private AlertDialog mSelectPhotoDialog;
    private EditText mEdtPwd;
    private String mStrPwd;
    private TextView mTvRegister;
    private CustomProgressDialog mDialog;
    private final int REQUEST_CODE_ALBUM = 1;//相册
    private final int REQUEST_CODE_PHOTO = 2;//拍照
    private final int REQUEST_CODE_CROPICON = 3;//剪切图片
    private final int REQUEST_LOGIN_RETURN = 4;//登录
    private final int REQUEST_LOGOUT_RETURN = 5;//注销
    /**
     * Path of the cropped avatar returned by CropIconActivity. It stays null until a crop
     * succeeds, and register then falls back to a default image.
     */
    private String mIconPath;
    /**
     * Fixed file the camera writes its photo to. It is built in onCreate and reused by both the
     * capture request and the crop step.
     */
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setActivityTitle("用户注册");
        setBackIconEnble();
        mPath = FileUtils.getSDCardPicturesSavePath() + "iconCache.jpg";
        initView();
    }

    private void initView() {
        mLlytGender = (LinearLayout) findViewById(R.id.llyt_gender_choice);
        mEdtPhone = (EditText) findViewById(R.id.et_phoner);//手机号
        mEdtName = (EditText) findViewById(R.id.et_nicknamer);//用户名
        mTakeIcon = (RoundedImageView) findViewById(R.id.riv_takemyicon);//头像
        TextView textView = (TextView) findViewById(R.id.tv_agreement);
        SpannableStringBuilder style = new SpannableStringBuilder("注册代表你同意美娘 App 使用和隐私协议");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.BLUE);
        // The sentence is 21 characters long, so the span from 13 to 21 colours its tail: the
        // space before "使用和隐私协议" and that phrase itself.
        style.setSpan(redSpan, 13, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
        findViewById(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CRWebActivity.start(DMRegisterActivity.this, "http://www.app-site.example/Tems.html");
            }
        });
        mTakeIcon.setOnClickListener(this);
        mEdtPwd = (EditText) findViewById(R.id.et_pwdr);//密码
        mTvRegister = (TextView) findViewById(R.id.tv_registerr);
        mTvRegister.setOnClickListener(this);
        mDialog = CustomProgressDialog.createCustomDialog(this, "注册中...");

        // 设置性别选择的点击
        mLlytGender.getChildAt(0).setSelected(true);
        for (int i = 0; i < mLlytGender.getChildCount(); i++) {
            final View v = mLlytGender.getChildAt(i);
            // The loop index is copied into a final local so each child's listener keeps its own
            // position.
            final int j = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectItem(j);
                    switch (j) {
                        case 0:
                            mSex = "女";
                            break;
                        case 1:
                            mSex = "男";
                            break;
                        case 2:
                            mSex = "0";
                            break;
                    }
                }
            });
        }
    }

    // 设置性别变化
    public void setSelectItem(int index) {
        // Clears the old child before moving the index, so exactly one gender child stays
        // selected.
        mLlytGender.getChildAt(mSelectedIndex).setSelected(false);
        mSelectedIndex = index;
        mLlytGender.getChildAt(mSelectedIndex).setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.riv_takemyicon:
                // Builds a fresh chooser dialog on every avatar click. show must come before
                // setContentView on its window, so the layout replaces the dialog's default
                // content and the three option views can then be found.
                mSelectPhotoDialog = new AlertDialog.Builder(this).create();
                mSelectPhotoDialog.getWindow().setGravity(Gravity.CENTER);
                mSelectPhotoDialog.show();
                mSelectPhotoDialog.getWindow().setContentView(R.layout.dialog_photo);
                mSelectPhotoDialog.setCanceledOnTouchOutside(true);
                mSelectPhotoDialog.getWindow().findViewById(R.id.tv_photo).setOnClickListener(mDialogOnClickListener);
                mSelectPhotoDialog.getWindow().findViewById(R.id.tv_album).setOnClickListener(mDialogOnClickListener);
                mSelectPhotoDialog.getWindow().findViewById(R.id.tv_cancle).setOnClickListener(mDialogOnClickListener);
                break;
            case R.id.tv_registerr://注册
                // The request is sent only when inputCheck returns true; it has already stored the
                // values register reads.
                if (inputCheck()){
                    register();
                }
                break;
        }
    }

    /**
     * 注册请求
     */
    private void register() {
        RequestParams params = new RequestParams();
        params.put("Checkphone", mStrPhoneNum);//手机号码
        params.put("Username", mStrName);//用户名
        params.put("Password", mStrPwd);//密码
        // Phonetype is always sent as 0.
        params.put("Phonetype", 0);
        params.put("Sex", mSex);//性别
        //图片资源文件
        try {
            // loopj's RequestParams.put with a File throws FileNotFoundException when the file is
            // missing; it is then logged and the request is still sent without an image.
            if (mIconPath != null) {
                params.put("imagelist", new File(mIconPath));//头像文件
            } else {
                // 未选择头像时随机使用一张默认头像
                Random ra = new Random();
                // nextInt() % 9 lies in -8..8, so abs gives 0..8. For example, -13 % 9 is -4,
                // which picks defaultPhoto4.png.
                int index = Math.abs(ra.nextInt() % 9);
                AssetCopyer assetCopyer = new AssetCopyer(this);
                try {
                    // AssetCopyer copies the chosen asset into a File that can be uploaded; if the
                    // copy fails, no image is attached.
                    File p = assetCopyer.copy("head/defaultPhoto" + index + ".png");
                    params.put("imagelist", p);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //发起请求注册
        HttpUtils.post(this, "http://api.app-server.example/User/Register", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                mDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                UserInfoReturn userInfoRetrun = JsonUtils.parseJson(UserInfoReturn.class, responseString);

                // Status "0" is success. The returned user info is then cached, which lets the
                // login screen reuse it.
                if (userInfoRetrun != null && userInfoRetrun.getStatus().equals("0")) {
                    //保存注册用户信息到首选项
                    SPUtils.putUserInfo(DMRegisterActivity.this, userInfoRetrun.getUserInfo());
                    ToastUtils.showShort(DMRegisterActivity.this, "注册成功，可以登录了哦！");
                    onBackPressed();
                } else if (userInfoRetrun != null) {
                    ToastUtils.showShort(DMRegisterActivity.this, userInfoRetrun.getInfo() + "");
                } else {
                    ToastUtils.showShort(DMRegisterActivity.this, "注册失败！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showShort(DMRegisterActivity.this, "注册失败！");
            }

            @Override
            public void onFinish() {
                // Runs after either onSuccess or onFailure, so the progress dialog never stays up.
                mDialog.dismiss();
            }
        });
    }

    //检查输入是否正确
    private boolean inputCheck() {
        // The phone and name are not trimmed, while the password is, so the name check below can
        // see surrounding spaces.
        mStrPhoneNum = mEdtPhone.getText().toString();
        mStrName = mEdtName.getText().toString();
        mStrPwd = mEdtPwd.getText().toString().trim();
        if (mSex == null) {
            ToastUtils.showShort(this, "请选择您的性别");
        } else if (!TextUtils.isEmpty(mStrPhoneNum)
                && (mStrPhoneNum.length() != 11 || mStrPhoneNum.charAt(0) != '1')) {
            ToastUtils.showShort(this, "请输入11位真确的手机号码！");
        } else if (TextUtils.isEmpty(mStrName) || !(mStrName.equals(mStrName.trim()))) {
            ToastUtils.showShort(this, "用户名不能为空也不能包含空格！");
        } else if (TextUtils.isEmpty(mStrPwd)){
            ToastUtils.showShort(this, "密码不能为空！");
        } else {
            return true;
        }
        // Reached by every branch that showed a message; only the final else returns true.
        return false;
    }

    // 拍照或选择相册的点击监听
    View.OnClickListener mDialogOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_album:
                Intent intentFromGallery = new Intent();
                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
                // 设置文件类型
                intentFromGallery.setType("image/jpeg");
                // Deliberately falls through into the cancel case so the chooser closes after
                // launching the gallery.
                startActivityForResult(intentFromGallery, REQUEST_CODE_ALBUM);
                // 继续执行下方的关闭对话框
            case R.id.tv_cancle:
                mSelectPhotoDialog.dismiss();
                break;
            case R.id.tv_photo:
                if (FileUtils.isSDCardEnable()) {
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(mPath);
                    if (file.exists()) {
                        // Any old photo is removed first so the crop step never picks up a stale
                        // picture if the camera writes nothing new.
                        file.delete();
                    }
                    Uri mUri = Uri.fromFile(file);
                    // EXTRA_OUTPUT makes the camera write to mPath, which is why the
                    // REQUEST_CODE_PHOTO result reads mPath rather than the returned Intent.
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                    startActivityForResult(intentFromCapture, REQUEST_CODE_PHOTO);
                    // The dialog closes only when the camera is launched; with no SD card it stays
                    // open so the user can pick the album.
                    mSelectPhotoDialog.dismiss();
                } else {
                    ToastUtils.showShort(DMRegisterActivity.this, "SD卡不存在，还是从相册中选取吧！");
                }
                break;
        }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, keeping any avatar chosen earlier.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ALBUM: // 从相册中选择头像照片
                    Uri originalUri = data.getData(); // 获得图片的uri
                    Intent intentAlbum = new Intent(
                            DMRegisterActivity.this,
                            CropIconActivity.class);
                    intentAlbum.putExtra("path",
                            BitmapUtils.uri2StringPath(DMRegisterActivity.this,
                                    originalUri));
                    startActivityForResult(intentAlbum, REQUEST_CODE_CROPICON);
                    break;

                case REQUEST_CODE_PHOTO:
                    Intent intentPhoto = new Intent(
                            DMRegisterActivity.this,
                            CropIconActivity.class);
                    intentPhoto.putExtra("path", mPath);
                    startActivityForResult(intentPhoto, REQUEST_CODE_CROPICON);
                    break;

                case REQUEST_CODE_CROPICON:
                    // The crop screen returns the cropped file's path in its "path" extra.
                    mIconPath = data.getStringExtra("path");
                    File Icon;
                    try {
                        // new File throws NullPointerException when mIconPath is null; the catch
                        // turns that into a toast and leaves the current avatar unchanged.
                        Icon = new File(mIconPath);
                    } catch (Exception e) {
                        ToastUtils.showShort(DMRegisterActivity.this, "图片不存在了，换一张吧");
                        break;
                    }
                    // Shows the cropped image in the round avatar; register later uploads the file
                    // at mIconPath.
                    mTakeIcon.setImageURI(Uri.fromFile(Icon));
                    break;
            }
        }
    }
}
