/*
 * Wires a history row's text label and delete icon into a HistoryAdapter.HistoryHolder by looking
 * them up in the row view, and clears both fields again on unbind, which may run only once per
 * binding.
 */
package com.ixmelor.ixmelor.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

public class HistoryAdapter$HistoryHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.HistoryHolder target;

  @UiThread
  public HistoryAdapter$HistoryHolder_ViewBinding(HistoryAdapter.HistoryHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or the view has another type.
    target.mTextTV = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'mTextTV'", TextView.class);
    target.mDeleteIV = Utils.findRequiredViewAsType(source, R.id.delete_iv, "field 'mDeleteIV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryAdapter.HistoryHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTV = null;
    target.mDeleteIV = null;
  }
}
