package com.ixmelor.ixmelor.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView to pull; the grid's own attributes (numColumns, spacing) are read from the layout.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected com.handmark.pulltorefresh.library.PullToRefreshBase<GridView> createPull(Context context,
			AttributeSet attrs) {
		return new com.handmark.pulltorefresh.library.PullToRefreshGridView(context, attrs);
	}

	private com.handmark.pulltorefresh.library.PullToRefreshGridView grid() {
		return (com.handmark.pulltorefresh.library.PullToRefreshGridView) mPull;
	}

	public void setAdapter(ListAdapter adapter) {
		grid().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		grid().setOnItemClickListener(listener);
	}

	/** Shown in the grid's place while the adapter is empty. */
	public void setEmptyView(View emptyView) {
		grid().setEmptyView(emptyView);
	}
}
