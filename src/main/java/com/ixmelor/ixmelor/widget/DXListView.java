package com.ixmelor.ixmelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixmelor.ixmelor.R;

/**
 * A ListView that pages. Its footer (layout dx_listview_footer) tells whether more rows are being
 * loaded or whether there are no more. The lists page through setOnLastItemVisibleListener: the
 * listener is called each time the last row comes into view. After nomore() it is not called again
 * until the rows change.
 * <p>
 * Like the XListView it comes from, it also has setXListViewListener: onLoadMore() when the footer
 * is tapped, onRefresh() when the list is pulled down from its top.
 */
public class DXListView extends ListView {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_NOMORE = 2;

    /** How far, in dp, the list must be pulled down from its top to ask for a refresh. */
    private static final int PULL_REFRESH_DP = 60;

    private final TextView mFooterHintTV;
    private int mState = STATE_NORMAL;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = true;

    private IXListViewListener mListener;
    private PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener;

    private boolean mLastItemVisible;
    private int mItemCount;

    /** Y of the touch that started at the top of the list, or -1 when there is none. */
    private float mPullStartY = -1;

    public DXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View footerView = LayoutInflater.from(context).inflate(R.layout.dx_listview_footer, null);
        mFooterHintTV = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnablePullLoad && mState == STATE_NORMAL && mListener != null) {
                    loading();
                    mListener.onLoadMore();
                }
            }
        });
        // Not selectable, so item clicks never reach the footer.
        addFooterView(footerView, null, false);
        setState(STATE_NORMAL);

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int footers = getFooterViewsCount();
                // New rows end a loading or no-more state, and the last row has to be looked at
                // afresh.
                if (totalItemCount != mItemCount) {
                    mItemCount = totalItemCount;
                    mLastItemVisible = false;
                    if (mState != STATE_NORMAL) {
                        setState(STATE_NORMAL);
                    }
                }
                boolean lastItemVisible = totalItemCount - getHeaderViewsCount() - footers > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount - footers;
                if (lastItemVisible && !mLastItemVisible && mEnablePullLoad && mState != STATE_NOMORE
                        && mOnLastItemVisibleListener != null) {
                    mLastItemVisible = true;
                    mOnLastItemVisibleListener.onLastItemVisible();
                } else {
                    mLastItemVisible = lastItemVisible;
                }
            }
        });
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * Shows or hides the footer. While it is hidden the list does not page.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterHintTV.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setOnLastItemVisibleListener(PullToRefreshBase.OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /** The next page is being loaded. */
    public void loading() {
        setState(STATE_LOADING);
    }

    /** There are no more pages. */
    public void nomore() {
        setState(STATE_NOMORE);
    }

    /** Loading ended without new rows (e.g. on an error); paging may be tried again. */
    public void stopLoadMore() {
        setState(STATE_NORMAL);
    }

    private void setState(int state) {
        mState = state;
        if (state == STATE_LOADING) {
            mFooterHintTV.setText(R.string.widget_dx_footer_loading);
        } else if (state == STATE_NOMORE) {
            mFooterHintTV.setText(R.string.widget_dx_footer_nomore);
        } else {
            mFooterHintTV.setText(R.string.widget_dx_footer_normal);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPullStartY = canScrollVertically(-1) ? -1 : ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = ev.getY() - mPullStartY;
                if (mPullStartY >= 0 && mEnablePullRefresh && mListener != null
                        && pulled > PULL_REFRESH_DP * getResources().getDisplayMetrics().density) {
                    mListener.onRefresh();
                }
                mPullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPullStartY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
