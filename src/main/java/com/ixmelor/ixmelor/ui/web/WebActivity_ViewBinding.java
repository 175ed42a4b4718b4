package com.ixmelor.ixmelor.ui.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

/**
 * Binds WebActivity's share icon and its click. Both are optional: the full-screen layout has no
 * iv_share, and then the field stays null and no listener is set.
 */
public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  private View view2131624259;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    View view;
    // findOptionalViewAsType returns null when the id is absent, and still throws for a wrong type.
    target.mShareIV = Utils.findOptionalViewAsType(source, R.id.iv_share, "field 'mShareIV'", ImageView.class);
    view = source.findViewById(R.id.iv_share);
    if (view != null) {
      view2131624259 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.share();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareIV = null;

    if (view2131624259 != null) {
      view2131624259.setOnClickListener(null);
      view2131624259 = null;
    }
  }
}
