/*
 * Connects EmotionalQuestionActivity's askquestion view to its askQuestion method and disconnects
 * it again in unbind.
 */
package com.ixmelor.ixmelor.ui.emotional;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

public class EmotionalQuestionActivity_ViewBinding implements Unbinder {
  private EmotionalQuestionActivity target;

  /**
   * Keeps the bound view so unbind can remove its click listener.
   */
  private View view2131624223;

  @UiThread
  public EmotionalQuestionActivity_ViewBinding(EmotionalQuestionActivity target) {
    // Uses the activity window's decor view as the root to search for the bound view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmotionalQuestionActivity_ViewBinding(final EmotionalQuestionActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout has no askquestion view; the description string names the method for
    // the error message.
    view = Utils.findRequiredView(source, R.id.askquestion, "method 'askQuestion'");
    view2131624223 = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another, so a
    // double tap opens the question screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.askQuestion();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target makes a second unbind call fail with this exception instead of doing the
    // work twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131624223.setOnClickListener(null);
    view2131624223 = null;
  }
}
