/*
 * Replaces a TextView's measured height with an estimate of how many lines its text wraps to.
 * After the normal measure pass, the width is kept and the height becomes line count times font
 * height, plus parent vertical padding, compound padding and 5 extra pixels. The wrap width is the
 * screen width minus the parent's horizontal padding and a fixed 63dp, so the context must be an
 * Activity and the parent a LinearLayout.
 */
package com.ixmelor.ixmelor.view;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmelor.ixmelor.utils.DensityUtils;

public class MyTextView extends TextView {

    private Context mcontext;

    public MyTextView(Context context) {
        super(context);
        mcontext = context;
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mcontext = context;
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mcontext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        Layout layout = getLayout();
        // Before a layout exists, the size from super stands unchanged.
        if(layout != null){
            int height = (int)Math.ceil(getMaxLineHeight(this.getText().toString())) +
                       getCompoundPaddingTop() + getCompoundPaddingBottom();

            int width = getMeasuredWidth();

            this.setMeasuredDimension(width, height + 5);
        }
    }

    private float getMaxLineHeight(String str){
        float screenW = ((Activity)mcontext).getWindowManager().getDefaultDisplay().getWidth();

        float paddingLeft = ((LinearLayout)getParent()).getPaddingLeft();
        float paddingReft = ((LinearLayout)getParent()).getPaddingRight();
        float paddingTop = ((LinearLayout)getParent()).getPaddingTop();
        float paddingBottom = ((LinearLayout)getParent()).getPaddingBottom();

        float smleDesity = DensityUtils.dp2px(mcontext,63.0F);
        String[] parts = str.split("\n", -1);
        int line = 0;
        for (String part : parts) {
            int n = (int)Math.ceil(((TextView)this).getPaint().measureText(part)
                    /(screenW-paddingLeft-paddingReft - smleDesity));
            // With several newline-separated parts, each counts at least one line, so blank lines
            // still add height; a lone part adds n as computed, which is 0 for empty text.
            line += parts.length > 1 ? Math.max(1, n) : n;
        }

        return (((TextView)this).getPaint().getFontMetrics().descent - ((TextView)this).getPaint().getFontMetrics().ascent)
                    * line + paddingTop + paddingBottom;
    }

}
