/*
 * Connects ContributionCommentActivity to its layout. It looks up the send button and the text
 * field and stores them in mButton and mContentET. Debounced taps on the button are forwarded to
 * sure. unbind nulls both fields and detaches the listener, and it may be called only once.
 */
package com.ixmelor.ixmelor.ui.contribution;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

public class ContributionCommentActivity_ViewBinding implements Unbinder {
  private ContributionCommentActivity target;

  private View view2131624258;

  @UiThread
  public ContributionCommentActivity_ViewBinding(ContributionCommentActivity target) {
    // The decor view is the search root, so this must run after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContributionCommentActivity_ViewBinding(final ContributionCommentActivity target,
      View source) {
    this.target = target;

    View view;
    // The one lookup serves both the field and the click method, which is why the error text names
    // both.
    view = Utils.findRequiredView(source, R.id.btn, "field 'mButton' and method 'sure'");
    // castView checks that the found view really is a Button and fails with this description if
    // not.
    target.mButton = Utils.castView(view, R.id.btn, "field 'mButton'", Button.class);
    view2131624258 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sure();
      }
    });
    target.mContentET = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentET'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContributionCommentActivity target = this.target;
    // The target is set to null below, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButton = null;
    target.mContentET = null;

    view2131624258.setOnClickListener(null);
    view2131624258 = null;
  }
}
