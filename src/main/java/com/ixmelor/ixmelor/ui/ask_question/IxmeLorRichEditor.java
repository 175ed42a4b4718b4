/*
 * A RichEditor subclass that adds no behaviour. Its three constructors pass the context,
 * attributes and default style straight to the parent.
 */
package com.ixmelor.ixmelor.ui.ask_question;

import android.content.Context;
import android.util.AttributeSet;

import com.ixmelor.ixmelor.widget.RichEditor;

public class IxmeLorRichEditor extends RichEditor {

    public IxmeLorRichEditor(Context context) {
        super(context);
    }

    public IxmeLorRichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxmeLorRichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
