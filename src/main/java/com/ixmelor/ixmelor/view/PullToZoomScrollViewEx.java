/*
 * Builds its single ScrollView child in code: a vertical LinearLayout holding a FrameLayout for
 * the zoom view, then the content view. A downward move at scroll position 0 is taken from the
 * children; onTouchEvent adds the finger's travel into mPull, and zoom grows the header by mPull
 * divided by FRICTION, scaling the zoom view by the same ratio. On release springBack animates
 * that extra back to 0 through zoom, and a new pull during the animation carries on from the
 * animated value. Scrolling shifts the zoom view down by half the scroll when parallax is on.
 */
package com.ixmelor.ixmelor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixmelor.ixmelor.R;

/**
 * A ScrollView with a zoom view (a picture) on top of its content: pulled down at the top, the
 * zoom view grows and springs back when let go; scrolled, it moves at half speed (parallax, the
 * layout's isHeaderParallax, on by default).
 */
public class PullToZoomScrollViewEx extends ScrollView implements IPullToZoom<ScrollView> {

	/**
	 * Each pixel the finger travels grows the header by half a pixel.
	 */
	private static final float FRICTION = 2f;

	private final LinearLayout mRoot;
	private final FrameLayout mHeaderContainer;
	private final int mTouchSlop;
	private View mZoomView, mContentView;
	private boolean mIsParallax = true;
	private boolean mIsZooming;
	private float mDownY, mLastY, mPull;
	/**
	 * The header's height when a pull starts; the base of the scale in zoom.
	 */
	private int mHeaderHeight;
	/**
	 * The last spring-back, kept so that a new pull can take over from it.
	 */
	private ValueAnimator mSpringBack;

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRoot = new LinearLayout(context);
		mRoot.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer = new FrameLayout(context);
		mRoot.addView(mHeaderContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// mRoot is the ScrollView's one child; the zoom and content views go into it through the
		// setters.
		addView(mRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomScrollViewEx);
		handleStyledAttributes(a);
		a.recycle();
	}

	public void setZoomView(View zoomView) {
		// A new zoom view replaces the old one.
		mHeaderContainer.removeAllViews();
		mZoomView = zoomView;
		if (zoomView != null) {
			mHeaderContainer.addView(zoomView);
		}
	}

	/** The content below the zoom view. */
	public void setScrollContentView(View contentView) {
		if (mContentView != null) {
			// Only the previous content view is removed, so the header stays first and the new
			// content goes below it.
			mRoot.removeView(mContentView);
		}
		mContentView = contentView;
		if (contentView != null) {
			mRoot.addView(contentView);
		}
	}

	@Override
	public boolean isParallax() {
		return mIsParallax;
	}

	@Override
	public boolean isPullToZoomEnabled() {
		return true;
	}

	@Override
	public boolean isHideHeader() {
		return false;
	}

	@Override
	public View getZoomView() {
		return mZoomView;
	}

	@Override
	public View getHeaderView() {
		return mHeaderContainer;
	}

	@Override
	public ScrollView getPullRootView() {
		return this;
	}

	@Override
	public void handleStyledAttributes(TypedArray localTypedArray) {
		mIsParallax = localTypedArray.getBoolean(R.styleable.PullToZoomScrollViewEx_isHeaderParallax, true);
	}

	@Override
	public boolean isZooming() {
		return mIsZooming;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mIsParallax && mZoomView != null) {
			// Scrolled 200 px, the zoom view is moved down 100 px and so leaves the screen at half
			// the scroll speed.
			mZoomView.setTranslationY(t / 2f);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = mLastY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canZoom() && ev.getY() - mDownY > mTouchSlop) {
			// Taken from the children only when the finger has moved down more than the slop from
			// where it went down, with zooming possible.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean canZoom() {
		// A header of height 0, not yet laid out or empty, gives no zoom, which also keeps zoom
		// from dividing by 0.
		return isPullToZoomEnabled() && mZoomView != null && getScrollY() == 0 && mHeaderContainer.getHeight() > 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Travel since the last event, not since the down, so each move adds only its own
				// step to mPull.
				float dy = ev.getY() - mLastY;
				mLastY = ev.getY();
				// Once zooming, upward moves go to the zoom as well, until mPull is back at 0.
				if (mIsZooming || (dy > 0 && canZoom())) {
					if (!mIsZooming) {
						mIsZooming = true;
						if (mSpringBack != null && mSpringBack.isRunning()) {
							// The animated value is the extra height, so multiplying by FRICTION
							// turns it back into pull; the header stays where it is, and
							// mHeaderHeight keeps its value from the earlier pull, as the
							// container is taller at this moment.
							mPull = (Float) mSpringBack.getAnimatedValue() * FRICTION;
							mSpringBack.cancel();
						} else {
							// Read before any zoom changes the height.
							mHeaderHeight = mHeaderContainer.getHeight();
							mPull = 0;
						}
					}
					// Upward travel shrinks the pull, never below 0.
					mPull = Math.max(0, mPull + dy);
					zoom(mPull / FRICTION);
					// At 0 zooming ends, and later moves scroll the page as usual.
					mIsZooming = mPull > 0;
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsZooming) {
					springBack();
					// The release is used up here so the ScrollView does not fling on it.
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/** Grows the header by extra pixels, the zoom view scaled from its top centre to fill it. */
	private void zoom(float extra) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// At 0 the height goes back to WRAP_CONTENT rather than a fixed number.
		lp.height = extra > 0 ? (int) (mHeaderHeight + extra) : LayoutParams.WRAP_CONTENT;
		mHeaderContainer.setLayoutParams(lp);
		// A 400 px header pulled 120 px gives an extra of 60, a height of 460 and a scale of 1.15.
		float scale = (mHeaderHeight + extra) / mHeaderHeight;
		mZoomView.setPivotX(mZoomView.getWidth() / 2f);
		// Scaling from the top centre grows the picture downwards and equally to both sides.
		mZoomView.setPivotY(0);
		mZoomView.setScaleX(scale);
		mZoomView.setScaleY(scale);
	}

	private void springBack() {
		// From the present extra height down to 0, in the animator's default time.
		ValueAnimator animator = ValueAnimator.ofFloat(mPull / FRICTION, 0);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				zoom((Float) animation.getAnimatedValue());
			}
		});
		// Reset at once, so the next pull starts fresh and reads the running animation through
		// mSpringBack.
		mIsZooming = false;
		mPull = 0;
		mSpringBack = animator;
		animator.start();
	}
}
