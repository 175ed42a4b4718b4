/*
 * Grid adapter for picking up to mPages local images: one cell for each path in mDataList, plus a
 * trailing add cell. Tapping the add cell opens a dialog that offers the camera, the in-app album
 * picker or cancel. Both pickers are launched through the fragment when one was given, otherwise
 * through the activity, using the request codes below. The camera's target path is kept in
 * mTakePhotoPath so the code handling the result can read it through getPhotoPath. Tapping a
 * photo's delete icon removes its path from the shared list and rebinds the grid.
 */
package com.ixmelor.ixmelor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.fragment.DMPhotoFragment;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.third.selectphotos.SelectPhotosActivity;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.DensityUtils;
import com.ixmelor.ixmelor.utils.FileUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class SelectImagesAdapter extends BaseAdapter {
    private AlertDialog mSelectPhotoDialog;
    /**
     * The host fragment or activity matches these codes in onActivityResult.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 1; // 从相机拍照
    public static final int REQUEST_CODE_SELECT_PHOTOS = 4; // 选择相册
    private Activity mContext;
    private LayoutInflater mInflater;
    private ArrayList<String> mDataList;
    /**
     * Maximum number of photos; once the list holds this many, the add cell is hidden.
     */
    private final int mPages;
    /**
     * Null when the host is an activity; it also chooses between 4-column and 3-column cell
     * sizing.
     */
    private final DMPhotoFragment mFragment;
    private String mTakePhotoPath;
    private LinearLayout.LayoutParams layoutParams;
    private boolean isNull = false;


    public SelectImagesAdapter(DMPhotoFragment fragment, Activity context,
                               ArrayList<String> data, int pages) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = data;
        this.mFragment = fragment;
        this.mPages = pages;

        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        // Each cell is square: the screen width minus a margin, split into 4 columns without a
        // fragment or 3 with one. For example, if dp2px gives 135 for 45 dp on a 1080 px screen,
        // each side is (1080 - 135) / 4 = 236 px after integer division.
        if (mFragment == null) {
            layoutParams = new LinearLayout.LayoutParams((mScreenWidth - DensityUtils.dp2px(context, 45)) / 4, (mScreenWidth - DensityUtils.dp2px(context, 45)) / 4);
        } else {
            layoutParams = new LinearLayout.LayoutParams((mScreenWidth - DensityUtils.dp2px(context, 16)) / 3, (mScreenWidth - DensityUtils.dp2px(context, 16)) / 3);
        }
    }

    public String getPhotoPath() {
        return mTakePhotoPath;
    }

    @Override
    public int getCount() {
        // The extra count is for the trailing add cell, which is still counted when it is hidden
        // at the limit.
        return mDataList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item; getView reads paths straight from mDataList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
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

        // The last position is the add cell. With mPages 9 and 9 paths, position 9 also equals
        // mPages, so the add cell is hidden; with 3 paths, position 3 shows it.
        if (position == mDataList.size()) {
            holder.rlytImg.setVisibility(View.GONE);
            if (position == mPages) {
                holder.rlytAdd.setVisibility(View.GONE);
            } else {
                holder.rlytAdd.setVisibility(View.VISIBLE);
                holder.rlytAdd.setLayoutParams(layoutParams);
            }

            // The listener is attached even while the cell is gone, but it can only be tapped when
            // visible.
            holder.rlytAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectPhotoDialog = new AlertDialog.Builder(mContext).create();
                    mSelectPhotoDialog.getWindow().setGravity(Gravity.CENTER);
                    mSelectPhotoDialog.show();
                    // The layout is set after show() because AlertDialog installs its own content
                    // when first shown, and that would replace a layout set earlier.
                    mSelectPhotoDialog.getWindow().setContentView(R.layout.dialog_photo);
                    mSelectPhotoDialog.setCanceledOnTouchOutside(true);
                    mSelectPhotoDialog.getWindow().findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (FileUtils.isSDCardEnable()) {
                                // This action string is the standard image-capture action, and
                                // "output" is the extra key the camera writes the full-size image
                                // to.
                                Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                                // The path is stored in a field so getPhotoPath can return it once
                                // the result arrives, because a capture with an output URI need
                                // not return the file in its result intent.
                                mTakePhotoPath = FileUtils.getSDCardPicturesSavePath() + BitmapUtils.getOnlyName();
                                File file = new File(mTakePhotoPath);
                                // Removes any existing file with the same name so that the file
                                // found afterwards is the new photo.
                                if (file.exists()) {
                                    file.delete(); //删除文件
                                }
                                Uri mUri = Uri.fromFile(file);
                                cameraIntent.putExtra("output", mUri);
                                cameraIntent.putExtra("value", mPages);
                                // Starting from the fragment routes the result to the fragment's
                                // onActivityResult; otherwise the activity receives it.
                                if (mFragment != null) {
                                    mFragment.startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PHOTO);
                                } else {
                                    mContext.startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PHOTO);
                                }
                                mSelectPhotoDialog.dismiss();
                            } else {
                                // Without external storage the camera is not started; the toast
                                // points the user to the album.
                                ToastUtils.showShort(mContext, "SD卡不存在，还是从相册中选取吧！");
                            }
                            mSelectPhotoDialog.dismiss();
                        }
                    });
                    mSelectPhotoDialog.getWindow().findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, SelectPhotosActivity.class);
                            // Passes the current paths to SelectPhotosActivity through the static
                            // Const.SelectPhotosUrls list and the limit through the "value" extra;
                            // addAll appends to whatever that list already holds.
                            Const.SelectPhotosUrls.addAll(mDataList);
                            intent.putExtra("value", mPages);
                            if (mFragment != null) {
                                mFragment.startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTOS);
                            } else {
                                mContext.startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTOS);
                            }
                            mSelectPhotoDialog.dismiss();
                            isNull = true;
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
            holder.rlytImg.setLayoutParams(layoutParams);
            holder.rlytAdd.setVisibility(View.GONE);
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position was captured when this cell was bound; removing the path and
                    // notifying rebinds every cell, so each listener gets a current position.
                    mDataList.remove(position);
                    notifyDataSetChanged();
                }
            });
            // Clears any click listener left on a recycled image view.
            holder.ivImg.setOnClickListener(null);

            String path = "file://" + mDataList.get(position);
            ImageLoader.getInstance().displayImage(path, holder.ivImg, BitmapUtils.getSelectPhotoOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout rlytImg;
        RelativeLayout rlytAdd;
        ImageView ivImg;
        /**
         * Kept as a plain View because only its click listener is used.
         */
        View ivDelete;
    }

}
