/*
 * Profile screen showing nickname, sex and avatar, from which the user can replace the avatar or
 * open the nickname editor. The avatar path runs: chooser dialog, then camera or document picker
 * after the storage permission check, then onActivityResult hands the image to the Crop library as
 * a square, then the cropped file in the cache dir goes to UploadPics, whose success hands the
 * uploaded id and URL to PersonalPresenter. The presenter saves the avatar and posts an event that
 * comes back here as successModifyHead. mPath is set in initPersonalData and reused both as the
 * camera's output file and as the crop source for a photo.
 */
package com.ixmelor.ixmelor.ui.personal_group;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.data.local.FileUtils;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.data.remote.UploadPics;
import com.ixmelor.ixmelor.util.ImageHelper;
import com.ixmelor.ixmelor.widget.ToastUtils;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.List;

public class PersonalActivity extends CommActivity implements PersonalContract.View
        , UploadPics.UploadPicListener {

    @BindView(R.id.head)
    ImageView mHeadIV;
    @BindView(R.id.nickname)
    TextView mNicknameTV;
    @BindView(R.id.sex)
    TextView mSexTV;
    /**
     * Holds the upload started in onActivityResult; this activity is its listener and gets its
     * progress and result callbacks.
     */
    UploadPics uploadPics;
    private PersonalPresenter presenter;
    private AlertDialog mSelectPhotoDialog;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, after the
     * Crop.REQUEST_CROP case has been checked.
     */
    private final static int SELECT_PHOTO = 0x01;
    private final static int TAKE_PHOTO = 0x02;
    private String mPath;//图片路径

    /**
     * Request code for the storage permission, matched again in onRequestPermissionsResult.
     */
    private int CODE_FOR_WRITE_PERMISSION = 0x12;

    public static Intent getIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PersonalActivity.class);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.personal_activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setBackIconEnble();
        setActivityTitle(R.string.personal);
    }

    /**
     * mPath gets its value only here, so the camera option depends on this having run first, which
     * initPresenter ensures through presenter.init().
     */
    @Override
    public void initPersonalData(String nickname, String sex, String head) {
        mNicknameTV.setText(nickname);
        mSexTV.setText(sex);
        ImageHelper.showHeadPortrait(this, mHeadIV, head);
        mPath = FileUtils.getCacheImagePath();
    }

    @Override
    public void initPresenter() {
        presenter = new PersonalPresenter(mDataRepository, this);
        presenter.subscribe();
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscrble();
    }

    @Override
    public void setBeforeContentView() {

    }

    /**
     * Both the avatar image and the modify button open the same chooser, built anew on each tap.
     * The item listeners are attached after setContentView because findViewById searches the
     * layout just set on the dialog window.
     */
    @OnClick({R.id.modify_head,R.id.head})
    public void modifyHead() {
        mSelectPhotoDialog = new AlertDialog.Builder(this).create();
        mSelectPhotoDialog.getWindow().setGravity(Gravity.CENTER);
        mSelectPhotoDialog.show();
        mSelectPhotoDialog.getWindow().setContentView(R.layout.dialog_photo);
        mSelectPhotoDialog.setCanceledOnTouchOutside(true);
        mSelectPhotoDialog.getWindow().findViewById(R.id.tv_photo).setOnClickListener(mDialogOnClickListener);
        mSelectPhotoDialog.getWindow().findViewById(R.id.tv_album).setOnClickListener(mDialogOnClickListener);
        mSelectPhotoDialog.getWindow().findViewById(R.id.tv_cancle).setOnClickListener(mDialogOnClickListener);
    }

    /**
     * Shared by the three dialog items and dispatched on view id. When the permission check fails
     * the dialog stays open, so the user can tap the same option again once access is granted.
     */
    private View.OnClickListener mDialogOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_album:
                    if (checkSelf()) {
                        // Opens a document picker limited to JPEG; the chosen Uri comes back as
                        // data.getData() under SELECT_PHOTO.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/jpeg");
                        startActivityForResult(intent, SELECT_PHOTO);
                        mSelectPhotoDialog.dismiss();
                    }
                    break;
                case R.id.tv_photo:
                    if (checkSelf()) {
                        // The camera writes the full image to mPath through EXTRA_OUTPUT, so
                        // onActivityResult reads the photo from that file rather than from the
                        // returned intent.
                        if (FileUtils.isSDCardEnable()) {
                            Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File mFile = new File(mPath);
                            Uri mUri;
                            mUri = Uri.fromFile(mFile);
                            intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                            startActivityForResult(intentCapture, TAKE_PHOTO);
                            mSelectPhotoDialog.dismiss();
                        } else
                            ToastUtils.showShort(mBaseFragmentActivity, R.string.msg_sd_exist);
                    }
                    break;
                case R.id.tv_cancle:
                    mSelectPhotoDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Returns true when writing to storage is already allowed or the device runs below Android
     * 6.0, where no runtime grant is needed. Otherwise it fires the permission request and returns
     * false at once; the answer arrives later in onRequestPermissionsResult, which only shows a
     * toast, so the chosen action is not resumed.
     */
    private boolean checkSelf() {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        CODE_FOR_WRITE_PERMISSION);

            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the first entry is read because checkSelf asks for exactly one permission.
        if (requestCode == CODE_FOR_WRITE_PERMISSION) {
            // 请求被取消时结果数组为空
            if (grantResults.length > 0
                    && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showToast("已经获取读写手机存储权限");
            } else {
                showToast("请设置手机存储权限");
            }
        }
    }

    /**
     * Runs twice per avatar change. The first result, SELECT_PHOTO or TAKE_PHOTO, starts a square
     * crop written to cache/cropped; the crop's own result then arrives here as Crop.REQUEST_CROP
     * and that same file is uploaded. The crop case is tested first, and any result that is not
     * RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // Must name the same file the crop was told to write in the branches below.
            Uri imageUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
            uploadPics=new UploadPics(this, mDataRepository,this, imageUri.getPath());
            uploadPics.start();
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_PHOTO:
                    Uri originalUri = data.getData();
                    Uri imageUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
                    Crop.of(originalUri, imageUri).asSquare().start(this);
                    break;
                case TAKE_PHOTO:
                    originalUri = Uri.fromFile(new File(mPath));
                    imageUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
                    Crop.of(originalUri, imageUri).asSquare().start(this);
                    break;
            }
        }
    }

    @OnClick(R.id.nickname_ll)
    public void modifyNickname() {
        startActivity(ModifyNickNameActivity.getIntent(this));
    }

    /**
     * The progress dialog opened here is closed by PersonalPresenter's avatar-save callbacks.
     */
    @Override
    public void startCompressPic() {
        showProgressDialog();
    }

    @Override
    public void startUpLoadPic() {
    }

    @Override
    public void error() {
    }

    /**
     * Only the first entry is used since a single cropped image is uploaded. An id of 0 or below
     * skips the avatar update; e.g. id 17 with its URL leads to putIdAndPath(17, url).
     */
    @Override
    public void success(List<UploadPics.FileAndUrl> mFileAndUrlList) {
        int id = mFileAndUrlList.get(0).getId();
        if (id > 0) {
            String url = mFileAndUrlList.get(0).getUrl();
            presenter.putIdAndPath(id, url);
        }
    }

    @Override
    public void successModifyHead(String head) {
        ImageHelper.showHeadPortrait(this, mHeadIV, head);
    }

    /**
     * Re-reads the name from UserPreference, the same store the presenter read it from before
     * calling this.
     */
    @Override
    public void successModifyNickname(String name) {
        mNicknameTV.setText(UserPreference.getUserName(this));
    }
}
