/*
 * Lets the user choose a rectangle of the shown bitmap and cuts it out. initCrop maps the bitmap's
 * bounds through the image matrix into view coordinates (mImageRect) and places a first window
 * (mCrop) there. Touches then move or resize mCrop within mImageRect, onDraw dims the rest of the
 * image, and getCroppedImage maps mCrop back to bitmap pixels. An empty mCrop means there is no
 * window: a new bitmap, a layout change or a new aspect mode empties it, so the next initCrop
 * rebuilds both rectangles.
 */
package com.ixmelor.ixmelor.view.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted to the view with a crop window over it: drag inside the window to move it,
 * drag a corner to resize it (kept square with a fixed aspect ratio). getCroppedImage() returns the
 * part of the bitmap under the window.
 */
public class CropImageView extends ImageView {

	/** Guidelines: shown while the window is touched, or always. */
	private static final int GUIDELINES_ON_TOUCH = 1, GUIDELINES_ON = 2;

	/**
	 * Drag codes kept in mHandle from the down to the up or cancel; NONE also hides the guidelines
	 * in the on-touch mode.
	 */
	private static final int NONE = 0, MOVE = 1, TOP_LEFT = 2, TOP_RIGHT = 3, BOTTOM_LEFT = 4, BOTTOM_RIGHT = 5;

	private Bitmap mBitmap;
	private final RectF mImageRect = new RectF();
	private final RectF mCrop = new RectF();
	private boolean mFixedAspectRatio;
	private int mGuidelines = GUIDELINES_ON_TOUCH;
	private int mHandle = NONE;
	private float mLastX, mLastY;
	private final float mHandleRadius, mMinSize;
	private final Paint mDimPaint = new Paint();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mGuidePaint = new Paint();

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mHandleRadius = 24 * density;
		mMinSize = 48 * density;
		setScaleType(ScaleType.FIT_CENTER);
		mDimPaint.setColor(0xAA000000);
		mBorderPaint.setColor(0xFFFFFFFF);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2 * density);
		mGuidePaint.setColor(0x88FFFFFF);
		mGuidePaint.setStrokeWidth(1);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		mBitmap = bm;
		super.setImageBitmap(bm);
		mCrop.setEmpty();
		requestLayout();
	}

	public void setFixedAspectRatio(boolean fixed) {
		mFixedAspectRatio = fixed;
		// initCrop only builds a window when mCrop is empty, so it is cleared first. Before the
		// first layout initCrop returns at once, and onLayout builds the window later.
		mCrop.setEmpty();
		initCrop();
		invalidate();
	}

	/** 0 off, 1 while the window is touched, 2 always. */
	public void setGuidelines(int guidelines) {
		mGuidelines = guidelines;
		invalidate();
	}

	/** The part of the bitmap under the crop window, at the bitmap's own resolution. */
	public Bitmap getCroppedImage() {
		if (mBitmap == null || mCrop.isEmpty()) {
			return mBitmap;
		}
		// FIT_CENTER scales both axes alike, so the width ratio also serves for y. Example: a
		// bitmap 1000 pixels wide drawn 500 wide from x 20 gives scale 2, and a window edge at 70
		// gives x = 100.
		float scale = mBitmap.getWidth() / mImageRect.width();
		int x = Math.max(0, Math.round((mCrop.left - mImageRect.left) * scale));
		int y = Math.max(0, Math.round((mCrop.top - mImageRect.top) * scale));
		// Rounding can overshoot the bitmap's edge, so each size is cut to what remains past x and
		// y.
		int w = Math.min(mBitmap.getWidth() - x, Math.round(mCrop.width() * scale));
		int h = Math.min(mBitmap.getHeight() - y, Math.round(mCrop.height() * scale));
		return Bitmap.createBitmap(mBitmap, x, y, Math.max(1, w), Math.max(1, h));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			mCrop.setEmpty();
		}
		initCrop();
	}

	/** Where the bitmap is drawn, and a first window: four fifths of it, or the largest centred square. */
	private void initCrop() {
		// Waits for a bitmap and a measured view, and keeps any window the user already has.
		if (mBitmap == null || getWidth() == 0 || !mCrop.isEmpty()) {
			return;
		}
		mImageRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		getImageMatrix().mapRect(mImageRect);
		mImageRect.offset(getPaddingLeft(), getPaddingTop());
		// Example: a 500 × 300 image area gives a 400 × 240 window, or 240 × 240 with a fixed
		// ratio, centred on the image.
		float w = mImageRect.width() * 0.8f, h = mImageRect.height() * 0.8f;
		if (mFixedAspectRatio) {
			w = h = Math.min(w, h);
		}
		mCrop.set(mImageRect.centerX() - w / 2, mImageRect.centerY() - h / 2, mImageRect.centerX() + w / 2,
				mImageRect.centerY() + h / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCrop.isEmpty()) {
			return;
		}
		canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mCrop.top, mDimPaint);
		canvas.drawRect(mImageRect.left, mCrop.bottom, mImageRect.right, mImageRect.bottom, mDimPaint);
		canvas.drawRect(mImageRect.left, mCrop.top, mCrop.left, mCrop.bottom, mDimPaint);
		canvas.drawRect(mCrop.right, mCrop.top, mImageRect.right, mCrop.bottom, mDimPaint);
		if (mGuidelines == GUIDELINES_ON || (mGuidelines == GUIDELINES_ON_TOUCH && mHandle != NONE)) {
			for (int i = 1; i < 3; i++) {
				float x = mCrop.left + mCrop.width() * i / 3, y = mCrop.top + mCrop.height() * i / 3;
				canvas.drawLine(x, mCrop.top, x, mCrop.bottom, mGuidePaint);
				canvas.drawLine(mCrop.left, y, mCrop.right, y, mGuidePaint);
			}
		}
		canvas.drawRect(mCrop, mBorderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCrop.isEmpty()) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Each corner counts as a square of mHandleRadius around it and is tested before
				// the inside, so a touch just outside the window still grabs a corner.
				mHandle = near(x, mCrop.left) && near(y, mCrop.top) ? TOP_LEFT
						: near(x, mCrop.right) && near(y, mCrop.top) ? TOP_RIGHT
						: near(x, mCrop.left) && near(y, mCrop.bottom) ? BOTTOM_LEFT
						: near(x, mCrop.right) && near(y, mCrop.bottom) ? BOTTOM_RIGHT
						: mCrop.contains(x, y) ? MOVE : NONE;
				mLastX = x;
				mLastY = y;
				invalidate();
				// Returning false for a miss leaves the rest of that gesture to other views.
				return mHandle != NONE;
			case MotionEvent.ACTION_MOVE:
				if (mHandle == MOVE) {
					// The step is clamped so the window stops at the image edge. Example: with the
					// right edge at 480 and the image ending at 500, a 50-pixel drag moves the
					// window only 20.
					float dx = Math.max(mImageRect.left - mCrop.left, Math.min(mImageRect.right - mCrop.right, x - mLastX));
					float dy = Math.max(mImageRect.top - mCrop.top, Math.min(mImageRect.bottom - mCrop.bottom, y - mLastY));
					mCrop.offset(dx, dy);
				} else if (mHandle != NONE) {
					resize(x, y);
				}
				mLastX = x;
				mLastY = y;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mHandle = NONE;
				invalidate();
				return true;
		}
		return true;
	}

	private boolean near(float a, float b) {
		return Math.abs(a - b) <= mHandleRadius;
	}

	/** Moves the held corner to (x, y); the opposite corner stays. */
	private void resize(float x, float y) {
		boolean left = mHandle == TOP_LEFT || mHandle == BOTTOM_LEFT;
		boolean top = mHandle == TOP_LEFT || mHandle == TOP_RIGHT;
		// The anchor is the corner opposite the held one; maxW and maxH are the room from it to
		// the image edges on the dragged side.
		float ax = left ? mCrop.right : mCrop.left, ay = top ? mCrop.bottom : mCrop.top;
		float maxW = left ? ax - mImageRect.left : mImageRect.right - ax;
		float maxH = top ? ay - mImageRect.top : mImageRect.bottom - ay;
		// The finger's distance from the anchor is raised to mMinSize and capped by that room, so
		// dragging past the anchor does not flip the window.
		float w = Math.min(Math.max(left ? ax - x : x - ax, mMinSize), maxW);
		float h = Math.min(Math.max(top ? ay - y : y - ay, mMinSize), maxH);
		if (mFixedAspectRatio) {
			// A square takes the longer side, capped by the smaller room. Example: w 200 and h 150
			// with room 400 × 200 give a 200 square.
			w = h = Math.min(Math.max(w, h), Math.min(maxW, maxH));
		}
		mCrop.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
	}
}
