package com.ixmelor.ixmelor.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 沉浸式界面下的输入框: keeps the screen's content above the soft keyboard. With a full-screen or
 * translucent window, adjustResize does not shrink the content, so this sets the content's height
 * to the visible part of the window whenever that changes.
 */
public class ChenJingET {
    private View mChildOfContent;
    private FrameLayout.LayoutParams mLayoutParams;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new ChenJingET(activity);
    }

    private ChenJingET(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        mLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        // From the content's top down to the bottom of what the keyboard leaves visible.
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int[] location = new int[2];
        mChildOfContent.getLocationOnScreen(location);
        int usableHeightNow = r.bottom - location[1];
        if (usableHeightNow != mUsableHeightPrevious) {
            mLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }
}
