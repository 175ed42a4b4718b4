/*
 * Screen for writing and publishing a question. It has a title field, a rich-text editor whose
 * text is tracked through a change listener, a switch for the visibility flag, and two buttons
 * that insert a picture from the gallery or the camera. A picked or captured image path goes to
 * UploadPics, whose callbacks show a progress dialog and then insert the uploaded URL into the
 * editor. Publishing checks title and content, then sends the editor's HTML through consult. On
 * success it posts an EventBus event so other screens refresh, and then closes. The presenter is
 * subscribed in initPresenter and unsubscribed in onDestroy.
 */
package com.ixmelor.ixmelor.ui.ask_question;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.local.FileUtils;
import com.ixmelor.ixmelor.data.remote.UploadPics;
import com.ixmelor.ixmelor.util.BitmapHelper;
import com.ixmelor.ixmelor.util.ChenJingET;
import com.ixmelor.ixmelor.widget.RichEditor;
import com.ixmelor.ixmelor.widget.ToastUtils;
import com.suke.widget.SwitchButton;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 写问答
 */
public class AskQuestionActivity extends CommActivity implements AskQuestionContract.View, UploadPics.UploadPicListener {

    @BindView(R.id.action_insert_image)
    ImageButton mActionInsertImage;
    @BindView(R.id.action_insert_link)
    ImageButton mActionInsertTakePhoto;
    @BindView(R.id.btn)
    Button mButton;     //发布
    @BindView(R.id.switch_button)
    SwitchButton mSwitchBTN;
    @BindView(R.id.title)
    EditText mTitleET;      //标题

    /**
     * Not bound through ButterKnife; initView looks it up by id, so it is null before initView
     * runs.
     */
    private IxmeLorRichEditor mEditor;

    /**
     * Permission request code matched in onRequestPermissionsResult; the separate codes 1 and 2
     * mark gallery and camera results in onActivityResult.
     */
    private int CODE_FOR_WRITE_PERMISSION = 18;
    /**
     * Cache file that the camera writes into and UploadPics later reads, so each new photo reuses
     * and overwrites the same path.
     */
    private String mPath;
    /**
     * Latest plain text reported by the editor, used only for the empty check in sure(); it is
     * null until the first change, which TextUtils.isEmpty treats as empty.
     */
    private String mContent;
    public static Intent getIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, AskQuestionActivity.class);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.ask_question_activity;
    }

    @Override
    public void initView() {
        ChenJingET.assistActivity(this);
        setBackIconEnble();
        mPath = FileUtils.getCacheImagePath();
        setActivityTitle("问答");
        mButton.setText("发布");
        mSwitchBTN.setChecked(true);
        mEditor = (IxmeLorRichEditor) findViewById(R.id.editor);
        mEditor.setEditorHeight(200);
        mEditor.setEditorFontSize(16);
        mEditor.setPadding(16, 16, 16, 16);
        mEditor.setPlaceholder("内容");
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                mContent = text;
            }
        });

        // Insert buttons are enabled only while the editor holds focus; they start disabled below
        // until the first focus change.
        mEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mActionInsertImage.setEnabled(true);
                    mActionInsertTakePhoto.setEnabled(true);
                } else {
                    mActionInsertImage.setEnabled(false);
                    mActionInsertTakePhoto.setEnabled(false);
                }
            }
        });
        mActionInsertImage.setEnabled(false);
        mActionInsertTakePhoto.setEnabled(false);

        mActionInsertImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When permission is missing, checkSelf asks for it and returns false, so the user
                // has to tap again after granting; the permission result only shows a toast.
                if(checkSelf()){
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/jpeg");
                    startActivityForResult(intent, 1);
                }
            }
        });

        mActionInsertTakePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkSelf()) {
                    if (FileUtils.isSDCardEnable()) {
                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = new File(mPath);
                        // With EXTRA_OUTPUT the camera app writes the photo into this file instead
                        // of returning it in the result intent, which is why request 2 uploads
                        // from mPath rather than data.
                        Uri mUri = Uri.fromFile(file);
                        cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mUri);
                        startActivityForResult(cameraIntent, 2);
                    } else {
                        ToastUtils.showShort(mBaseFragmentActivity, R.string.msg_sd_exist);
                    }
                }
            }
        });

        // The switch is read only when publishing, so nothing needs to happen on change.
        mSwitchBTN.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

            }
        });
    }

    @Override
    public void setBeforeContentView() {
        super.setBeforeContentView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored. Request 1 turns the picked image's Uri into a file path,
        // while request 2 uses the file at mPath.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Uri originalUri = data.getData();
                    UploadPics uploadPics = new UploadPics(this, mDataRepository, this, BitmapHelper.uri2StringPath(this, originalUri));
                    uploadPics.start();
                    break;
                case 2:
                    //相机
                    uploadPics = new UploadPics(this, mDataRepository, this, mPath);
                    uploadPics.start();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 检查权限
     */
    private boolean checkSelf(){
        // Runtime checks apply only from Android M (API 23) on; on older versions permissions are
        // granted at install, so the method returns true there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flag = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (flag != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_FOR_WRITE_PERMISSION);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CODE_FOR_WRITE_PERMISSION) {
            // Only the first entry is examined, since checkSelf requests exactly one permission.
            if (permissions.length > 0 && grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                showToast("已经获取读写手机存储权限");
            } else {
                showToast("请设置手机存储权限");
            }
        }
    }

    AskQuestionPresenter mAskQuestionPresenter;

    @Override
    public void initPresenter() {
        mAskQuestionPresenter = new AskQuestionPresenter(mDataRepository, this);
        mAskQuestionPresenter.subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with subscribe() in initPresenter, ending the presenter's work along with the
        // screen.
        mAskQuestionPresenter.unsubscrble();
    }

    @OnClick(R.id.btn)
    public void sure(){
        if(TextUtils.isEmpty(mTitleET.getText())){
            showToast("标题不能为空");
            return;
        }
        if(TextUtils.isEmpty(mContent)){
            showToast("内容不能为空");
            return;
        }
        // Switch on gives 2 and off gives 1, and the value goes to consult as is_show; with the
        // checked default set in initView a question publishes with 2.
        int type = 1;
        if(mSwitchBTN.isChecked()){
            type = 2;
        }
        // The plain text only served the empty check; the editor's HTML, including any inserted
        // images, is what gets sent.
        mAskQuestionPresenter.consult(mTitleET.getText().toString(),mEditor.getHtml(),type);
    }

    /**
     * Contract callback for a successful submission; the posted L_ADD_QUESTION_SUCCESS event lets
     * subscribers reload before this screen closes.
     */
    @Override
    public void success() {
        //通知刷新
        EventBus.getDefault().post(TaskData.getOkTaskData(DataRepository.L_ADD_QUESTION_SUCCESS));
        finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * UploadPics callback; the dialog shown here is dismissed in success(list).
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

    @Override
    public void success(List<UploadPics.FileAndUrl> mFileAndUrlList) {
        // Only the first entry is read, as each upload here starts from one path; an id of 0 or
        // less inserts nothing but still closes the dialog.
        int pos = mFileAndUrlList.get(0).getId();
        if(pos > 0) {
            String url = mFileAndUrlList.get(0).getUrl();
            // The uploaded URL serves as both the image source and its alt text.
            mEditor.insertImage(url, url);
        }
        dismissProgressDialog();
    }
}
