package com.ixmelor.ixmelor.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.ILoadingLayout;

/**
 * The app's pull-to-refresh views. Each one holds a view of the pull-to-refresh library that does
 * the pulling, the loading layouts and the refreshing; this class gives its mode and its refresh
 * events in the app's own types, with this view as the one that was pulled.
 * <p>
 * The layout's attributes (the ptr* ones and those of the list, grid or scroll view) reach the
 * inner view; the id, size and visibility stay with this one.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final com.handmark.pulltorefresh.library.PullToRefreshBase<T> mPull;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPull = createPull(context, attrs);
		mPull.setId(NO_ID);
		mPull.setVisibility(VISIBLE);
		setPadding(0, 0, 0, 0);
		setBackground(null);
		super.addView(mPull, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract com.handmark.pulltorefresh.library.PullToRefreshBase<T> createPull(Context context,
			AttributeSet attrs);

	/** Children given in the layout go into the refreshable view, as in the library. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		mPull.addView(child, index, params);
	}

	public final void setMode(Mode mode) {
		mPull.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.valueOf(mode.name()));
	}

	/** PULL_FROM_START or PULL_FROM_END while refreshing: the end that was pulled. */
	public final Mode getCurrentMode() {
		return Mode.valueOf(mPull.getCurrentMode().name());
	}

	public final T getRefreshableView() {
		return mPull.getRefreshableView();
	}

	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return mPull.getLoadingLayoutProxy(includeStart, includeEnd);
	}

	public final void onRefreshComplete() {
		mPull.onRefreshComplete();
	}

	public final void setOnRefreshListener(final OnRefreshListener<T> listener) {
		mPull.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<T>() {
			@Override
			public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
				listener.onRefresh(PullToRefreshBase.this);
			}
		});
	}

	public final void setOnRefreshListener(final OnRefreshListener2<T> listener) {
		mPull.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<T>() {
			@Override
			public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
				listener.onPullDownToRefresh(PullToRefreshBase.this);
			}

			@Override
			public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
				listener.onPullUpToRefresh(PullToRefreshBase.this);
			}
		});
	}
}
