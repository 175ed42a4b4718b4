/*
 * Looks up MessageActivity's list view and refresh layout by id and stores them in its fields;
 * unbind() nulls those fields and can run only once.
 */
package com.ixmelor.ixmelor.ui.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.widget.DXListView;

import uk.co.imallan.jellyrefresh.JellyRefreshLayout;

/**
 * Binds MessageActivity's list and refresh layout; unbind() releases them.
 */
public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    // With no root given, the search covers the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type throws here, with the quoted field name in the
    // message.
    target.mListLV = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListLV'", DXListView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", JellyRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    // A second unbind() throws, since target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListLV = null;
    target.mRefresh = null;
  }
}
