/*
 * Measuring and layout walk the visible children in the same order with the same wrap rule, so the
 * rows onMeasure sizes are the rows onLayout places, and GONE children take no room in either.
 * setAdapter removes all children and clears mSelectedView, so the listeners it attaches share
 * that one field and at most one child is selected at a time. A position reported to the listener
 * is the adapter index at the time setAdapter ran.
 */
package com.ixmelor.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right in rows, starting a new row when the next child does not
 * fit. setAdapter adds one child per item. A tap selects that child alone (setSelected), which
 * getSelectedView returns, and is reported to the OnItemClickListener.
 */
public class AutoFlowLayout extends ViewGroup {

    private OnItemClickListener mOnItemClickListener;
    private View mSelectedView;

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FlowAdapter adapter) {
        removeAllViews();
        mSelectedView = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy per pass: the anonymous listener can only capture a final value, and
            // each child keeps its own index.
            final int position = i;
            View child = adapter.getView(i);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedView != null) {
                        mSelectedView.setSelected(false);
                    }
                    v.setSelected(true);
                    mSelectedView = v;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, v);
                    }
                }
            });
            addView(child);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * The child tapped last, or null when none has been tapped since setAdapter.
     */
    public View getSelectedView() {
        return mSelectedView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width sets no limit, so every child stays in one row; otherwise a row may
        // use the width inside the padding.
        int maxRowWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // The rowWidth > 0 test puts a child wider than the row on a row of its own, with no
            // empty row before it. Example: limit 300, children 120, 120 and 100: after two
            // children rowWidth is 240, 240 + 100 > 300, so the third starts row two.
            if (rowWidth > 0 && rowWidth + childWidth > maxRowWidth) {
                height += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += childWidth;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            width = Math.max(width, rowWidth);
        }
        // The last row is never closed inside the loop, so its height is added here; with no
        // visible children height stays 0.
        height += rowHeight;
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            // Same wrap rule as onMeasure: x past the left padding means the row already holds a
            // child.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            // Each child sits at the top of its row; a shorter child is not centred against the
            // tallest one.
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            x += childWidth;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
