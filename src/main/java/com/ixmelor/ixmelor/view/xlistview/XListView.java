package com.ixmelor.ixmelor.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.widget.DXListView;

/**
 * The older screens' paging list: the app's {@link DXListView} (pull down from the top to refresh,
 * tap the footer for the next page) with a refresh header as its first row (position 0), which
 * shows while a refresh runs, until stopRefresh().
 */
public class XListView extends DXListView {

	public interface XListViewListener extends IXListViewListener {
	}

	private final View mHeaderHint;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		mHeaderHint = header.findViewById(R.id.xlistview_header_hint_textview);
		addHeaderView(header, null, false);
	}

	@Override
	public void setXListViewListener(final IXListViewListener listener) {
		super.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				mHeaderHint.setVisibility(VISIBLE);
				listener.onRefresh();
			}

			@Override
			public void onLoadMore() {
				listener.onLoadMore();
			}
		});
	}

	public void stopRefresh() {
		mHeaderHint.setVisibility(GONE);
	}
}
