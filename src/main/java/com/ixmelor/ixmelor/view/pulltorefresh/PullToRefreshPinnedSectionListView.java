package com.ixmelor.ixmelor.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A PullToRefreshListView whose list is a {@link PinnedSectionListView}: the adapter given to
 * getRefreshableView() keeps its section rows pinned at the top while their items scroll.
 */
public class PullToRefreshPinnedSectionListView extends PullToRefreshListView {

	public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> createPull(Context context,
			AttributeSet attrs) {
		return new com.handmark.pulltorefresh.library.PullToRefreshListView(context, attrs) {
			@Override
			protected ListView createListView(Context context, AttributeSet attrs) {
				return new PinnedSectionListView(context, attrs);
			}
		};
	}
}
