/*
 * Lays the row at mOffset and the menu right after it, mOffset running from 0 (closed) to minus
 * the menu's width (open). A ViewDragHelper drags either child; whichever moves, the other is
 * shifted by the same amount so the two stay joined. On release settle slides the dragged child to
 * open or closed, and computeScroll steps that slide each frame. dispatchTouchEvent records
 * whether the finger moved past the touch slop, which onTouchEvent uses to tell a tap from a drag.
 */
package com.ixmelor.ixmelor.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row that swipes open: its first child is the row, its second child (e.g. a delete button)
 * lies to the right of it and shows when the row is swiped to the left. A tap on the closed row
 * calls the ClickAbleListener; a tap on the open row closes it.
 */
public class SwipeLayout extends FrameLayout {

	public interface ClickAbleListener {
		void makeTrue();
	}

	private final ViewDragHelper mDragHelper;
	private final int mTouchSlop;
	private View mContent, mMenu;
	/**
	 * Where the row's left edge is: 0 closed, minus the menu's width open; onLayout places both
	 * children from it.
	 */
	private int mOffset;
	private float mDownX, mDownY;
	private boolean mMoved;
	private ClickAbleListener mListener;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return child == mContent || child == mMenu;
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return mMenu.getWidth();
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// The menu's left is the width plus the offset, so both children give the same
				// offset, kept between minus the menu's width and 0.
				int offset = child == mContent ? left : left - getWidth();
				offset = Math.max(-mMenu.getWidth(), Math.min(0, offset));
				return child == mContent ? offset : offset + getWidth();
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				mOffset = changedView == mContent ? left : left - getWidth();
				View other = changedView == mContent ? mMenu : mContent;
				// The other child moves by the same dx, so the menu stays right against the row.
				other.offsetLeftAndRight(dx);
				invalidate();
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// Any leftward speed opens and any rightward speed closes; at rest, a 160 px menu
				// opens at an offset of -90 and closes at -70.
				boolean open = xvel < 0 || (xvel == 0 && mOffset < -mMenu.getWidth() / 2);
				settle(open);
			}
		});
	}

	public void setClickAbleListener(ClickAbleListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Needs both children in the layout; they are read once, after inflation.
		mContent = getChildAt(0);
		mMenu = getChildAt(1);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left, height = bottom - top;
		// Laid out from mOffset, so a new layout pass keeps the row open or closed.
		mContent.layout(mOffset, 0, mOffset + width, height);
		mMenu.layout(width + mOffset, 0, width + mOffset + mMenu.getMeasuredWidth(), height);
	}

	private void settle(boolean open) {
		// After a tap no view is captured, so the row itself is slid.
		View captured = mDragHelper.getCapturedView() != null ? mDragHelper.getCapturedView() : mContent;
		int target = open ? -mMenu.getWidth() : 0;
		// The target is turned into the captured child's own left: the row's left is the offset,
		// the menu's is the offset plus the width.
		if (mDragHelper.smoothSlideViewTo(captured, captured == mContent ? target : target + getWidth(), 0)) {
			postInvalidateOnAnimation();
		}
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mMoved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - mDownX);
				if (dx > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
					mMoved = true;
				}
				// A vertical move only marks the touch as moved; the list keeps its scrolling.
				if (dx > mTouchSlop && getParent() != null) {
					// a sideways drag is the row's, not the list's
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDragHelper.processTouchEvent(event);
		// A release without a move past the slop counts as a tap.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && !mMoved) {
			if (mOffset != 0) {
				settle(false);
			} else if (mListener != null) {
				mListener.makeTrue();
			}
		}
		// Always true, so the drag helper gets every event of the gesture.
		return true;
	}
}
