/*
 * Lets a user finish a new profile by choosing a head photo, a nickname and a sex, then
 * submitting. A camera shot or album pick is cropped square into a "cropped" file in the cache
 * directory; that file becomes the head preview and the source of a new UploadPics. Tapping
 * complete starts the upload. On upload success, the nickname and the uploaded URL go to
 * CompletePresenter. When the presenter reports success and a user name is stored, the screen
 * closes and opens the state-selection screen.
 */
package com.ixmelor.ixmelor.ui.complete;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.data.local.FileUtils;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.data.remote.UploadPics;
import com.ixmelor.ixmelor.ui.login.LoginActivity;
import com.ixmelor.ixmelor.ui.selectstate.SelectStateActivity;
import com.ixmelor.ixmelor.util.ImageHelper;
import com.ixmelor.ixmelor.widget.ToastUtils;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.List;

/**
 * Serves as both the presenter's view and the upload's listener, so both report progress and
 * errors through these methods.
 */
public class CompleteActivity extends CommActivity implements CompleteContract.View, UploadPics.UploadPicListener {
    private String lp;
    /**
     * The file the camera is told to write into. It is set in initView and read back when the
     * camera result arrives.
     */
    private String mPath;
    private AlertDialog mSelectPhotoDialog;

    @BindView(R.id.nickname_ed)
    EditText mNickname;

    @BindView(R.id.head)
    ImageView mHead;


    private CompletePresenter mPresenter;


    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private int CODE_FOR_WRITE_PERMISSION = 0x12;
    /**
     * Stays null until a crop succeeds, and each new crop replaces it. complete only uploads once
     * it exists.
     */
    UploadPics uploadPics;

    public static Intent getIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, CompleteActivity.class);
        return intent;

    }

    @Override
    public int layoutId() {
        return R.layout.complete_activity;
    }

    @Override
    public void initView() {
        setActivityTitle(R.string.title_complete);
        setBackIconEnble();
        ImageHelper.showHeadPortrait(this, mHead, R.drawable.icon_camera);
        mPath = FileUtils.getCacheImagePath();
    }

    @OnCheckedChanged({R.id.female, R.id.male})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both radio buttons share this handler. Only a checked event sets the sex, so the uncheck
        // fired by the other button is ignored.
        if (buttonView.getId() == R.id.female) {
            if (isChecked) {
                mPresenter.setFemale();
            }

        } else if (buttonView.getId() == R.id.male) {
            if (isChecked) {
                mPresenter.setMale();
            }

        }
    }

    /**
     * Does not call the parent, so Back never closes the screen itself. Confirming the dialog
     * opens the login screen.
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        alertDialog
                .setTitleText(getResources().getString(R.string.msg_change_account))
                .setConfirmText("确定")
                .setCancelText("取消")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        startActivity(LoginActivity.getIntent(mBaseFragmentActivity));
                    }
                })
                .show();
    }

    @Override
    public void initPresenter() {
        mPresenter = new CompletePresenter(mDataRepository, this);
        mPresenter.subscribe();
    }

    @OnClick(R.id.complete)
    public void complete() {
        // With no cropped photo there is nothing to upload, so only a toast appears and no profile
        // request is made.
        if (uploadPics != null) {
            uploadPics.start();
        } else {
            ToastUtils.showShort(this, "还没上传你美美哒的头像呢");
        }

    }

    /**
     * Returns true when storage writes are allowed now. Below API 23 this is always true. From API
     * 23 on, a missing grant triggers a request and returns false, so the user must tap the option
     * again after answering.
     */
    private boolean checkSelf() {
        boolean isSuccess = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_FOR_WRITE_PERMISSION);
            } else {
                isSuccess = true;
            }
        } else {

            isSuccess = true;

        }
        return isSuccess;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The answer only produces a toast. It does not resume the camera or album action that
        // asked for it.
        if (requestCode == CODE_FOR_WRITE_PERMISSION) {
            //鉴定是允许操作还是拒绝
            if (permissions.length > 0 && grantResults.length > 0 &&
                    permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户同意授权
                showToast("已经获取读写手机存储权限");
            } else {
                //用户拒绝授权
                showToast("请设置手机存储权限");
            }
        }
    }

    @OnClick(R.id.head)
    void changeHead() {
        // Builds a new dialog on each tap, and its three options share mDialogOnClickListener. The
        // field keeps the latest dialog so the listener can dismiss it.
        mSelectPhotoDialog = new AlertDialog.Builder(this).create();
        mSelectPhotoDialog.getWindow().setGravity(Gravity.CENTER);
        mSelectPhotoDialog.show();
        mSelectPhotoDialog.getWindow().setContentView(R.layout.dialog_photo);
        mSelectPhotoDialog.setCanceledOnTouchOutside(true);
        mSelectPhotoDialog.getWindow().findViewById(R.id.tv_photo).setOnClickListener(mDialogOnClickListener);
        mSelectPhotoDialog.getWindow().findViewById(R.id.tv_album).setOnClickListener(mDialogOnClickListener);
        mSelectPhotoDialog.getWindow().findViewById(R.id.tv_cancle).setOnClickListener(mDialogOnClickListener);
    }

    private View.OnClickListener mDialogOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cases that return leave the dialog open, and those that break reach the dismiss at
            // the end. The camera case always returns and dismisses only after the camera starts,
            // so a missing permission or unavailable storage keeps the dialog up.
            switch (v.getId()) {
                case R.id.tv_photo://拍照上传
                    if (checkSelf()) {
                        if (FileUtils.isSDCardEnable()) {
                            Intent cameraIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            File file = new File(mPath);

                            Uri mUri = Uri.fromFile(file);
                            // Asks the camera to save the full image to mPath. Request code 2
                            // tells onActivityResult to read that file.
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                            startActivityForResult(cameraIntent, 2);
                            mSelectPhotoDialog.dismiss();
                        } else {
                            ToastUtils.showShort(mBaseFragmentActivity, R.string.msg_sd_exist);
                        }
                    }


                    return;
                case R.id.tv_album://从相册上传
                    if (checkSelf()) {
                        // 调用相册
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        // Only JPEG images are offered. Request code 1 sends the picked URI on to
                        // the crop step.
                        intent.setType("image/jpeg");
                        startActivityForResult(intent, 1);
                        break;
                    }
                    return;
                case R.id.tv_cancle:
                    break;
                default:
                    return;
            }
            mSelectPhotoDialog.dismiss();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop result is handled first, so the switch below only sees the album (1) and camera
        // (2) requests. Both crop into the same cache file, so each new pick overwrites the
        // previous crop.
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {


            // This is the file the crop step wrote. It is shown as the head and handed to a new
            // UploadPics.
            Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
            ImageHelper.showHeadPortrait(this, mHead, destination.getPath());
            uploadPics = new UploadPics(this, mDataRepository, this, destination.getPath());
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The result Intent is read only for the album case. The camera wrote to mPath
                    // instead.
                    Uri originalUri = data.getData();
                    Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
                    Crop.of(originalUri, destination).asSquare().start(this);
                    break;
                case 2:
                    Uri originalUri2 = Uri.fromFile(new File(mPath));
                    Uri destination2 = Uri.fromFile(new File(getCacheDir(), "cropped"));
                    Crop.of(originalUri2, destination2).asSquare().start(this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Required by the contract but does nothing here. The head preview is set in onActivityResult.
     */
    @Override
    public void setHead(String head) {

    }



    @Override
    public void success() {
        // Moving on needs a non-empty stored user name. Otherwise the screen stays open, and the
        // presenter has already dismissed the progress dialog.
        if (!"".equals(UserPreference.getUserName(this))) {
            finish();
            startActivity(SelectStateActivity.getIntent(this));

        }
    }

    @Override
    public void startCompressPic() {
        showProgressDialog();
    }

    @Override
    public void startUpLoadPic() {

    }

    @Override
    public void error() {
        dismissProgressDialog();
    }

    @Override
    public void success(List<UploadPics.FileAndUrl> mFileAndUrlList) {
        String name = mNickname.getText().toString();
        // The upload was built from one cropped path, so the first entry holds the head URL. The
        // nickname is read when the upload finishes, not when complete was tapped.
        String url = mFileAndUrlList.get(0).getUrl();
        mPresenter.complete(name, url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.unsubscrble();
    }
}
