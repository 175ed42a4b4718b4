/*
 * Connects TextDisplayActivity to its layout. The constructor looks up the text view and the copy
 * button in the source view, assigns the field and routes button clicks to copy, and unbind undoes
 * this. unbind may run once; a second call throws because target is already null.
 */
package com.ixmelor.ixmelor.ui.text;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

public class TextDisplayActivity_ViewBinding implements Unbinder {
  private TextDisplayActivity target;

  /**
   * Held only so unbind can remove the click listener installed on the copy button.
   */
  private View view2131624367;

  @UiThread
  public TextDisplayActivity_ViewBinding(TextDisplayActivity target) {
    // Without an explicit source, the window's decor view is searched, which contains the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextDisplayActivity_ViewBinding(final TextDisplayActivity target, View source) {
    this.target = target;

    View view;
    target.mTextTV = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTextTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.copy, "method 'copy'");
    view2131624367 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TextDisplayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTV = null;

    view2131624367.setOnClickListener(null);
    view2131624367 = null;
  }
}
