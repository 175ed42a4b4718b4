/*
 * Stand-in for the danmaku library (com.opendanmaku), which no registry serves: a View that, once
 * shown, moves its items' texts across itself from right to left, each in the first row that has
 * room. Items added with backup start again after they have left the view.
 */
package com.opendanmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DanmakuView extends View {

    /** Items waiting for a row, in order. */
    private final List<IDanmakuItem> mWaiting = new ArrayList<>();
    /** Items moving across the view. */
    private final List<IDanmakuItem> mMoving = new ArrayList<>();
    /** Items that go back to waiting when they have left the view. */
    private final List<IDanmakuItem> mBackups = new ArrayList<>();
    /** The item that entered each row last. */
    private IDanmakuItem[] mRowLast = new IDanmakuItem[0];
    private boolean mShown;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        mShown = true;
        invalidate();
    }

    public void addItem(List<IDanmakuItem> items, boolean backup) {
        mWaiting.addAll(items);
        if (backup) {
            mBackups.addAll(items);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mShown) {
            return;
        }
        if (!mWaiting.isEmpty()) {
            int rowHeight = mWaiting.get(0).getHeight();
            int rows = Math.max(1, getHeight() / Math.max(1, rowHeight));
            if (mRowLast.length != rows) {
                mRowLast = new IDanmakuItem[rows];
            }
            for (int row = 0; row < rows && !mWaiting.isEmpty(); row++) {
                IDanmakuItem last = mRowLast[row];
                // A row has room once the tail of its last item is inside the view.
                if (last == null || last.getCurrX() + last.getWidth() + rowHeight < getWidth()) {
                    IDanmakuItem item = mWaiting.remove(0);
                    item.setStartPosition((row + 1) * rowHeight);
                    mRowLast[row] = item;
                    mMoving.add(item);
                }
            }
        }
        Iterator<IDanmakuItem> iterator = mMoving.iterator();
        while (iterator.hasNext()) {
            IDanmakuItem item = iterator.next();
            item.doDraw(canvas);
            if (item.getCurrX() + item.getWidth() < 0) {
                iterator.remove();
                if (mBackups.contains(item)) {
                    mWaiting.add(item);
                }
            }
        }
        if (!mMoving.isEmpty() || !mWaiting.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
