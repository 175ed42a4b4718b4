/*
 * Stand-in for JellyRefreshLayout (uk.co.imallan.jellyrefresh), which no registry serves: the
 * pull-to-refresh layout with a loading view shown in the header room while refreshing (no jelly
 * drawing).
 */
package uk.co.imallan.jellyrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class JellyRefreshLayout extends PullToRefreshLayout {

    public JellyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
        loadingView.setVisibility(INVISIBLE);
        // Behind the content, in the room the content moves away from.
        addView(loadingView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
    }
}
