/*
 * Contract for a pull-to-zoom container: parallax, zoom and header-hiding flags, its views, and
 * styled-attribute handling.
 */
package com.ixmelor.ixmelor.view;

import android.content.res.TypedArray;
import android.view.View;

public interface PullToZoomI<T extends View> {

	 boolean isParallax();

	 boolean isPullToZoomEnabled();

	 boolean isHideHeader();

	 View getZoomView();

	 View getHeaderView();

	 T getPullRootView();

	 void handleStyledAttributes(TypedArray localTypedArray);

	 boolean isZooming();

}
