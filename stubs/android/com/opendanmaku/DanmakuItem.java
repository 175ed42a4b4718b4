/*
 * Stand-in for the danmaku library (com.opendanmaku), which no registry serves: a text that
 * starts at startX and moves left a few pixels each frame.
 */
package com.opendanmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class DanmakuItem implements IDanmakuItem {

    /** Pixels per frame, per dp of density, at speed factor 1. */
    private static final float SPEED_DP = 2;

    private final String mText;
    private final int mStartX;
    private final float mDensity;
    private final float mScaledDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mSpeedFactor = 1;
    private float mX;
    private int mY;

    public DanmakuItem(Context context, String text, int startX) {
        mText = text;
        mStartX = startX;
        mX = startX;
        mDensity = context.getResources().getDisplayMetrics().density;
        mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mPaint.setColor(Color.WHITE);
        setTextSize(14);
    }

    @Override
    public void setTextColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void setTextSize(int sizeSp) {
        mPaint.setTextSize(sizeSp * mScaledDensity);
    }

    @Override
    public void setSpeedFactor(float factor) {
        mSpeedFactor = factor;
    }

    @Override
    public void setStartPosition(int y) {
        mX = mStartX;
        mY = y;
    }

    @Override
    public void doDraw(Canvas canvas) {
        canvas.drawText(mText, mX, mY, mPaint);
        mX -= SPEED_DP * mDensity * mSpeedFactor;
    }

    @Override
    public int getCurrX() {
        return (int) mX;
    }

    @Override
    public int getWidth() {
        return (int) mPaint.measureText(mText);
    }

    @Override
    public int getHeight() {
        return (int) (mPaint.getFontSpacing());
    }
}
