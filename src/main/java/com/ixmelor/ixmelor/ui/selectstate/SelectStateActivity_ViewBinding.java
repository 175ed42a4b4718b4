/*
 * Connects SelectStateActivity's fields and click handlers to its views: begin_ll goes into view,
 * and the right button goes into mRight and calls right() on click. The begin button calls begin()
 * on click. Clicks pass through DebouncingOnClickListener, which ignores rapid repeat taps. unbind
 * clears all of this and may run only once.
 */
package com.ixmelor.ixmelor.ui.selectstate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

public class SelectStateActivity_ViewBinding implements Unbinder {
  private SelectStateActivity target;

  private View rightView;
  private View beginView;

  @UiThread
  public SelectStateActivity_ViewBinding(SelectStateActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectStateActivity_ViewBinding(final SelectStateActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing from the layout, so each of these ids must
    // exist in select_state_activity.
    target.view = Utils.findRequiredView(source, R.id.begin_ll, "field 'view'");
    View view;
    view = Utils.findRequiredView(source, R.id.right, "field 'mRight' and method 'right'");
    target.mRight = Utils.castView(view, R.id.right, "field 'mRight'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.right();
      }
    });
    view = Utils.findRequiredView(source, R.id.begin, "method 'begin'");
    beginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.begin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectStateActivity target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view = null;
    target.mRight = null;

    // Removing the listeners stops the views from calling back into an activity that is gone.
    rightView.setOnClickListener(null);
    rightView = null;
    beginView.setOnClickListener(null);
    beginView = null;
  }
}
