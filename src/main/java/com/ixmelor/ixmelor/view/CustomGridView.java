package com.ixmelor.ixmelor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older screens' name for {@link MyGridview}: a grid as tall as all its rows.
 */
public class CustomGridView extends MyGridview {

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
