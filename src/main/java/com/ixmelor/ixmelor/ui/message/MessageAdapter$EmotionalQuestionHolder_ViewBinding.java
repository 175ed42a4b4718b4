/*
 * Binds the message row holder's two text views to views found in an inflated row, and releases
 * them again.
 */
package com.ixmelor.ixmelor.ui.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

public class MessageAdapter$EmotionalQuestionHolder_ViewBinding implements Unbinder {
  private MessageAdapter.EmotionalQuestionHolder target;

  @UiThread
  public MessageAdapter$EmotionalQuestionHolder_ViewBinding(MessageAdapter.EmotionalQuestionHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row layout lacks the id or the view is not a TextView.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageAdapter.EmotionalQuestionHolder target = this.target;
    // A second unbind throws because target was already set to null, so each binding can be
    // cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mContent = null;
  }
}
