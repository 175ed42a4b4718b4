/*
 * Shows the drawable through mMatrix. reset fits the drawable to the content area and sets mScale
 * to 1, zoomBy multiplies the zoom about a focus point, and drags translate the matrix. Each of
 * these changes then goes through apply, which maps the drawable's bounds and shifts the image
 * back onto the view. Gestures check mScale to choose between zooming, panning and leaving drags
 * to the parent.
 */
package com.ixmelor.ixmelor.view.gestureimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that fits the view and zooms: pinch to zoom (up to four times), drag to move the zoomed
 * image, double tap to zoom in or back; a single tap is a click.
 */
public class GestureImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final Matrix mMatrix = new Matrix();
	private final RectF mRect = new RectF();
	/**
	 * Zoom on top of the fitted size, kept between 1 and MAX_SCALE.
	 */
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down lets the detector see the later scroll and tap events of the
				// gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mScale > 1f) {
					mMatrix.postTranslate(-distanceX, -distanceY);
					apply();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mScale > 1f) {
					reset();
				} else {
					zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	/** Back to the whole image, fitted and centred. */
	public void reset() {
		Drawable d = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		mScale = 1f;
		mMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && w > 0 && h > 0) {
			mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(mMatrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mScaleDetector != null) { // null while ImageView's constructor sets the layout's src
			reset();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	private void zoomBy(float factor, float x, float y) {
		// The matrix receives only the ratio of the new zoom to the old one, which keeps the
		// clamp. Example: mScale 3 with factor 2 gives 4, posted as 4/3.
		float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
		mMatrix.postScale(scale / mScale, scale / mScale, x, y);
		mScale = scale;
		apply();
	}

	/** Keeps the image on the view: centred where it is smaller, with no gap at an edge where larger. */
	private void apply() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		mapImage();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example with a content width of 1000: an image 800 wide at left 50 moves by (1000 − 800)
		// / 2 − 50 = 50 to centre it, and one 2000 wide at left 100 moves by −100 to close the
		// gap.
		float dx = mRect.width() <= w ? (w - mRect.width()) / 2 - mRect.left
				: mRect.left > 0 ? -mRect.left : mRect.right < w ? w - mRect.right : 0;
		float dy = mRect.height() <= h ? (h - mRect.height()) / 2 - mRect.top
				: mRect.top > 0 ? -mRect.top : mRect.bottom < h ? h - mRect.bottom : 0;
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	private void mapImage() {
		Drawable d = getDrawable();
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// mRect comes out in content-area coordinates, the ones that the padding-free widths and
		// heights elsewhere compare against.
		mMatrix.mapRect(mRect);
	}

	/** A zoomed image takes a horizontal drag until its edge shows. */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (mScale <= 1f || getDrawable() == null) {
			return false;
		}
		mapImage();
		// The half-pixel margin absorbs rounding once apply has pushed an edge flush.
		return direction < 0 ? mRect.left < -0.5f : mRect.right > getWidth() - getPaddingLeft() - getPaddingRight() + 0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event, while the gesture detector is skipped during a
		// pinch so the pinch does not also pan or tap.
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
