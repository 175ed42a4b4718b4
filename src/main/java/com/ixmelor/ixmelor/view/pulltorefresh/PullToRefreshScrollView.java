package com.ixmelor.ixmelor.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView to pull; the child given in the layout is the scroll view's content.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected com.handmark.pulltorefresh.library.PullToRefreshBase<ScrollView> createPull(Context context,
			AttributeSet attrs) {
		return new com.handmark.pulltorefresh.library.PullToRefreshScrollView(context, attrs);
	}
}
