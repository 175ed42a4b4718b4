/*
 * Draws a copy of the current section row over the list's top edge. After the rows are drawn,
 * dispatchDraw calls updatePinned, which walks back from the first visible position to the nearest
 * section row. It builds mPinnedView only when that position changes, and sets mPinnedTop so that
 * the next section pushes the copy up. dispatchTouchEvent uses the same position and top to turn a
 * tap on the copy into an item click. A mPinnedPosition of -1 means nothing is pinned.
 */
package com.ixmelor.ixmelor.view.pulltorefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the section row of the rows on top pinned at its top edge; the next section
 * pushes it up as it arrives. A tap on the pinned row clicks that section.
 */
public class PinnedSectionListView extends ListView {

	/** The adapter tells which of its view types are section rows. */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View mPinnedView;
	private int mPinnedType;
	private int mPinnedPosition = -1;
	private int mPinnedTop;
	private boolean mTouchOnPinned;
	private float mDownY;
	private final int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mPinnedPosition = -1;
		}

		@Override
		public void onInvalidated() {
			mPinnedPosition = -1;
		}
	};

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (getAdapter() != null) {
			getAdapter().unregisterDataSetObserver(mObserver);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			getAdapter().registerDataSetObserver(mObserver);
		}
		mPinnedPosition = -1;
		mPinnedView = null;
	}

	private boolean isPinned(int position) {
		ListAdapter adapter = getAdapter();
		// Positions count the header rows too, so the section interface is looked for on the
		// wrapped adapter, while the count and view type come from the outer one.
		ListAdapter sections = adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		return sections instanceof PinnedSectionListAdapter && position >= 0 && position < adapter.getCount()
				&& ((PinnedSectionListAdapter) sections).isItemViewTypePinned(adapter.getItemViewType(position));
	}

	/** Finds the section of the first visible row and lays out its pinned copy; false when none shows. */
	private boolean updatePinned() {
		int first = getFirstVisiblePosition();
		if (getChildCount() == 0 || getAdapter() == null) {
			return false;
		}
		int section = first;
		while (section >= 0 && !isPinned(section)) {
			section--;
		}
		// Nothing is pinned above the first section, nor while the first visible row is itself the
		// section and still sits at or below the top padding.
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			return false;
		}
		if (section != mPinnedPosition) {
			int type = getAdapter().getItemViewType(section);
			// The old copy is reused only when the view type matches, as an adapter's convertView
			// must.
			mPinnedView = getAdapter().getView(section, mPinnedView != null && mPinnedType == type ? mPinnedView : null,
					this);
			mPinnedType = type;
			ViewGroup.LayoutParams lp = mPinnedView.getLayoutParams();
			// The copy is measured at the exact content width, with the layout's fixed height if
			// one is given and otherwise the row's own height.
			int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mPinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
					MeasureSpec.EXACTLY), heightSpec);
			mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
			mPinnedPosition = section;
		}
		mPinnedTop = getPaddingTop();
		// Looks for the next section among the visible rows. Example: a 40-pixel copy with the
		// next section's top at 25 gives mPinnedTop 25 − 40 = −15, sliding the copy up.
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(first + i)) {
				int nextTop = getChildAt(i).getTop();
				if (nextTop < mPinnedTop + mPinnedView.getHeight()) {
					mPinnedTop = nextTop - mPinnedView.getHeight();
				}
				break;
			}
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (updatePinned()) {
			canvas.save();
			// The copy was laid out at (0, 0), so the canvas is moved to the content's left edge
			// and the computed top.
			canvas.translate(getPaddingLeft(), mPinnedTop);
			mPinnedView.draw(canvas);
			canvas.restore();
		} else {
			// Forgetting the position keeps touches from hitting a copy that is not drawn.
			mPinnedPosition = -1;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean onPinned = mPinnedPosition >= 0 && ev.getY() >= mPinnedTop
				&& ev.getY() < mPinnedTop + mPinnedView.getHeight();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mTouchOnPinned = onPinned;
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag beyond the touch slop is a scroll, not a tap on the copy.
				if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
					mTouchOnPinned = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mTouchOnPinned && onPinned) {
					// the row under the pinned one is not clicked: its touch is cancelled
					mTouchOnPinned = false;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					performItemClick(mPinnedView, mPinnedPosition, getAdapter().getItemId(mPinnedPosition));
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
