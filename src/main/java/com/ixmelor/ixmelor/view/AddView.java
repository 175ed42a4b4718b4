package com.ixmelor.ixmelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The reply box: an EditText that opens and closes the soft keyboard for itself.
 */
public class AddView extends EditText {

	public AddView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showInputMethod() {
		requestFocus();
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, 0);
	}

	public void hideInputMethod() {
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getWindowToken(), 0);
	}
}
