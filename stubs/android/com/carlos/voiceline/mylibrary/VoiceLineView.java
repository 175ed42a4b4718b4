/*
 * Stand-in for VoiceLineView (com.carlos.voiceline.mylibrary), which no registry serves: a View
 * drawing a wave across its middle whose height follows the last volume given (0 to 100).
 */
package com.carlos.voiceline.mylibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class VoiceLineView extends View {

    private static final int MAX_VOLUME = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mVolume;

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setVolume(int volume) {
        mVolume = volume;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float middle = getHeight() / 2f;
        // At volume 0 the line is flat; at MAX_VOLUME and above the wave fills the height.
        float amplitude = middle * Math.min(mVolume, MAX_VOLUME) / MAX_VOLUME;
        mPath.reset();
        mPath.moveTo(0, middle);
        for (int x = 1; x <= width; x++) {
            mPath.lineTo(x, middle + amplitude * (float) Math.sin(x * 4 * Math.PI / width));
        }
        canvas.drawPath(mPath, mPaint);
    }
}
