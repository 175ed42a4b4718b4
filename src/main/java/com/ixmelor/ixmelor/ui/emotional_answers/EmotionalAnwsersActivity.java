/*
 * Screen for composing an answer as a column of text and image blocks added directly to a
 * LinearLayout, with mList holding one EmotionalTypeData per child view in the same order. It
 * starts with one empty text block. Picking a gallery JPEG or taking a camera photo, after a
 * storage permission check, uploads the image through UploadPics, and on success an image block
 * and a fresh text block are appended. Pressing delete can remove an image block found above the
 * layout. At setup the presenter is created, subscribed and asked to load data, and it is
 * unsubscribed on destroy.
 */
package com.ixmelor.ixmelor.ui.emotional_answers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.CommActivity;
import com.ixmelor.ixmelor.data.local.EmotionalTypeData;
import com.ixmelor.ixmelor.data.local.FileUtils;
import com.ixmelor.ixmelor.data.remote.UploadPics;
import com.ixmelor.ixmelor.data.type.Article;
import com.ixmelor.ixmelor.data.type.HotKey;
import com.ixmelor.ixmelor.util.BitmapHelper;
import com.ixmelor.ixmelor.util.ImageHelper;
import com.ixmelor.ixmelor.widget.ToastUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmotionalAnwsersActivity extends CommActivity implements EmotionalAnwsersContract.View, PullToRefreshBase.OnLastItemVisibleListener, UploadPics.UploadPicListener {
    @BindView(R.id.list_content)
    LinearLayout mListContent;
    private EmotionalAnwsersPresenter presenter;
    /**
     * Mirror of the blocks in mListContent: addEdit and addImg each append to both, so a child's
     * index in the layout equals its item's index here, which onKeyUp relies on when removing.
     */
    private List<EmotionalTypeData> mList = new ArrayList<>();
    private EmotionalAnwserAdapter mMessageAdapter;
    /**
     * Cache file path the camera writes its photo to; request code 2 later uploads from this same
     * path.
     */
    private String mPath;

    public static Intent getIntent(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, EmotionalAnwsersActivity.class);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.emotional_anwsers_activity;
    }

    @Override
    public void initView() {
        setBackIconEnble();
        mMessageAdapter = new EmotionalAnwserAdapter(this);
        // mPath has to be set here, before any photo request can use it.
        mPath = FileUtils.getCacheImagePath();
        addEdit();
    }

    /**
     * Each text block's watcher copies every change into its own item, so mList carries the typed
     * text without reading the EditText later. The "text" tag marks the view for onKeyUp.
     */
    private void addEdit() {
        final EmotionalTypeData data = new EmotionalTypeData();
        data.setType(EmotionalTypeData.TYPE_TEXT);
        data.setContent("");
        mList.add(data);
        View view = LayoutInflater.from(this).inflate(R.layout.emotional_anwser_edit_item, null);
        view.setTag("text");
        EditText editText = (EditText) view.findViewById(R.id.edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                data.setContent(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mListContent.addView(view);
    }

    /**
     * Adds an image block showing url, tagged "img" for onKeyUp, then a text block after it, so
     * each image adds two children and two items.
     */
    public void addImg(String url) {
        final EmotionalTypeData data = new EmotionalTypeData();
        data.setType(EmotionalTypeData.TYPE_IMG);
        data.setContent(url);
        mList.add(data);
        final View view = LayoutInflater.from(this).inflate(R.layout.emotional_anwser_img_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        view.setTag("img");
        ImageHelper.showImage(this, imageView, data.getContent());
        mListContent.addView(view);
        addEdit();
    }

    @Override
    public void initPresenter() {
        presenter = new EmotionalAnwsersPresenter(mDataRepository, this);
        presenter.subscribe();
        presenter.loadData();
    }

    @Override
    public void setBeforeContentView() {

    }

    @Override
    public void setData(List<HotKey> listData) {

    }

    @Override
    public void addArticles(List<Article> articleList) {

    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private int CODE_FOR_WRITE_PERMISSION = 18;

    /**
     * Returns true only when write storage permission is already held or the OS is below Android
     * M. Otherwise it starts the permission request and returns false, so the caller's action is
     * skipped and the user must tap again after granting.
     */
    private boolean checkSelf() {
        boolean isCheck = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //校验是否已具有写存储权限
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        CODE_FOR_WRITE_PERMISSION);
            } else {
                isCheck = true;
            }
        } else {
            isCheck = true;
        }
        return isCheck;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only reports the outcome with a toast; it does not resume the photo or picture action
        // that led to the request.
        if (requestCode == CODE_FOR_WRITE_PERMISSION) {
            if (permissions.length > 0 && grantResults.length > 0
                    && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showToast("已经获取读写手机存储权限");
            } else {
                showToast("请设置手机存储权限");
            }
        }
    }

    @OnClick(R.id.photo)
    public void doPhoto() {
        if (checkSelf()) {
            if (FileUtils.isSDCardEnable()) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(mPath);
                Uri mUri = Uri.fromFile(file);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                startActivityForResult(cameraIntent, 2);
            } else {
                ToastUtils.showShort(mBaseFragmentActivity, R.string.msg_sd_exist);
            }
        }
    }

    @OnClick(R.id.picture)
    public void doPicture() {
        if (checkSelf()) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/jpeg");
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscrble();
    }

    @Override
    public void onLastItemVisible() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Case 1 converts the picked content URI to a
        // file path before uploading; case 2 uploads the camera file at mPath. This activity is
        // the upload listener, so progress and the result return through startCompressPic and
        // success.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Uri originalUri = data.getData();//获得图片的uri
                    UploadPics uploadPics = new UploadPics(this, mDataRepository, this, BitmapHelper.uri2StringPath(this, originalUri));
                    uploadPics.start();
                    break;
                case 2:
                    UploadPics uploadPics1 = new UploadPics(this, mDataRepository, this, mPath);
                    uploadPics1.start();
                    break;
            }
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

    }

    @Override
    public void success(List<UploadPics.FileAndUrl> mFileAndUrlList) {
        int imageId = mFileAndUrlList.get(0).getId();
        if (imageId > 0) {
            String url = mFileAndUrlList.get(0).getUrl();
            addImg(url);
        }
        dismissProgressDialog();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On delete, looks for the focusable view above the layout. An image block found there is
        // removed from the layout and from mList, and text blocks are left alone.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            View view = mListContent.focusSearch(View.FOCUS_UP);
            if (view != null) {
                // String.valueOf turns a missing tag into the text "null", which matches neither
                // branch.
                String type = String.valueOf(view.getTag());
                if ("img".equals(type)) {
                    LinearLayout linearLayout = (LinearLayout) view.getParent();
                    int index = linearLayout.indexOfChild(view);
                    linearLayout.removeView(view);
                    // Tagged block roots are added straight to mListContent, so index is also the
                    // item's position in mList, and removing both keeps them aligned.
                    mList.remove(index);
                    Logger.d("img");
                } else if ("text".equals(type)) {
                    Logger.d("text");
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
