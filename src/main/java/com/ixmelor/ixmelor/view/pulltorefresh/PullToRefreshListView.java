package com.ixmelor.ixmelor.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;

/**
 * A ListView to pull. As in the library, the list's first row (position 0) is the loading view
 * that shows while it refreshes, so the adapter's rows start after it and after any header the
 * caller adds.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> createPull(Context context,
			AttributeSet attrs) {
		return new com.handmark.pulltorefresh.library.PullToRefreshListView(context, attrs);
	}

	private com.handmark.pulltorefresh.library.PullToRefreshListView list() {
		return (com.handmark.pulltorefresh.library.PullToRefreshListView) mPull;
	}

	public void setAdapter(ListAdapter adapter) {
		list().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		list().setOnItemClickListener(listener);
	}

	/** Shown in the list's place while the adapter is empty. */
	public void setEmptyView(View emptyView) {
		list().setEmptyView(emptyView);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		list().setOnScrollListener(listener);
	}

	/**
	 * Hides the arrow and the labels of the start (header) and/or end (footer) loading views; the
	 * list still refreshes when pulled there.
	 */
	public void hideViews(boolean header, boolean footer) {
		ILoadingLayout loading = getLoadingLayoutProxy(header, footer);
		loading.setPullLabel("");
		loading.setReleaseLabel("");
		loading.setRefreshingLabel("");
		loading.setLoadingDrawable(null);
	}
}
