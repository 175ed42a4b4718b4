package com.ixmelor.ixmelor.view.gestureimage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The pager of the image viewer: while the current page's image is zoomed it takes the horizontal
 * drag until its edge shows, and a pinch never turns the page.
 */
public class MyViewPager extends ViewPager {

	private GestureImageView[] mImages;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The image of each page, by position. */
	public void setGestureImages(GestureImageView[] images) {
		mImages = images;
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		int item = getCurrentItem();
		if (mImages != null && item < mImages.length && mImages[item] != null
				&& mImages[item].canScrollHorizontally(-dx)) {
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return ev.getPointerCount() <= 1 && super.onInterceptTouchEvent(ev);
	}
}
