/*
 * Base for the app's fragments: keeps the host as a FragmentActivity in mActivity and makes the
 * root view consume touches.
 */
package com.ixmelor.ixmelor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

public class BaseFragment extends Fragment implements View.OnTouchListener {
	protected FragmentActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		// Set before super; the cast throws ClassCastException if the host is not a
		// FragmentActivity.
		mActivity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		view.setOnTouchListener(this);

		super.onViewCreated(view, savedInstanceState);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch on the root view, so touches do not reach views
		// behind it.
		return true;
	}
}
