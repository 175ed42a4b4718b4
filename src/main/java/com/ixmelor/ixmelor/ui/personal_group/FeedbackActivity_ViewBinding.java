/*
 * Looks up FeedbackActivity's content and contact inputs, stores them in its fields, and wires the
 * sure button to doSure(); unbind() clears the fields and the listener.
 */
package com.ixmelor.ixmelor.ui.personal_group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

/**
 * Binds FeedbackActivity's two inputs and the submit click; unbind() releases them.
 */
public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  /**
   * Keeps the button whose listener was set, so unbind() can remove that listener after the target
   * fields are gone.
   */
  private View view2131624145;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.mContentET = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'mContentET'", EditText.class);
    target.mContactET = Utils.findRequiredViewAsType(source, R.id.feedback_contact, "field 'mContactET'", EditText.class);
    // The button is only looked up, not stored on the activity; if the id is missing, the quoted
    // method name goes into the error.
    view = Utils.findRequiredView(source, R.id.sure, "method 'doSure'");
    view2131624145 = view;
    // Debouncing drops a quick second tap, so one double tap sends the feedback once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSure();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentET = null;
    target.mContactET = null;

    // Removing the listener drops the inner class's hold on the activity.
    view2131624145.setOnClickListener(null);
    view2131624145 = null;
  }
}
