/*
 * Loads images from a url or a resource into an ImageView with Glide. The head-portrait and
 * rounded variants load a bitmap, centre-crop it to the view and wrap it in a
 * RoundedBitmapDrawable before showing it, while showImage hands the load straight to the view.
 */
package com.ixmelor.ixmelor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 图片加载 (Glide). Head portraits are cut to a circle, rounded images get rounded corners, other
 * images are shown as they are (GIFs animate).
 */
public class ImageHelper {
    /**
     * Corner radius in dp; showRounded turns it into pixels by the screen density, so 4 dp at
     * density 2.0 gives 8 px.
     */
    private static final float CORNER_DP = 4;

    public static void showHeadPortrait(Context context, ImageView imageView, String url) {
        showRounded(context, imageView, Glide.with(context).load(url).asBitmap(), true);
    }

    public static void showHeadPortrait(Context context, ImageView imageView, int resId) {
        showRounded(context, imageView, Glide.with(context).load(resId).asBitmap(), true);
    }

    public static void showImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void showImage(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void showRoundedImage(Context context, ImageView imageView, String url) {
        showRounded(context, imageView, Glide.with(context).load(url).asBitmap(), false);
    }

    private static void showRounded(final Context context, final ImageView imageView, BitmapTypeRequest<?> request,
                                    final boolean circular) {
        // asBitmap lets setResource receive a Bitmap, which RoundedBitmapDrawableFactory needs;
        // centerCrop fits that bitmap to the view first.
        request.centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                if (circular) {
                    // A circular drawable uses the smaller side as its diameter, so a non-square
                    // result is clipped to a circle, not an oval.
                    drawable.setCircular(true);
                } else {
                    drawable.setCornerRadius(CORNER_DP * DisplayUtils.getScreenDensity(context));
                }
                imageView.setImageDrawable(drawable);
            }
        });
    }
}
