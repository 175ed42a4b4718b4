/*
 * Binds TopicActivity's layout: the constructor fills the grid and error-stub fields and attaches
 * click listeners that call addComment with the clicked view and share with no arguments; unbind
 * clears the fields and listeners and throws if called again. Each lookup is required, so a
 * missing or wrongly typed view fails at bind time rather than later.
 */
package com.ixmelor.ixmelor.ui.topic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class TopicActivity_ViewBinding implements Unbinder {
  private TopicActivity target;

  /**
   * These two view fields keep the clickable views only so unbind can detach their listeners.
   */
  private View view2131624169;

  private View view2131624259;

  @UiThread
  public TopicActivity_ViewBinding(TopicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicActivity_ViewBinding(final TopicActivity target, View source) {
    this.target = target;

    View view;
    target.mGrid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'mGrid'", GridViewWithHeaderAndFooter.class);
    target.errorStub = Utils.findRequiredViewAsType(source, R.id.error_stub, "field 'errorStub'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.addcomment, "method 'addComment'");
    view2131624169 = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap opens one comment screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addComment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'share'");
    view2131624259 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGrid = null;
    target.errorStub = null;

    view2131624169.setOnClickListener(null);
    view2131624169 = null;
    view2131624259.setOnClickListener(null);
    view2131624259 = null;
  }
}
