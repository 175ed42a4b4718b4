/*
 * Stand-in for the Banner library's image loader (com.youth.banner.loader), which no registry
 * serves in this API: a subclass loads the image of one slide into its ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
