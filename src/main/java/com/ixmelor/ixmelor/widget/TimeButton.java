package com.ixmelor.ixmelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.ixmelor.ixmelor.R;

/**
 * The "send code" button. start() disables it and counts the seconds down in its text; at 0 it is
 * enabled again with the text it had before.
 */
public class TimeButton extends Button {

    /** Length of the countdown in seconds. */
    private static final int SECONDS = 60;

    private CharSequence mText;
    private int mLeft;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mLeft > 0) {
                setText(getContext().getString(R.string.widget_time_button_left, mLeft));
                mLeft--;
                postDelayed(this, 1000);
            } else {
                setText(mText);
                setEnabled(true);
            }
        }
    };

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the countdown. The button stays disabled until it ends, so it cannot be started
     * twice.
     */
    public void start() {
        mText = getText();
        setEnabled(false);
        mLeft = SECONDS;
        mTick.run();
    }
}
