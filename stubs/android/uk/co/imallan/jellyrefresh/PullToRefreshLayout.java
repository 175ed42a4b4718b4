/*
 * Stand-in for JellyRefreshLayout (uk.co.imallan.jellyrefresh), which no registry serves: a
 * FrameLayout around one content view. Pulling the content down from its top far enough, and
 * letting go, starts a refresh: the content stays moved down over the header room, the loading
 * view (if any) shows there, and the listener is called; setRefreshing(false) ends it.
 */
package uk.co.imallan.jellyrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {

    /** Height of the header room, in dp; a pull this far starts a refresh. */
    private static final int HEADER_DP = 64;

    protected final int mHeaderHeight;
    protected View mLoadingView;
    private final int mTouchSlop;
    private View mContent;
    private PullToRefreshListener mPullToRefreshListener;
    private boolean mRefreshing;
    private float mDownY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = (int) (HEADER_DP * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
    }

    public void setPullToRefreshListener(PullToRefreshListener pullToRefreshListener) {
        mPullToRefreshListener = pullToRefreshListener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mContent.setTranslationY(refreshing ? mHeaderHeight : 0);
        if (mLoadingView != null) {
            mLoadingView.setVisibility(refreshing ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Takes the gesture over once it is a pull down and the content is at its top.
            return !mRefreshing && ev.getY() - mDownY > mTouchSlop && !mContent.canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mRefreshing) {
                    // The content follows half of the pull, up to twice the header room.
                    float pulled = (ev.getY() - mDownY) / 2;
                    mContent.setTranslationY(Math.max(0, Math.min(pulled, 2 * mHeaderHeight)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mRefreshing) {
                    if (mContent.getTranslationY() >= mHeaderHeight && mPullToRefreshListener != null) {
                        setRefreshing(true);
                        mPullToRefreshListener.onRefresh(this);
                    } else {
                        setRefreshing(false);
                    }
                }
                break;
        }
        return true;
    }

    public interface PullToRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);
    }
}
