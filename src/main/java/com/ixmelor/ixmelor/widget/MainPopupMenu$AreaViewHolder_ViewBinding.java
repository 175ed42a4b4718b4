/*
 * Fills the text field of a MainPopupMenu.AreaViewHolder from the view with id text inside a
 * source view, and clears it again on unbind.
 */
package com.ixmelor.ixmelor.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

public class MainPopupMenu$AreaViewHolder_ViewBinding implements Unbinder {
  private MainPopupMenu.AreaViewHolder target;

  @UiThread
  public MainPopupMenu$AreaViewHolder_ViewBinding(MainPopupMenu.AreaViewHolder target, View source) {
    this.target = target;

    // The lookup throws if the view is missing or is not a TextView, and the field name goes into
    // the message.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPopupMenu.AreaViewHolder target = this.target;
    // target is nulled below, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
