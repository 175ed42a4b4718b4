/*
 * Base list adapter: it inflates a row layout that the subclass chooses, keeps a Holder made by
 * the subclass in the row's tag, and passes each row to setHolderVal for binding. A subclass
 * supplies the layout id, a fresh Holder and the binding code, and can override initHolder to look
 * up views once for each newly inflated row. setImage loads network images through the shared
 * ImageLoader with one set of placeholder and cache options, and fades an image in only the first
 * time its URI appears.
 */
package com.ixmelor.ixmelor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class PageAdapter extends BaseAdapter {

    /**
     * Backing list, whose size is the row count; resetData replaces it as a whole.
     */
    private List<?> mList;
    private LayoutInflater mInflater;
    private Context mContext;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new ImageDisplayListener();

    public PageAdapter(Context context, List<?> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(mContext);

        // Shows pic_loading while fetching and pic_fail for an empty URI or a failed load, caches
        // both in memory and on disk, and follows EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.pic_loading)
                .showImageForEmptyUri(R.mipmap.pic_fail)
                .showImageOnFail(R.mipmap.pic_fail)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
    }

    public void delItem(int position) {
        // Out-of-range positions are ignored; for example, position 5 in a 5-item list removes
        // nothing.
        if (mList != null && mList.size() > position) {
            mList.remove(position);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when earlier items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled view without a tag has no Holder, so it is inflated again as if it were
        // missing.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(this.getConvertViewId(), null);
            holder = this.getHolder();
            this.initHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A row whose item is null skips binding and keeps whatever its holder's views showed
        // before.
        if (getItem(position) != null) {
            this.setHolderVal(holder, position);
        }
        return convertView;
    }

    /**
     * Empty by default; a subclass overrides it to fill holder fields from the freshly inflated
     * view before the holder is stored as the tag.
     */
    protected void initHolder(Holder holder, View convertView) {
    }

    /**
     * 获取ConvertViewId
     */
    protected abstract int getConvertViewId();

    /**
     * 获取Holder
     */
    protected abstract Holder getHolder();

    /**
     * 设置值
     */
    protected abstract void setHolderVal(Holder holder, int position);

    /**
     * Holder内部类
     */
    public static class Holder {
        public ImageView mImgIcon;
        public TextView mLblName;

        protected Holder() {
        }
    }

    /**
     * 此处针对网络图片处理
     */
    public void setImage(ImageView imageView, String imageUrl) {
        imageLoader.displayImage(imageUrl, imageView, options, animateFirstListener);
    }

    /**
     * 重置数据
     */
    public void resetData(List<?> list) {
        this.mList = list;
        // Makes the attached list query getCount again and rebind the visible rows against the new
        // list.
        this.notifyDataSetChanged();
    }

    public Context getContext() {
        return this.mContext;
    }

    private static class ImageDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static, so every adapter instance shares it: a URI fades in once per process, and later
         * loads of that URI appear at once.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Plays a 500 ms fade-in on the first successful display of this URI.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
