package com.ixmelor.ixmelor.actionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A floating menu of action buttons: its last child is the menu's button, the children before it
 * are the actions, hidden until the menu's button is tapped and hidden again by the next tap.
 */
public class FloatingActionsMenu extends LinearLayout {

	private boolean mExpanded;

	public FloatingActionsMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() == 0) {
			return;
		}
		showActions(false);
		getChildAt(getChildCount() - 1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showActions(!mExpanded);
			}
		});
	}

	private void showActions(boolean expanded) {
		mExpanded = expanded;
		for (int i = 0; i < getChildCount() - 1; i++) {
			getChildAt(i).setVisibility(expanded ? VISIBLE : GONE);
		}
	}
}
