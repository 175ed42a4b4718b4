/*
 * Stand-in for the danmaku library (com.opendanmaku), which no registry serves: one text that
 * DanmakuView moves across itself from right to left.
 */
package com.opendanmaku;

import android.graphics.Canvas;

public interface IDanmakuItem {
    void setTextColor(int color);

    /** Text size in sp. */
    void setTextSize(int sizeSp);

    /** 1 is the normal speed; larger is faster. */
    void setSpeedFactor(float factor);

    /** Puts the item back at its start x, with its text baseline at y. */
    void setStartPosition(int y);

    /** Draws the item where it is, then moves it one frame to the left. */
    void doDraw(Canvas canvas);

    int getCurrX();

    int getWidth();

    int getHeight();
}
