/*
 * Attaches MainActivity's container field and fab click and later detaches them. The source
 * constructor writes mContainer straight into the activity and wraps gotoAI in a debounced
 * listener. The fab reference is kept only so unbind can remove that listener. Bind with one
 * constructor, then call unbind exactly once.
 */
package com.ixmelor.ixmelor.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

/**
 * Binds MainActivity's container and the AI button; unbind() releases both.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * This field is kept only so unbind can remove the listener from the same view it was set on.
   */
  private View view2131624186;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the decor view as root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw when the id is missing from source; the quoted text names the
    // field or method in that error.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.fab, "method 'gotoAI'");
    view2131624186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoAI(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;

    view2131624186.setOnClickListener(null);
    view2131624186 = null;
  }
}
