package com.ixmelor.ixmelor.app;

import android.content.SharedPreferences;
import android.widget.ImageView;

import com.ixmelor.ixmelor.comm.CommApplication;
import com.ixmelor.ixmelor.data.remote.Api;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.FileUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The application of every screen: CommApplication's data, and what the old screens read from
 * here, the app's own settings (mSp) and the image loader (btUtils). Pictures are kept in the
 * app's cache folder, named by the hash code of their URL, and come from the server that the
 * setting ixmelor.server names, like every request.
 */
public class App extends CommApplication {

    /** Settings of the app in a file of their own: their writer clears the file. */
    public static SharedPreferences mSp;
    public static ImageDisplayer btUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        mSp = getSharedPreferences("app", MODE_PRIVATE);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader is one per process; an application created again (as tests do) takes it over.
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        imageLoader.init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(new File(FileUtils.getInStoreCachePath(this))))
                .imageDownloader(new BaseImageDownloader(this) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        return super.getStreamFromNetwork(Api.serverUrl(imageUri), extra);
                    }
                })
                .build());
        btUtils = new ImageDisplayer();
    }

    /**
     * Shows pictures by URL.
     */
    public static class ImageDisplayer {

        public void display(ImageView imageView, String url) {
            ImageLoader.getInstance().displayImage(url, imageView, BitmapUtils.getInfoOptions());
        }

        public void clearMemoryCache() {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
