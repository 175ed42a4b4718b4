/*
 * Shows one user's album as a pull-to-refresh grid of photos, loaded page by page from the server,
 * and lets the user add photos from the camera or the gallery. onViewCreated wires the grid and
 * starts the first load; loadData fills the shared mDataList, which the inner ImagesAdapter
 * renders with one extra trailing cell that opens a camera/gallery dialog. The adapter starts
 * those pickers through the fragment, so their results reach onActivityResult, which uploads the
 * chosen file, and every upload ends with a reload from the first page. Tapping a photo opens
 * ShowImageActivity, and an OK result from it also reloads.
 */
package com.ixmelor.ixmelor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.ShowImageActivity;
import com.ixmelor.ixmelor.pojo.AlbumListReturn;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.DensityUtils;
import com.ixmelor.ixmelor.utils.FileUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * @Description1:我的相册
 */
public class DMPhotoFragment extends BaseFragment {

    /**
     * Request code for ShowImageActivity; it differs from the adapter's codes 1 and 4, so the
     * switch in onActivityResult can tell the three results apart.
     */
    private static final int IMAGE_SHOW_BACK = 2;
    /**
     * Taken from the "mid" argument and sent as "Uid" in every load and upload; stays null if the
     * fragment has no arguments.
     */
    private String mUserID;
    private ImagesAdapter mAdapter;
    private ArrayList<AlbumListReturn.AlbumListEntity> mDataList;
    private PullToRefreshGridView mPtrgv;
    /**
     * Last response that carried at least one entry; its getStart() is the offset for the next
     * pull-up. It stays null until such a page arrives.
     */
    private AlbumListReturn mAlbumListReturn;
    /**
     * From the "type" argument: "2" shows the add cell, passes ids to the viewer and clears a
     * one-item list after viewing; "1" only passes the type; any other value does neither.
     */
    private String mType;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mUserID = args.getString("mid");
            mType = args.getString("type");
        }
    }

    /**
     * Puts both values into the fragment arguments, where onCreate reads them back.
     */
    public static DMPhotoFragment newInstance(String mid, String type) {
        DMPhotoFragment newFragment = new DMPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mid", mid);
        bundle.putString("type", type);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPtrgv = (PullToRefreshGridView) getView().findViewById(R.id.prgv_photo);
        mDataList = new ArrayList<>();
        // The adapter gets this same list instance, so loadData edits it in place and then only
        // has to notify the adapter.
        mAdapter = new ImagesAdapter(this, mActivity, mDataList);
        // BOTH turns on pull-down (reload) and pull-up (next page).
        mPtrgv.setMode(PullToRefreshBase.Mode.BOTH);
        mPtrgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down starts again from offset "0", and loadData replaces the list.
                loadData(true, mUserID, "0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (mAlbumListReturn != null) {
                    // Pull-up appends the page that starts at the offset returned with the
                    // previous page.
                    loadData(false, mUserID, mAlbumListReturn.getStart());
                } else if (mPtrgv != null) {
                    // With no earlier page there is no offset to continue from, so the indicator
                    // is closed here; otherwise it would keep spinning.
                    mPtrgv.onRefreshComplete();
                }
            }
        });
        mPtrgv.setAdapter(mAdapter);
        TextView textView = (TextView) getView().findViewById(R.id.empty);
        textView.setText(R.string.str_empty_photo);
        mPtrgv.setEmptyView(textView);

        mPtrgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {	//单独点击效果
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> ids = new ArrayList<>();
                //将真实大图的url显示
                ArrayList<String> imgsList = new ArrayList<>();
                // Builds two parallel lists in grid order, so the clicked position also points at
                // the same photo inside the viewer.
                for (int i = 0; i < mDataList.size(); i++) {
                    imgsList.add(mDataList.get(i).getPhoto_url());
                    ids.add(mDataList.get(i).getAid());
                }
                // Each list is joined into one string for the intent extras.
                String imgUrls = ShowImageActivity.getStrImgPaths(imgsList);
                String imgIds = ShowImageActivity.getStrImgPaths(ids);
                Intent intent = new Intent(mActivity, ShowImageActivity.class);
                intent.putExtra("image_urls", imgUrls);
                intent.putExtra("position", position);
                // Only type "2" also sends the ids; type "1" sends just the type, and other types
                // send neither.
                if ("2".equals(mType)) {
                    intent.putExtra("ids", imgIds);
                    intent.putExtra("type", "2");
                } else if ("1".equals(mType)) {
                    intent.putExtra("type", "1");
                }
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult under IMAGE_SHOW_BACK.
                startActivityForResult(intent, IMAGE_SHOW_BACK);
                mActivity.overridePendingTransition(R.anim.anim_boost, R.anim.anim_remain);
            }
        });
        loadData(true, mUserID, "0");

    }

    public void refresh() {
        loadData(true, mUserID, "0");
    }

    /**
     * refresh=true empties the list before adding the new page, and false appends. The list is
     * emptied only when the response parses with status "0", so a failed reload keeps the old
     * items.
     */
    private void loadData(final boolean refresh, String uid, String start) {
        RequestParams params = new RequestParams();
        params.put("Uid", uid);
        // Start is the paging offset: "0" for the first page, or the value the previous response
        // returned.
        params.put("Start", (start == "0") ? "0" : start);
        HttpUtils.post(mActivity, "http://api.photoapp.example/Playground/getAlbumList", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                AlbumListReturn info = JsonUtils.parseJson(AlbumListReturn.class, responseString);
                // Status "0" means success; any other parsed status is dropped without a message.
                if (info != null && info.getStatus().equals("0")) {
                    ArrayList<AlbumListReturn.AlbumListEntity> list
                            = (ArrayList<AlbumListReturn.AlbumListEntity>) info.getAlbumList();
                    if (refresh) {
                        mDataList.clear();
                    }
                    // An empty page leaves mAlbumListReturn as it was, so the next pull-up asks
                    // for the same offset again. If a refresh returns nothing, the list stays
                    // cleared and only the add cell is left.
                    if (list != null && list.size() > 0) {
                        mAlbumListReturn = info;
                        mDataList.addAll(list);
                    }
                    // Notifies even when nothing was added, so a list that was just cleared is
                    // redrawn.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showShort(mActivity, "获取美图失败！");
            }

            // Runs after success or failure, so the pull indicator closes in both cases.
            @Override
            public void onFinish() {
                if (mPtrgv != null) {
                    mPtrgv.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Sends the file as the "FILES" part together with "Uid". RequestParams.put throws
     * FileNotFoundException for a file that doesn't exist, and in that case nothing is posted.
     */
    private void uploadIcon(File file, String uid) {
        RequestParams params = new RequestParams();
        params.put("Uid", uid);
        try {
            params.put("FILES", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showShort(mActivity, "美图上传失败！");
            return;
        }
        HttpUtils.post(mActivity, "http://api.photoapp.example/Playground/addPhoto", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Status info = JsonUtils.parseJson(Status.class, responseString);
                // A response that can't be parsed counts as failure; a parsed status other than
                // "0" shows no toast.
                if (info == null) {
                    ToastUtils.showShort(mActivity, "美图上传失败！");
                } else if (info.getStatus().equals("0")) {
                    ToastUtils.showShort(mActivity, "美图上传成功！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showShort(mActivity, "美图上传失败！");
            }

            @Override
            public void onFinish() {
                // Reloads from the first page whatever the outcome, so a new photo shows up after
                // a successful upload.
                loadData(true, mUserID, "0");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers and viewers are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMAGE_SHOW_BACK:
                    // refresh() is asynchronous; the check below runs at once on the current list.
                    // When type is "2" and one photo is left, the grid is emptied now instead of
                    // waiting for the reload.
                    refresh();
                    if ("2".equals(mType) && mDataList.size() == 1) {//只剩1条数据时清空列表
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case ImagesAdapter.REQUEST_CODE_SELECT_PHOTOS:
                    // The gallery returns a content Uri, and BitmapUtils turns it into a file path
                    // for the upload.
                    Uri originalUri = data.getData();        //获得图片的uri
                    uploadIcon(new File(BitmapUtils.uri2StringPath(mActivity, originalUri)), mUserID);
                    break;
                case ImagesAdapter.REQUEST_CODE_TAKE_PHOTO:
                    // The camera wrote to the adapter's mTakePhotoPath; compressing is posted to
                    // this thread's Handler, so it runs after this callback returns.
                    new Handler().post(mPicCompressRunnable);
                    break;
            }
        }
    }

    /**
     * Reads the path the adapter stored when it launched the camera, so the adapter must still
     * hold that path when this runs.
     */
    private Runnable mPicCompressRunnable = new Runnable() {
        @Override
        public void run() {
            File file = new File(mAdapter.getPhotoPath());
            // The limit is 150 × 1024 = 153600 bytes. A 400 KB photo is decoded, scaled, saved
            // under a new name in the cache directory and that copy is uploaded; a 100 KB photo is
            // uploaded as it is.
            if (file.length() > 150 * 1024) {    //文件大于150k
                Bitmap bmp = BitmapUtils.decodeSampledBitmapFromPath(mAdapter.getPhotoPath(), mActivity);
                Bitmap sbmp = BitmapUtils.getStandardBitmap(bmp);
                File saveFile = FileUtils.makeFile(
                        mActivity.getCacheDir().getAbsolutePath(), BitmapUtils.getOnlyName());
                BitmapUtils.saveBitmap(sbmp, saveFile);
                // The saved file is what gets uploaded, so the bitmap is recycled right after it
                // is written.
                BitmapUtils.recycleBitmap(sbmp);
                uploadIcon(saveFile, mUserID);
            } else {
                uploadIcon(file, mUserID);
            }
        }
    };


    /**
     * Non-static inner class, so it reads the fragment's mType to decide whether the add cell is
     * visible.
     */
    public class ImagesAdapter extends BaseAdapter {

        /**
         * Camera and gallery request codes. They are private, but the enclosing fragment can still
         * read them in onActivityResult.
         */
        private final static int REQUEST_CODE_TAKE_PHOTO = 1;
        private final static int REQUEST_CODE_SELECT_PHOTOS = 4;
        /**
         * The same list instance as the fragment's mDataList.
         */
        private ArrayList<AlbumListReturn.AlbumListEntity> mDataList;
        private Activity mContext;
        private LayoutInflater mInflater;
        private LinearLayout.LayoutParams mItemLayoutParams;
        private DMPhotoFragment mPhotoFragment;
        private AlertDialog mSelectPhotoDialog;
        /**
         * Set when the camera is chosen and read back through getPhotoPath by the compress
         * runnable.
         */
        private String mTakePhotoPath;

        public ImagesAdapter(DMPhotoFragment dmPhotoFragment, Activity context, ArrayList<AlbumListReturn.AlbumListEntity> list) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mDataList = list;
            mPhotoFragment = dmPhotoFragment;
            // 获取屏幕的像素
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int mScreenWidth = displayMetrics.widthPixels;
            // Square cell side = (screen width − 40dp) / 3. For example, 1080 px wide at 3×
            // density gives (1080 − 120) / 3 = 320 px.
            mItemLayoutParams = new LinearLayout.LayoutParams((mScreenWidth - DensityUtils.dp2px(context, 40.0F)) / 3, (mScreenWidth - DensityUtils.dp2px(context, 40.0F)) / 3);

        }

        public String getPhotoPath() {
            return mTakePhotoPath;
        }

        @Override
        public int getCount() {
            // One more than the photos, for the trailing add cell.
            return mDataList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled view may have been either a photo cell or the add cell, so each bind sets the
         * visibility of both parts again.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_selectimg, parent, false);
                holder.rlytImg = (RelativeLayout) convertView.findViewById(R.id.rlyt_selectimg_image);
                holder.rlytAdd = (RelativeLayout) convertView.findViewById(R.id.rlyt_selectimg_add);
                holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_selectimg_image);
                holder.ivDelete = convertView.findViewById(R.id.iv_selectimg_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position just past the last photo is the add cell.
            if (position == mDataList.size()) {   // 最后一个条目显示加号
                holder.rlytImg.setVisibility(View.GONE);
                // Only type "2" shows the add control; for other types the trailing cell stays
                // blank.
                if ("2".equals(mType)) {
                    holder.rlytAdd.setVisibility(View.VISIBLE);
                } else {
                    holder.rlytAdd.setVisibility(View.GONE);
                }
                holder.rlytAdd.setLayoutParams(mItemLayoutParams);
                holder.rlytAdd.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //显示相册图对话框
                        mSelectPhotoDialog = new AlertDialog.Builder(mContext).create();
                        mSelectPhotoDialog.getWindow().setGravity(Gravity.CENTER);
                        mSelectPhotoDialog.show();
                        // Set after show(), because the AlertDialog puts its own layout into the
                        // window when it is shown and would otherwise replace this one.
                        mSelectPhotoDialog.getWindow().setContentView(R.layout.dialog_photo);
                        mSelectPhotoDialog.setCanceledOnTouchOutside(true);
                        mSelectPhotoDialog.getWindow().findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The camera's output file lives in external storage, so without
                                // it only the gallery can be used.
                                if (FileUtils.isSDCardEnable()) {
                                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // A new unique name each time; an old file at that path is
                                    // deleted so the camera writes a fresh one.
                                    mTakePhotoPath = FileUtils.getSDCardPicturesSavePath() + BitmapUtils.getOnlyName();
                                    File file = new File(mTakePhotoPath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    Uri mUri = Uri.fromFile(file);
                                    // With EXTRA_OUTPUT the camera writes to this file and may
                                    // return no Uri in the result, which is why onActivityResult
                                    // takes the path from the adapter instead.
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                                    // 开启一个带有返回值的Activity，请求码为1
                                    mPhotoFragment.startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PHOTO);
                                    mSelectPhotoDialog.dismiss();
                                } else {
                                    ToastUtils.showShort(mContext, "SD卡不存在，还是从相册中选取吧！");
                                }
                                mSelectPhotoDialog.dismiss();
                            }
                        });
                        mSelectPhotoDialog.getWindow().findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Asks for an openable JPEG; the Uri chosen comes back under
                                // REQUEST_CODE_SELECT_PHOTOS.
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("image/jpeg");
                                mPhotoFragment.startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTOS);
                                mSelectPhotoDialog.dismiss();
                            }
                        });
                        mSelectPhotoDialog.getWindow().findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSelectPhotoDialog.dismiss();
                            }
                        });
                    }
                });
            } else {
                holder.rlytImg.setVisibility(View.VISIBLE);
                holder.rlytImg.setLayoutParams(mItemLayoutParams);
                holder.rlytAdd.setVisibility(View.GONE);
                // The photo URL is loaded into the cell asynchronously.
                ImageLoader.getInstance().displayImage(mDataList.get(position).getPhoto_url(), holder.ivImg, BitmapUtils.getImageShowOptions());
            }
            return convertView;
        }

    }

    static class ViewHolder {
        RelativeLayout rlytImg;
        RelativeLayout rlytAdd;
        ImageView ivImg;
        View ivDelete;
    }

}
