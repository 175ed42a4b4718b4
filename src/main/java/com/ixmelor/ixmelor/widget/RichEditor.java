package com.ixmelor.ixmelor.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rich text editor of the ask-question screen. All editing (html, placeholder, images, the
 * nested OnTextChangeListener) comes from the served jp.wasabeef RichEditor; this class only gives
 * it the project's name and the three View constructors.
 */
public class RichEditor extends jp.wasabeef.richeditor.RichEditor {

    public RichEditor(Context context) {
        super(context);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
