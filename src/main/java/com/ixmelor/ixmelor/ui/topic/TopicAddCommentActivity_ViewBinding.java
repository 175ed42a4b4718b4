/*
 * Binds TopicAddCommentActivity's layout: the submit button becomes both mButton and the trigger
 * for sure, and the text field and counter are looked up by id. unbind nulls the three fields,
 * removes the button listener and throws if the bindings were already cleared.
 */
package com.ixmelor.ixmelor.ui.topic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

public class TopicAddCommentActivity_ViewBinding implements Unbinder {
  private TopicAddCommentActivity target;

  /**
   * Kept only so unbind can remove the listener from the submit button.
   */
  private View view2131624258;

  @UiThread
  public TopicAddCommentActivity_ViewBinding(TopicAddCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicAddCommentActivity_ViewBinding(final TopicAddCommentActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; castView then checks that the view
    // really is a Button.
    view = Utils.findRequiredView(source, R.id.btn, "field 'mButton' and method 'sure'");
    target.mButton = Utils.castView(view, R.id.btn, "field 'mButton'", Button.class);
    view2131624258 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sure();
      }
    });
    // Required lookups throw at bind time if the id is missing from the layout or the type does
    // not match.
    target.mContentET = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentET'", EditText.class);
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicAddCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButton = null;
    target.mContentET = null;
    target.mTip = null;

    view2131624258.setOnClickListener(null);
    view2131624258 = null;
  }
}
