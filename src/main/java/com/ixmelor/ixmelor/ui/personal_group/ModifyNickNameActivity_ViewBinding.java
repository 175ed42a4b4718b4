/*
 * Looks up ModifyNickNameActivity's new-nickname input and wires the save button to save();
 * unbind() clears both and throws if called twice.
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
 * Binds ModifyNickNameActivity's name input and the save click; unbind() releases them.
 */
public class ModifyNickNameActivity_ViewBinding implements Unbinder {
  private ModifyNickNameActivity target;

  /**
   * Held only so unbind() can clear the save button's listener.
   */
  private View view2131624323;

  @UiThread
  public ModifyNickNameActivity_ViewBinding(ModifyNickNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyNickNameActivity_ViewBinding(final ModifyNickNameActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or its view is not an EditText.
    target.mNicknameET = Utils.findRequiredViewAsType(source, R.id.edt_nickname_new, "field 'mNicknameET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.save, "method 'save'");
    view2131624323 = view;
    // save() runs through the debouncing listener, which ignores taps until the current one has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyNickNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeat call fails at the check above.
    this.target = null;

    target.mNicknameET = null;

    view2131624323.setOnClickListener(null);
    view2131624323 = null;
  }
}
